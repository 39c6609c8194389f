package com.zentezo.sims.rtplt.framework.portal.client;

import com.zentezo.sims.rtplt.framework.portal.client.pojo.Department;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.OperationAddress;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Role;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Staff;

import java.util.List;
import java.util.Map;

/**
 * Staff, department, role and permission lookups. Every method takes portalName last, which the
 * javadocs call the subsystem ID or portal name; it chooses the portal service address. The keys of
 * getMenuLongPath's result are themselves parameter-name-to-value maps. listStaffByResourceKeyCount
 * takes the same arguments as listStaffByResourceKey. isAllOperKey true requires every operation of
 * a resource.
 */
public interface PortalClientInterface {
	
	/**
	 * The boolean answers whether loginName may open addressUrl with the given request
	 * parameters.
	 */
	public boolean authorizeAddress(String loginName, String addressUrl, Map<String,String> parameterMap, String portalName);
	
	/**
	 * Returns OperationAddress entries selected by authType for the named portal.
	 */
	public List<OperationAddress> listAddressByAuthType(String authType, String portalName);
	
	/**
	 * 获取员工信息
	 * @param loginName 登陆名
	 * @return 请参考pojo.Staff
	 */
	public Staff findStaffByLoginName(String loginName, String portalName);

	/**
	 * 获取员工信息
	 * @param staffId 员工ID
	 * @return 请参考pojo.Staff
	 */
	public Staff findStaffById(String staffId, String portalName);

	/**
	 * 获取部门信息
	 * @param departmentId 部门Id
	 * @return 请参考pojo.Department
	 */
	public Department findDepartmentById(String departmentId, String portalName);

	/**
	 * 检查员工是否有某项权限
	 * @param staffId 员工ID
	 * @param resourceKey 资源KEY
	 * @param operationKey 操作KEY
	 * @return true 表示有权限
	 */
	public boolean checkStaffAuth(String staffId, String resourceKey, String operationKey, String portalName);

	/**
	 * 列出有某些权限的员工IDS
	 * @return 返回员工id
	 */
	public List<String> listStaffIdsByAuth(String resourceKey, String operationKey, String portalName);

	/**
	 * 获取菜单路径
	 * @param url 访问地址
	 * @param portalName 子系统ID
	 * @return 键为Map{参数名:参数值}，值为菜单长路径
	 */
	public Map<Map<String, String>, String> getMenuLongPath(String url, String portalName);

	/**
	 * 获取用户的角色信息
	 * @param loginName 登录名
	 * @param portalName 子系统ID
	 * @return 请参考pojo.Role
	 */
	public List<Role> listStaffRoleByLoginName(String loginName, String portalName);

	/**
	 * 批量获取员工信息
	 * @param staffIds 工号列表
	 * @param portalName 子系统ID
	 * @return 返回员工列表，请参考pojo.Staff
	 */
	public List<Staff> batchQueryStaffById(List<String> staffIds, String portalName);

	/**
	 * 批量获取是否有权限
	 * @param loginNameAndResourceKeyAndOperationKeys "登录名|资源KEY|操作KEY"列表
	 * @param portalName 子系统ID
	 * @return 返回有权限的项
	 */
	public List<String> batchCheckStaffAuth(List<String> loginNameAndResourceKeyAndOperationKeys, String portalName);

	/**
	 * 更改用户角色
	 * @param staffId 工号
	 * @param roleKey 角色KEY
	 * @param portalName 子系统ID
	 */
	public void staffAuthorization(String staffId, String roleKey, String portalName);
	
	/**
	 * 更改用户角色
	 * @param staffId 工号
	 * @param roleKey 角色KEY
	 * @param portalName 子系统ID
	 */
	public void staffAuthorizationRevoke(String staffId, String roleKey, String portalName);
	
	/**
	 * 根据部门id获取下层的人员信息
	 * @param departmentId 部门id
	 * @param portalName 子系统ID
	 * @return 请参考pojo.Staff
	 */
	public List<Staff> listStaffByDepartmentId(String departmentId, String portalName);
	
	/**
	 * 根据部门id获取下层的部门信息
	 * @param departmentId 部门id
	 * @param portalName 子系统ID
	 * @return 请参考pojo.Department
	 */
	public List<Department> listSubDepartment(String departmentId, String portalName);

	/**
	 * 根据部门ID，获取部门拥有的角色
	 * @param departmentId 部门ID
	 * @param portalName 门户名称
	 * @return 返回角色列表，请参考pojo.Role
	 */
	public List<Role> listRoleByDepartmentId(String departmentId, String portalName);

	/**
	 * 根据部门ID和角色KEY获取用户列表
	 * @param departmentId 部门ID
	 * @param roleKey 角色KEY
	 * @param portalName 子系统ID
	 * @return 返回用户列表，请参考pojo.Staff
	 */
	public List<Staff> listStaffByDeptIdAndRoleKey(String departmentId, String roleKey, String portalName);
	
	/**
	 * 根据StaffID获取用户所在部门的一些信息
	 * @param staffId 员工ID
	 * @param portalName 子系统ID
	 * @return 请参考pojo.Department
	 */
	public Department findDepartmentByStaffId(String staffId,String portalName); 
	
	/**
	 * 获取部门列表
	 * @param department 查询条件
	 * @param portalName 子系统ID
	 * @return 请参考pojo.Department
	 */
	public List<Department> listDepartment(Department department,String portalName);
	
	/**
	 * 根据员工信息获取有些权限的员工信息
	 * @param staff 员工信息
	 * @param resourceKeys 资源key
	 * @param isAllOperKey 是否须拥有资源的所有操作
	 * @param portalName 门户名称
	 * @return 员工列表，见Staff
	 */
	public List<Staff> listStaffByResourceKey(Staff staff,List<String> resourceKeys,boolean isAllOperKey,String portalName);
	
	/**
	 * 根据员工信息获取有些权限的员工信息的count值
	 * @param staff 员工信息
	 * @param resourceKeys 资源key
	 * @param isAllOperKey 是否须拥有资源的所有操作
	 * @param portalName 门户名称
	 * @return 员工数量
	 */
	public int listStaffByResourceKeyCount(Staff staff,List<String> resourceKeys,boolean isAllOperKey,String portalName);
	
	/**
	 * 批量获取是否有权限
	 * @param staffIdAndResourceKeys "员工ID|资源key"列表
	 * @param isAllOperKey 是否须拥有资源的所有操作
	 * @param portalName 子系统ID
	 */
	public List<String> batchCheckStaffResourceAuth(List<String> staffIdAndResourceKeys, boolean isAllOperKey, String portalName);

}
