package com.zentezo.sims.rtplt.component.security.dao;

import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;

import java.util.List;

/**
 * Per listOperationAddress(String, String), a null filter is ignored rather than matched.
 * listOperationAddressByLoginName has String and List<String> overloads for authType, so a null
 * literal as the second argument is ambiguous and needs a cast to pick one.
 */
public interface OperationAddressDao {

	/**
	 * Returns a String, as the other insert methods in these DAOs do. insertDepartment and
	 * insertRole document theirs as the generated ID.
	 */
	String insertOperationAddress(OperationAddress operationAddress);

	/**
	 * @param resourceId
	 *            资源ID。
	 * @param operationKey
	 *            操作Key。
	 * @return 该资源该操作的操作地址。<br>
	 */
	List<OperationAddress> listOperationAddress(String resourceId, String operationKey);

	/**
	 * @param operationAddress
	 *            查询条件特定参数：loginName, authFlag。
	 * @return 根据查询条件参数列出特定操作地址。
	 */
	List<OperationAddress> listOperationAddress(OperationAddress operationAddress);

	/**
	 * 
	 * @param authType
	 *            鉴权类型
	 * @return 只查询指定鉴权类型的特定操作地址配置。
	 * 
	 */
	List<OperationAddress> listOperationAddressByAuthType(String authType);

	/**
	 * 
	 * @param loginName
	 *            特定用户登录名
	 * @return 只查询指定用户登录名的操作地址配置。
	 * 
	 */
	List<OperationAddress> listOperationAddressByLoginName(String loginName);

	/**
	 * 
	 * @param loginName
	 *            特定用户登录名
	 * @param url
	 *            操作地址url
	 * @return 同时按指定用户登录名和url查询操作地址配置。
	 */
	List<OperationAddress> listOperationAddressByLoginName(String loginName, String url);

	/**
	 * 
	 * @param loginName
	 *            特定用户登录名
	 * @param resourceKey
	 *            资源Key
	 * @param operationKey
	 *            操作Key
	 * @return 同时按指定用户登录名、资源Key和操作Key查询操作地址配置。
	 */
	List<OperationAddress> listOperationAddressByLoginName(String loginName, String resourceKey, String operationKey);

	/**
	 * 
	 * @param loginName
	 *            特定用户登录名
	 * @param urls
	 *            操作地址url列表
	 * @return 同时按指定用户登录名和url列表查询操作地址配置。
	 */
	List<OperationAddress> listOperationAddressByLoginName(String loginName, List<String> urls);

	/**
	 * 
	 * @param loginName
	 *            特定用户登录名
	 * @param url
	 *            操作地址url
	 * @return 同时按指定用户登录名和url查询非查询类操作地址配置。
	 */
	List<OperationAddress> listOperationAddressNotQuery(String loginName, String url);

	/**
	 * @param operation
	 *            特定删除条件，(operationFlag, authFlag), operation 若为 null
	 *            表示当前人( loginName )清除所有操作地址设置，
	 *            若指定部分字段是将满足条件的记录都删除，未指定的字段是不需要匹配。
	 */
	void deleteOperationAddress(Operation operation);
}
