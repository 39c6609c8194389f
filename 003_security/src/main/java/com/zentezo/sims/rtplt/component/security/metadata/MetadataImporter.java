/*
 * Imports a layered XML security metadata definition into the database. An index file names one
 * main file and any number of increment files; each is validated and parsed into a tree of
 * resource categories, resources, operations and operation addresses. Increments are merged into
 * the main tree in file order, each node's metadataOperation attribute choosing placeholder,
 * delete, delsert, or, for any other value, insert-or-update. The merged tree then goes through
 * MetadataDao in a fixed order of backup, delete, write and merge, with every step recorded in one
 * shared MetadataLog. The metadataId and log fields carry state between calls, so an instance
 * keeps whatever an earlier import left in them.
 */
package com.zentezo.sims.rtplt.component.security.metadata;

import com.zentezo.sims.rtplt.component.security.dao.MetadataDao;
import com.zentezo.sims.rtplt.component.security.exception.MetadataBackupException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataDeleteException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataMergeException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataParseException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataValidateException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataWriteException;
import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.ResourceCategory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MetadataImporter {
	private static Logger logger = Logger.getLogger(MetadataImporter.class);
	/**
	 * Attribute name read from every parsed element, and also the key under which its value is
	 * kept in each node's dynamic fields; the merge methods look it up to decide how an increment
	 * node is applied.
	 */
	private static final String METADATA_OPERATION = "metadataOperation";// 元数据操作关键字

	private final String FAIL = "FAIL";
	private final String SUCCESS = "SUCCESS";
	private final String QUERY_OPERATION_KEY = "QUERY";

	/**
	 * Every logging and database step goes through this DAO, so it must be set before any import;
	 * main obtains the importer from a Spring context rather than constructing it.
	 */
	private MetadataDao metadataDao = null;
	/**
	 * Id from the index file's root, set by parseAllFile before any part file is parsed and copied
	 * onto every category, resource, operation and address; calling parseOneFile alone stamps
	 * whatever value an earlier call left here.
	 */
	private String metadataId = null;
	/**
	 * One log record reused across all steps: each step changes its operation text and result and
	 * writes it again through the DAO.
	 */
	private MetadataLog log = new MetadataLog();

	public MetadataImporter() {
	}

	public void setMetadataDao(MetadataDao metadataDao) {
		this.metadataDao = metadataDao;
	}

	/**
	 * Runs the four database steps in order; each failure is logged as FAIL and rethrown, so later
	 * steps are skipped. When the log has no id yet, for example when a Metadata is passed in
	 * directly, the log is first seeded from that metadata and written once.
	 */
	public void importMetadata(Metadata metadata)
			throws MetadataBackupException, MetadataDeleteException, MetadataWriteException,
			MetadataMergeException {
		if (StringUtils.isBlank(log.getLogId())) {
			log.setFileName(metadata.getFileName());
			log.setMetadataId(metadata.getMetadataId());
			log.setOperation("导入元数据－构建日志");
			logSuccess();
		}
		/**
		 * 备份元数据表
		 */
		try {
			log.setOperation("导入元数据－备份数据表");
			// Backup is the first step, so if it throws, nothing has been deleted or written yet.
			metadataDao.backupMetadata(log);
			logSuccess();
			printAndLog("完成元数据表备份");
		} catch (MetadataBackupException e) {
			logFail();
			printAndLog("备份元数据表失败");
			throw e;
		}

		/**
		 * 删除元数据
		 */
		try {
			log.setOperation("导入元数据－删除元数据");
			// Deletes by the id held in the log rather than the one in the argument; on the file
			// path both are set from the same root id.
			metadataDao.deleteMetadata(log.getMetadataId());
			logSuccess();
			printAndLog("完成元数据删除");
		} catch (MetadataDeleteException e) {
			logFail();
			printAndLog("删除元数据失败");
			throw e;
		}

		/**
		 * 写入表
		 */
		try {
			log.setOperation("导入元数据－写入元数据");
			metadataDao.writeMetadata(metadata);
			logSuccess();
			printAndLog("完成元数据写入");
		} catch (MetadataWriteException e) {
			logFail();
			printAndLog("写入元数据失败");
			throw e;
		}

		/**
		 * 合并表数据
		 */
		try {
			log.setOperation("导入元数据－合并元数据");
			// Merge receives the log rather than the metadata, and is reached only after backup,
			// delete and write all succeeded.
			metadataDao.mergeMetadata(log);
			logSuccess();
			printAndLog("完成元数据合并");
		} catch (MetadataMergeException e) {
			logFail();
			printAndLog("合并元数据失败");
			throw e;
		}

		/**
		 * 元数据导入完毕
		 */
		log.setOperation("导入元数据－完成");
		logSuccess();
		printAndLog("完成元数据导入");
	}

	/**
	 * Entry used by main: parses and merges the index file, logs the parse outcome, then hands the
	 * tree to importMetadata(Metadata). A MetadataParseException ends the JVM with status -1 after
	 * logging, while a MetadataValidateException (missing file, invalid XML, no main element)
	 * propagates to the caller instead.
	 */
	public void importMetadata(String fileName)
			throws MetadataBackupException, MetadataDeleteException, MetadataWriteException,
			MetadataMergeException, MetadataValidateException {
		printAndLog("解析文件");
		Metadata metadata = null;
		try {
			log.setOperation("导入元数据－解析文件");
			log.setFileName(fileName);
			metadata = parseAllFile(fileName);
			log.setMetadataId(metadata.getMetadataId());
			log.setResult(SUCCESS);
			// The log returned by doLog replaces the field, and its log id decides whether
			// importMetadata(Metadata) seeds the log again.
			log = metadataDao.doLog(log);
			printAndLog("完成元数据文件解析");
		}
		catch (MetadataParseException e) {
			log.setResult(FAIL);
			log = metadataDao.doLog(log);
			printAndLog("解析元数据文件失败，程序退出！");
			System.exit(-1);
		}
		importMetadata(metadata);
	}

	/**
	 * Valid the xml.
	 * 
	 * @param fileName
	 *            the xml path.
	 */
	public Document validateMetadata(final String fileName) throws MetadataValidateException {
		// Checks existence first so a missing file gets its own message rather than a parser
		// error.
		File file = new File(fileName);
		if (!file.exists()) {
			// 文件不存在
			throw new MetadataValidateException("元数据文件[" + fileName + "]不存在！");
		}

		// 读文件验证格式
		SAXReader reader = new SAXReader();

		// 设置自动验证
		reader.setValidation(true);

		// With validation switched on, read fails both on malformed XML and on documents that do
		// not match the grammar they declare; either way a DocumentException arrives here and is
		// rethrown with the parser's message.
		Document document = null;
		try {
			// 装入验证文档
			document = reader.read(file);
		} catch (DocumentException e) {
			// 验证失败
			throw new MetadataValidateException("元数据文件[" + fileName + "]验证失败！失败原因: \n"
					+ e.getMessage(), e);
		}
		return document;
	}

	/**
	 * 解析主元数据文件及其增量文件并合并
	 */
	public Metadata parseAllFile(String fileName) throws MetadataValidateException,
			MetadataParseException {
		// 读取文件验证格式
		Document document = validateMetadata(fileName);
		// The index root supplies only the id and domain; its main and increment children just
		// point to other files through their file attribute.
		Element root = document.getRootElement();
		Metadata metadata = new Metadata();
		metadata.setFileName(fileName);
		metadata.setMetadataId(root.attributeValue("id"));
		metadata.setDomain(root.attributeValue("domain"));
		// Must be set before parseOneFile below, since every parsed node copies this field.
		metadataId = root.attributeValue("id");

		// element returns the first main child only, so any further main element is ignored.
		Element main = root.element("main");
		if (main == null) {
			throw new MetadataValidateException("元数据文件" + fileName + "解析失败,"
					+ "失败原因：必须定义main");
		}

		// Parsed outside the try, so its validation and parse exceptions reach the caller
		// unchanged; paths are used as given, so relative ones resolve against the working
		// directory, not the index file's folder.
		Metadata mainMetadata = parseOneFile(main.attributeValue("file"));
		List<Element> increments = root.elements("increment");
		// Increments are applied one by one in document order, each changing mainMetadata in
		// place, so a later increment sees the result of earlier ones. Any failure here, including
		// an invalid increment file, surfaces as a RuntimeException wrapping the cause.
		try {
			if (increments != null && increments.size() > 0) {
				for (Element increment : increments) {
					Metadata incMetadata = parseOneFile(increment.attributeValue("file"));
					mergeMetadata(mainMetadata, incMetadata);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// Only the merged categories are carried over; file name, id and domain come from the
		// index file.
		metadata.setCategories(mainMetadata.getCategories());
		metadata.setCategoriesMap(mainMetadata.getCategoriesMap());

		return metadata;
	}

	/**
	 * 解析一个元数据文件
	 * 
	 * @param fileName
	 * @throws MetadataValidateException
	 * @throws MetadataParseException
	 */
	public Metadata parseOneFile(String fileName) throws MetadataValidateException,
			MetadataParseException {
		// Valid file's xml.
		Document document = validateMetadata(fileName);
		// Only resource-category children of the root are read; the root's own attributes are not
		// used in part files.
		Element root = document.getRootElement();

		Metadata metadata = new Metadata();
		Map<String, ResourceCategory> categoriesMap = metadata.getCategoriesMap();
		List<Element> categoriesElement = root.elements("resource-category");

		for (Iterator<Element> iter = categoriesElement.iterator(); iter.hasNext();) {
			ResourceCategory category = parseResourceCategory(iter.next());
			// Keys must be unique among siblings; a repeat aborts parsing with a RuntimeException
			// rather than a MetadataParseException. The same key may appear again at other levels.
			if (categoriesMap.get(category.getCategoryKey()) == null) {
				categoriesMap.put(category.getCategoryKey(), category);
				metadata.getCategories().add(category);
			} else {
				throw new RuntimeException("元数据解析错误，同级资源分类key相同");
			}
		}
		return metadata;
	}

	/**
	 * Parses a resource-category element with its child categories and resources.
	 */
	private ResourceCategory parseResourceCategory(Element element) {
		// Recursion builds a complete subtree: child categories come from nested resource-category
		// elements and resources from the element's direct resource children.
		ResourceCategory category = new ResourceCategory();
		category.setCategoryKey(element.attributeValue("key"));
		category.setCategoryName(element.attributeValue("name"));
		category.setCategoryDesc(element.attributeValue("desc"));
		category.setMetadataId(metadataId);

		// The metadataOperation value is stored even when the attribute is absent, as null; the
		// merge methods reject null only on increment nodes and never inspect the main file's
		// values.
		Map dynAttr = new HashMap();
		dynAttr.put(METADATA_OPERATION, element.attributeValue(METADATA_OPERATION));
		category.setDynamicFields(dynAttr);

		// 处理子资源分类
		Map<String, ResourceCategory> childsMap = category.getChildrenMap();
		List<Element> categoriesElement = element.elements("resource-category");
		for (Iterator<Element> iter = categoriesElement.iterator(); iter.hasNext();) {
			ResourceCategory child = parseResourceCategory(iter.next());
			if (childsMap.get(child.getCategoryKey()) == null) {
				childsMap.put(child.getCategoryKey(), child);
				category.getChildren().add(child);
			} else {
				throw new RuntimeException("元数据解析错误，同级资源分类key相同");
			}
		}

		// 处理资源
		Map<String, Resource> resourcesMap = category.getResourcesMap();
		List<Resource> resources = parseResource(element);
		for (Resource resource : resources) {
			if (resourcesMap.get(resource.getResourceKey()) == null) {
				resourcesMap.put(resource.getResourceKey(), resource);
			} else {
				throw new RuntimeException("元数据解析错误，同级资源key相同");
			}
		}
		// The list keeps document order, and the map built above indexes the same objects by key
		// for the merge step.
		category.setResources(resources);

		return category;
	}

	/**
	 * Reads each direct resource child; authType defaults to AUTH when the attribute is missing or
	 * empty, so files need not state it.
	 */
	private List<Resource> parseResource(Element element) {
		List<Resource> resources = new LinkedList<Resource>();

		for (Iterator<Element> iter = element.elements("resource").iterator(); iter.hasNext();) {
			Element _element = iter.next();
			Resource resource = new Resource();
			resource.setMetadataId(metadataId);
			resource.setResourceKey(_element.attributeValue("key"));
			resource.setResourceName(_element.attributeValue("name"));
			resource.setResourceDesc(_element.attributeValue("desc"));
			String authType = _element.attributeValue("authType");

			Map dynAttr = new HashMap();
			dynAttr.put(METADATA_OPERATION, _element.attributeValue(METADATA_OPERATION));
			resource.setDynamicFields(dynAttr);

			if (StringUtils.isEmpty(authType)) {
				authType = "AUTH";
			}
			resource.setAuthType(authType);

			// 处理操作
			Map<String, Operation> operationsMap = resource.getOperationsMap();
			List<Operation> _operations = parseOperation(_element);
			for (Operation operation : _operations) {
				// Operation keys must be unique within one resource; a repeat aborts parsing.
				if (!operationsMap.containsKey(operation.getOperationKey())) {
					operationsMap.put(operation.getOperationKey(), operation);
				} else {
					throw new RuntimeException("元数据解析错误，同级操作key相同");
				}
			}
			resource.setOperations(_operations);
			resources.add(resource);
		}
		return resources;
	}

	/**
	 * Linear scan that returns true at the first operation whose key equals key; key must not be
	 * null because equals is called on it.
	 */
	private boolean hasOperationKey(List<Operation> operations, String key) {
		Iterator iter = operations.iterator();
		while (iter.hasNext()) {
			Operation operation = (Operation) iter.next();
			if (key.equals(operation.getOperationKey())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Besides reading each operation, builds the reverse of the depend links among siblings.
	 * Example: read with no depend, edit depend=read and remove depend=read give dependByMap
	 * {null: read, read: edit,remove}, so read gets dependByKey "edit,remove" and the other two
	 * get null.
	 */
	private List<Operation> parseOperation(Element element) {
		List<Operation> operations = new LinkedList<Operation>();
		Map dependByMap = new HashMap();// 依赖于当前操作的其他操作,与depend有反向关系
		for (Iterator<Element> iter = element.elements("operation").iterator(); iter.hasNext();) {
			Element _element = iter.next();
			Operation operation = new Operation();
			operation.setMetadataId(metadataId);
			operation.setOperationKey(_element.attributeValue("key"));
			operation.setOperationName(_element.attributeValue("name"));
			operation.setOperationDesc(_element.attributeValue("desc"));
			operation.setDependKey(_element.attributeValue("depend"));

			Map dynAttr = new HashMap();
			dynAttr.put(METADATA_OPERATION, _element.attributeValue(METADATA_OPERATION));
			operation.setDynamicFields(dynAttr);

			String key = _element.attributeValue("depend");
			// Operations without depend share the null key in this HashMap, so an operation that
			// itself lacks a key attribute would later receive the keys of every operation that
			// declares no depend.
			if (dependByMap.containsKey(key)) {
				// 已包含key
				String dependByKeys = (String) dependByMap.get(key) + ','
						+ operation.getOperationKey();
				dependByMap.put(key, dependByKeys);
			} else {
				// 尚未包含key
				dependByMap.put(key, operation.getOperationKey());
			}
			// 处理访问地址
			Map<String, OperationAddress> operationAddresssMap = operation
					.getOperationAddressesMap();
			List<OperationAddress> operationAddresss = parseOperationAddress(_element);
			for (OperationAddress operationAddress : operationAddresss) {
				Map addressDynAttr = operationAddress.getDynamicFields();
				String addressKey = (String) addressDynAttr.get("addressKey");
				// Addresses are indexed by their computed addressKey, so two address elements with
				// the same URL and parameters under one operation are rejected.
				if (operationAddresssMap.get(addressKey) == null) {
					// Converting through Integer yields the same decimal text that was stored,
					// since the key was produced by Integer.toString.
					Integer id = new Integer(addressKey);
					operationAddresssMap.put(id.toString(), operationAddress);
				} else {
					throw new RuntimeException("元数据解析错误：同一operation下操作地址相同\n重复地址为："
							+ operationAddress.getOperationAddressUrl());
				}
			}
			operation.setOperationAddresses(parseOperationAddress(_element));
			operations.add(operation);
		}

		// Runs only after all siblings are read, because a dependent operation may appear after
		// the one it depends on.
		for (int i = 0; i < operations.size(); i++) {
			Operation operation = operations.get(i);
			String dependByKey = (String) dependByMap.get(operation.getOperationKey());
			operation.setDependByKey(dependByKey);
		}
		return operations;
	}

	/**
	 * Parameters are positional and chained: param2 is read only if param1 exists and param3 only
	 * if param2 exists, so a lone param3 is ignored.
	 */
	private List<OperationAddress> parseOperationAddress(Element element) {
		List<OperationAddress> addresss = new LinkedList<OperationAddress>();
		for (Iterator<Element> iter = element.elements("address").iterator(); iter.hasNext();) {
			Element _element = iter.next();
			OperationAddress address = new OperationAddress();
			address.setMetadataId(metadataId);
			address.setOperationKey(_element.attributeValue("key"));
			address.setOperationAddressName(_element.attributeValue("name"));
			address.setOperationAddressUrl(_element.attributeValue("url"));

			Element param1Element = _element.element("param1");
			if (param1Element != null) {
				address.setParameterName1(param1Element.attributeValue("name"));
				address.setParameterValue1(param1Element.attributeValue("value"));

				Element param2Element = _element.element("param2");
				if (param2Element != null) {
					address.setParameterName2(param2Element.attributeValue("name"));
					address.setParameterValue2(param2Element.attributeValue("value"));

					Element param3Element = _element.element("param3");
					if (param3Element != null) {
						address.setParameterName3(param3Element.attributeValue("name"));
						address.setParameterValue3(param3Element.attributeValue("value"));
					}
				}
			}

			// 地址键由url及参数计算,须在参数解析之后
			Map dynAttr = new HashMap();
			// addressKey is the String hashCode of the URL followed by the six parameter fields,
			// an unset field adding the text null. Example: url /list with param1 name type and
			// value A and no others hashes the string /listtypeAnullnullnullnull.
			Integer addressKey = new Integer((address.getOperationAddressUrl()
					+ address.getParameterName1() + address.getParameterValue1()
					+ address.getParameterName2() + address.getParameterValue2()
					+ address.getParameterName3() + address.getParameterValue3()).hashCode());
			dynAttr.put("addressKey", addressKey.toString());
			dynAttr.put(METADATA_OPERATION, _element.attributeValue(METADATA_OPERATION));
			address.setDynamicFields(dynAttr);

			addresss.add(address);
		}
		return addresss;
	}

	/**
	 * 合并元数据
	 */
	private void mergeMetadata(Metadata mainMetadata, Metadata incMetadata) {
		// 合并
		List<ResourceCategory> incResourceCategorys = incMetadata.getCategories();
		// Applies each top-level increment category to the main tree: placeholder descends without
		// changing the category itself, delete drops it with everything below, delsert keeps its
		// name and description but swaps in the increment's children and resources, and any other
		// non-null value adds a new category or overwrites and descends into an existing one.
		Map incDynAttr = null;
		String metadataOperation = "";
		ResourceCategory mainResourceCategory = null;
		for (ResourceCategory incResourceCategory : incResourceCategorys) {
			mainResourceCategory = mainMetadata.getCategoriesMap().get(
					incResourceCategory.getCategoryKey());
			incDynAttr = incResourceCategory.getDynamicFields();
			// 元数据操作(upsert/delsert/placeholder/delete)
			metadataOperation = (String) incDynAttr.get(METADATA_OPERATION);
			// Every increment node must state its operation; a missing attribute stops the whole
			// merge.
			if (metadataOperation == null) {
				throw new RuntimeException("合并元数据文件出错：增量元数据文件中外码为【"
						+ incResourceCategory.getCategoryKey() + "】的资源分类元数据操作未定义");
			} else if ("placeholder".equals(metadataOperation)) {// 占位
				if (mainResourceCategory == null) {// 该分类在主文件中是未定义的，非法占位
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
							+ incResourceCategory.getCategoryKey() + "】的资源分类未定义," + "不能在增量元数据文件中进行占位操作");
				} else {
					mergeResourceCategory(mainResourceCategory, incResourceCategory, false);
				}
			} else if ("delete".equals(metadataOperation)) {// 删除
				if (mainResourceCategory == null) {// 该分类在主文件中是未定义的，非法删除
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
							+ incResourceCategory.getCategoryKey() + "】的资源分类未定义,"
							+ "不能在增量元数据文件中进行级联删除操作");
				} else {
					// 在main中从列表中删掉main
					mainMetadata.getCategories().remove(mainResourceCategory);
					// List and map are updated together so later lookups and later increments see
					// the same contents.
					mainMetadata.getCategoriesMap().remove(incResourceCategory.getCategoryKey());
				}
			} else if ("delsert".equals(metadataOperation)) {// 删除&添加
				if (mainResourceCategory == null) {// 该分类在主文件中是未定义的，非法删除
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
							+ incResourceCategory.getCategoryKey() + "】的资源分类未定义,"
							+ "不能在增量元数据文件中进行删除添加操作");
				} else {
					// The increment's collections are adopted by reference, so those increment
					// objects become part of the main tree.
					mainResourceCategory.setChildren(incResourceCategory.getChildren());
					mainResourceCategory.setChildrenMap(incResourceCategory.getChildrenMap());
					mainResourceCategory.setResources(incResourceCategory.getResources());
					mainResourceCategory.setResourcesMap(incResourceCategory.getResourcesMap());
				}
			} else {// 插入或更新
				if (mainResourceCategory == null) {// 新增分类
					// New categories are appended after existing ones, so main-file order comes
					// first.
					mainMetadata.getCategories().add(incResourceCategory);
					mainMetadata.getCategoriesMap().put(incResourceCategory.getCategoryKey(),
							incResourceCategory);
				} else {
					// 以inc修改/覆盖main属性,递归
					mergeResourceCategory(mainResourceCategory, incResourceCategory, true);
				}
			}
		}
	}

	/**
	 * 合并资源分类
	 */
	private void mergeResourceCategory(ResourceCategory mainResourceCategory,
			ResourceCategory incResourceCategory, boolean overrideProp) {
		// With overrideProp, name and description are copied even when the increment left them
		// unset, so an upsert without them sets them to null; placeholder passes false to leave
		// them as they were.
		if (overrideProp) {
			mainResourceCategory.setCategoryDesc(incResourceCategory.getCategoryDesc());
			mainResourceCategory.setCategoryName(incResourceCategory.getCategoryName());
		}

		List<ResourceCategory> incResourceCategorys = incResourceCategory.getChildren();
		Map incDynAttr = null;
		String metadataOperation = "";
		ResourceCategory mainChildCategory = null;
		// Child categories follow the same four cases as top-level ones, recursing through this
		// method.
		for (ResourceCategory inc : incResourceCategorys) {
			mainChildCategory = mainResourceCategory.getChildrenMap().get(
					inc.getCategoryKey());
			incDynAttr = inc.getDynamicFields();
			// 元数据操作
			metadataOperation = (String) incDynAttr.get(METADATA_OPERATION);
			if (metadataOperation == null) {
				throw new RuntimeException("合并元数据文件出错：增量元数据文件中外码为【"
						+ incResourceCategory.getCategoryKey() + "】的资源分类元数据操作未定义");
			} else if ("placeholder".equals(metadataOperation)) // 占位
			{
				if (mainChildCategory == null) {// 该分类在主文件中是未定义的，非法占位
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
							+ incResourceCategory.getCategoryKey() + "】的资源分类未定义,"
							+ "不能在增量元数据文件中进行占位操作");
				} else {
					mergeResourceCategory(mainChildCategory, inc, false);
				}
			} else if ("delete".equals(metadataOperation))// 删除
			{
				if (mainChildCategory == null) {// 该分类在主文件中是未定义的，非法删除
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
							+ incResourceCategory.getCategoryKey() + "】的资源分类未定义,"
							+ "不能在增量元数据文件中进行级联删除操作");
				} else {
					// 在main中从列表中删掉main
					mainResourceCategory.getChildren().remove(mainChildCategory);
					mainResourceCategory.getChildrenMap().remove(inc.getCategoryKey());
				}
			} else if ("delsert".equals(metadataOperation))// 删除&添加
			{
				if (mainChildCategory == null) {// 该分类在主文件中是未定义的，非法删除
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
							+ incResourceCategory.getCategoryKey() + "】的资源分类未定义,"
							+ "不能在增量元数据文件中进行删除添加操作");
				} else {
					mainChildCategory.setChildren(inc.getChildren());
					mainChildCategory.setChildrenMap(inc.getChildrenMap());
					mainChildCategory.setResources(inc.getResources());
					mainChildCategory.setResourcesMap(inc.getResourcesMap());
				}
			} else {
				if (mainChildCategory == null) {// 新增分类
					mainResourceCategory.getChildren().add(inc);
					mainResourceCategory.getChildrenMap().put(inc.getCategoryKey(), inc);
				} else {
					// 以inc修改/覆盖main属性,递归
					mergeResourceCategory(mainChildCategory, inc, true);
				}
			}
		}

		// Resources are handled after child categories with the same four cases, delegating nested
		// operations to mergeResource.
		List<Resource> incResources = incResourceCategory.getResources();
		Resource mainResource = null;
		for (Resource inc : incResources) {
			mainResource = mainResourceCategory.getResourcesMap().get(
					inc.getResourceKey());
			incDynAttr = inc.getDynamicFields();
			// 元数据操作
			metadataOperation = (String) incDynAttr.get(METADATA_OPERATION);
			if (metadataOperation == null) {
				throw new RuntimeException("合并元数据文件出错：增量元数据文件中外码为【" + inc.getResourceKey()
						+ "】的资源元数据操作未定义");
			} else if ("placeholder".equals(metadataOperation)) // 占位
			{
				if (mainResource == null) {// 该资源在主文件中是未定义的，非法占位
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getResourceKey()
							+ "】的资源未定义," + "不能在增量元数据文件中进行占位操作");
				} else {
					mergeResource(mainResource, inc, false);
				}
			} else if ("delete".equals(metadataOperation))// 删除
			{
				if (mainResource == null) {// 该资源在主文件中是未定义的，非法删除
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getResourceKey()
							+ "】的资源未定义," + "不能在增量元数据文件中进行级联删除操作");
				} else {
					// 在main中从列表中删掉main
					mainResourceCategory.getResources().remove(mainResource);
					mainResourceCategory.getResourcesMap().remove(inc.getResourceKey());
				}
			} else if ("delsert".equals(metadataOperation))// 删除&添加
			{
				if (mainResource == null) {// 该资源在主文件中是未定义的，非法删除
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【" + inc.getResourceKey()
							+ "】的资源未定义," + "不能在增量元数据文件中进行删除添加操作");
				} else {
					// delsert replaces the whole operation list and map while the resource's name,
					// description and authType stay as they were.
					mainResource.setOperations(inc.getOperations());
					mainResource.setOperationsMap(inc.getOperationsMap());
				}
			} else {
				if (mainResource == null) {// 新增资源
					mainResourceCategory.getResources().add(inc);
					mainResourceCategory.getResourcesMap().put(inc.getResourceKey(), inc);
				} else {
					// 以inc修改/覆盖main属性,递归
					mergeResource(mainResource, inc, true);
				}
			}
		}
	}

	/**
	 * 合并资源定义
	 */
	private void mergeResource(Resource mainResource, Resource incResource, boolean overrideProp) {
		// Overriding also copies domain, although parseResource never assigns it on the increment
		// side.
		if (overrideProp) {
			mainResource.setAuthType(incResource.getAuthType());
			mainResource.setDomain(incResource.getDomain());
			mainResource.setResourceDesc(incResource.getResourceDesc());
			mainResource.setResourceName(incResource.getResourceName());
		}
		List<Operation> incOperations = incResource.getOperations();
		Map incDynAttr = null;
		String metadataOperation = "";
		Operation mainOperation = null;
		for (Operation inc : incOperations) {
			mainOperation = mainResource.getOperationsMap().get(inc.getOperationKey());
			incDynAttr = inc.getDynamicFields();
			// 元数据操作
			metadataOperation = (String) incDynAttr.get(METADATA_OPERATION);

			if (metadataOperation == null) {
				throw new RuntimeException("合并元数据文件出错：增量元数据文件中外码为【"
						+ inc.getOperationKey() + "】的操作元数据其操作类型未定义");
			} else if ("placeholder".equals(metadataOperation)) // 占位
			{
				if (mainOperation == null) {// 该操作在主文件中是未定义的，非法占位
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
							+ inc.getOperationKey() + "】的操作元数据其操作类型未定义,"
							+ "不能在增量元数据文件中进行占位操作");
				} else {
					mergeOperation(mainOperation, inc, false);
				}
			} else if ("delete".equals(metadataOperation))// 删除
			{
				if (mainOperation == null) {// 该操作在主文件中是未定义的，非法删除
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
							+ inc.getOperationKey() + "】的操作元数据其操作类型未定义,"
							+ "不能在增量元数据文件中进行级联删除操作");
				} else {
					// 在main中从列表中删掉main
					mainResource.getOperations().remove(mainOperation);
					mainResource.getOperationsMap().remove(inc.getOperationKey());
				}
			} else if ("delsert".equals(metadataOperation))// 删除&添加
			{
				if (mainOperation == null) {// 该操作在主文件中是未定义的，非法删除
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
							+ inc.getOperationKey() + "】的操作元数据其操作类型未定义,"
							+ "不能在增量元数据文件中进行删除添加操作");
				} else {
					mainOperation.setOperationAddresses(inc.getOperationAddresses());
					mainOperation.setOperationAddressesMap(inc.getOperationAddressesMap());
				}
			} else {
				if (mainOperation == null) {// 新增操作
					mainResource.getOperations().add(inc);
					mainResource.getOperationsMap().put(inc.getOperationKey(), inc);
				} else {
					// 以inc修改/覆盖main属性,递归
					mergeOperation(mainOperation, inc, true);
				}
			}
		}
	}

	/**
	 * When overriding, both dependency fields are copied; dependByKey is the value computed among
	 * the increment file's own siblings and is not recomputed for the merged set.
	 */
	private void mergeOperation(Operation mainOperation, Operation incOperation,
			boolean overrideProp) {
		if (overrideProp) {
			mainOperation.setDependByKey(incOperation.getDependByKey());
			mainOperation.setDependKey(incOperation.getDependKey());
			mainOperation.setOperationDesc(incOperation.getOperationDesc());
			mainOperation.setOperationName(incOperation.getOperationName());
		}
		List<OperationAddress> incOperationAddresses = incOperation.getOperationAddresses();
		Map incDynAttr = null;
		String metadataOperation = "";
		OperationAddress mainOperationAddress = null;
		// Addresses are matched by addressKey, so a changed URL or parameter counts as a different
		// address. Only delete is handled specially: every other non-null value, including
		// placeholder and delsert, means add, and adding an address that already exists throws.
		for (OperationAddress inc : incOperationAddresses) {
			incDynAttr = inc.getDynamicFields();
			// 从map中获取相同操作地址的元数据
			mainOperationAddress = mainOperation.getOperationAddressesMap().get(
					incDynAttr.get("addressKey"));
			// 元数据操作
			metadataOperation = (String) incDynAttr.get(METADATA_OPERATION);
			if (metadataOperation == null) {
				throw new RuntimeException("合并元数据文件出错：增量元数据文件中外码为【"
						+ incDynAttr.get("addressKey") + "】的操作地址元数据其操作类型未定义");
			} else if ("delete".equals(metadataOperation)) {// 删除
				if (mainOperationAddress == null) {// 该地址在主文件中是未定义的，非法删除
					throw new RuntimeException("合并元数据文件出错：主元数据文件中外码为【"
							+ incDynAttr.get("addressKey") + "】的操作地址元数据其操作类型未定义,"
							+ "不能在增量元数据文件中进行级联删除操作");
				} else {
					// 在main中从列表中删掉main
					mainOperation.getOperationAddresses().remove(mainOperationAddress);
					mainOperation.getOperationAddressesMap().remove(
							incDynAttr.get("addressKey"));
				}
			} else {
				if (mainOperationAddress == null) {// 新增地址
					mainOperation.getOperationAddresses().add(inc);
					mainOperation.getOperationAddressesMap().put(
							(String) incDynAttr.get("addressKey"), inc);
				} else {
					// 已有地址不能修改,只能进行删除(及新增)操作
					throw new RuntimeException(
							"合并元数据文件出错：在增量元数据文件中不能对主元数据文件中已有的地址（同资源同操作下）进行新增操作");
				}
			}
		}
	}

	/**
	 * Command-line entry: expects exactly one argument, the index file path, and otherwise prints
	 * usage and exits with status -1.
	 */
	public static void main(String[] args) {
		// java -jar/jar.exe argument
		if (args.length == 1) {
		} else {
			// 显示帮助,退出程序
			printHelp();
			System.exit(-1);
		}

		// The importer comes from this Spring context so that its MetadataDao is configured there;
		// a directly constructed importer has none.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
				"com/zentezo/sims/rtplt/component/security/metadata/applicationContext-metadata-importer.xml");
		MetadataImporter importer = (MetadataImporter) context.getBean("metadataImporter");

		// 取参数
		String fileName = args[0];
		// Any exception, checked or runtime, ends the process with status -1 after printing its
		// message; success exits with 0.
		try {
			importer.importMetadata(fileName);
			printAndLog("导入元数据成功，请检查权限相关表数据（Sec_Resources、Sec_Resources_Cateogry、Sec_Operation、Sec_Operation_Address）!");
		} catch (Exception e) {
			printAndLog("导入元数据出错: " + e.getMessage());
			System.exit(-1);
		}
		System.exit(0);
	}

	private static void printHelp() {
		StringBuffer buf = new StringBuffer();
		buf.append("用法:\n metaImporter.bat <元数据文件名>\n");
		buf.append("例如:\n");
		buf.append(" metaImporter.bat metadata.xml\n");
		System.out.println(buf.toString());
	}

	/**
	 * Writes to both the debug log and standard output, so progress shows on the console whatever
	 * the log level.
	 */
	private static void printAndLog(String message) {
		logger.debug(message);
		System.out.println(message);
	}

	/**
	 * Records the current step as FAIL, reusing the operation text the caller set just before; the
	 * log returned by doLog is not kept.
	 */
	private void logFail() {
		log.setResult(FAIL);
		metadataDao.doLog(log);
	}

	/**
	 * Records the current step as SUCCESS in the same way, writing the shared log again through
	 * the DAO.
	 */
	private void logSuccess() {
		log.setResult(SUCCESS);
		metadataDao.doLog(log);
	}

}
