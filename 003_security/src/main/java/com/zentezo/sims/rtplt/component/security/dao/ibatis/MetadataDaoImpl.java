/*
 * Imports, backs up, merges, restores and deletes security metadata through named iBATIS
 * statements, and records each run in a metadata log row. writeMetadata walks the imported tree
 * depth-first. Each category is inserted to obtain its id, and that id is pushed down to child
 * categories and resources. Each resource id then goes to its operations, and each operation's
 * resource id and key go to its addresses. The four injected DAOs do the single-row inserts and
 * duplicate lookups, while the bulk steps run one statement each on the log object or system name.
 * Besides the static logger, the only instance state is those DAOs, which must be set before
 * writeMetadata runs.
 */
package com.zentezo.sims.rtplt.component.security.dao.ibatis;

import com.zentezo.sims.rtplt.component.security.dao.MetadataDao;
import com.zentezo.sims.rtplt.component.security.dao.OperationAddressDao;
import com.zentezo.sims.rtplt.component.security.dao.OperationDao;
import com.zentezo.sims.rtplt.component.security.dao.ResourceCategoryDao;
import com.zentezo.sims.rtplt.component.security.dao.ResourceDao;
import com.zentezo.sims.rtplt.component.security.exception.MetadataDeleteException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataMergeException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataRecoverException;
import com.zentezo.sims.rtplt.component.security.exception.MetadataWriteException;
import com.zentezo.sims.rtplt.component.security.metadata.Metadata;
import com.zentezo.sims.rtplt.component.security.metadata.MetadataLog;
import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.ResourceCategory;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 本类负责安全组件元数据的导入、备份与恢复等具体操作实现。
 */
public class MetadataDaoImpl extends SqlMapClientDaoSupport implements
		MetadataDao {

	private static final Logger logger = Logger.getLogger(MetadataDaoImpl.class);

	/**
	 * @see #setResourceCategoryDao(ResourceCategoryDao)
	 */
	private ResourceCategoryDao resourceCategoryDao = null;

	/**
	 * @see #setResourceDao(ResourceDao)
	 */

	private ResourceDao resourceDao = null;

	/**
	 * @see #setOperationDao(OperationDao)
	 */
	private OperationDao operationDao = null;

	/**
	 * @see #setOperationAddressDao(OperationAddressDao)
	 */
	private OperationAddressDao operationAddressDao = null;

	/**
	 * These setters are the only way the DAO fields get filled. Each field stays null until its
	 * setter is called, and the write helpers below dereference them without a check.
	 */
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

	public MetadataLog doLog(MetadataLog log) {
		// StringUtils.isBlank is true for null, empty and whitespace-only ids, so a log whose id
		// is " " is also treated as new and gets a fresh id instead of being updated.
		if (StringUtils.isBlank(log.getLogId())) {
			// 为空,标识需要执行插入操作
			return insertMetadataLog(log);
		} else {
			// 否则,可以判断需要执行修改操作
			return updateMetadataLog(log);
		}
	}

	/**
	 * 插入MetadataLog记录。
	 * 
	 * @param log
	 *            输入参数,包含操作日志中的记录。
	 * @return 完成插入后的结果集。
	 */
	private MetadataLog insertMetadataLog(MetadataLog log) {
		logger.debug("进入insertMetadataLog(MetadataLog), 输入参数[" + log + "]");
		// The id is set on the caller's own object before the insert, so the instance returned
		// carries the new key, and a later doLog call with it takes the update branch.
		log.setLogId(getNextId());
		getSqlMapClientTemplate().insert("secMetadata_insertMetadataLog", log);
		logger.debug("离开insertMetadataLogMetadataLog), 返回[" + log + "]");
		return log;
	}

	/**
	 * 在操作结束后,更新操作日志对象。
	 * 
	 * @param log
	 *            输入参数,包含操作日志对象。
	 * @return 修改后的结果集。
	 */
	private MetadataLog updateMetadataLog(MetadataLog log) {
		logger.debug("进入updateMetadataLog(MetadataLog), 输入参数[" + log + "]");
		getSqlMapClientTemplate().insert("secMetadata_updateMetadataLog", log);
		logger.debug("离开updateMetadataLogMetadataLog)");
		return log;
	}

	/**
	 * 按照操作的系统对数据进行备份：<br>
	 * 1、角色与资源操作映射关系 <br>
	 * 2、操作分组 <br>
	 * 3、安全部件资源 <br>
	 * 4、资源分组 <br>
	 * 5、操作地址 <br>
	 * 
	 * @param log
	 *            输入参数,包含系统名、备份路径
	 */
	public void backupMetadata(MetadataLog log) {
		logger.debug("进入backupTables(MetadataLog), 输入参数[" + log + "]");
		// The five backups run in a fixed order, starting with the role-to-operation mappings.
		// Every statement receives the same log object as its parameter, so the fields it carries
		// decide what each one copies.
		getSqlMapClientTemplate().insert(
				"secMetadata_backupRoleResourceOperation", log);
		getSqlMapClientTemplate().insert("secMetadata_backupOperation", log);
		getSqlMapClientTemplate().insert("secMetadata_backupResources", log);
		getSqlMapClientTemplate().insert(
				"secMetadata_backupResourceCategory", log);
		getSqlMapClientTemplate()
				.insert("secMetadata_backupOperationAddress", log);
		logger.debug("离开backupTables(MetadataLog)");
	}

	/**
	 * 删除元数据。
	 * 
	 * @param systemName
	 *            输入参数,包含系统名。
	 */
	public void deleteMetadata(String systemName)
			throws MetadataDeleteException {
		logger.debug("进入deleteMetadata(String), 输入参数[" + systemName + "]");
		// Removal for a whole system is a single statement keyed only by the system name string.
		// Nothing here checks or reports how many rows were removed.
		getSqlMapClientTemplate().delete("secMetadata_deleteMetadata",
				systemName);
		logger.debug("离开deleteMetadata(String)");
	}

	/**
	 * 导入元数据
	 * 
	 * @param metadata
	 *            输入参数,包含元数据对象。
	 */
	public void writeMetadata(Metadata metadata) throws MetadataWriteException {
		logger.debug("进入importMetadata(Metadata), 输入参数[" + metadata + "]");
		// Only top-level categories are iterated here. Children, resources, operations and
		// addresses are reached by recursion from writeResourceCategory, so an exception at any
		// level stops the walk and propagates out of this method.
		Iterator<ResourceCategory> iter = metadata.getCategories().iterator();
		while (iter.hasNext()) {
			ResourceCategory category = iter.next();
			writeResourceCategory(category);
		}
		logger.debug("离开importMetadata(Metadata)");
	}

	/**
	 * 导入资源分组以及子资源分组信息。
	 * 
	 * @param category
	 *            输入参数,包含资源分组对象。
	 */
	private void writeResourceCategory(ResourceCategory category)
			throws MetadataWriteException {
		logger.debug("进入importResourceCategory(ResourceCategory), 输入参数["
				+ category + "]");
		// The category must be inserted before its children and resources are visited, because the
		// id returned here is what they receive as parent or category id. For example, if the root
		// gets id 10, each child is given parentId 10 before its own insert and then receives its
		// own id in turn.
		String categoryId = resourceCategoryDao
				.insertResourceCategory(category);
		category.setCategoryId(categoryId);
		Iterator<ResourceCategory> iter = category.getChildren().iterator();
		while (iter.hasNext()) {
			ResourceCategory child = iter.next();
			child.setParentId(categoryId);
			// Recursion depth equals the depth of the category tree, and a child's whole subtree
			// is written before the parent's resources.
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
	 * 导入资源信息和操作信息。
	 * 
	 * @param resource
	 *            输入参数,包含资源对象。
	 */
	private void writeResource(Resource resource) throws MetadataWriteException {
		logger.debug("进入importResource(Resource), 输入参数[" + resource + "]");
		// 判断该资源Key是否已经存在,不存在才能导入哦~
		Resource tmpResource = resourceDao.findResourceByKey(resource
				.getResourceKey());
		if (tmpResource != null) {
			throw new MetadataWriteException("资源Key己经存在! key="
					+ resource.getResourceKey());
		} else {
			// The generated id is written back into the resource and then copied into each
			// operation. An operation gets no id of its own and is identified by resource id plus
			// operation key.
			String resourceId = resourceDao.insertResource(resource);
			resource.setResourceId(resourceId);

			Iterator<Operation> iter = resource.getOperations().iterator();
			while (iter.hasNext()) {
				Operation operation = iter.next();
				operation.setResourceId(resourceId);
				writeOperation(operation);
			}
		}
		logger.debug("离开importResource(Resource)");
	}

	/**
	 * 导入操作信息和操作地址信息。
	 * 
	 * @param operation
	 *            输入参数,包含操作对象。
	 */
	private void writeOperation(Operation operation)
			throws MetadataWriteException {
		logger.debug("进入importOperation(Operation), 输入参数[" + operation + "]");
		// 判断该操作Key是否重复,不重复才能导入哦~
		Operation tmpOperation = operationDao.findOperation(operation
				.getResourceId(), operation.getOperationKey());
		if (tmpOperation != null) {
			// The resource is fetched again only to put its key in the error message, since the
			// operation holds just the resource id.
			Resource tmpResource = resourceDao.findResource(operation
					.getResourceId());
			throw new MetadataWriteException("操作Key重复! 资源key="
					+ tmpResource.getResourceKey() + " 操作key="
					+ operation.getOperationKey());
		} else {
			operationDao.insertOperation(operation);
			Iterator<OperationAddress> iter = operation
					.getOperationAddresses().iterator();
			while (iter.hasNext()) {
				OperationAddress address = iter.next();
				// Addresses are linked to their operation by copying the resource id and operation
				// key, the same pair used for the duplicate check above.
				address.setResourceId(operation.getResourceId());
				address.setOperationKey(operation.getOperationKey());
				writeOperationAddress(address);
			}
		}
		logger.debug("离开importOperation(Operation)");
	}

	/**
	 * 导入操作地址信息
	 * 
	 * @param address
	 *            输入参数,包含操作地址对象。
	 */
	private void writeOperationAddress(OperationAddress address)
			throws MetadataWriteException {
		logger.debug("进入importOperationAddress(OperationAddress), 输入参数["
				+ address + "]");
		// 这里不查询重复,一个操作映射的多个地址可以重复
		String addressId = operationAddressDao.insertOperationAddress(address);
		address.setAddressId(addressId);
		logger.debug("离开importOperationAddress(OperationAddress)");
	}

	/**
	 * 合并角色与资源操作映射关系。
	 * 
	 * @param log
	 *            输入参数,包含系统信息和备份路径。
	 */
	public void mergeMetadata(MetadataLog log) throws MetadataMergeException {
		logger.debug("进入mergeRelations(MetadataLog), 输入参数[" + log + "]");
		// Merging is a single statement run with the log object, and here it touches only the
		// role-to-operation mappings.
		getSqlMapClientTemplate().insert(
				"secMetadata_mergeRoleResourceOperation", log);
		logger.debug("离开mergeRelations(MetadataLog)");
	}

	/**
	 * 恢复备份的元数据信息。
	 * 
	 * @param log
	 *            输入参数,包含备份路径。
	 */
	public void recoverMetadata(MetadataLog log) throws MetadataRecoverException {
		logger.debug("进入recoverMetadata(MetadataLog), 输入参数[" + log + "]");
		// Recovery runs parent before child: categories, then resources, operations, addresses and
		// finally role mappings. This is the same order in which writeMetadata creates them, and
		// the reverse of the order backupMetadata copies them.
		getSqlMapClientTemplate().insert("secMetadata_recoverResourceCategory",
				log);
		getSqlMapClientTemplate().insert("secMetadata_recoverResources", log);
		getSqlMapClientTemplate().insert("secMetadata_recoverOperation", log);
		getSqlMapClientTemplate().insert("secMetadata_recoverOperationAddress",
				log);
		getSqlMapClientTemplate().insert(
				"secMetadata_recoverRoleResourceOperation", log);

		logger.debug("离开recoverMetadata(MetadataLog)");
	}

	/**
	 * 根据操作类型，查询出最后一次操作MetadataLog。
	 * 
	 * @param log
	 *            输入参数，包含操作类型。
	 * @return 要查询出来的最后一次操作的MetadataLog。
	 */
	public MetadataLog getLastMetadataLog(MetadataLog log) {
		logger.debug("进入getLastMetadataLog(MetadataLog), 输入参数[" + log + "]");
		// queryForObject returns null when no row matches and fails if more than one row comes
		// back. The statement itself must therefore narrow the result to the single latest log for
		// the given type.
		MetadataLog lastLog = (MetadataLog) getSqlMapClientTemplate()
				.queryForObject("secMetadata_getLastMetadataLog", log);
		logger.debug("离开getLastMetadataLog(MetadataLog),返回[" + lastLog + "].");
		return lastLog;
	}

	/**
	 * 获取下一个ID。
	 * 
	 * @return 下一个ID字符串值。
	 */
	private String getNextId() {
		// The next id comes from a database query and is turned into text. If the query returns no
		// row, id is null and String.valueOf yields the text "null".
		Long id = (Long) getSqlMapClientTemplate().queryForObject(
				"secMetadata_getMetadataLogId");
		return String.valueOf(id);
	}
}
