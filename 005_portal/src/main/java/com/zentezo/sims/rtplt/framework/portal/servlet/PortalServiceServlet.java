/*
 * Serves XML messages whose MsgType header selects a business method. init reads a routing file
 * from the classpath into a set of (serviceName, methodName, msgType) entries. For each request,
 * which GET hands to POST, the body is parsed into an XMLObject, the matching method name is
 * found, and that method is invoked by reflection on the portalServiceInterface bean; the
 * XMLObject it returns is written back. Any Throwable along the way becomes a response carrying
 * result=false and the error message in description. The set is written only in init and only read
 * by requests.
 */
package com.zentezo.sims.rtplt.framework.portal.servlet;

import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.PortalServiceInterface;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;
import com.zentezo.sims.rtplt.framework.portal.config.PortalService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 提供portal服务接口
 */
public class PortalServiceServlet extends HttpServlet {
	
	private static final Logger logger = Logger.getLogger(PortalServiceServlet.class);
	
	/**
	 * Filled in init and read by every request; with a HashSet the order of iteration is not
	 * defined.
	 */
	private Set<PortalService>portalServiceSet = new HashSet<PortalService>(); //保存xml文件路由信息
	
	public PortalServiceServlet() {
		super();
	}

	public void destroy() {
		super.destroy(); 
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
	}


	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {


		//从消息中获取是哪个业务类型
		String msgType = request.getHeader("MsgType");
		// Created before the try so the catch block always has an object to fill with the error
		// fields.
		XMLObject respXmlObject = new XMLObject();
		// Stays empty when no entry matches, and the reflective lookup of an empty name then
		// fails, producing an error response.
		String serviceMethName = "";
		try {
			//从输入流读取数据
			XMLObject reqXmlObject = XMLObject.load(request.getInputStream());
			//根据消息类型查找对应的接口方法名

			for(PortalService portalService :portalServiceSet){	
				// The loop does not break, so if two entries share a msgType the last one visited
				// wins; a missing header matches nothing.
				if(StringUtils.isNotEmpty(msgType) && msgType.equals(portalService.getMsgType())){
					serviceMethName = portalService.getMethordName();
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug(serviceMethName+"接口接受到的请求为：" + reqXmlObject.toXML(true));
			}

			//根据接口配置信息，调用接口的处理过程。
			PortalServiceInterface portalServiceInterface = (PortalServiceInterface)BeanLocator.getInstance().getBean("portalServiceInterface");

			// The business method must return an XMLObject; any other type causes a
			// ClassCastException, which is caught below.
			respXmlObject = (XMLObject)dynamicInvoke(portalServiceInterface, serviceMethName, reqXmlObject);

		}catch(Throwable e){
			e.printStackTrace();
			logger.error("portalservice出错：",e);
			// Error reply, e.g. an unrouted MsgType yields result=false with the wrapped
			// exception's message.
			respXmlObject.setBooleanValue("result", false);
			respXmlObject.setStringValue("description", e.getMessage());
		}
		if (logger.isDebugEnabled()) logger.debug(serviceMethName+"接口返回的响应为：" + respXmlObject.toXML(true));
		//将返回信息写入输出流
		response.getOutputStream().write(respXmlObject.toXMLStream());
	}
	
	
	
	/**
	 * Looks up a public method by exact name taking a single XMLObject and calls it. Each
	 * reflective exception is logged and rethrown as a RuntimeException whose cause is the
	 * original; InvocationTargetException carries the exception thrown inside the business method
	 * itself.
	 */
	private Object dynamicInvoke(PortalServiceInterface portalServiceInterface, String methodName, XMLObject xmlObject) throws Throwable{
		//直接反射获取类方法，新增方法时只需要在配置中增加
		try {
			
			///调用业务接口方法（配置）
			Method m = portalServiceInterface.getClass().getMethod(methodName, new Class[]{XMLObject.class});
			return m.invoke(portalServiceInterface, xmlObject);
		} catch (SecurityException e) {
			e.printStackTrace();
			logger.error(e);
			throw new RuntimeException().initCause(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new RuntimeException().initCause(e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new RuntimeException().initCause(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new RuntimeException().initCause(e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new RuntimeException().initCause(e);
		}
	}

	
	//XML读取
	public void init(ServletConfig config) throws ServletException {    	
		// Defaults to portalService.xml on the classpath, unless the portService init parameter is
		// non-empty.
		String fileName = "portalService.xml";
    	String configItem = "portService";
    	if(config.getInitParameter(configItem)!=null && !"".equals(config.getInitParameter(configItem))){
    		fileName = config.getInitParameter(configItem);
    	}
    	
		try {
			SAXBuilder sb = new SAXBuilder();
			// Resolved through the context class loader; if the resource is absent, url is null
			// and the resulting exception is turned into a ServletException below.
			URL url = Thread.currentThread().getContextClassLoader().getResource(fileName);
			InputStream in = url.openStream();
			if(in==null){
				logger.error("文件获取失败");
				return;
			}
			Document doc = null;
			try {
				doc = sb.build(in);
			} finally {
				// Closing in finally releases the stream even when parsing fails.
				in.close();
			}
			Element root = doc.getRootElement();
			// Every direct child of the root counts as a service entry whatever its tag name; a
			// missing attribute is stored as null.
			List<Element> services = root.getChildren();
			//从xml文件中获得路由信息
			for(Element service:services){
				//每次读取的是一个service节点的信息
				PortalService portalServce = new PortalService();
				portalServce.setServiceName(service.getAttributeValue("serviceName"));
				portalServce.setMethordName(service.getAttributeValue("methodName"));
				portalServce.setMsgType(service.getAttributeValue("msgType"));
				//然后将读取到的PortalService放入到portalServiceSet中保存
				portalServiceSet.add(portalServce);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("初始化PortalServiceServlet出错：", e);
			// Rethrowing makes the container treat the servlet as failed to start instead of
			// running with an empty routing set.
			throw new ServletException("初始化PortalServiceServlet出错：", e);
		}
	}
}
