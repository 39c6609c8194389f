/*
 * Lazily builds one Spring application context from a root bean XML file on the classpath, named
 * applicationContext.xml unless set beforehand. The root file's bean elements are collected by id,
 * and its imports are followed: classpath: imports first, then extend: imports, whose beans
 * replace any bean with the same id. The merged beans and other elements are written as a new XML
 * file under the configuration base path and loaded with FileSystemXmlApplicationContext. The
 * instance, the file name and the context are static and shared, so setConfigurationFileName only
 * takes effect if called before the first getInstance or getBeanInstance.
 */
package com.zentezo.sims.rtplt.component.springhelper;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.xml.sax.SAXException;

/**
 * spring bean定义文件加载类
 * <p>
 * 可从多个xml文件加载spring bean配置
 * 
 */
public final class BeanLocator {
    private static final Logger logger = Logger.getLogger(BeanLocator.class);

    /**
     * volatile makes the double-checked creation in getInstance see a fully built instance.
     */
    private static volatile BeanLocator instance = null;

    private static final String DEFAULT_CONFIGURATION_FILENAME = "applicationContext.xml";

    private static String configurationFileName = null;

    /**
     * Set only by the constructor, so it stays null until a getInstance call has succeeded.
     */
    private static ApplicationContext applicationContext = null;

    private static final String DEFAULT_LAZY_INIT = "default-lazy-init";

    /**
     * 取得类实例，只创建一次
     * 
     * @return BeanLocator类实例
     */
    public static BeanLocator getInstance() {
        // 如果实例不存在
        if (instance == null) {
            // 同步代码段，只有一个线程能够运行
            synchronized (logger) {
                // The second check inside the lock stops two threads that both saw null from
                // building two contexts.
                if (instance == null) {
                    instance = new BeanLocator();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the config file name. The name of a default configuration file will
     * be applicationContext.xml if never called.
     * 
     * @param fileName The config file name.
     */
    public static void setConfigurationFileName(String fileName) {
        // Read only in the constructor, so a call after the instance exists changes nothing.
        configurationFileName = fileName;
    }

    /**
     * 私有构造函数 读取配置文件生成bean factory
     */
    private BeanLocator() {

        // If no configuration file name is set, uses the default name.
        if (configurationFileName == null || configurationFileName.length() == 0) {
            configurationFileName = DEFAULT_CONFIGURATION_FILENAME;
        }
        // spring 所有扫描的bean
        HashMap<String, Element> beanMap = new HashMap<String, Element>();
        // spring需要加载的配置
        List<String> importList = new ArrayList<String>();
        // spring需要扩展的配置
        List<String> extendList = new ArrayList<String>();
        // spring中其它字段元素
        List<Element> otherElements = new ArrayList<Element>();
        try {
            Map<String, String> param = new HashMap<String, String>();
            // Starts as false, and readSpringContext switches it to true only when the root file
            // declares default-lazy-init="true". Attributes on imported files are never read.
            param.put(DEFAULT_LAZY_INIT, "false");
            readSpringContext(configurationFileName, beanMap, importList, extendList, otherElements,
                    param);

            // 读取资源文件中所有的bean
            readResourceBean(importList, beanMap, otherElements);

            // 读取扩展资源文件中所有的bean
            readExtendBean(extendList, beanMap, otherElements);

            // 创建新类spring文件
            String contextXml = buildNewSpringContextXml(beanMap, otherElements, param);

            if (logger.isInfoEnabled()) {
                logger.info("****************spring context xml********************");
                logger.info(contextXml);
                logger.info("****************end spring context xml********************");
            }

            // 将字符串写入临时文件
            String contextTempFile = "applicationContext_temp.xml";
            // Overwrites basePath/applicationContext_temp.xml on every build, so the base path
            // must be writable.
            writeToFile(contextTempFile, contextXml);

            applicationContext = new FileSystemXmlApplicationContext("file:"
                    + ConfigurationHelper.getBasePath() + File.separator + contextTempFile);
        }
        catch (Exception e) {
            logger.error("初始化spring配置文件时发生异常:" + e.getMessage(), e);
            // Because the constructor throws, instance stays null and the next getInstance call
            // tries the whole load again.
            throw new RuntimeException("初始化spring配置文件时发生异常:" + e.getMessage(), e);
        }
    }

    /**
     * 根据<code>beanName</code>获取bean对象
     * 
     * @param beanName beanName
     * @return 返回bean实例
     */
    public Object getBean(String beanName) {
        return applicationContext.getBean(beanName);
    }

    /**
     * 根据<code>beanName</code>获取bean对象
     * 
     * @param beanName beanName
     * @return 返回bean实例
     */
    public static Object getBeanInstance(String beanName) {
        // Forces the context to be built before the static field is read.
        BeanLocator.getInstance();
        return applicationContext.getBean(beanName);
    }

    private void deleteFile(String fileName) {
        String filePath = ConfigurationHelper.getBasePath() + File.separator + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 写入文件
     */
    private void writeToFile(String fileName, String content) throws IOException {
        // Encodes as UTF-8 to match the encoding declared at the top of the generated XML.
        String filePath = ConfigurationHelper.getBasePath() + File.separator + fileName;
        File file = new File(filePath);
        FileOutputStream fos = null;
        Writer out = null;
        try {
            fos = new FileOutputStream(file);
            out = new OutputStreamWriter(fos, "UTF-8");
            out.write(content);
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    // Close failures are only printed, so a caller never sees them as an
                    // exception.
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps all collected elements in one beans root that declares the beans, aop and tx
     * namespaces. Non-bean elements are written first, then the beans.
     */
    private String buildNewSpringContextXml(HashMap<String, Element> elementMap,
                                            List<Element> otherElements,
                                            Map<String, String> param) {
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        String isLazyInit = param.get(DEFAULT_LAZY_INIT);
        if ("true".equals(isLazyInit)) {
            xml
                    .append("<beans default-lazy-init=\"true\" xmlns=\"http://www.springframework.org/schema/beans\" ");
        }
        else {
            xml.append("<beans xmlns=\"http://www.springframework.org/schema/beans\" ");
        }
        xml.append("       xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        xml.append("       xmlns:aop=\"http://www.springframework.org/schema/aop\" ");
        xml.append("       xmlns:tx=\"http://www.springframework.org/schema/tx\" ");
        xml.append("       xsi:schemaLocation=\" ");
        xml
                .append("           http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-2.0.xsd");
        xml
                .append("           http://www.springframework.org/schema/tx http://www.springframework.org/schema/tx/spring-tx-2.0.xsd");
        xml
                .append("           http://www.springframework.org/schema/aop http://www.springframework.org/schema/aop/spring-aop-2.0.xsd\">");
        String nameSpace = "xmlns=\"http://www.springframework.org/schema/beans\"";
        for (Iterator<Element> it = otherElements.iterator(); it.hasNext();) {
            Element ele = it.next();
            xml.append(ele.asXML().replace(nameSpace, ""));
        }
        // HashMap iteration order is unspecified, so beans do not come out in the order of the
        // source files.
        for (Iterator it = elementMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Element ele = (Element) entry.getValue();
            xml.append(ele.asXML().replace(nameSpace, ""));
        }
        xml.append("</beans>");
        return xml.toString();
    }

    private void readSpringContext(String contextFile, HashMap<String, Element> elementMap,
                                   List<String> importList, List<String> extendList,
                                   List<Element> otherElements, Map<String, String> param)
            throws SAXException, DocumentException {
        Document doc = createDocument(contextFile);
        Element ele = doc.getRootElement();
        List<Attribute> attrList = ele.attributes();
        for (Attribute attr : attrList) {
            String attrValue = attr.getValue();
            String attrName = attr.getName();
            // Only the exact value "true" counts, and the loop stops at the first match.
            if (DEFAULT_LAZY_INIT.equals(attrName) && "true".equals(attrValue)) {
                param.put(DEFAULT_LAZY_INIT, "true");
                break;
            }
        }
        for (Iterator it = ele.elements().iterator(); it.hasNext();) {
            // The variable that held the root is reused here for each child element.
            ele = (Element) it.next();
            if ("bean".equals(ele.getName())) {
                // Beans are keyed by their id attribute, so a later bean with the same id replaces
                // an earlier one.
                elementMap.put(ele.attributeValue("id"), ele);
            }
            else if ("import".equals(ele.getName())) {
                String resource = ele.attributeValue("resource");
                // The text after the first colon is kept. For example, "classpath:conf/a.xml"
                // gives "conf/a.xml".
                if (resource.indexOf("classpath:") != -1) {
                    importList.add(resource.substring(resource.indexOf(":") + 1));
                }
                else if (resource.indexOf("extend:") != -1) {
                    extendList.add(resource.substring(resource.indexOf(":") + 1));
                }
                else {
                    // Any import without one of the two prefixes aborts the whole context load.
                    throw new SAXException("不支持的import配置[" + resource + "]");
                }
            }
            else {
                otherElements.add(ele);
            }
        }
    }

    /**
     * Imported files are read only one level deep. Their own import elements are not followed and
     * are copied through as other elements.
     */
    private void readResourceBean(List importList, Map<String, Element> elementMap,
                                 List<Element> otherElements) throws SAXException,
            DocumentException, IOException {
        for (Iterator<String> it = importList.iterator(); it.hasNext();) {
            Document doc = createDocument(it.next());
            Element ele = doc.getRootElement();
            for (Iterator<Element> it1 = ele.elements().iterator(); it1.hasNext();) {
                Element element = it1.next();
                if ("bean".equals(element.getName())) {
                    // Runs after the root file is read, so an imported bean replaces a root bean
                    // with the same id.
                    elementMap.put(element.attributeValue("id"), element);
                }
                else {
                    otherElements.add(element);
                }
            }
        }
    }

    /**
     * 读取扩展bean
     */
    private void readExtendBean(List extendList, Map<String, Element> elementMap,
                                List<Element> otherElements) throws SAXException,
            DocumentException, IOException {
        for (Iterator<String> it = extendList.iterator(); it.hasNext();) {
            Document doc = createDocument(it.next());
            Element ele = doc.getRootElement();
            for (Iterator<Element> it1 = ele.elements().iterator(); it1.hasNext();) {
                Element element = it1.next();
                if ("bean".equals(element.getName())) {
                    String beanId = element.attributeValue("id");
                    if (elementMap.containsKey(beanId)) {
                        // 如果bean重新定义，则用扩展文件中的bean
                        elementMap.remove(beanId);
                    }
                    // Extend files are read after the root file and all classpath imports, so
                    // their definitions win.
                    elementMap.put(beanId, element);
                }
                else {
                    otherElements.add(element);
                }
            }
        }
    }

    private Document createDocument(String fileName) throws SAXException, DocumentException {
        // Uses a non-validating Xerces parser and does not load any external DTD.
        SAXReader saxReader = new SAXReader("org.apache.xerces.parsers.SAXParser", false);
        saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
                false);
        // 禁止解析外部实体
        saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The name is resolved through the class loader, so source files are classpath-relative,
        // while the generated file is written under the file-system base path.
        URL url = this.getClass().getClassLoader().getResource(fileName);
        if (url == null) {
            throw new SAXException("找不到资源文件：" + fileName);
        }
        return saxReader.read(url);
    }

    /**
     * 获取applicationContext
     */
    public ApplicationContext getApplicationContext() {
        // Returns null until a getInstance call has completed.
        return applicationContext;
    }
}
