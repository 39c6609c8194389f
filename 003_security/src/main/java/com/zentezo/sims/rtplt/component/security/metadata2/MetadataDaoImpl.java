/*
 * Imports, backs up, restores and logs the security metadata: resource categories, resources,
 * operations, operation addresses and role-resource-operation relations. It works through iBatis
 * mapped statements and four DAOs that are injected by setter. writeMetadata walks each category
 * tree depth first, writing a category before its children and resources, and passing each new or
 * existing id down to them. backupMetadata copies five tables into new tables named with the log's
 * suffix, and recoverMetadata and recoverRelation pass that same suffix to mapped statements. Both
 * delete methods remove rows by metadata id and then keep pruning categories until the selecting
 * query returns nothing, recording pruned ids in a field shared across calls.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import com.zentezo.sims.rtplt.component.security.dao.OperationAddressDao;
import com.zentezo.sims.rtplt.component.security.dao.OperationDao;
import com.zentezo.sims.rtplt.component.security.dao.ResourceCategoryDao;
import com.zentezo.sims.rtplt.component.security.dao.ResourceDao;
import com.zentezo.sims.rtplt.component.security.exception.MetadataDeleteException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataMergeException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataRecoverException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataWriteException;
import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.ResourceCategory;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class MetadataDaoImpl extends SqlMapClientDaoSupport implements MetadataDao {
	private static final Logger logger = Logger.getLogger(MetadataDaoImpl.class);
	/**
	 * The four DAOs stay null until their setters run; the write and delete paths use them
	 * directly.
	 */
	private ResourceCategoryDao resourceCategoryDao = null;
	private ResourceDao resourceDao = null;
	private OperationDao operationDao = null;
	private OperationAddressDao operationAddressDao = null;

	// 递归删除无用的资源分类时保存已删除的记录
	private StringBuffer deletedCategoryIds;

	public void setResourceCategoryDao(ResourceCategoryDao resourceCategoryDao) {
		this.resourceCategoryDao = resourceCategoryDao;
	}

	public void setResourceDao(ResourceDao resourceDao) {
		this.resourceDao = resourceDao;
	}

	public void setOperationDao(OperationDao operationDao) {
		this.operationDao = operationDao;
	}

	public void setOperationAddressDao(OperationAddressDao operationAddressDao) {
		this.operationAddressDao = operationAddressDao;
	}

	/**
	 * A blank logId (null, empty or whitespace) means the log is new: it is inserted with a
	 * freshly generated id. Any other logId updates the stored row. The same object is returned,
	 * carrying its new logId after an insert.
	 */
	public MetadataLog doLog(MetadataLog log) {
		if (StringUtils.isBlank(log.getLogId())) {
			return insertMetadataLog(log);
		}
		else {
			return updateMetadataLog(log);
		}
	}

	/**
	 * 插入一条元数据操作日志
	 * 
	 * @param log MetadataLog
	 * @return MetadataLog
	 */
	private MetadataLog insertMetadataLog(MetadataLog log) {
		logger.debug("进入insertMetadataLog(MetadataLog), 输入参数[" + log + "]");
		// The id is set before the insert so that the insert statement can read it and the caller
		// sees it on the returned log.
		String id = getNextId();
		log.setLogId(id);
		getSqlMapClientTemplate().insert("secMetadata2_insertMetadataLog", log);
		logger.debug("离开insertMetadataLogMetadataLog), 返回[" + log + "]");
		return log;
	}

	/**
	 * 更新一条元数据操作日志
	 * 
	 * @param log MetadataLog
	 * @return MetadataLog
	 */
	private MetadataLog updateMetadataLog(MetadataLog log) {
		logger.debug("进入updateMetadataLog(MetadataLog), 输入参数[" + log + "]");
		getSqlMapClientTemplate().insert("secMetadata2_updateMetadataLog", log);
		logger.debug("离开updateMetadataLogMetadataLog)");
		return log;
	}

	/**
	 * 备份指定后缀的表
	 * 
	 * @param log MetadataLog
	 * @throws Exception
	 */
	public void backupMetadata(MetadataLog log) throws Exception {
		logger.debug("进入backupTables(MetadataLog), 输入参数[" + log + "]");

		// getSuffix adds "_" and the constructor timestamp unless the suffix already starts with
		// "_", so each backup gets distinct table names.
		String suffix = log.getSuffix();
		// Try-with-resources closes the statement and the connection even if a create fails;
		// tables created before the failing statement are not dropped here.
		try (Connection conn = getSqlMapClientTemplate().getDataSource().getConnection();
				Statement sta = conn.createStatement()) {
			// Three backup tables are named differently from their sources: SEC_ROLE_RESOURCE,
			// SEC_RESOURCE_CAT and SEC_OPERATION_URL hold copies of SEC_ROLE_RESOURCE_OPERATION,
			// SEC_RESOURCE_CATEGORY and SEC_OPERATION_ADDRESS.
			sta.execute("create table SEC_ROLE_RESOURCE" + suffix
					+ " as select * from SEC_ROLE_RESOURCE_OPERATION");
			sta.execute("create table SEC_OPERATION" + suffix
					+ " as select * from SEC_OPERATION");
			sta.execute("create table SEC_RESOURCES" + suffix
					+ "  as select * from SEC_RESOURCES");
			sta.execute("create table SEC_RESOURCE_CAT" + suffix
					+ "  as select * from SEC_RESOURCE_CATEGORY");
			sta.execute("create table SEC_OPERATION_URL" + suffix
					+ "  as select * from SEC_OPERATION_ADDRESS");
		}
		logger.debug("离开backupTables(MetadataLog)");
	}

	/**
	 * Deletes by both domain and metadata id, then prunes the category tree so that categories
	 * left without content can be removed.
	 */
	public void deleteMetadata(String domain, String metadataId) throws MetadataDeleteException {
		Map map = new HashMap();
		map.put("domain", domain);
		map.put("metadataId", metadataId);
		getSqlMapClientTemplate().delete("secMetadata2_deleteResourcesAndOperation", map);
		deleteNotShareResourceCategory();
	}

	public void deleteMetadataDomainIsNull(String metadataId) throws MetadataDeleteException {
		Map map = new HashMap();
		map.put("metadataId", metadataId);
		// No domain value is passed; the mapped statement receives the text "domain is null" under
		// the condition key instead.
		map.put("condition", "domain is null");
		getSqlMapClientTemplate().delete("secMetadata2_deleteResourcesAndOperation", map);
		deleteNotShareResourceCategory();
	}

	/**
	 * 导入元数据中的所有顶级资源分类
	 * 
	 * @param metadata SubsystemAuthMetadata
	 * @throws MetadataWriteException
	 */
	public void writeMetadata(SubsystemAuthMetadata metadata) throws MetadataWriteException {
		logger.debug("进入importMetadata(Metadata), 输入参数[" + metadata + "]");
		Iterator<ResourceCategory> iter = metadata.getCategories().iterator();
		while (iter.hasNext()) {
			ResourceCategory category = iter.next();
			writeResourceCategory(category);
		}
		logger.debug("离开importMetadata(Metadata)");
	}

	/**
	 * 导入一个资源分类
	 * 
	 * @param category ResourceCategory
	 * @throws MetadataWriteException
	 */
	private void writeResourceCategory(ResourceCategory category) throws MetadataWriteException {
		logger.debug("进入importResourceCategory(ResourceCategory), 输入参数[" + category + "]");
		// The match is looked up only by parent id, category key and domain, so the same key may
		// appear under different parents or domains.
		ResourceCategory tmpResourceCategory = new ResourceCategory();
		tmpResourceCategory.setParentId(category.getParentId());
		tmpResourceCategory.setCategoryKey(category.getCategoryKey());
		tmpResourceCategory.setDomain(category.getDomain());
		List<ResourceCategory> existingCategories = this.resourceCategoryDao.listResourceCategory(tmpResourceCategory);
		ResourceCategory existingCategory = null;
		String categoryId = null;
		if (existingCategories != null && existingCategories.size() > 0) {
			// More than one match for parent, key and domain aborts the import with
			// MetadataWriteException.
			if (existingCategories.size()!=1) {
				throw new MetadataWriteException("数据库中有不合法数据:resourceKey="+ category.getCategoryKey()+"资源分类有多个,请检查");
			}
			existingCategory = existingCategories.get(0);
			categoryId = existingCategory.getCategoryId();
			// On a match, only metadataId (set to empty), name, description and order key are
			// overwritten; every other stored field keeps its database value.
			existingCategory.setMetadataId("");
			existingCategory.setCategoryName(category.getCategoryName());
			existingCategory.setCategoryDesc(category.getCategoryDesc());
			existingCategory.setOrderKey(category.getOrderKey());
			resourceCategoryDao.updateResourceCategory(existingCategory);
		}
		else {
			categoryId = resourceCategoryDao.insertResourceCategory(category);
		}
		// The id is written back onto the incoming object so that its children and resources can
		// be linked to it.
		category.setCategoryId(categoryId);
		Iterator<ResourceCategory> iter = category.getChildren().iterator();
		while (iter.hasNext()) {
			ResourceCategory child = iter.next();
			// Each child's parent id is set before recursing, so its lookup at the top of this
			// method searches under this category.
			child.setParentId(categoryId);
			writeResourceCategory(child);
		}
		Iterator<Resource> resourceIter = category.getResources().iterator();
		while (resourceIter.hasNext()) {
			Resource resource = resourceIter.next();
			resource.setCategoryId(categoryId);
			writeResource(resource);
		}
		logger.debug("离开importResourceCategory(ResourceCategory)");
	}

	/**
	 * 导入一个资源
	 * 
	 * @param resource Resource
	 * @throws MetadataWriteException
	 */
	private void writeResource(Resource resource) throws MetadataWriteException {
		logger.debug("进入importResource(Resource), 输入参数[" + resource + "]");
		// The key lookup is not scoped to a category: a resource key that already exists anywhere
		// aborts the import.
		Resource tmpResource = resourceDao.findResourceByKey(resource.getResourceKey());
		if (tmpResource != null) {
			throw new MetadataWriteException("资源Key己经存在! key=" + resource.getResourceKey());
		}
		String resourceId = resourceDao.insertResource(resource);
		resource.setResourceId(resourceId);
		Iterator<Operation> iter = resource.getOperations().iterator();
		while (iter.hasNext()) {
			Operation operation = iter.next();
			operation.setResourceId(resourceId);
			writeOperation(operation);
		}
		logger.debug("离开importResource(Resource)");
	}

	/**
	 * 导入一个操作
	 * 
	 * @param operation Operation
	 * @throws MetadataWriteException
	 */
	private void writeOperation(Operation operation) throws MetadataWriteException {
		logger.debug("进入importOperation(Operation), 输入参数[" + operation + "]");
		// Operation keys must be unique only within one resource. A duplicate reloads the resource
		// just to put its key in the error message.
		Operation tmpOperation = operationDao.findOperation(operation.getResourceId(),
				operation.getOperationKey());
		if (tmpOperation != null) {
			Resource tmpResource = resourceDao.findResource(operation.getResourceId());
			throw new MetadataWriteException("操作Key重复! 资源key="+tmpResource.getResourceKey()+
					" 操作key="+operation.getOperationKey());
		}
		// The insert's result is not kept; addresses are linked to their operation by resource id
		// and operation key.
		operationDao.insertOperation(operation);
		Iterator<OperationAddress> iter = operation.getOperationAddresses().iterator();
		while (iter.hasNext()) {
			OperationAddress address = iter.next();
			address.setResourceId(operation.getResourceId());
			address.setOperationKey(operation.getOperationKey());
			writeOperationAddress(address);
		}
		logger.debug("离开importOperation(Operation)");
	}

	/**
	 * 导入一个操作地址
	 * 
	 * @param address OperationAddress
	 * @throws MetadataWriteException
	 */
	private void writeOperationAddress(OperationAddress address)
			throws MetadataWriteException {
		logger.debug("进入importOperationAddress(OperationAddress), 输入参数[" + address + "]");
		// Addresses are inserted without any duplicate check, and the id the DAO returns is stored
		// on the object.
		String addressId = operationAddressDao.insertOperationAddress(address);
		address.setAddressId(addressId);
		logger.debug("离开importOperationAddress(OperationAddress)");
	}

	/**
	 * 合并角色与资源操作的关系
	 * 
	 * @param log MetadataLog
	 * @throws MetadataMergeException
	 */
	public void mergeMetadata(MetadataLog log) throws MetadataMergeException {
		logger.debug("进入mergeRelations(MetadataLog), 输入参数[" + log + "]");
		getSqlMapClientTemplate().insert("secMetadata2_mergeRoleResourceOperation", log);
		logger.debug("离开mergeRelations(MetadataLog)");
	}

	/**
	 * 从指定后缀的备份表中恢复元数据
	 * 
	 * @param log MetadataLog
	 * @throws MetadataRecoverException
	 */
	public void recoverMetadata(MetadataLog log) throws MetadataRecoverException {
		logger.debug("进入recoverMetadata(MetadataLog), 输入参数[" + log + "]");
		// The suffix is the only parameter, so the log must produce the same getSuffix value that
		// backupMetadata used. The five restores run as categories, resources, operations,
		// addresses and then role relations.
		Map logMap = new HashMap();
		logMap.put("suffix", log.getSuffix());
		getSqlMapClientTemplate().insert("secMetadata2_recoverResourceCategory", logMap);
		getSqlMapClientTemplate().insert("secMetadata2_recoverResources", logMap);
		getSqlMapClientTemplate().insert("secMetadata2_recoverOperation", logMap);
		getSqlMapClientTemplate().insert("secMetadata2_recoverOperationAddress",logMap);
		getSqlMapClientTemplate().insert(
				"secMetadata2_recoverRoleResourceOperation", logMap);
		logger.debug("离开recoverMetadata(MetadataLog)");
	}

	/**
	 * 查询最近一次的元数据操作日志
	 * 
	 * @param log MetadataLog
	 * @return MetadataLog
	 */
	public MetadataLog getLastMetadataLog(MetadataLog log) {
		logger.debug("进入getLastMetadataLog(MetadataLog), 输入参数[" + log + "]");
		// queryForObject gives null when no log row matches, and that null is returned as is.
		MetadataLog lastLog = (MetadataLog) getSqlMapClientTemplate().queryForObject(
				"secMetadata2_getLastMetadataLog", log);
		logger.debug("离开getLastMetadataLog(MetadataLog),返回[" + lastLog + "].");
		return lastLog;
	}

	/**
	 * 生成下一个日志记录的ID
	 * 
	 * @return ID值
	 */
	private String getNextId() {
		Long id = (Long) getSqlMapClientTemplate().queryForObject("secMetadata2_getMetadataLogId");
		return String.valueOf(id);
	}

	/**
	 * 按日志中逗号分隔的每个元数据ID恢复关系
	 * 
	 * @param lastMetadataLog MetadataLog
	 */
	public void recoverRelation(MetadataLog lastMetadataLog) {
		logger.debug("recoverRelation(MetadataLog), 输入参数[" + lastMetadataLog + "]");
		Map logMap = new HashMap();
		logMap.put("suffix", lastMetadataLog.getSuffix());
		logMap.put("domain", lastMetadataLog.getDomain());
		String subsystemStr = lastMetadataLog.getMetadataId();
		// The comma-separated ids are trimmed and restored one at a time, so "a, b" gives one call
		// for "a" and one for "b". The shared map's metadataId entry is overwritten on each pass.
		String[] subsystemArray = subsystemStr.split(",");

		for (int i = 0; i < subsystemArray.length; i++) {
			logMap.put("metadataId", subsystemArray[i].trim());
			getSqlMapClientTemplate().insert("secMetadata2_recoverRelation", logMap);
		}
		logger.debug("离开getLastMetadataLog(MetadataLog)");
	}

	/**
	 * 删除元数据删除以后资源分类树上的无用节点
	 */
	public void deleteNotShareResourceCategory() {
		logger.debug("进入deleteNotShareResourceCategory()");
		List firstList = this.getSqlMapClientTemplate().queryForList(
				"secMetadata2_selectResourceCategory");
		// A new buffer is made on every call, so the logged ids cover only this prune; the list
		// ends with a trailing comma.
		deletedCategoryIds = new StringBuffer();
		recursiveDeleteResourceCategory(firstList);
		logger.debug("已删除资源分类,id[" + deletedCategoryIds.toString() + "]");
		logger.debug("离开deleteNotShareResourceCategory()");
	}

	/**
	 * 删除列表中的资源分类，然后重新查询并递归删除，直到没有可删除的分类
	 * 
	 * @param list 待删除的资源分类ID列表
	 */
	private void recursiveDeleteResourceCategory(List list) {
		// A null or empty list ends the recursion. Otherwise each id, which must be a String, is
		// deleted and the query is run again. Categories that only become removable once their
		// children are gone are caught in a later round, with one recursion level per round.
		if (list == null || list.size() == 0) {
			return;
		}
		else {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				String id = (String) it.next();
				deletedCategoryIds.append(id).append(",");
				resourceCategoryDao.deleteResourceCategoryById(id);
			}
			List anotherlist = this.getSqlMapClientTemplate().queryForList(
					"secMetadata2_selectResourceCategory");
			recursiveDeleteResourceCategory(anotherlist);
		}
	}
}
