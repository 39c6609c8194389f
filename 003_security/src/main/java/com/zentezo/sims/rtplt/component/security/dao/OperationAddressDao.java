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
	 * @param loginName
	 *            唯一的登录名。
	 * @param authFlag
	 *            是否鉴权操作的标志，从
	 *            {@link com.zentezo.sims.rtplt.component.security.constant.OperationAddress
	 *            OperationAddress} 看有效的值。<br>
	 *            <p>
	 *            <b>注意：当该参数为 null 时，忽略对该参数的比较，下同。</b>
	 * @return 根据 loginName 只返回该用户的指定鉴权标志的操作。<br>
	 */
	List<OperationAddress> listOperationAddress(String loginName, String authFlag);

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
	 * @param authType
	 *            鉴权类型
	 * @return 同时按指定用户登录名和鉴权类型查询操作地址配置。
	 */
	List<OperationAddress> listOperationAddressByLoginName(String loginName, String authType);

	/**
	 * 
	 * @param loginName
	 *            特定用户登录名
	 * @param authType
	 *            鉴权类型
	 * @param operationFlag
	 *            操作标志
	 * @return 同时按指定用户登录名、鉴权类型和操作标志查询操作地址配置。
	 */
	List<OperationAddress> listOperationAddressByLoginName(String loginName, String authType, String operationFlag);

	/**
	 * 
	 * @param loginName
	 *            特定用户登录名
	 * @param authType
	 *            鉴权类型
	 * @return 同时按指定用户登录名和鉴权类型查询操作地址配置。
	 */
	List<OperationAddress> listOperationAddressByLoginName(String loginName, List<String> authType);

	/**
	 * 
	 * @param loginName
	 *            特定用户登录名
	 * @param authType
	 *            鉴权类型
	 * @return 同时按指定用户登录名和鉴权类型查询非查询类操作地址配置。
	 */
	List<OperationAddress> listOperationAddressNotQuery(String loginName, String authType);

	/**
	 * @param operation
	 *            特定删除条件，(operationFlag, authFlag), operation 若为 null
	 *            表示当前人( loginName )清除所有操作地址设置，
	 *            若指定部分字段是将满足条件的记录都删除，未指定的字段是不需要匹配。
	 */
	void deleteOperationAddress(Operation operation);
}
