package com.zentezo.sims.rtplt.component.security;

import com.zentezo.sims.rtplt.component.security.constant.Status;
import com.zentezo.sims.rtplt.component.security.exception.ChangePasswordException;
import com.zentezo.sims.rtplt.component.security.exception.CreateDepartmentException;
import com.zentezo.sims.rtplt.component.security.exception.CreateStaffException;
import com.zentezo.sims.rtplt.component.security.exception.IllegalStatusException;
import com.zentezo.sims.rtplt.component.security.exception.LoginNameOrPasswordException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordErrorTimeAlertExcpetion;
import com.zentezo.sims.rtplt.component.security.exception.PasswordErrorTimeException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpireAlertException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpiredException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpiredHanderUnLockException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordMustChangeException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordNotStrongException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordRepeatException;
import com.zentezo.sims.rtplt.component.security.exception.ResetPasswordException;
import com.zentezo.sims.rtplt.component.security.exception.StaffAutoLockedException;
import com.zentezo.sims.rtplt.component.security.exception.StaffExpiredException;
import com.zentezo.sims.rtplt.component.security.exception.StaffLockedException;
import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 安全的接口
 * 其中暴露所有方法接口
 */
public interface SecurityInterface {

    /**
     * 用户登录
     * @param loginName 登录名
     * @param password 密码
     * @param hidingLogin 隐式登录，不校验密码
     * @throws LoginNameOrPasswordException 用户名密码错误
     * @throws IllegalStatusException 状态非法
     * @throws PasswordMustChangeException 密码初始化需变更
     * @throws PasswordErrorTimeException 密码错误次数达到上限
     * @throws StaffExpiredException 状态已过期
     * @throws StaffLockedException 状态已锁定
     * @throws StaffAutoLockedException 状态暂锁定
     * @throws PasswordExpiredException 密码过期
     * @throws PasswordErrorTimeAlertExcpetion 密码错误发出警告
     * @throws PasswordNotStrongException 密码太弱
     * @throws PasswordExpireAlertException 密码过期发出警告
     * @throws PasswordExpiredHanderUnLockException  密码过期锁定告警
     */
    public void login(String loginName,String password, boolean hidingLogin) throws LoginNameOrPasswordException,
            IllegalStatusException, PasswordMustChangeException, PasswordErrorTimeException, StaffExpiredException, StaffLockedException,
            StaffAutoLockedException, PasswordExpiredException, PasswordErrorTimeAlertExcpetion, PasswordNotStrongException, PasswordExpireAlertException, PasswordExpiredHanderUnLockException;

    /**
     * 用户登录
     * @param loginName 登录名
     * @param password 密码
     * @throws LoginNameOrPasswordException 用户名密码错误
     * @throws IllegalStatusException 状态非法
     * @throws PasswordMustChangeException 密码初始化需变更
     * @throws PasswordErrorTimeException 密码错误次数达到上限
     * @throws StaffExpiredException 状态已过期
     * @throws StaffLockedException 状态已锁定
     * @throws StaffAutoLockedException 状态暂锁定
     * @throws PasswordExpiredException 密码过期
     * @throws PasswordErrorTimeAlertExcpetion 密码错误发出警告
     * @throws PasswordNotStrongException 密码太弱
     * @throws PasswordExpireAlertException 密码过期发出警告
     * @throws PasswordExpiredHanderUnLockException  密码过期锁定告警
     */
    public void login(String loginName,String password) throws LoginNameOrPasswordException,
            IllegalStatusException, PasswordMustChangeException, PasswordErrorTimeException, StaffExpiredException, StaffLockedException,
            StaffAutoLockedException, PasswordExpiredException, PasswordErrorTimeAlertExcpetion, PasswordNotStrongException, PasswordExpireAlertException, PasswordExpiredHanderUnLockException;

    /**
     * 用户退出登录
     * @param loginName 登录名
     * @param activeLogout 是否主动退出（否则为会话超时）
     */
    public void logout(String loginName,Boolean activeLogout);

    /**
     * 用户修改密码
     * @param loginName 登录名
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @throws ChangePasswordException 修改异常
     * @throws PasswordRepeatException 密码重复异常
     * @throws PasswordNotStrongException 密码太弱
     */
    public void changePassword(String loginName,String oldPassword, String newPassword) throws ChangePasswordException, PasswordRepeatException, PasswordNotStrongException;

    /**
     * 用户重置密码
     * @param loginName 用户登录名
     * @param newPassword 新密码
     * @param resetStatus 是否将状态置为初创，下次登录须修改密码
     * @throws ResetPasswordException 重置密码异常
     * @throws PasswordRepeatException 密码重复异常
     * @throws PasswordNotStrongException 密码太弱
     */
    public void resetPassword(String loginName,String newPassword,boolean resetStatus) throws ResetPasswordException, PasswordRepeatException, PasswordNotStrongException;

    /**
     * 查询用户信息，不记录登录信息
     * @param loginName 登录名
     * @return 用户信息
     */
    public Staff findStaff(String loginName);

    /**
     * 根据staffId获取Staff，不记录登录信息
     */
    public Staff findStaffById(String staffId);
    
    /**
     * 根据id查询部门信息
     * @param departmentId 部门id
     * @return 部门信息
     */
    public Department findDepartment(String departmentId);

    /**
     * 根据关键词查询部门信息
     * @param department 查询条件
     * @return 部门信息
     */
    public Department findDepartment(Department department);

    /**
     * 分页查询部门信息
     * @param department 查询条件
     * @return 部门列表
     */
    public List<Department> listDepartment(Department department);

    /**
     * 获取当前系统所有资源信息
     * @return 资源列表
     */
    public List<Resource> listResource(String loginName);

    /**
     * 获取当前系统单个资源信息
     * @return 资源信息
     */
    public Resource findResource(String resourceKey);

    /**
     * 根据用户登录名和地址判断是否拥有指定地址访问权限
     * @param loginName 用户登录名
     * @param address 请求地址
    *@param params 资源参数（可根据key,value设置校验条件）
     * @return true:有访问权限，false:无访问权限
     */
    public boolean authorizeAddress(String loginName,String address,Map<String, String> params);

    /**
     * The map has the same type as the return of listAddressUrlByLoginName, so that result can be
     * passed straight in. Each inner map has the same shape as the params argument of the
     * three-argument authorizeAddress.
     */
    public boolean authorizeAddress(String addressUrl, Map<String,Set<Map<String,String>>> urlMap);

    /**
     * Keyed by address URL, for the given login name. Each outer key maps to a set of
     * string-to-string parameter maps, so a single key can carry several parameter combinations. A
     * caller can fetch this once and pass it to the map overload.
     */
    public Map<String,Set<Map<String,String>>> listAddressUrlByLoginName(String loginName);

    /**
     * 根据用户登录名和地址判断是否拥有指定地址访问权限
     * @param loginName 用户登录名
     * @param address 请求地址
     * @return true:有访问权限，false:无访问权限
     */
    public boolean authorizeAddress(String loginName, String address);

    /**
     * 根据用户登录名和地址判断是否拥有指定地址访问权限
     * 忽略以GET请求方式的带参资源的权限校验
     * @param loginName 用户登录名
     * @param address 请求地址
     * @return true:有访问权限，false:无访问权限
     */
    public boolean authorizeAddressNotQuery(String loginName, String address);

    /**
     * 根据用户登录名和地址列表，返回有权限的地址列表
     * @param loginName 用户登录名
     * @param addresses 请求地址列表
     * @return 有权限的地址列表
     */
    public List<String> authorizeAddressList(String loginName, List<String> addresses);

    /**
     * 根据用户登录名,根据资源关键字和操作关键字判断指定资源的操作是否有权限
     * @param loginName 用户登录名
     * @param resourceKey 资源关键字
     * @param operationKey 操作关键字
     * @return true:有访问权限，false:无访问权限
     */
    public boolean authorizeOperation(String loginName, String resourceKey, String operationKey);

    /**
     * 根据用户登录名,根据资源ID和操作ID判断指定资源的操作是否有权限
     * @param loginName 用户登录名
     * @param resourceId 资源ID
     * @param operationKey 操作关键字
     * @return true:有访问权限，false:无访问权限
     */
    public boolean authorizeOperationById(String loginName, String resourceId, String operationKey);

    /**
     * 根据鉴权方式获取对应的 OperationAddress
     * @param authType 鉴权方式
     * @return OperationAddress列表
     */
    public List<OperationAddress> listAddressByAuthType(String authType);

    /**
     * 创建部门
     * @param department 部门信息
     * @param roleKeyList 所需添加的角色编码
     *                  1.如果不为null，则角色归属到此部门，并自动把父部门下同code的角色添加至本部门
     *                  2.如果为null，则不作任何操作
     * @return 部门id
     * @throws CreateDepartmentException 附加角色异常
     */
    public String createDepartment(Department department, List<String> roleKeyList) throws CreateDepartmentException;

    /**
     * 创建员工
     * @param staff 员工信息
     * @param roleKeyList 所需添加的角色编码
     *                  1.如果不为null，则角色归属到此部门，并自动添加至此员工
     *                  2.如果为null，则添加默认角色至此员工
     * @return 员工id
     * @throws CreateStaffException 附加角色异常
     * @throws PasswordNotStrongException 密码强度不够
     */
    public String createStaffWithRoleKeys(Staff staff, List<String> roleKeyList) throws CreateStaffException, PasswordNotStrongException;

    /**
     * 创建员工
     * @param staff 员工信息
     * @param roleIdList 所需添加的角色编码
     *                  1.如果不为null，则角色归属到此部门，并自动添加至此员工
     *                  2.如果为null，则添加默认角色至此员工
     * @return 员工id
     * @throws CreateStaffException 附加角色异常
     * @throws PasswordNotStrongException 密码强度不够
     */
    public String createStaffWithRoleIds(Staff staff, List<String> roleIdList) throws CreateStaffException, PasswordNotStrongException;

    /**
     * 根据角色code查询员工
     * @param roleKey 角色code
     * @return 员工列表
     */
    public List<Staff> listStaffByRoleKey(String roleKey);

    /**
     * 根据权限查询员工列表
     * @param resourceKey 资源key
     * @param operationKey 操作key
     * @return 员工列表
     */
    public List<Staff> listStaffByOperationKey(String resourceKey, String operationKey);

    /**
     * 根据权限查询员工列表
     * @param resourceKey 资源key
     * @param operationKey 操作key
     * @param start 起始数
     * @param end 结束数（不含）
     * @return 员工列表
     */
    public List<Staff> listStaffByOperationKey(String resourceKey, String operationKey, int start, int end);

    /**
     * 根据权限查询员工数量
     * @param resourceKey 资源key
     * @param operationKey 操作key
     * @return 员工数量
     */
    public int listStaffCountByOperationKey(String resourceKey, String operationKey);

    /**
     * 根据权限域查询员工列表
     * @param domainKey 权限域key
     * @return 员工列表
     */
    public List<Staff> listStaffByDomain(String domainKey);

    /**
     * 修改人员的状态
     * @param staffIds 员工id，多个以逗号分隔
     * @param status 状态
     */
    public void updateStaffStatus(String staffIds,Status status);
    /**
     * 根据条件查询人员列表，查询条件包含扩展属性。查询扩展属性目前最多支持三个扩展字段，即staff.properties中最前面三个扩展字段。
     * 查询时通过key精确查询，而不支持模糊查询。如果需要实现模糊查询，可自行在配置文件中修改，当然需要数据库支持索引。
     * @return 人员列表
     */
    public List<Staff> listStaffWithExtProperty(Staff staff);
    /**
     * 根据条件查询人员列表
     * @return 人员列表
     */
    public List<Staff> listStaff(Staff staff);
    /**
     * 根据条件查询员统计
     */
    public int listStaffCount(Staff staff);
    /**
     * 查询部门树员工分页列表 (设置参数时，注意departmentKey这个字段，
     *      *其标识查询到哪个级别部门上的人员，请注意选择)
     * @return 员工列表
     */
    public List<Staff> listDepartmentTreeStaff(Staff staff);

    /**
     * Count counterpart of listDepartmentTreeStaff. Pass the same Staff criteria to both,
     * departmentKey included, or the total will not match the rows it is meant to page.
     */
    public int listDepartmentTreeStaffCount(Staff staff);
    /**
     * 查询用户角色
     * @param loginName 登录名
     * @return 角色列表
     */
    public List<Role> listStaffRoleByLoginName(String loginName);


    /**
     * 查询锁定前状态
     * @param staffId 员工id
     * @return 锁定前状态
     */
    public Status findStatusBeforeAutoLocked(String staffId);

    /**
     * 获取用户权限
     * @param loginName 登录名
     * @return 返回用户权限map
     */
    public Map<String, Set<String>> getUserResOperationsMap(String loginName);

    /**
     * 获取全部拥有权限的请求URL地址
     */
    public Map<String, List<OperationAddress>> getAllAddressMap();

    /**
     * 刷新用户权限
     * @param loginName 登录名
     */
    public void refreshUserResOperationsMap(String loginName);

    /**
     * 刷新全局用户权限信息
     */
    public void refreshUserResOperationsMap();


    /**
     * Takes a login name, like refreshUserResOperationsMap(loginName) and listStaffRoleByLoginName,
     * and role keys. Pairs with staffAuthorizationRevoke, which takes the same arguments.
     */
    public void staffAuthorize(String loginName, List<String> roleKeys);

    /**
     * Reverse of staffAuthorize, with the same login name and role key arguments. Role keys here
     * are the keys taken by listStaffByRoleKey or createStaffWithRoleKeys, not role ids.
     */
    public void staffAuthorizationRevoke(String loginName, List<String> roleKeys);

    /**
     * 根据员工id批量查询
     * @param staffIds 查询条件
     */
    public List<Staff> batchQueryStaffById(List<String> staffIds);

    /**
     * 更新部门
     *
     * @param department 部门
     */
    void updateDepartment(Department department);

    /**
     * 根据部门id获取直接子部门
     *
     * @param departmentId 部门id
     * @return 子部门
     */
    List<Department> listDirectSubDepartment(String departmentId);

    /**
     * 根据部门id获取部门对应的部门树的扩展属性信息
     *
     * @param departmentId 部门id
     * @return ext
     */
    public List<Department> listDirectSubDepartmentExt(String departmentId);

    /**
     * 根据部门id获取父部门
     *
     * @param departmentId 部门id
     * @return 父部门
     */
    Department findParentDepartment(String departmentId);

    /**
     * 根据部门id获取部门树内所有员工
     *
     * @param departmentId 部门id
     * @return 员工
     */
    List<Staff> listStaffByDepartmentTree(String departmentId);

    /**
     * 根据部们id获取自己以及所有子部门
     *
     * @param departmentId 部门id
     * @return 部门
     */
    List<Department> listSelfAndAllSubDepartmentByDepartmentId(String departmentId);

    /**
     * Takes a department id, as findDepartment(String) does.
     */
    void deleteDepartment(String departmentId);

    /**
     * Takes the whole Staff object, with no login name or id argument, so the Staff passed must
     * itself carry what identifies the record.
     */
    void updateStaff(Staff staff);

    /**
     * Takes a staff id. Status also has DELETED, which updateStaffStatus can set by staff id;
     * these are two separate entry points.
     */
    void deleteStaff(String staffId);

    /**
     * Scoped by department id. createDepartment documents roles as belonging to a department, and
     * this lists them for one department.
     */
    List<Role> listDepartmentRoles(String departmentId);

    /**
     * Department id plus role key (code). listStaffByRoleKey takes only the role key, so it is not
     * limited to one department.
     */
    List<Staff> listDepartmentStaffsByRoleKey(String departmentId, String roleKey);

    /**
     * 连通资源查询子查询
     * @param staffIds 员工id列表
     */
    public List<Staff> listStaffByTemp(Staff staff, List<String> staffIds);

    /**
     * 连通资源查询数量
     * @param staffIds 员工id列表
     */
    public int listStaffCountByTemp(Staff staff, List<String> staffIds);

    /**
     * Keyed by the URLs of the given exclude (auth) type. Values are boxed Booleans, so a key that
     * is absent (get returns null) and a key mapped to false are different results the caller has
     * to tell apart.
     */
    public Map<String, Boolean> getExcludeUrl(String excludeType);
    /**
     * 根据资源Id查找用户
     * @param resourceKeyList 查询条件
     * @param isAllOperKey 是否须拥有资源的全部操作
     */
    public List<Staff> listStaffByResourceKey(Staff staff, List<String> resourceKeyList, boolean isAllOperKey);
    /**
     * 根据资源Id查找用户
     * @param resourceKeyList 查询条件
     * @param isAllOperKey 是否须拥有资源的全部操作
     */
    public int listStaffByResourceKeyCount(Staff staff, List<String> resourceKeyList, boolean isAllOperKey);

    /**
     * 根据资源code查找角色，查下该角色是否属于该用户
     * @param staffId 员工id
     * @param resourceKey 资源key
     * @param isAllOperation 是否须拥有资源的全部操作
     * @return true:有权限，false:无权限
     */
    public boolean authResource(String staffId, String resourceKey, boolean isAllOperation);
}
