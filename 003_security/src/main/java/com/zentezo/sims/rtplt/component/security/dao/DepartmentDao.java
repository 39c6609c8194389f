package com.zentezo.sims.rtplt.component.security.dao;

import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.ExtendProperty;
import com.zentezo.sims.rtplt.component.security.pojo.Role;

import java.util.List;
import java.util.Map;

/**
 * Data access for departments, their extension properties, role links and staff-role links.
 * findDepartment has a String overload and a Department overload, so a bare null argument does not
 * compile without a cast.
 */
public interface DepartmentDao {

	/**
	 * 插入新部门
	 * 
	 * @param department
	 *            新部门信息
	 * @return 新部门ID
	 */
	String insertDepartment(Department department);

	/**
	 * 更新部门信息，不包括部门扩展属性与部门角色
	 * 
	 * @param department
	 *            欲更新信息，其中 departmentId 属性用于指定更新哪个部门，其它属性（departmentName
	 *            , departmentDesc ,
	 *            priorityNumber, parentDepartmentId, address, zipcode, telephone1,
	 *            telephone2 , activeStatus）表示更新后的值。
	 */
	void updateDepartment(Department department);

	/**
	 * 删除部门，同时需删除部门的扩展属性、部门的角色
	 * 
	 * @param departmentId
	 *            欲删除部门的ID
	 */
	void deleteDepartment(String departmentId);

	/**
	 * 查询部门ID即为给定参数 departmentId 的部门，只返回该部门本身的属性
	 * 
	 * @param departmentId
	 *            部门ID
	 * @return 查询结果
	 */
	Department findDepartment(String departmentId);

	/**
	 * 按给定条件查询部门列表
	 * 
	 * @param department
	 *            查询条件
	 * @return 查询结果，可以为空列表
	 */
	List<Department> listDepartment(Department department);

	/**
	 * 插入部门扩展属性
	 * 
	 * @param department
	 *            欲插入的部门（departmentId, propertyName, propertyValue）
	 */
	void insertDepartmentExtendProperties(Department department);

	void deleteDepartmentExtendProperties(String departmentId);

	List<ExtendProperty> listDepartmentExtendProperties(String departmentId);

	List<ExtendProperty> listMultiDepartmentExtendProperties(String departmentIds);

	/**
	 * 给部门T_DEPARTMENT_ROLE插入角色
	 * 
	 * @param departmentId
	 *            创建角色的部门ID
	 * @param roleIds
	 *            需要被插入的角色
	 */
	void insertDepartmentRoles(String departmentId, List<String> roleIds);

	/**
	 * 删除指定部门ID下指定的角色记录
	 * 
	 * @param departmentId
	 *            部门ID
	 * @param roleIds
	 *            需要删除的角色ID
	 */
	void deleteDepartmentRoles(String departmentId, List<String> roleIds);

	/**
	 * 删除指定部门的所有角色记录
	 * 
	 * @param departmentId
	 *            部门ID
	 */
	void deleteDepartmentRoles(String departmentId);

	/**
	 * 向指定部门添加角色
	 * 
	 * @param departmentId
	 *            部门ID
	 * @param roleKeys
	 *            需要添加的角色key
	 */
	void insertDepartmentRolesByKey(String departmentId, List<String> roleKeys);

	/**
	 * One roleId applies to every id in addStaffIds. Staff who need different roles need separate
	 * calls.
	 */
	void insertDepartmentStaffs(String departmentId, List<String> addStaffIds, String roleId);

	void deleteDepartmentStaffs(String departmentId, List<String> removeStaffIds);

	/**
	 * Returns a primitive boolean, so an absent link can only be reported as false.
	 */
	boolean isDepartmentRoleExist(String departmentId, String roleId);

	Department findSimpleDepartment(String departmentId);

	Department findDepartment(Department department);

	List<Department> listSubDepartment(String departmentId);

	int listDepartmentCount(Department department);

	List<Department> listDepartmentByRole(Role role);

	List<Department> listDepartmentByResourceId(String resourceId);

	/**
	 * Raw List: the element type is not declared, so callers cast each element.
	 */
	List listStaffDepartmentRoles(String departmentId);

	void insertStaffDepartmentRoles(Map<String, String> map);

	/**
	 * insertStaffDepartmentRoles has a Map overload and a List overload. A null literal matches
	 * both and does not compile without a cast.
	 */
	void insertStaffDepartmentRoles(List<Map<String, String>> rolesList);

	/**
	 * 直接下属部门
	 * 
	 * @param params
	 *            departmentRoot部门根 departmentStart部门起始
	 * @return 下属部门列表
	 */
	List<Department> listLowerDepartment(Map<String, String> params);

	/**
	 * 获取上级部门
	 * 
	 * @param params
	 *            departmentRoot部门根 departmentStart部门起始
	 * @return 父部门列表
	 */
	List<Department> listHigherUpDepartment(Map<String, String> params);

	List<Department> listStartWithAllDepartment();

	/**
	 * Returns ids only. listSelfAndSubDepartmentByDepartmentId takes the same argument and returns
	 * full Department objects.
	 */
	List<String> listSelfAndSubDepartmentIdByDepartmentId(String departmentId);

	List<Department> listSelfAndSubDepartmentByDepartmentId(String departmentId);

	List<Department> listPathFromRootToCurrentDepartmentId(String departmentId);

	/**
	 * 
	 * @return 返回没有上级的根目录
	 */
	Department getRootDepartment();

	/**
	 * 
	 * @return 返回所有的根目录（parentDepartment为null）
	 */
	List<Department> listRootDepartment();

	Department findDepartmentByNameAndPartentId(String departmentName, String parentDepartmentId);

	Department findParentDepartment(String departmentId);
	
	/**
	 * 该方法只能被 后台ScheduleBean 调用，平台中的其它代码<b>禁止</b> 调用。
	 */
	List<ExtendProperty> listDepartmentExtendPropertiesByTemp();
}
