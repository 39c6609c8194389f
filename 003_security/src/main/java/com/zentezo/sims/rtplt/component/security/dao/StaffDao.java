package com.zentezo.sims.rtplt.component.security.dao;

import com.zentezo.sims.rtplt.component.security.constant.Status;
import com.zentezo.sims.rtplt.component.security.pojo.ExtendProperty;
import com.zentezo.sims.rtplt.component.security.pojo.LoginHistory;
import com.zentezo.sims.rtplt.component.security.pojo.PasswordHistory;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Staff persistence, including per-department roles, login and password history, locking and
 * expiry. Several operations come in a bulk form (expireStaffs, expirePasswords, unlockStaffs) and
 * a single-staff form (expireStaff, expirePassword, unlockStaff).
 */
public interface StaffDao {

	/**
	 * Returns the id as a String. insertStaff documents throwing IllegalArgumentException for a
	 * staffId that already exists.
	 */
	String getNextId();

	/**
	 * 新数据插入，需同时插入部门与职员的关联关系，向引插入时需时注意检验主键（staffId）是否已经存在，若存在则抛出 IllegalArgumentException
	 * 异常。
	 * 
	 * @param staff
	 * 
	 * @return 返回创建工号（staffId）
	 */
	String insertStaff(Staff staff);

	/**
	 * @param staff
	 *            1. 组织调整：将员工从一个部门调整到另一个部门，2.离职：将员工的状态改变为离职。注意，{@link #updateStaff}
	 *            方法更新仅限于职员基本信息，而不包括任何状态、组织架构调整等业务操作。
	 * 
	 *            更新参考条件以 staffId，departmentId，oldDepartmentId为准，其它属性(status,
	 *            realName, sex, birthday, country, homePlace, home, email, phone,
	 *            mobile, fax, leaveDate)为更新后的值。
	 * 
	 * 
	 */
	void updateStaff(Staff staff);

	/**
	 * 组织调整：暂把员工的人员状态改成临时员工。此时做预留字段用。
	 * 
	 * @param staff
	 */
	void updateStaffStatus(Staff staff);

	void updateStaffStatus(String staffIds, Status status);

	void autoLockStaff(Staff staff);

	void lockStaff(Staff staff);

	void unlockStaff(Staff staff);

	void expireStaffs();

	void expirePasswords();

	/**
	 * @param unlockTime
	 *            time
	 */
	void unlockStaffs(Date unlockTime);

	/**
	 * 根据给定参数staffId删除一个员工，如果此员工已经有关联数据，即在关联数据库表中含有此用户数据，如：角色用户--(T_STAFF_DEPARTMENT_ROLE)等，
	 * 则抛出 StaffReferenceException 异常。
	 * <ol>
	 * <li>忽略部门ID departmentId
	 * <li>忽略 角色ID roleId
	 * </ol>
	 * 
	 * @param staffId
	 *            员工ID
	 */
	void deleteStaff(String staffId);

	/**
	 * <pre>
	 * 查询指定员工ID staffId 的员工信息，操作步骤为：
	 * 1. 按 staffId 找到 staff 的基本信息
	 * 2. 按 staffId 向 staff 添加扩展属性 T_EXTEND_PROPERTY_STAFF
	 * 3. 按 staffId 向 staff 添加部门关系（departmentId,departmentName）
	 * </pre>
	 * 
	 * @param staffId
	 *            员工ID 1. 忽略部门ID departmentId 2. 忽略 角色ID roleId 3. 忽略 roles
	 * 
	 * @return 查询出的员工信息，只设置部门信息( departmentId,departmentName), 角色信息需要单独查询
	 */
	Staff findStaff(String staffId);

	List<Staff> listStaff(Staff staff);

	int listStaffCount(Staff staff);

	List<Staff> listDepartmentTreeStaff(Staff staff);

	int listDepartmentTreeStaffCount(Staff staff);

	Staff findStaffByLoginName(String loginName);

	/**
	 * A second removal method beside deleteStaff. Only deleteStaff documents throwing
	 * StaffReferenceException when linked data exists.
	 */
	void removeStaff(String staffId);

	void insertStaffExtendProperties(Staff staff);

	void deleteStaffExtendProperties(String staffId);

	List<ExtendProperty> listStaffExtendProperties(String staffId);

	/**
	 * !!!临时接口 转码程序专用
	 */
	List<ExtendProperty> listStaffExtendPropertiesByTmp();

	/**
	 * 
	 * @param staffId
	 *            必须参数
	 * @param departmentId
	 *            必须参数
	 * @param roleIds
	 *            可以为空
	 */
	void insertStaffRoles(String staffId, String departmentId, List<String> roleIds);

	void deleteStaffRoles(String staffId, String departmentId, List<String> roleIds);

	void deleteStaffRoles(String staffId, String departmentId);

	void insertStaffRolesByKey(String staffId, String departmentId, List<String> roleKeys);

	List<LoginHistory> listLoginHistory(String staffId, int period);

	LoginHistory findLastedLoginHistoryByLoginFlag(String staffId, String loginFlag);

	void insertLoginHistory(LoginHistory loginHistory);

	void deleteLoginHistory(LoginHistory loginHistory);

	List<PasswordHistory> listPasswordHistory(String staffId);

	void insertPasswordHistory(PasswordHistory passwordHistory);

	void deletePasswordHistory(PasswordHistory passwordHistory);

	void changePassword(Staff staff);

	List<Staff> listDepartmentStaffs(String departmentId);

	List<Staff> listDepartmentStaffs(String departmentId, String roleId);

	List<Staff> listStaffByRoleKey(String rolekey);

	List<Staff> listStaffByOperationKey(String resourceKey, String operation);

	int listStaffCountByOperationKey(String resourceKey, String operation);

	/**
	 * Paged variant of listStaffByOperationKey. listStaffCountByOperationKey takes the same
	 * resourceKey and operation and returns an int count.
	 */
	List<Staff> listStaffByOperationKey(String resourceKey, String operation, int start, int end);

	void deleteStaffCauseByDeleteDepartment(String id);

	/**
	 * Raw HashMap elements: no key or value types are declared, so the compiler checks neither.
	 */
	void insertStaffDepartmentRole(List<HashMap> staffDepartmentRoles);

	List<Staff> listStaffByRole(Role role);

	List<Staff> listStaffByKeyword(Staff staff);

	/**
	 * @param params
	 * @return
	 */
	List<Staff> listStaffByResourceKeyAndOperKey(Map<String, String> params);

	int listStaffByKeywordCount(Staff staff);

	int listLoginHistoryCount(LoginHistory loginHistory);

	List<LoginHistory> listLoginHistory(LoginHistory loginHistory);

	String getLastLoginTime(LoginHistory loginHistory);

	List<Staff> listStaffByResourceId(String resourceId);

	int listDepartmentStaffsCount(String id);

	List<Staff> listStaffByResourceKey(String resourceKey);

	/**
	 * Raw List result, so the caller must cast each element.
	 */
	List listStaffLoginHistory(Staff staff);

	int listStaffLoginHistoryCount(Staff staff);

	/**
	 * remind is an int with no unit declared here. The same holds for autolocktime in
	 * listStaffAutoLockedBefore.
	 */
	List<Staff> listStaffExpiredSoon(int remind);

	List<Staff> listStaffExpired();

	List<Staff> listStaffPasswordExpired();

	List<Staff> listStaffAutoLockedBefore(int autolocktime);

	void expireStaff(String staffId);

	void expirePassword(String staffId);

	List<Map> listStaffDepartmentRole();

	List<Map> listStaffDepartmentRoleByDepartmentId(String departmentId);

	/**
	 * Takes the rows to remove and the rows to add as two separate lists of raw HashMap.
	 */
	void setStaffDepartmentRole(List<HashMap> del_staffDataList, List<HashMap> add_staffDataList);

	List<Staff> listStaffByTemp(Staff staff);

	int listStaffCountByTemp(Staff staff);

	/**
	 * 
	 * @param staff
	 * @param resourceKeys
	 * @param onlySubResource
	 *            if true, only return staff that having sub resources of
	 *            resourceKeys
	 * @return
	 */
	List<Staff> listStaffByResourceKey(Staff staff, List<String> resourceKeys, boolean onlySubResource);

	/**
	 * @param staff
	 * @param resourceKeys
	 * @param onlySubResource
	 *            if true, only return staff that having sub resources of
	 *            resourceKeys
	 * @return
	 */
	int listStaffByResourceKeyCount(Staff staff, List<String> resourceKeys, boolean onlySubResource);

}
