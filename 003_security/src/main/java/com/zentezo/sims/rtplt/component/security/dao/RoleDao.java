package com.zentezo.sims.rtplt.component.security.dao;

import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.component.security.pojo.RoleResourceOperation;

import java.util.List;

/**
 * Role key and name lookups each appear twice: findRoleByKey and findRoleByRoleKey, and
 * findRoleByName and findRoleByRoleName. They are separate interface methods, so an implementation
 * must supply both.
 */
public interface RoleDao {

	/**
	 * 插入新的角色
	 * 
	 * @param role
	 *            新角色
	 * @return 插入成功后生成的角色ID
	 */
	String insertRole(Role role);

	/**
	 * 更新一个角色，但不更新操作人员(id_operator)和最后操作时间(t_last_operate），也不包括任何关联数据修改。
	 * 
	 * @param role
	 *            待更新的角色信息, 其中需指定roleID，其它属性表示更新后 RoleKey
	 *            ，RoleName，RoleType，RoleDesc
	 */
	void updateRole(Role role);

	/**
	 * 删除一个角色,同时删除角色（ T_DEPARTMENT_ROLE） 与角色资武.操作（T_ROLE_RESOURCE_OPERATION）的所有关联关系，
	 * 依赖于数据库事务保证，操作步骤为：
	 * <ul>
	 * <li>判断id_role存在性，若不存在则抛出 RoleNonExistException</li>
	 * <li>判断角色是否有关联关系，如果数据库中存在，则抛出 RoleReferenceException 异常</li>
	 * </ul>
	 * 
	 * 删除数据库中的角色
	 * 
	 * @param roleId
	 *            角色ID
	 */
	void deleteRole(String roleId);

	/**
	 * @param roleId
	 *            角色ID
	 * @return 只返回自身属性值，不包括依赖关系属性值
	 */
	Role findRole(String roleId);

	/**
	 * @param roleKey
	 *            角色Key
	 * @return 只返回自身属性值，不包括依赖关系属性值
	 */
	Role findRoleByKey(String roleKey);

	List<Role> listRole(Role role);

	/**
	 * List of Role Object, returning only roleId, roleName, roleKey, departId.
	 * 
	 * @param staffId
	 * @param departmentId
	 *            Can be null
	 * @return
	 */
	List<Role> listStaffRoles(String staffId, String departmentId);

	List<Role> listDepartmentRoles(String departmentId);

	/**
	 * Takes a resource key, while insertRoleResourceOperation(String, String, List) takes a
	 * resource id.
	 */
	void insertRoleResourceOperationByKey(String roleId, String resourceKey, List<String> operationKeys);

	void insertRoleResourceOperation(String roleId, String resourceId, List<String> operationKeys);

	/**
	 * 根据roleId和resourceId删除T_ROLE_RESOURCE_OPERATION关联表中数据。
	 * 
	 * @param roleId
	 *            需要删除的roleId
	 * @param resourceId
	 *            需要删除的resourceId
	 * @param operationKeysToRemove
	 *            前台取消勾选的角色资源的数据
	 */
	void deleteRoleResourceOperation(String roleId, String resourceId, List<String> operationKeysToRemove);

	/**
	 * 根据roleId删除T_ROLE_RESOURCE_OPERATION关联表中数据。
	 * 
	 * @param roleId
	 *            需要删除的roleId
	 */
	void deleteRoleResourceOperation(String roleId);

	/**
	 * 更新角色的操作。
	 * 
	 * @param roleId
	 * @param operations
	 */
	void updateRole(String roleId, List<Operation> operations);

	Role findRoleByName(String roleName);

	/**
	 * roleIds is one String, not a List like the other multi-id parameters in these DAOs.
	 */
	void deleteRoleByRoleIds(String roleIds);

	Role findRoleByRoleKey(String roleKey);

	List<Role> listRoleWithRoleResourceOperation(Role role);

	/**
	 * Returns a boxed Integer. Assigning a null result to an int throws NullPointerException on
	 * unboxing.
	 */
	Integer listRoleCount(Role role);

	List<RoleResourceOperation> listRoleResourceOperation(RoleResourceOperation roleResourceOperation);

	/**
	 * deleteRoleResourceOperation(String) and this Operation overload both accept null, so a null
	 * literal argument needs a cast.
	 */
	void deleteRoleResourceOperation(Operation operation);

	List<Role> listRoleByResourceId(String resourceId);

	Role findRoleByRoleName(String roleName);

	void insertRoleResourceOperation(List<RoleResourceOperation> list);

	/**
	 * updateRole(String, List) and this overload both take a List of Operation as the second
	 * argument, so a null first argument needs a cast to choose between them.
	 */
	void updateRole(Role role, List<Operation> operations);

	/**
	 * 该方法只能被 后台ScheduleBean 调用，平台中的其它代码<b>禁止</b> 调用。
	 * 
	 * @return List of Role Object, returning only roleId, namePath.
	 */
	List<Role> listStaffRoleByTemp();

	/**
	 * 该方法只能被 后台ScheduleBean 调用，平台中的其它代码<b>禁止</b> 调用。
	 * 
	 * @return List of Role Object, returning only roleId, namePath.
	 */
	List<Role> listDepartmentRoleByTemp();

}
