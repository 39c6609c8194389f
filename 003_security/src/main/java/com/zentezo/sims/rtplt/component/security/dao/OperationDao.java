package com.zentezo.sims.rtplt.component.security.dao;

import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.RoleResourceOperation;

import java.util.List;
import java.util.Map;

/**
 * listOperation has Operation and RoleResourceOperation overloads, so the documented
 * null-means-all call must be written with a cast, e.g. listOperation((Operation) null).
 * listResourceOperationByStaffId returns raw Maps keyed by resourcePath and operationKey, so
 * values need casting.
 */
public interface OperationDao {

	/**
	 * 插入一条操作记录
	 * 
	 * @param operation
	 *            新操作
	 */
	void insertOperation(Operation operation);

	/**
	 * @param operation
	 *            指定查询的特定参数：(resourceID)，若为null则查询所有操作。
	 * @return 查询结果（resourceId, operationId, operationName,
	 *         operationKey）。
	 */
	List<Operation> listOperation(Operation operation);

	/**
	 * 根据staffId，找出该staff所拥有的各种操作。
	 * 
	 * @param staffId
	 * @return List of Map，每个Map值是以关键字resourcePath, operationKey的结果。
	 *         当没有任何匹配数据时，返回空列表
	 */
	List<Map> listResourceOperationByStaffId(String staffId);

	/**
	 * 
	 * @param resourceId
	 * @param operationKey
	 * @return
	 */
	Operation findOperation(String resourceId, String operationKey);

	/**
	 * 
	 * @param operationKey
	 *            操作Key
	 */
	void deleteOperationByKey(String operationKey);

	/**
	 * 根据operation的ID更新一条具体的操作。当ID在原数据库中没有时，什么都不做。
	 * 
	 * @param operation
	 *            操作。主要属性有：operationId、operationName、operationKey、resourceId，
	 *            其中 resourceId 所标识的资源需要在库中已经存在，否则抛出
	 *            IllegalArgumentException。
	 */
	void updateOperation(Operation operation);

	/**
	 * 删除指定资源所有操作或给定资源指定操作。
	 */
	void deleteOperation(Operation operation);

	/**
	 * 
	 * @param roleId
	 *            为null或空字符串时，忽略该参数，返回所有符合条件的记录。
	 * @return 只返回指定角色的全部操作。
	 */
	List<Operation> listOperationByRoleId(String roleId);

	/**
	 * @return 可同时按指定资源ID，多个操作Id，指定一个角色ID。
	 */
	List<Operation> listOperation(RoleResourceOperation roleResourceOperation);

}
