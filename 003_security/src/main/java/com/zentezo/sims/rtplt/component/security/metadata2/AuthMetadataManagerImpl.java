/*
 * Parses a domain authorization-metadata XML file and the subsystem files it references into a
 * DomainAuthMetadata tree, merges incremental files into that tree, and passes backup, delete,
 * write, restore and logging calls to a MetadataDao. paraseFile reads the root's main element,
 * which names either a single file or a fileset listing several files, and parses each file into a
 * SubsystemAuthMetadata. It then applies each increment element in turn: an increment with an
 * unseen subsystem id is added, and one with a known id is merged level by level through
 * categories, resources and operations. Each increment node's metadataOperation attribute decides
 * how that node merges. paraseFile sets the domain field, and the parse helpers copy it onto every
 * node, so they depend on that assignment and concurrent calls on one instance share it. The parse
 * and DAO methods wrap most failures in an Exception that names the file or the step.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.ResourceCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.transaction.PlatformTransactionManager;

public class AuthMetadataManagerImpl implements AuthMetadataManager
{
  /**
   * Injected through setMetadataDao. Every backup, delete, write, restore and log method delegates
   * to it, so those methods fail if it was never set.
   */
  private MetadataDao metadataDao;

  /**
   * Holds the domain id read from the root element's id attribute in paraseFile. It stays set
   * after that call and is copied onto each category, resource, operation and address the parse
   * helpers build, so those helpers must run after paraseFile assigns it.
   */
  private String domain;

  /**
   * Used both as an XML attribute name and as a dynamic-field key. The merge methods read it back
   * from dynamicFields and act on the values placeholder, delete, delsert and upsert.
   */
  private static final String METADATA_OPERATION = "metadataOperation";

  private PlatformTransactionManager transactionManager;

  /**
   * Returns the merged tree for one domain file. Any failure, including one from nested parsing,
   * is rethrown as an Exception that names fileName and carries the cause, so error messages nest
   * one layer per file.
   */
  public DomainAuthMetadata paraseFile(String fileName) throws Exception
  {
    try
    {
      File file = new File(fileName);
      // Relative file attributes are resolved against the domain file's folder. For conf/auth.xml
      // the parent is conf and refPath becomes conf plus the separator; a bare auth.xml has no
      // parent, so refPath stays empty.
      String refPath = file.getParent() == null ? "" : file.getParent() + File.separator;

      // 解析总文件并校验其正确性
      Document domainDocument = Util.validateAuthMetadata(file);

      // 总文件大对象
      DomainAuthMetadata domainAuthMetadata = new DomainAuthMetadata();
      domainAuthMetadata.setFileName(fileName);

      // 解析总文件的根元素
      Element root = domainDocument.getRootElement();
      // Assigning the field here is what lets parseResourceCategory and the other helpers stamp
      // the domain on every node they build.
      this.domain = root.attributeValue("id");
      domainAuthMetadata.setId(domain);

      // 解析主文件
      Element main = root.element("main");
      if (null == main) throw new Exception("总文件描述错误：必须定义main");
      String mainFile = main.attributeValue("file");
      if (StringUtils.isBlank(mainFile)) throw new Exception("总文件描述错误：main元素必须定义file属性");
      mainFile = refPath + mainFile;
      List<String> mainFiles = new ArrayList<String>();

      // 是否主文件集合
      String isFileset = main.attributeValue("isFileset");
      // Boolean.parseBoolean is true only for a case-insensitive true. A missing isFileset
      // attribute, or any other value, treats the main file as a single subsystem file.
      if (Boolean.parseBoolean(isFileset))
      {
        mainFiles = paraseFileset(mainFile);
      }
      else
      {
        mainFiles.add(mainFile);
      }

      List<SubsystemAuthMetadata> subSystemMetadatas = new ArrayList<SubsystemAuthMetadata>();
      // 定义主文件子系统对象
      SubsystemAuthMetadata mainSubsystemAuthMetadata = null;
      // Main files are parsed in list order. If two files declare the same subsystem id, the list
      // keeps both but the map keeps only the last, so increments merge into the later one.
      for (String mainfileName : mainFiles)
      {
        mainSubsystemAuthMetadata = paraseSubsystemFile(mainfileName, true);
        subSystemMetadatas.add(mainSubsystemAuthMetadata);
        domainAuthMetadata.subsystemMap.put(mainSubsystemAuthMetadata.getId(),
            mainSubsystemAuthMetadata);
      }
      // 解析主文件*结束*************************************

      // 解析增量文件*开始*************************************
      // 定义增量子系统对象
      List<Element> incs = root.elements("increment");
      SubsystemAuthMetadata incSubsystemAuthMetadata = null;
      // dom4j's elements returns an empty list when nothing matches, so this guard simply skips
      // the increment step when the domain file declares no increments.
      if (incs != null && incs.size() > 0)
      {
        String incFileName = "";
        for (Element inc : incs)
        {
          incFileName = inc.attributeValue("file");
          if (StringUtils.isBlank(incFileName)) throw new Exception("总文件描述错误：increment元素必须定义file属性");
          incFileName = refPath + incFileName;
          // Increments are parsed with isMain false and applied in document order. A later
          // increment therefore sees what earlier ones did, including a subsystem that an earlier
          // increment added.
          incSubsystemAuthMetadata = paraseSubsystemFile(incFileName, false);

          // 取得主文件子系统对象
          mainSubsystemAuthMetadata = domainAuthMetadata.subsystemMap.get(
              incSubsystemAuthMetadata.getId());

          // 按子系统id匹配主文件中的子系统
          if (mainSubsystemAuthMetadata == null)// 不存在的，做插入操作
          {

            // A new subsystem goes into both the list and the map, so a later increment with the
            // same id is merged into it instead of being added a second time.
            subSystemMetadatas.add(incSubsystemAuthMetadata);
            domainAuthMetadata.subsystemMap.put(incSubsystemAuthMetadata.getId(),
                incSubsystemAuthMetadata);
          }
          else
          // 存在的，做合并操作
          {
            this.mergesubSystemMetadata(mainSubsystemAuthMetadata, incSubsystemAuthMetadata);
          }

        }
      }
      // The list holds the main-file subsystems first, then any subsystems added by increments, in
      // that order. writeAuthMetadata and deleteAuthMetadata iterate over this list.
      domainAuthMetadata.setSubsystemList(subSystemMetadatas);
      return domainAuthMetadata;
    }
    catch (Exception e)
    {
      throw new Exception("解析权限元数据总文件【" + fileName + "】出错", e);
    }

  }

  /**
   * 说明：如果是个文件集合，返回改文件集合所定义的所有子文件
   * 
   * @param filesetName
   * @return
   * @throws Exception
   */
  private List<String> paraseFileset(String filesetName) throws Exception
  {
    try
    {
      List<String> fileList = new ArrayList<String>();
      File fileSetFile = new File(filesetName);
      String refPath = fileSetFile.getParent() == null ? "" : fileSetFile.getParent()
          + File.separator;

      // 解析并校验文件集xml文件
      Document filesetDocument = Util.validateAuthMetadata(fileSetFile);
      Element root = filesetDocument.getRootElement();

      // 取得所有的子节点
      List<Element> files = root.elements("file");
      // An empty fileset is rejected here rather than producing a domain with no main subsystem.
      if (files == null || files.size() < 1)
      {
        throw new Exception("文件集描述错误:必须定义file元素");
      }

      // 解析文件子元素，记录文件name属性
      String fileName;
      for (Element file : files)
      {
        fileName = file.attributeValue("name");
        if (StringUtils.isBlank(fileName)) throw new Exception("文件集描述错误:file元素必须定义name属性");

        // Each name is resolved against the fileset file's own folder, because refPath here is
        // computed from filesetName and not from the domain file.
        fileName = refPath + fileName;
        fileList.add(fileName);
      }

      return fileList;
    }
    catch (Exception e)
    {
      throw new Exception("解析文件集【" + filesetName + "】出错", e);
    }
  }

  /**
   * 解析单个元数据文件
   * 
   * @param fileName
   * @param isMain
   * @return
   * @throws Exception
   */
  private SubsystemAuthMetadata paraseSubsystemFile(String fileName, boolean isMain)
      throws Exception
  {
    try
    {
      // 子系统元数据对象
      SubsystemAuthMetadata subsystemAuthMetadata = new SubsystemAuthMetadata();

      // 验证xml文件的准确性
      File file = new File(fileName);
      // Util.validateAuthMetadata both parses and checks the document before any attribute is read
      // from it.
      Document subsystemDocument = Util.validateAuthMetadata(file);

      // 解析子文件的根元素
      Element root = subsystemDocument.getRootElement();
      subsystemAuthMetadata.setFileName(fileName);
      // The subsystem attribute becomes the id that paraseFile uses to match increments to main
      // files. It is also passed down so every nested node records it as its metadataId.
      String subsystem = root.attributeValue("subsystem");
      // The oldSubsystem value stored next is what deleteAuthMetadata also clears, so rows stored
      // under a former subsystem id are removed too.
      subsystemAuthMetadata.setId(subsystem);
      // 原子系统的id
      subsystemAuthMetadata.setOldId(root.attributeValue("oldSubsystem"));
      subsystemAuthMetadata.setMain(isMain);// 是否主文件

      // 找到所有元素
      List<ResourceCategory> categories = new ArrayList<ResourceCategory>();
      List<Element> resourceCategorys = root.elements("resource-category");

      Map<String, ResourceCategory> resourceCategorysMap = subsystemAuthMetadata
          .getCategoriesMap();
      // Only top-level resource-category children are read here; nested categories are handled by
      // the recursion in parseResourceCategory.
      for (Element resourceCategory : resourceCategorys)
      {
        // 解析资源分类
        ResourceCategory categorie = this.parseResourceCategory(resourceCategory, subsystem);
        categories.add(categorie);

        // Keys must be unique among top-level categories. A duplicate throws, and the catch below
        // rethrows it with this file's name.
        if (resourceCategorysMap.get(categorie.getCategoryKey()) == null)
        {
          resourceCategorysMap.put(categorie.getCategoryKey(), categorie);
        }
        else
        {
          throw new Exception("元数据解析错误，同级资源分类有相同的key：" + categorie.getCategoryKey());
        }
      }
      subsystemAuthMetadata.setCategories(categories);
      return subsystemAuthMetadata;
    }
    catch (Exception e)
    {
      throw new Exception("解析子系统元数据文件【" + fileName + "】出错：", e);
    }
  }

  /**
   * 解析资源分类，含层层递归
   * 
   * @param element
   * @param subsystem
   * @return
   */
  private ResourceCategory parseResourceCategory(Element element, String subsystem)
  {
    // Builds one category and, recursively, its subcategories and resources. Duplicate keys among
    // siblings throw RuntimeException, which the catch in paraseSubsystemFile turns into a checked
    // Exception naming the file.
    ResourceCategory category = new ResourceCategory();
    // 设置资源key ，名称，描述
    category.setCategoryKey(element.attributeValue("key"));
    category.setCategoryName(element.attributeValue("name"));
    category.setCategoryDesc(element.attributeValue("desc"));

    category.setOrderKey(Util.checkInt(0, 99999, 100, element.attributeValue("orderKey"),
        "resourceCategory.orderKey"));// 排序键

    // 设置子系统id和域
    category.setMetadataId(subsystem);
    category.setDomain(domain);

    // 元数据操作信息
    Map dynAttr = new HashMap();
    // The raw metadataOperation attribute is kept even for main files, where it is null when
    // absent. Only the merge methods read it, and they require it on every increment node they
    // visit.
    dynAttr.put(METADATA_OPERATION, element.attributeValue(METADATA_OPERATION));
    category.setDynamicFields(dynAttr);

    // The children map and the children list are filled together, so a key lookup in the merge
    // methods finds the same object the list holds.
    Map<String, ResourceCategory> childsMap = category.getChildrenMap();
    {
      // 子资源分类列表
      List<Element> categoriesElement = element.elements("resource-category");

      // 递归解析这些资源分类
      Iterator<Element> iter = categoriesElement.iterator();
      while (iter.hasNext())
      {
        // Recursion depth follows the XML nesting of resource-category elements, with each child
        // checked for a key clash against its siblings only.
        ResourceCategory child = parseResourceCategory(iter.next(), subsystem);
        if (childsMap.get(child.getCategoryKey()) != null)
        {
          throw new RuntimeException("元数据解析错误，同级资源分类有相同的key：" + child.getCategoryKey());
        }
        childsMap.put(child.getCategoryKey(), child);
        category.getChildren().add(child);
      }
    }

    Map<String, Resource> resourcesMap = category.getResourcesMap();
    // 资源分类下面的资源
    List<Resource> resources = this.parseResource(element, subsystem);
    for (Resource resource : resources)
    {
      if (resourcesMap.get(resource.getResourceKey()) == null)
        resourcesMap.put(resource.getResourceKey(), resource);
      else
      {
        // 同一个分类下，有相同的资源key，抛出异常
        throw new RuntimeException("元数据解析错误，同一个资源分类下有相同的资源key：" + resource.getResourceKey());
      }
    }
    category.setResources(resources);

    return category;
  }

  /**
   * 解析资源，定义一个资源信息
   * 
   * @param element
   *          分类资源的节点
   * @param subsystem
   * @return
   */
  private List<Resource> parseResource(Element element, String subsystem)
  {
    // Reads only the direct resource children of the category element. Each resource gets its
    // operations from parseOperation, and a repeated operation key under one resource throws.
    List<Resource> resources = new LinkedList();
    Iterator<Element> iter = element.elements("resource").iterator();
    while (iter.hasNext())
    {
      // 解析资源
      Element resourceElement = iter.next();
      Resource resource = new Resource();

      resource.setMetadataId(subsystem);
      resource.setDomain(domain);

      // 设置资源key,名称，描述
      resource.setResourceKey(resourceElement.attributeValue("key"));
      resource.setResourceName(resourceElement.attributeValue("name"));
      resource.setResourceDesc(resourceElement.attributeValue("desc"));
      resource.setOrderKey(Util.checkInt(0, 99999, 100, resourceElement.attributeValue("orderKey"),
          "resource.orderKey"));
      String authType = resourceElement.attributeValue("authType");

      Map dynAttr = new HashMap();
      dynAttr.put(METADATA_OPERATION, resourceElement.attributeValue(METADATA_OPERATION));
      resource.setDynamicFields(dynAttr);

      // An empty or missing authType defaults to AUTH. StringUtils.isEmpty treats null and the
      // empty string alike, but a whitespace-only value is kept as it is.
      if (StringUtils.isEmpty(authType))
      {
        authType = "AUTH";
      }
      resource.setAuthType(authType);

      Map<String, Operation> operationsMap = resource.getOperationsMap();
      // 取得当前资源下的操作
      List<Operation> operations = this.parseOperation(resourceElement, subsystem);
      // 做同级操作key唯一性校验
      for (Operation operation : operations)
      {
        if (!operationsMap.containsKey(operation.getOperationKey()))
        {
          operationsMap.put(operation.getOperationKey(), operation);
        }
        else
        {
          // 同一个资源下，操作有相同的key，抛出异常
          throw new RuntimeException("元数据解析错误，同级操作有相同的key：" + operation.getOperationKey());
        }
      }
      resource.setOperations(operations);

      resources.add(resource);
    }

    return resources;
  }
 

  /**
   * Scans the list linearly and compares key with each operation's key. key must be non-null,
   * because equals is called on it.
   */
  private boolean hasOperationKey(List<Operation> operations, String key)
  {
    Iterator iter = operations.iterator();
    while (iter.hasNext())
    {
      Operation operation = (Operation) iter.next();
      if (key.equals(operation.getOperationKey())) return true;
    }
    return false;

  }

  /**
   * Builds the operations of one resource in two passes. The first pass creates each operation and
   * records who depends on whom; the second fills each operation's dependByKey from that record,
   * which needs every sibling to have been seen first.
   */
  private List<Operation> parseOperation(Element element, String subsystem)
  {
    List<Operation> operations = new LinkedList();
    Map dependByMap = new HashMap();

    Iterator<Element> iter = element.elements("operation").iterator();
    while (iter.hasNext())
    {
      // 解析操作
      Element operationElement = iter.next();
      Operation operation = new Operation();
      operation.setMetadataId(subsystem);
      operation.setDomain(domain);

      operation.setOperationKey(operationElement.attributeValue("key"));
      operation.setOperationName(operationElement.attributeValue("name"));
      operation.setOperationDesc(operationElement.attributeValue("desc"));
      operation.setOrderKey(Util.checkInt(0, 99999, 100, operationElement
          .attributeValue("orderKey"), "operation.orderKey"));
      operation.setDependKey(operationElement.attributeValue("depend"));
      Map dynAttr = new HashMap();

      // 操作元数据的变更
      dynAttr.put(METADATA_OPERATION, operationElement.attributeValue(METADATA_OPERATION));
      operation.setDynamicFields(dynAttr);

      // 记录被依赖关系：依赖key -> 依赖它的操作key列表（逗号分隔）
      String key = operationElement.attributeValue("depend");
      if (dependByMap.containsKey(key))
      {
        String dependByKeys = (String) dependByMap.get(key) + ','
            + operation.getOperationKey();
        dependByMap.put(key, dependByKeys);
      }
      else
      {
        dependByMap.put(key, operation.getOperationKey());
      }

      Map<String, OperationAddress> operationAddresssMap = operation
          .getOperationAddressesMap();
      List<OperationAddress> operationAddresss = this.parseOperationAddress(operationElement,
          subsystem);
      for (OperationAddress operationAddress : operationAddresss)
      {
        // 获取操作地址唯一键
        Map addressDynAttr = operationAddress.getDynamicFields();
        String addressKey = (String) addressDynAttr.get("addressKey");
        if (operationAddresssMap.get(addressKey) == null)
        {

        }
      }
      operation.setOperationAddresses(this.parseOperationAddress(operationElement, subsystem));
      operations.add(operation);
    }

    // Only siblings under the same resource are linked. A depend value naming an operation outside
    // this resource sets no dependByKey here.
    for (int i = 0; i < operations.size(); i++)
    {
      Operation operation = operations.get(i);
      String dependByKey = (String) dependByMap.get(operation.getOperationKey());
      operation.setDependByKey(dependByKey);
    }
    return operations;
  }

  /**
   * Reads the address children of one operation. Each address takes its operation key from its own
   * key attribute, not from the parent operation.
   */
  private List<OperationAddress> parseOperationAddress(Element element, String subsystem)
  {

    List<OperationAddress> addresses = new LinkedList();
    Iterator<Element> iter = element.elements("address").iterator();
    while (iter.hasNext())
    {
      Element addressElement = iter.next();
      OperationAddress address = new OperationAddress();
      address.setMetadataId(subsystem);
      address.setDomain(domain);

      address.setOperationKey(addressElement.attributeValue("key"));
      address.setOperationAddressName(addressElement.attributeValue("name"));

      address.setOperationAddressUrl(addressElement.attributeValue("url"));

      Map dynAttr = new HashMap();

      // The addressKey dynamic field is the decimal string of the url's String.hashCode; for
      // example, a url of a gives 97, stored as the string 97. A missing url attribute makes this
      // line throw NullPointerException.
      int addressKey = address.getOperationAddressUrl().hashCode();
      dynAttr.put("addressKey", new Integer(addressKey).toString());

      dynAttr.put(METADATA_OPERATION, addressElement.attributeValue(METADATA_OPERATION));
      address.setDynamicFields(dynAttr);

      // Parameters are read only as a chain: param2 is checked only when param1 exists, and param3
      // only when param2 exists, so a param2 without a param1 is ignored.
      Element param1Element = addressElement.element("param1");

      if (param1Element != null)
      {
        address.setParameterName1(param1Element.attributeValue("name"));
        address.setParameterValue1(param1Element.attributeValue("value"));

        Element param2Element = addressElement.element("param2");
        if (param2Element != null)
        {
          address.setParameterName2(param2Element.attributeValue("name"));
          address.setParameterValue2(param2Element.attributeValue("value"));

          Element param3Element = addressElement.element("param3");
          if (param3Element != null)
          {
            address.setParameterName3(param3Element.attributeValue("name"));
            address.setParameterValue3(param3Element.attributeValue("value"));
          }
        }
      }
      addresses.add(address);

    }
    return addresses;
  }

  /**
   * 子系统增量合并
   * 
   * @param main
   * @param inc
   */
  private void mergesubSystemMetadata(SubsystemAuthMetadata main, SubsystemAuthMetadata inc)
  {
    // 合并资源分类
    List<ResourceCategory> incResourceCategorys = inc.getCategories();
    Map incDynAttr = null;
    String metadataOperation = "";
    ResourceCategory mainResourceCategory = null;
    // Each increment category is matched by key to a main top-level category and handled according
    // to its metadataOperation. placeholder keeps the main node and merges below it; delete
    // removes it; delsert swaps in the increment's children and resources; any other value acts as
    // upsert, adding the category when missing or merging with overriding when present. The main
    // object is changed in place.
    for (ResourceCategory incResourceCategory : incResourceCategorys)
    {

      mainResourceCategory = main.getCategoriesMap().get(
          incResourceCategory.getCategoryKey());
      incDynAttr = incResourceCategory.getDynamicFields();
      metadataOperation = (String) incDynAttr.get(METADATA_OPERATION);
      // A missing attribute on any increment category is an error, so every category in an
      // increment file must state how it merges.
      if (metadataOperation == null)
      {
        throw new RuntimeException("合并元数据文件出错：增量元数据文件中外码为【"
            + incResourceCategory.getCategoryKey() + "】的资源分类元数据操作未定义");
      }
      if ("placeholder".equals(metadataOperation))
      {
        // 占位符操作
        if (mainResourceCategory == null) // 如果主文件无当前资源项，抛出异常
        {
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
              + incResourceCategory.getCategoryKey() + "】的资源分类未定义,"
              + "不能在增量元数据文件中进行占位操作");
        }
        else
        {
          // 其他属性值不变，合并子资源中定义的资源节点
          mergeResourceCategory(mainResourceCategory, incResourceCategory, false);
          continue;

        }

      }// 占位符操作
      else if ("delete".equals(metadataOperation))
      {
        // 删除符操作
        if (mainResourceCategory == null) // 如果主文件无当前资源项，抛出异常
        {
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
              + incResourceCategory.getCategoryKey() + "】的资源分类未定义,"
              + "不能在增量元数据文件中进行级联删除操作");
        }
        else
        {
          // 删除主对象中的当前资源分类，列表与Map同步删除
          main.getCategories().remove(mainResourceCategory);
          // Deleting a category drops its whole subtree with it. The list removal uses
          // remove(Object), which matches by equals.
          main.getCategoriesMap().remove(incResourceCategory.getCategoryKey());
          continue;
        }
      }// 删除符操作
      else if ("delsert".equals(metadataOperation))
      {
        // 删除添加操作
        if (mainResourceCategory == null) // 如果主文件无当前资源项，抛出异常
        {
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
              + incResourceCategory.getCategoryKey() + "】的资源分类未定义,"
              + "不能在增量元数据文件中进行删除添加操作");
        }
        else
        {
          // 删除主对象中的当前资源分类内容,以新的资源分类替换老的资源分类
          mainResourceCategory.setChildren(incResourceCategory.getChildren());
          // delsert keeps the main category's own key, name, description and order key, and
          // replaces only its children and resources with the increment's.
          mainResourceCategory.setChildrenMap(incResourceCategory.getChildrenMap());
          mainResourceCategory.setResources(incResourceCategory.getResources());
          mainResourceCategory.setResourcesMap(incResourceCategory.getResourcesMap());
          continue;
        }
      }// 删除添加操作
      else
      {
        // else部分为upsert操作,不做检验了
        if (mainResourceCategory == null) // 如果主文件无当前资源项
        {
          // An added category brings the increment's whole subtree as parsed; the
          // metadataOperation values inside it are not consulted again.
          main.getCategories().add(incResourceCategory);
          main.getCategoriesMap().put(incResourceCategory.getCategoryKey(), incResourceCategory);
          continue;
        }
        else
        {
          // 递归执行下级合并操作，true合并其他自定义的相关属性
          mergeResourceCategory(mainResourceCategory, incResourceCategory, true);
        }
      }
    }
  }

  /**
   * Recursive counterpart of the top-level merge for one matched pair of categories. When
   * overrideProp is true, name and description are copied from the increment; then children are
   * merged by the same four rules and resources by their own loop. placeholder passes false, so
   * the main node's text stays.
   */
  private void mergeResourceCategory(ResourceCategory mainResourceCategory,
      ResourceCategory incResourceCategory, boolean overrideProp)
  {
    if (overrideProp)
    {
      // 增量合并资源分类自定义属性
      mainResourceCategory.setCategoryDesc(incResourceCategory.getCategoryDesc());
      mainResourceCategory.setCategoryName(incResourceCategory.getCategoryName());
    }
    Map incDynAttr = null;
    String metadataOperation = "";
    // 合并子资源分类
    for (ResourceCategory inc : incResourceCategory.getChildren())
    {
      ResourceCategory main = mainResourceCategory.getChildrenMap().get(
          inc.getCategoryKey());
      incDynAttr = inc.getDynamicFields();
      metadataOperation = (String) incDynAttr.get(METADATA_OPERATION);
      if (metadataOperation == null)
      {
        throw new RuntimeException("合并元数据文件出错：增量元数据文件中外码为【" + inc.getCategoryKey()
            + "】的资源分类元数据操作未定义");
      }
      if ("placeholder".equals(metadataOperation))
      {
        // 占位符操作
        if (main == null)
        {
          // 抛出异常
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getCategoryKey()
              + "】的资源分类未定义," + "不能在增量元数据文件中进行占位操作");
        }
        else
        {
          // 当前主数据的节点不变，进入下一层的增量合并
          mergeResourceCategory(main, inc, false);
          continue;
        }
      }// 占位符操作
      else if ("delete".equals(metadataOperation))
      {
        // 删除符操作
        if (main == null)
        {
          // 抛出异常
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getCategoryKey()
              + "】的资源分类未定义," + "不能在增量元数据文件中进行级联删除操作");
        }
        else
        {
          // 删除主对象中的当前资源分类
          mainResourceCategory.getChildren().remove(main);
          mainResourceCategory.getChildrenMap().remove(inc.getCategoryKey());
          continue;
        }

      }// 删除符操作
      else if ("delsert".equals(metadataOperation))
      {
        // 删除添加操作
        if (main == null)
        {
          // 抛出异常
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getCategoryKey()
              + "】的资源分类未定义," + "不能在增量元数据文件中进行删除添加操作");
        }
        else
        {
          // 删除主对象中的当前资源分类内容,以新的资源分类替换老的资源分类
          main.setChildren(inc.getChildren());
          main.setChildrenMap(inc.getChildrenMap());
          main.setResources(inc.getResources());
          main.setResourcesMap(inc.getResourcesMap());
          continue;
        }
      }// 删除添加操作
      else
      {
        // else部分为upsert操作,不做检验了
        if (main == null) // 如果主文件无当前资源项，添加此资源
        {
          mainResourceCategory.getChildren().add(inc);
          mainResourceCategory.getChildrenMap().put(inc.getCategoryKey(), inc);
          continue;
        }
        else
        {
          mergeResourceCategory(main, inc, true);
        }
      }
    }

    // 合并资源
    for (Resource inc : incResourceCategory.getResources())
    {
      // Resources follow the same rules, except that upsert must be written out. A value other
      // than placeholder, delete, delsert or upsert is passed over with no change.
      Resource main = mainResourceCategory.getResourcesMap().get(inc.getResourceKey());
      incDynAttr = inc.getDynamicFields();
      metadataOperation = (String) incDynAttr.get(METADATA_OPERATION);
      if (metadataOperation == null)
      {
        throw new RuntimeException("合并元数据文件出错：增量元数据文件中外码为【" + inc.getResourceKey()
            + "】的资源元数据操作未定义");
      }
      if ("placeholder".equals(metadataOperation))
      {
        // 占位符操作
        if (main == null)
        {
          // 抛出异常
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getResourceKey()
              + "】的资源未定义," + "不能在增量元数据文件中进行占位操作");
        }
        else
        {
          // 当前主数据的节点不变，进入下一层的增量合并
          mergeResource(main, inc, false);
          continue;
        }
      }// 占位符操作
      else if ("delete".equals(metadataOperation))
      {
        // 删除符操作
        if (main == null)
        {
          // 抛出异常
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getResourceKey()
              + "】的资源未定义," + "不能在增量元数据文件中进行级联删除操作");
        }
        else
        {
          // 删除当前资源分类下的资源
          mainResourceCategory.getResources().remove(main);
          mainResourceCategory.getResourcesMap().remove(inc.getResourceKey());
          continue;
        }
      }// 删除符操作
      else if ("delsert".equals(metadataOperation))
      {
        // 删除添加操作
        if (main == null)
        {
          // 抛出异常
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getResourceKey()
              + "】的资源未定义," + "不能在增量元数据文件中进行删除添加操作");
        }
        else
        {
          // 删除主对象中的资源和相关操作,以新的资源和相关操作替换老的资源和相关操作
          main.setOperations(inc.getOperations());
          // delsert on a resource keeps its key, name, description and authType, and replaces only
          // its operation list and map with the increment's.
          main.setOperationsMap(inc.getOperationsMap());
          continue;
        }
      }// 删除添加操作
      else if ("upsert".equals(metadataOperation))
      {
        if (main == null) // 如果主文件无当前的资源，添加此资源项
        {
          mainResourceCategory.getResources().add(inc);
          mainResourceCategory.getResourcesMap().put(inc.getResourceKey(), inc);
          continue;
        }
        else
        {
          // 进行具体某个资源的合并操作，true合并资源的其他属性
          mergeResource(main, inc, true);
        }
      }
    }
  }

  /**
   * When overrideProp is true, authType, domain, description and name are copied from the
   * increment; orderKey keeps the main value. Operations are then merged by the placeholder,
   * delete and delsert rules, with any other value treated as upsert.
   */
  private void mergeResource(Resource mainResource, Resource incResource, boolean overrideProp)
  {
    if (overrideProp)
    {
      // 增量合并资源自定义属性
      mainResource.setAuthType(incResource.getAuthType());
      mainResource.setDomain(incResource.getDomain());
      mainResource.setResourceDesc(incResource.getResourceDesc());
      mainResource.setResourceName(incResource.getResourceName());
    }
    Map incDynAttr = null;
    String metadataOperation = "";

    // 合并操作
    for (Operation inc : incResource.getOperations())
    {
      Operation main = mainResource.getOperationsMap().get(inc.getOperationKey());
      incDynAttr = inc.getDynamicFields();
      metadataOperation = (String) incDynAttr.get(METADATA_OPERATION);
      if (metadataOperation == null)
      {
        throw new RuntimeException("合并元数据文件出错：增量元数据文件中外码为【" + inc.getOperationKey()
            + "】的操作元数据其操作类型未定义");
      }
      if ("placeholder".equals(metadataOperation))
      {
        // 占位符操作
        if (main == null)
        {
          // 抛出异常
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getOperationKey()
              + "】的操作元数据其操作类型未定义," + "不能在增量元数据文件中进行占位操作");
        }
        else
        {
          // 当前主数据的节点不变，进入下一层的增量合并
          mergeOperation(main, inc, false);
          continue;
        }
      }// 占位符操作
      else if ("delete".equals(metadataOperation))
      {
        // 删除符操作
        if (main == null)
        {
          // 抛出异常
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getOperationKey()
              + "】的操作元数据其操作类型未定义," + "不能在增量元数据文件中进行级联删除操作");
        }
        else
        {
          // 删除当前资源下的操作
          mainResource.getOperations().remove(main);
          mainResource.getOperationsMap().remove(inc.getOperationKey());
          continue;
        }
      }// 删除符操作
      else if ("delsert".equals(metadataOperation))
      {
        // 删除添加操作
        if (main == null)
        {
          // 抛出异常
          throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getOperationKey()
              + "】的操作元数据其操作类型未定义," + "不能在增量元数据文件中进行删除添加操作");
        }
        else
        {
          // 以新的操作地址替换老的操作地址
           main.setOperationAddresses(inc.getOperationAddresses());
           // delsert on an operation replaces both its address list and its address map, and
           // leaves its name, depend keys and description as they were in the main file.
           main.setOperationAddressesMap(inc.getOperationAddressesMap());
          continue;
        }
      }// 删除添加操作
      else
      {
        // else部分为upsert操作,不做检验了
        if (main == null) // 如果主文件无当前的操作，添加此操作项
        {
          mainResource.getOperations().add(inc);
          mainResource.getOperationsMap().put(inc.getOperationKey(), inc);
          continue;
        }
        else
        {
          // 进行具体某个操作的合并操作，true合并操作的其他属性
          mergeOperation(main, inc, true);
        }
      }

    }
  }

  /**
   * Called with overrideProp false for placeholder and true for upsert. In both cases the main
   * address list is emptied and refilled from the increment, so addresses are never merged one by
   * one, and an increment with no address elements leaves the operation with none.
   */
  private void mergeOperation(Operation mainOperation, Operation incOperation,
      boolean overrideProp)
  {
    if (overrideProp)
    {
      // dependByKey is copied as it was computed among the increment's siblings, so it reflects
      // only the operations the increment file lists under this resource.
      mainOperation.setDependByKey(incOperation.getDependByKey());
      mainOperation.setDependKey(incOperation.getDependKey());
      mainOperation.setOperationDesc(incOperation.getOperationDesc());
      mainOperation.setOperationName(incOperation.getOperationName());
    }
    // 合并操作地址
    mainOperation.getOperationAddresses().clear();
    mainOperation.getOperationAddresses().addAll(incOperation.getOperationAddresses());

  }

  /**
   * Delegates the whole backup to the DAO with the given log entry, and wraps any failure with a
   * fixed message and the cause.
   */
  public void backupAuthMetadata(MetadataLog metadataLog) throws Exception
  {
    try
    {
      // 将权限表中目前的元数据全部备份到备份表
      this.metadataDao.backupMetadata(metadataLog);
    }
    catch (Exception e)
    {

      throw new Exception("备份权限表中数据出错", e);
    }
  }

  public void deleteAllAuthMetadata() throws Exception
  {
    try
    {
      // Calls the same DAO delete as the per-subsystem variant, with null for both the domain and
      // the subsystem.
      this.metadataDao.deleteMetadata(null, null);
    }
    catch (Exception e)
    {
      throw new Exception(e);
    }
  }

  public void deleteAuthMetadata(String domain, Set subsystemSet) throws Exception
  {
    try
    {
      // A blank domain or an empty set throws RuntimeException inside the try, so callers receive
      // it wrapped in the checked Exception below.
      if (StringUtils.isBlank(domain) || subsystemSet == null || subsystemSet.size() == 0)
        throw new RuntimeException("未指定域和子系统");

      Iterator ite = subsystemSet.iterator();
      while (ite.hasNext())
      {
        // Each element of the raw Set is cast to String, so a non-String element fails with
        // ClassCastException, which is also wrapped.
        this.metadataDao.deleteMetadata(domain, (String) ite.next());
      }
    }
    catch (Exception e)
    {
      throw new Exception("删除权限表中数据出错：", e);
    }
  }

  /**
   * Uses the domain id stored in the parsed tree, not the field. For each subsystem it deletes
   * twice, once where the domain is null and once under this domain, then repeats both deletes for
   * oldId when it is set. A null or empty subsystem list deletes nothing.
   */
  public void deleteAuthMetadata(DomainAuthMetadata domainAuthMetadata) throws Exception
  {
    try
    {
      String domain = domainAuthMetadata.getId();
      List<SubsystemAuthMetadata> subsystemAuthMetadatas = domainAuthMetadata.getSubsystemList();
      if (subsystemAuthMetadatas != null && subsystemAuthMetadatas.size() > 0)
      {
        Iterator<SubsystemAuthMetadata> ite = subsystemAuthMetadatas.iterator();
        while (ite.hasNext())
        {
          SubsystemAuthMetadata subsystemAuthMetadata = ite.next();
          String subsystemId = subsystemAuthMetadata.getId();
          // A blank subsystem id throws before any delete for that subsystem, but subsystems
          // earlier in the list have already been passed to the DAO by then.
          if (StringUtils.isBlank(subsystemId))
          {
            throw new Exception("子系统必须指定");
          }
          String oldId = subsystemAuthMetadata.getOldId();
          // 清除域为空的子系统
          this.metadataDao.deleteMetadataDomainIsNull(subsystemId);
          // 清除给定域下的子系统
          this.metadataDao.deleteMetadata(domain, subsystemId);

          if (!StringUtils.isBlank(oldId))
          {
            // 清除域为空的子系统
            this.metadataDao.deleteMetadataDomainIsNull(oldId);
            // 清除给定域下的子系统
            this.metadataDao.deleteMetadata(domain, oldId);
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new Exception("删除权限表中数据出错：", e);
    }
  }

  /**
   * Writes each subsystem to the DAO in list order. A null tree or an empty list writes nothing
   * and does not throw.
   */
  public void writeAuthMetadata(DomainAuthMetadata domainAuthMetadata) throws Exception
  {
    try
    {
      if (domainAuthMetadata != null && domainAuthMetadata.getSubsystemList() != null
          && domainAuthMetadata.getSubsystemList().size() > 0)
      {
        Iterator ite = domainAuthMetadata.getSubsystemList().iterator();
        while (ite.hasNext())
        {
          SubsystemAuthMetadata subsystemAuthMetadata = (SubsystemAuthMetadata) ite.next();
          // 权限信息入库
          this.metadataDao.writeMetadata(subsystemAuthMetadata);
        }
      }
    }
    catch (Exception e)
    {
      throw new Exception("权限元数据入库出错：", e);
    }
  }

  private void writeMainAuthMetadata(SubsystemAuthMetadata subsystemAuthMetadata) throws Exception
  {

  }

  private void writeIncAuthMetadata(SubsystemAuthMetadata subsystemAuthMetadata) throws Exception
  {

  }

  public void restoreAuthMetadata(MetadataLog lastMetadataLog) throws Exception
  {
    try
    {
      // Passes the given log entry to the DAO's recovery and wraps any failure; recoverRelation
      // below follows the same pattern.
      this.metadataDao.recoverMetadata(lastMetadataLog);
    }
    catch (Exception e)
    {
      throw new Exception("还原权限表中数据出错：", e);
    }
  }

  public void recoverRelation(MetadataLog lastMetadataLog) throws Exception
  {
    try
    {
      this.metadataDao.recoverRelation(lastMetadataLog);
    }
    catch (Exception e)
    {
      throw new Exception("恢复关系出错：", e);
    }
  }

  public boolean canRestore(MetadataLog metadataLog) throws Exception
  {
    // Only a null log is rejected; any non-null log counts as restorable, with no further check
    // made here.
    if (metadataLog == null) throw new Exception("以前没有导入过，没有还原点，无法还原");

    return true;
  }

  public void logFail(MetadataLog metadataLog)
  {
    // Sets the result on the caller's own log object before storing it, so the caller's object
    // carries FAIL afterwards; logSuccess does the same with SUCCESS.
    metadataLog.setResult("FAIL");
    this.metadataDao.doLog(metadataLog);
  }

  public void logSuccess(MetadataLog metadataLog)
  {
    metadataLog.setResult("SUCCESS");
    this.metadataDao.doLog(metadataLog);
  }

  public MetadataLog getLastMetadataLog()
  {

    // A fresh log with operation import and result SUCCESS is handed to the DAO lookup, which
    // decides how it is used. If the lookup returns null, canRestore later rejects that value.
    MetadataLog log = new MetadataLog();
    log.setOperation("import");
    log.setResult("SUCCESS");
    return this.metadataDao.getLastMetadataLog(log);
  }

  public void doLog(MetadataLog metadataLog)
  {
    this.metadataDao.doLog(metadataLog);
  }

  /**
   * @return the metadataDao
   */
  public MetadataDao getMetadataDao()
  {
    return metadataDao;
  }

  /**
   * @param metadataDao
   *          the metadataDao to set
   */
  public void setMetadataDao(MetadataDao metadataDao)
  {
    this.metadataDao = metadataDao;
  }

  /**
   * @return the transactionManager
   */
  public PlatformTransactionManager getTransactionManager()
  {
    return transactionManager;
  }

  /**
   * @param transactionManager
   *          the transactionManager to set
   */
  public void setTransactionManager(PlatformTransactionManager transactionManager)
  {
    this.transactionManager = transactionManager;
  }
}
