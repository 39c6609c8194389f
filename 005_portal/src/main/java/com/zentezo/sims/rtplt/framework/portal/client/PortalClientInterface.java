package com.zentezo.sims.rtplt.framework.portal.client;

import com.zentezo.sims.rtplt.framework.portal.client.pojo.Department;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.OperationAddress;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Role;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Staff;

import java.util.List;
import java.util.Map;

/**
 * Staff, department, role and permission lookups. Most methods take portalName, which the javadocs
 * call the subsystem ID or portal name; batchCheckStaffAuth and batchCheckStaffResourceAuth take
 * none. checkStaffAuth expects authType as the Chinese words, not a code. The keys of
 * getMenuLongPath's result are themselves ModelID-to-ModelName maps. listStaffByResourceKeyCount
 * takes the same arguments as listStaffByResourceKey. isAnd true requires every key in authKeys.
 */
public interface PortalClientInterface {
	
	/**
	 * Takes no portalName. The boolean answers for the staff ID, IP, resource map and host
	 * together.
	 */
	public boolean authorizeAddress(String staffId, String ip, Map<String,String> resources, String host);
	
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
	 * @param resourceAlias 权限KEY
	 * @param authType 权限类型，"业务"或"维护"中文汉字
	 * @return true 表示有权限
	 */
	public boolean checkStaffAuth(String staffId, String resourceAlias, String authType, String portalName);

	/**
	 * 列出有某些权限的员工IDS
	 * @return 返回员工id
	 */
	public List<String> listStaffIdsByAuth(String authType, String mode, String portalName);

	/**
	 * 获取菜单路径
	 * @param subSystem 子系统Id
	 * @param cModelId 配置id
	 * @return Map<String, String>格式是Map{ModelID:ModelName}
	 */
	public Map<Map<String, String>, String> getMenuLongPath(String subSystem, String cModelId);

	/**
	 * 获取用户的角色信息
	 * @param staffId 工号
	 * @param portalName 子系统ID
	 * @return 请参考pojo.Role
	 */
	public List<Role> listStaffRoleByLoginName(String staffId, String portalName);

	/**
	 * 批量获取员工信息
	 * @param staffIds 工号列表
	 * @param portalName 子系统ID
	 * @return 返回员工列表，请参考pojo.Staff
	 */
	public List<Staff> batchQueryStaffById(List<String> staffIds, String portalName);

	/**
	 * 批量获取是否有权限
	 * @param staffIds 工号列表
	 * @param authType 权限类型
	 * @return 返回有权限的员工列表
	 */
	public List<String> batchCheckStaffAuth(List<String> staffIds, String authType);

	/**
	 * 更改用户角色
	 * @param staffId 工号
	 * @param authType 权限类型
	 * @param portalName 子系统ID
	 */
	public void staffAuthorization(String staffId, String authType, String portalName);
	
	/**
	 * 更改用户角色
	 * @param staffId 工号
	 * @param authType 权限类型
	 * @param portalName 子系统ID
	 */
	public void staffAuthorizationRevoke(String staffId, String authType, String portalName);
	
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
	 * 根据部门ID和权限KEY获取用户列表
	 * @param departmentId 部门ID
	 * @param authKey 权限KEY
	 * @param portalName 子系统ID
	 * @return 返回用户列表，请参考pojo.Staff
	 */
	public List<Staff> listStaffByDeptIdAndRoleKey(String departmentId, String authKey, String portalName);
	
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
	 * @param authKeys 权限key
	 * @param isAnd 是否满足所有的权限
	 * @param portalName 门户名称
	 * @return 员工列表，见Staff
	 */
	public List<Staff> listStaffByResourceKey(Staff staff,List<String> authKeys,boolean isAnd,String portalName);
	
	/**
	 * 根据员工信息获取有些权限的员工信息的count值
	 * @param staff 员工信息
	 * @param authKeys 权限key
	 * @param isAnd 是否满足所有的权限
	 * @param portalName 门户名称
	 * @return 员工数量
	 */
	public int listStaffByResourceKeyCount(Staff staff,List<String> authKeys,boolean isAnd,String portalName);
	
	/**
	 * 批量获取是否有权限
	 * @param authKeys 权限key
	 * @param isAnd 是否满足所有的权限
	 * @param staffId 员工ID
	 */
	public List<String> batchCheckStaffResourceAuth(List<String> authKeys, boolean isAnd, String staffId);

}
