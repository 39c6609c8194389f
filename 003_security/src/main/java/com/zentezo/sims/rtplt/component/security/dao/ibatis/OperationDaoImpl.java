/*
 * Reads and writes operation rows through named iBATIS statements. Unlike the address DAO, inserts
 * here generate no id. An operation is identified by its resource id and operation key, and
 * findOperation returns null when no row matches. MetadataDaoImpl relies on that null as its
 * duplicate check before calling insertOperation.
 */
package com.zentezo.sims.rtplt.component.security.dao.ibatis;

import com.zentezo.sims.rtplt.component.security.dao.OperationDao;
import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.RoleResourceOperation;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 本类负责操作分组List、add、删除以及查询。
 */
public class OperationDaoImpl extends SqlMapClientDaoSupport implements
		OperationDao {

	private static final Logger logger = Logger.getLogger(OperationDaoImpl.class);

	/**
	 * 添加操作分组。
	 * 
	 * @param operation
	 *            输入参数,包含操作分组对象。
	 */
	public void insertOperation(Operation operation) {
		logger.debug("进入insertOperation(Operation), 输入参数[" + operation + "]");
		// No id is requested or returned. The operation is stored with whatever resource id and
		// key the caller set on it.
		getSqlMapClientTemplate()
				.insert("secOperation_insertOperation", operation);
		logger.debug("离开insertOperationAddress(OperationAddress)");
	}

	/**
	 * 查询操作分组列表。
	 * 
	 * @param operation
	 *            输入参数,包含操作分组对象。
	 * @return 操作分组List列表。
	 */
	public List<Operation> listOperation(Operation operation) {
		logger.debug("进入listOperation(Operation), 输入参数[" + operation + "]");
		@SuppressWarnings("unchecked")
		List<Operation> list = getSqlMapClientTemplate()
				.queryForList("secOperation_listOperation", operation);
		logger.debug("离开listOperation(Operation), 返回[" + list + "]");
		return list;
	}

	/**
	 * 根据人员查询资源操作列表。
	 * 
	 * @param staffId
	 *            输入参数,包含人员Id。
	 * @return 人员对应的资源操作列表。
	 */
	public List<Map> listResourceOperationByStaffId(String staffId) {
		logger.debug("进入listResourceOperationByStaffId(String), 输入参数["
				+ staffId + "]");
		// Each row comes back as a Map rather than an Operation, so its keys are whatever columns
		// the statement selects.
		@SuppressWarnings("unchecked")
		List<Map> list = getSqlMapClientTemplate().queryForList(
				"secOperation_listResourceOperationByStaffId", staffId);
		logger
				.debug("离开listResourceOperationByStaffId(String), 返回[" + list
						+ "]");
		return list;
	}

	/**
	 * 根据资源ID和操作Key，查询出唯一的操作分组对象。
	 * 
	 * @param resourceId
	 *            输入参数,包含资源ID。
	 * @param operationKey
	 *            输入参数，包含操作Key。
	 * @return 操作分组对象。
	 */
	public Operation findOperation(String resourceId, String operationKey) {
		logger.debug("进入findOperation(String,String), 输入参数[" + resourceId + "]");
		// The two lookup values travel in a probe Operation, because the statement takes one
		// parameter object. queryForObject gives null when nothing matches, and fails if more than
		// one row matches.
		Operation tmpOperation = new Operation();
		tmpOperation.setResourceId(resourceId);
		tmpOperation.setOperationKey(operationKey);
		Operation operation = (Operation) getSqlMapClientTemplate()
				.queryForObject("secOperation_findOperation", tmpOperation);
		logger.debug("离开findOperation(String,String), 返回[" + operation + "]");
		return operation;
	}

	/**
	 * 根据操作主键删除操作分组对象(未实现)。
	 * 
	 * @param key
	 *            输入参数,包含操作记录主键(不是操作Key)。
	 */
	public void deleteOperationByKey(String key) {
	}

	/**
	 * 修改操作分组(未实现)。
	 * 
	 * @param operation
	 *            输入参数，包含操作分组对象。
	 */
	public void updateOperation(Operation operation) {
	}

	/**
	 * 无条件删除操作分组对象。
	 * 
	 * @param operation
	 *            输入参数,包含操作分组对象。
	 */
	public void deleteOperation(Operation operation) {
		logger.debug("进入deleteOperation(Operation), 输入参数[" + operation + "]");
		// The whole operation object is the delete parameter, and the statement decides which of
		// its fields pick the rows.
		getSqlMapClientTemplate().delete("secOperation_deleteOperation",
				operation);
		logger.debug("离开deleteOperation(Operation)");
	}

	/**
	 * The isDebugEnabled guards avoid building log strings when debug output is off. The bare role
	 * id string is the statement's only parameter.
	 */
	public List<Operation> listOperationByRoleId(String roleId) {
		if (logger.isDebugEnabled()) {
			logger.debug("进入listOperationByRoleId(String), 输入参数[" + roleId + "]");
		}

		@SuppressWarnings("unchecked")
		List<Operation> list = getSqlMapClientTemplate()
				.queryForList("secOperation_listOperationByRoleId", roleId);

		if (logger.isDebugEnabled()) {
			logger.debug("离开listOperationByRoleId(String), 返回[" + list + "]");
		}
		return list;
	}

	public List<Operation> listOperation(
			RoleResourceOperation roleResourceOperation) {
		if (logger.isDebugEnabled()) {
			logger.debug("进入listOperation(RoleResourceOperation), 输入参数["
					+ roleResourceOperation + "]");
		}
		// This overload filters by a RoleResourceOperation instead of an Operation and runs its
		// own statement.
		@SuppressWarnings("unchecked")
		List<Operation> list = getSqlMapClientTemplate()
				.queryForList(
						"secOperation_listOperationByRoleResourceOperation",
						roleResourceOperation);
		if (logger.isDebugEnabled()) {
			logger.debug("离开listOperation(RoleResourceOperation), 返回[" + list
					+ "]");
		}
		return list;
	}

}
