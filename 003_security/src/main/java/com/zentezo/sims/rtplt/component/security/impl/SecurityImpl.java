/*
 * Implements the security service: staff login with status and password-policy checks, password
 * change and reset with history, department and staff maintenance, role grants, and authorization
 * of URLs, resources and operations. Methods delegate storage to the injected DAOs and read policy
 * numbers such as expiry period, alert days, error limits and repeat count from SecurityConfig on
 * each call. Authorization is rebuilt on every check from getUserResOperationsMap, a map from
 * resource id to operation keys loaded from the database. Address checks match a URL path plus up
 * to three configured query parameters. Several bulk listings first load ids through
 * TmpIdDao.insertTmp and then read extend properties or roles joined to that temporary id set, so
 * the insert must come before those reads.
 */
package com.zentezo.sims.rtplt.component.security.impl;

import com.zentezo.sims.rtplt.component.basic.dao.TmpIdDao;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.constant.OperationKeys;
import com.zentezo.sims.rtplt.component.security.constant.Status;
import com.zentezo.sims.rtplt.component.security.dao.DepartmentDao;
import com.zentezo.sims.rtplt.component.security.dao.OperationAddressDao;
import com.zentezo.sims.rtplt.component.security.dao.OperationDao;
import com.zentezo.sims.rtplt.component.security.dao.ResourceDao;
import com.zentezo.sims.rtplt.component.security.dao.RoleDao;
import com.zentezo.sims.rtplt.component.security.dao.StaffDao;
import com.zentezo.sims.rtplt.component.security.exception.ChangePasswordException;
import com.zentezo.sims.rtplt.component.security.exception.CreateDepartmentException;
import com.zentezo.sims.rtplt.component.security.exception.CreateStaffException;
import com.zentezo.sims.rtplt.component.security.exception.DepartmentDeleteException;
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
import com.zentezo.sims.rtplt.component.security.exception.StaffDeleteException;
import com.zentezo.sims.rtplt.component.security.exception.StaffExpiredException;
import com.zentezo.sims.rtplt.component.security.exception.StaffLockedException;
import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.ExtendProperty;
import com.zentezo.sims.rtplt.component.security.pojo.LoginHistory;
import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.pojo.PasswordHistory;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.security.util.AuthContext;
import com.zentezo.sims.rtplt.component.security.util.PasswordUtil;
import com.zentezo.sims.rtplt.component.security.util.SecurityConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 安全模块实现类
 */
public class SecurityImpl implements SecurityInterface {
    
    /**
     * Shared log4j logger; the debug messages below are built only when debug is enabled.
     */
    public static final Logger logger = Logger.getLogger(SecurityImpl.class);
    
    /**
     * DAO references start null and are set through the setters; a method that uses one before it
     * is set fails with a NullPointerException.
     */
    private StaffDao staffDao = null;
    private DepartmentDao departmentDao = null;
    private ResourceDao resourceDao = null;
    private OperationDao operationDao = null;
    private OperationAddressDao operationAddressDao = null;
    private RoleDao roleDao = null;
    /**
     * Fills the temporary id set read by the ByTmp and ByTemp queries in listStaffWithExtProperty,
     * listStaffByDepartmentTree, listSelfAndAllSubDepartmentByDepartmentId, listStaffByTemp and
     * listStaffCountByTemp.
     */
    private TmpIdDao tmpIdDao;

    public void setStaffDao(StaffDao staffDao){
        this.staffDao = staffDao;
    }
    
    public void setDepartmentDao(DepartmentDao departmentDao){
        this.departmentDao = departmentDao;
    }
    
    public void setResourceDao(ResourceDao resourceDao){
        this.resourceDao = resourceDao;
    }
    
    public void setOperationDao(OperationDao operationDao){
        this.operationDao = operationDao;
    }
    
    public void setOperationAddressDao(OperationAddressDao operationAddressDao) {
        this.operationAddressDao = operationAddressDao;
    }
    
    
    public RoleDao getRoleDao() {
        return roleDao;
    }

    public void setRoleDao(RoleDao roleDao) {
        this.roleDao = roleDao;
    }
    
    
    
    public TmpIdDao getTmpIdDao() {
		return tmpIdDao;
	}

	public void setTmpIdDao(TmpIdDao tmpIdDao) {
		this.tmpIdDao = tmpIdDao;
	}

	/**
	 * Password login; same as the three-argument form with hidingLogin false.
	 */
	public void login(String loginName, String password) throws LoginNameOrPasswordException, IllegalStatusException
            ,PasswordMustChangeException, PasswordErrorTimeException, StaffExpiredException, StaffLockedException
            ,StaffAutoLockedException, PasswordExpiredException, PasswordErrorTimeAlertExcpetion, PasswordNotStrongException
            , PasswordExpireAlertException, PasswordExpiredHanderUnLockException{
        login(loginName, password, false);
    }

    /**
     * Checks the account, then branches on its status. Every outcome other than a NORMAL login
     * with no expiry warning is reported by an exception, so a normal return means success. With
     * hidingLogin true the password is neither required nor compared. A SUCCESS history row is
     * written only for a NORMAL account with the right password. A wrong password writes FAIL or
     * AUTO_LOCK through handlePasswordNotCrrected. EXPIRED, LOCKED and AUTO_LOCKED accounts, and
     * INITIAL or PASSWORD_EXPIRED accounts with the right password, write no history.
     */
    public void login(String loginName, String password, boolean hidingLogin)
        throws LoginNameOrPasswordException, IllegalStatusException,
        PasswordMustChangeException, PasswordErrorTimeException,
        StaffExpiredException, StaffLockedException,
        StaffAutoLockedException, PasswordExpiredException,
        PasswordErrorTimeAlertExcpetion, PasswordNotStrongException, PasswordExpireAlertException, PasswordExpiredHanderUnLockException {

        if (loginName == null) {
            throw new IllegalArgumentException("用户名没有设置！");
        }
        Staff staff = staffDao.findStaffByLoginName(loginName);
        // A missing account, a DELETED one and a blank password on a normal login all raise the
        // same LoginNameOrPasswordException, before any status branch runs.
        if ((staff == null)
            || (staff.getStatus().equals(Status.DELETED))
            || ((!hidingLogin) && (StringUtils.isBlank(password)))) {
            throw new LoginNameOrPasswordException("用户名或者密码输入有误");
        }
        switch (staff.getStatus()) {
        case NORMAL: {
            if (isPasswordNotCrrected(password, staff, hidingLogin)) {
                handlePasswordNotCrrected(staff);
            }else{
                //密码正确的情况下才记录
                recordLoginHistory(staff.getStaffId(), LoginHistory.SUCCESS);
                // The success row is written before the expiry warning is thrown, so a
                // PasswordExpireAlertException still means the password was accepted.
                int pwdExpireAlert = SecurityConfig.getSecurityConfig().getPasswordExpireAlert();
                // differ counts whole days from now to the expiry date. With an alert window of 7
                // and expiry three days ahead it gives 3, which falls in 0..7 and yields the "3
                // days" message. An expiry already past gives a negative value and no warning
                // here.
                long differ = differ(new Date(), staff.getPasswordExpireDate());
                if (differ >= 0 && differ <= pwdExpireAlert) {
                    if (differ == 0) {
                        throw new PasswordExpireAlertException("您的密码今天就要过期，建议现在进行修改");
                    }else {
                        throw new PasswordExpireAlertException("您的密码还有" + differ + "天就要过期，建议现在进行修改");
                    }
                }
            }
            break;
        }
        // These statuses are rejected before the password is looked at, so no failure is counted
        // toward the auto lock.
        case EXPIRED:
            throw new StaffExpiredException("用户[" + loginName + "]的帐户已经过期！");
        case LOCKED:
            throw new StaffLockedException("用户[" + loginName + "]被锁定！");
        case AUTO_LOCKED:
            throw new StaffAutoLockedException("用户[" + loginName + "]被自动锁定！");
        // An initial account with the right password still cannot log in.
        // PasswordMustChangeException sends the caller to changePassword, which moves the status
        // to NORMAL.
        case INITIAL:
            if (isPasswordNotCrrected(password, staff, hidingLogin)) {
                handlePasswordNotCrrected(staff);
            }else {
                throw new PasswordMustChangeException();
            }
            break;
        case PASSWORD_EXPIRED:
            if (isPasswordNotCrrected(password, staff, hidingLogin)) {
                handlePasswordNotCrrected(staff);
            }else {
                // Configuration decides which exception a correct password on a PASSWORD_EXPIRED
                // account raises; neither path records login history.
                boolean handerUnLock = SecurityConfig.getSecurityConfig().getPasswordExpiredHanderUnlock();
                if (handerUnLock) {
                    throw new PasswordExpiredHanderUnLockException();
                }else {
                    throw new PasswordExpiredException();
                }
            }
            break;
        // Any other status value is refused by name.
        default:
            throw new IllegalStatusException("用户状态为[" + staff.getStatus().name() + "]，无法登录！");
        }
    }
    
    /**
     * Records LOGOUT when activeLogout is true and TIMEOUT otherwise; an unknown login name is
     * ignored. activeLogout is unboxed in the conditional, so it must not be null.
     */
    public void logout(String loginName, Boolean activeLogout) {
        Staff staff = staffDao.findStaffByLoginName(loginName);
        if (staff == null) {
            return;
        }
        recordLoginHistory(staff.getStaffId(), activeLogout ? LoginHistory.LOGOUT : LoginHistory.TIMEOUT);
    }
    
    
    /**
     * Rejects an unchanged password by plain-text comparison before any lookup. Then it checks the
     * old password and the repeat history, and only after that writes anything.
     */
    public void changePassword(String loginName, String oldPassword
            , String newPassword) throws ChangePasswordException, PasswordRepeatException, PasswordNotStrongException {
        if ((loginName == null) || (oldPassword == null) || (newPassword == null)) {
            throw new IllegalArgumentException("用户名、旧密码或新密码没有设置！");
        }
        if(oldPassword.equals(newPassword)){
            throw new ChangePasswordException("旧密码和新密码不能相同！");
        }
        Staff staff = staffDao.findStaffByLoginName(loginName);
        if (staff == null) {
            throw new ChangePasswordException("用户不存在！");
        }
        // The new password is encrypted before the old one is compared, so anything buildPassword
        // throws surfaces ahead of the wrong-old-password error. The old password goes through
        // buildPasswordWithoutVerify and is compared with the stored value by string equality.
        String encrypedOldPassword = PasswordUtil.buildPasswordWithoutVerify(staff.getStaffId(),oldPassword);
        String encrypedNewPassword = PasswordUtil.buildPassword(staff.getStaffId(),newPassword);
        if (!(staff.getPassword().equals(encrypedOldPassword))) {
            throw new ChangePasswordException("旧密码不正确！");
        }
        // The repeat check compares the encrypted new password with encrypted history entries by
        // string equality.
        if (isPasswordRepeatedWithConfig(staff.getStaffId(), encrypedNewPassword)) {
            throw new PasswordRepeatException("密码不能与前"
                    + SecurityConfig.getSecurityConfig().getPasswordRepeatTime() + "次相同！");
        }
        staff.setPassword(encrypedNewPassword);
        staff.setPasswordExpireDate(getPasswordExpireDate());
        // Only INITIAL and PASSWORD_EXPIRED are cleared to NORMAL; a LOCKED or EXPIRED account
        // keeps its status after a password change.
        if ((staff.getStatus() == Status.INITIAL) || (staff.getStatus() == Status.PASSWORD_EXPIRED)) {
            staff.setStatus(Status.NORMAL);
        }
        staffDao.changePassword(staff);
        // The history row is written after the update, so this password counts in the next repeat
        // check.
        recordPasswordHistory(staff.getStaffId(), staff.getPassword());
    }

    
    
    /**
     * Administrative reset: no old password is needed, and the status stays unchanged unless
     * resetStatus is set. The login name must exist, because staff is used without a null check.
     */
    public void resetPassword(String loginName, String newPassword, boolean resetStatus)
            throws ResetPasswordException, PasswordRepeatException, PasswordNotStrongException {
        Staff staff = staffDao.findStaffByLoginName(loginName);
        String encrypedPassword = PasswordUtil.buildPassword(staff.getStaffId(),newPassword);
        if (isPasswordRepeatedWithConfig(staff.getStaffId(), encrypedPassword)) {
            throw new PasswordRepeatException("密码不能与前"
                    + SecurityConfig.getSecurityConfig().getPasswordRepeatTime() + "次相同！");
        }
        staff.setPassword(encrypedPassword);
        staff.setPasswordExpireDate(getPasswordExpireDate());
        staffDao.changePassword(staff);
        // INITIAL makes the next login raise PasswordMustChangeException. The status is written by
        // a second DAO call, updateStaff, after changePassword has stored the password.
        if (resetStatus) {
            staff.setStatus(Status.INITIAL);
            staffDao.updateStaff(staff);
        }
        recordPasswordHistory(staff.getStaffId(), staff.getPassword());
    }

    /**
     * Unlike login, a null name is an argument error here; an unknown name returns null.
     */
    public Staff findStaff(String loginName){
        if(loginName ==null){
            throw new IllegalArgumentException("输入登录用户为空");
        }
        return staffDao.findStaffByLoginName(loginName);
    }
    
    /**
     * An unknown id returns null from the DAO.
     */
    public Staff findStaffById(String staffId){
        if(staffId ==null){
            throw new IllegalArgumentException("输入登录用户ID为空");
        }
        return staffDao.findStaff(staffId);
    }

    /**
     * Fills the department's extend properties with a second query; the criteria overload below
     * does not.
     */
    public Department findDepartment(String departmentId){
        if(departmentId==null){
            throw new IllegalArgumentException("组织ID没有设置");
        }
        Department department = departmentDao.findDepartment(departmentId);
        if(department!=null){
            //同时找出组织的扩展属性
            department.setExtendProperties(departmentDao.listDepartmentExtendProperties(departmentId));
        }
        return department;
    }
    
    /**
     * 按条件查找组织
     */
    public Department findDepartment(Department department) {
    	return departmentDao.findDepartment(department);
    }

    /**
     * Loads the departments matching the criteria and attaches extend properties. It sends one
     * query per batch of up to 200 ids rather than one per department.
     */
    public List<Department> listDepartment(Department department) {
    	List<Department> departments  = departmentDao.listDepartment(department);
    	// 查找部门扩展信息，推荐使用批量
    	HashMap<String, Department> departmentMap = new HashMap<String, Department>();
    	// The id set removes duplicates so each id is queried once; departmentMap leads from each
    	// id back to its object.
    	HashSet<String> departmentIdSet = new HashSet<String>();
    	for (Department dep : departments) {
    		departmentMap.put(dep.getDepartmentId(), dep);
    		departmentIdSet.add(dep.getDepartmentId());
		}
    	int batchNum = 200;
    	int i=0;
    	StringBuilder departmentIds = new StringBuilder();
    	List<ExtendProperty> extendProperties;
    	for (String id : departmentIdSet) {
    		if (StringUtils.isNotBlank(id)) {
        		// Ids are SQL-escaped and quoted into a literal list such as 'd1','d2',. Blank ids
        		// are skipped and not counted.
        		departmentIds.append("'").append(StringEscapeUtils.escapeSql(id)).append("',");
        		i++;
        		// Every 200th id flushes a batch. With 450 ids the loop sends 200 and then 200,
        		// and the remaining 50 go out after the loop.
        		if (i%batchNum==0) {
        			// 去掉末尾的逗号
        			departmentIds.deleteCharAt(departmentIds.length() - 1);
        			extendProperties=departmentDao.listMultiDepartmentExtendProperties(departmentIds.toString());
        			for (ExtendProperty property : extendProperties) {
        				Department depItem=departmentMap.get(property.getId());
                        if (depItem != null) {
                            // A property whose id is not in this result is dropped. A department's
                            // getExtendProperties() must return a list, not null, for the add to
                            // work.
                            depItem.getExtendProperties().add(property);
                        }
        			}
        			// A fresh builder keeps the next batch from resending ids.
        			departmentIds = new StringBuilder();
        		}
    		}
		}
    	// Sends a remainder only when one is pending. With exactly 400 ids, i%200 is 0 and nothing
    	// is left; with no ids no query runs.
    	if (i%batchNum>0) {
    		// 去掉末尾的逗号
			departmentIds.deleteCharAt(departmentIds.length() - 1);
    		extendProperties=departmentDao.listMultiDepartmentExtendProperties(departmentIds.toString());
			for (ExtendProperty property : extendProperties) {
				Department depItem=departmentMap.get(property.getId());
                if (depItem != null) {
                    depItem.getExtendProperties().add(property);
                }
			}
		}
        return departments;
    }
    
    /**
     * Builds the map from resource id to the set of operation keys the user holds, from rows with
     * RESOURCE_ID and OPERATION_KEY columns. Rows (r1,view), (r1,edit) and (r2,view) give
     * {r1=[view,edit], r2=[view]}, and a repeated pair keeps one entry. Nothing is cached, so each
     * authorization call queries again. An unknown login name makes findStaff return null, which
     * is then dereferenced.
     */
    public Map<String, Set<String>> getUserResOperationsMap(String loginName) {
        HashMap<String, Set<String>> resourceOperationsMap = new HashMap<String, Set<String>>();
        Staff staff = findStaff(loginName);
        List operations = operationDao.listResourceOperationByStaffId(staff.getStaffId());
        for(Iterator iter=operations.iterator();iter.hasNext();){
            Map<String, String> item = (Map<String, String>)iter.next();
            String resourceId = item.get("RESOURCE_ID");
            String operationKey = item.get("OPERATION_KEY");
            Set<String> operationsSet = resourceOperationsMap.get(resourceId);
            if(operationsSet==null){
                operationsSet = new HashSet<String>();
                resourceOperationsMap.put(resourceId, operationsSet);
            }
            operationsSet.add(operationKey);
        }
        return resourceOperationsMap;
    }
    
    
    /**
     * Only null is rejected; an empty login name goes to the DAO.
     */
    public List<Resource> listResource(String loginName) {
        if(loginName == null){
            throw new IllegalArgumentException("用户登录名没有设置");
        }
        return resourceDao.listResourceByLoginName(loginName);
    }

    /**
     * Reads the operation addresses matching an empty criteria object and groups them by URL. One
     * URL can map to several entries for different resources, operations or parameters.
     */
    public Map<String, List<OperationAddress>> getAllAddressMap() {
        OperationAddress address = new OperationAddress();
        List<OperationAddress> list = operationAddressDao.listOperationAddress(address);
        Map<String, List<OperationAddress>> map = new HashMap<String, List<OperationAddress>>();
        OperationAddress addr;
        for (Iterator<OperationAddress> iter = list.iterator(); iter.hasNext();) {
            addr = iter.next();
            List<OperationAddress> addrGroupList = map.get(addr.getOperationAddressUrl());
            if (addrGroupList == null) {
                addrGroupList = new LinkedList<OperationAddress>();
                map.put(addr.getOperationAddressUrl(), addrGroupList);
            }
            addrGroupList.add(addr);
        }
        return map;
    }

    public List<OperationAddress> listAddressByAuthType(String authType) {
        if (StringUtils.isEmpty(authType)) {
            throw new IllegalArgumentException("鉴权类型输入参数错误");
        }
        return operationAddressDao.listOperationAddressByAuthType(authType);
    }

    public Resource findResource(String resourceKey) {
        Resource resource = resourceDao.findResourceByKey(resourceKey);
        if(resource!=null){
            Operation operation = new Operation();
            operation.setResourceId(resource.getResourceId());
            resource.setOperations(operationDao.listOperation(operation));
        }
        return resource;
    }

    /**
     * Checks a full URL against a map prepared by listAddressUrlByLoginName, without going to the
     * database. The path before the first '?' must be a key. An empty parameter set accepts any
     * query; otherwise one configured map must match completely. "/a.do?type=1&x=2" matches a set
     * holding {type=1} but not one holding {type=2}. A configured map with no entries also
     * matches, because its loop never clears matched.
     */
    public boolean authorizeAddress(String addressUrl, Map<String, Set<Map<String, String>>> urlMap){
        if (StringUtils.isEmpty(addressUrl)) {
            return false;
        }
        String[] strArray = addressUrl.split("\\?");
        String singleUrl = strArray[0];
        Set<Map<String, String>> paramSet = urlMap.get(singleUrl);
        if(paramSet==null){
            return false;
        }

        Map<String, String> addrParamMap = splitParam(addressUrl);

        if(paramSet.size()==0){
            return true;
        }

        for (Map<String, String> paramMap : paramSet) {
            boolean matched = true;

            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                String urlValue = addrParamMap.get(entry.getKey());
                String configuredValue = entry.getValue();
                // StringUtils.equals treats two nulls as equal, so a configured null value matches
                // a URL that lacks the parameter.
                if (!StringUtils.equals(urlValue, configuredValue)) {
                    matched = false;
                    break;
                }
            }
            if (matched) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the URL-to-parameter-map-set structure used by authorizeAddress(String, Map). Each of
     * the user's addresses adds one map of its non-empty parameter names, whose values may still
     * be null or empty. An address with no parameters therefore contributes an empty map, and
     * equal maps for one URL collapse in the HashSet.
     */
    public Map<String, Set<Map<String, String>>> listAddressUrlByLoginName(String loginName){
        Map<String, Set<Map<String, String>>> urlMap = new HashMap<String, Set<Map<String, String>>>();
        Set<Map<String, String>> paramSet = null;
        List<OperationAddress> list = operationAddressDao.listOperationAddressByLoginName(loginName);
        Iterator<OperationAddress> iter = list.iterator();
        while (iter.hasNext()) {
            OperationAddress address = iter.next();
            Map<String, String> paramMap = new HashMap<String, String>();
            if (!StringUtils.isEmpty(address.getParameterName1())) {
                paramMap.put(address.getParameterName1(), address.getParameterValue1());
            }
            if (!StringUtils.isEmpty(address.getParameterName2())) {
                paramMap.put(address.getParameterName2(), address.getParameterValue2());
            }
            if (!StringUtils.isEmpty(address.getParameterName3())) {
                paramMap.put(address.getParameterName3(), address.getParameterValue3());
            }
            // The first address for a URL creates its set; later ones add to it.
            if (urlMap.get(address.getOperationAddressUrl()) == null) {
                paramSet = new HashSet<Map<String, String>>();
                urlMap.put(address.getOperationAddressUrl(), paramSet);
            }else{
                paramSet = urlMap.get(address.getOperationAddressUrl());
            }
            paramSet.add(paramMap);
        }
        return urlMap;
    }

    /**
     * Returns false rather than throwing on empty input. The URL is split into its path and query
     * parameters for the private check, with no operations ignored.
     */
    public boolean authorizeAddress(String loginName, String addressUrl) {
        if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(addressUrl)) {
            return false;
        }
        String[] strArray = addressUrl.split("\\?");
        String singleUrl = strArray[0];
        Map<String, String> paramMap = splitParam(addressUrl);
        return authorizeAddress(loginName, singleUrl, paramMap);
    }
    
    /**
     * Like authorizeAddress(loginName, addressUrl), except that address entries for query
     * operation keys may be skipped (see the private overload) and empty arguments throw instead
     * of returning false.
     */
    public boolean authorizeAddressNotQuery(String loginName, String addressUrl){
        if (logger.isDebugEnabled()) {
            logger.debug("进入authorizeAddressNotQuery方法，参数loginName=" + loginName + ",addressUrl=" + addressUrl);
        }
    	if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(addressUrl)) {
            throw new IllegalArgumentException("输入参数(loginName或addressUrl)为空。");
        }
        String[] strArray = addressUrl.split("\\?");
        String urlNoParam = strArray[0];
        Map<String, String> paramMap = splitParam(addressUrl);
        boolean result = authorizeAddress(loginName, urlNoParam, paramMap, OperationKeys.queryOperationKeys);
        if (logger.isDebugEnabled()) {
            logger.debug("authorizeAddressNotQuery(String, String)方法，结果为" + result);
        }
        return result;
    }

    public void refreshUserResOperationsMap(String loginName) {
    	// 不进行缓存验证鉴权
    }

    public void refreshUserResOperationsMap() {
    	// 不进行缓存验证鉴权
    }
    
    /**
     * Keeps the URLs the user may open, in input order. Each URL is checked separately, so the
     * database is queried again for every element.
     */
    public List<String> authorizeAddressList(String loginName, List<String> addressUrlList){
        if (logger.isDebugEnabled()) {
            logger.debug("进入authorizeAddressList(String, List)方法，参数loginName=" + loginName + ",addressUrlList=" + addressUrlList);
        }
    	List<String> resultUrlList = new ArrayList<String>();
    	for (String addressUrl : addressUrlList) {
    		if (authorizeAddress(loginName, addressUrl)) {
    			resultUrlList.add(addressUrl);
    		}
    	}
    	if (logger.isDebugEnabled()) {
            logger.debug("离开authorizeAddressList(String, List)方法，结果为" + resultUrlList);
    	}
    	return resultUrlList;
    }
    
    /**
     * Resolves the resource key first; an unknown key returns false without loading the user's
     * operations.
     */
    public boolean authorizeOperation(String loginName, String resourceKey, String operationKey) {
        if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(resourceKey) ||  StringUtils.isEmpty(operationKey)) {
            return false;
        }
        boolean result = false;
        Resource resource = resourceDao.findResourceByKey(resourceKey);
        if (resource != null) {
            Map<String, Set<String>> resourceOperationsMap = getUserResOperationsMap(loginName);
            if (logger.isDebugEnabled()) {
                logger.debug("用户" + loginName + "的资源操作缓存:" + resourceOperationsMap);
            }
            Set<String> operationsSet = resourceOperationsMap.get(resource.getResourceId());
            if (operationsSet != null && operationsSet.contains(operationKey)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The same check by resource id, with no resource lookup; an unknown id finds no set and
     * returns false.
     */
    public boolean authorizeOperationById(String loginName, String resourceId, String operationKey) {
        if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(resourceId) ||  StringUtils.isEmpty(operationKey)) {
            return false;
        }
        boolean result = false;
        Map<String, Set<String>> resourceOperationsMap = getUserResOperationsMap(loginName);
        if (logger.isDebugEnabled()) {
            logger.debug("用户" + loginName + "的资源操作缓存:" + resourceOperationsMap);
        }
        Set<String> operationsSet = resourceOperationsMap.get(resourceId);
        if (operationsSet != null && operationsSet.contains(operationKey)) {
            result = true;
        }
        return result;
    }

    /**
     * Public entry for an already split path and parameter map; no operation keys are ignored.
     */
    public boolean authorizeAddress(String loginName, String addressUrl, Map<String, String> paramMap) {
        if (logger.isDebugEnabled()) {
            logger.debug("进入authorizeAddress方法，参数loginName=" + loginName + ",addressUrl=" + addressUrl + ",paramMap=" + paramMap);
        }
    	return authorizeAddress(loginName, addressUrl, paramMap, null);
    }
    
    /**
     * Core address check. URLs configured as unauthenticated or login-only pass for any non-empty
     * login name without touching the database. Otherwise the user needs the operation of some
     * address entry stored for this exact path, and every one of that entry's up to three
     * parameters must match paramMap. addressUrl must be the path without its query, since addrMap
     * is keyed by the stored URL.
     */
    private boolean authorizeAddress(String loginName, String addressUrl, Map<String, String> paramMap
    		, Set<String> ignoreOperationKeys) {
        if (logger.isDebugEnabled()) {
            logger.debug("进入authorizeAddress方法，参数loginName=" + loginName + ",addressUrl=" + addressUrl + ",paramMap=" + paramMap);
        }
        if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(addressUrl)) {
            logger.debug("loginName或者addressUrl为空！,paramMap=" + paramMap);
        	return false;
        }
        if (AuthContext.getContext().isUnAuth(addressUrl)
        		|| AuthContext.getContext().isLoginAuth(addressUrl)) {
            if (logger.isDebugEnabled()) {
                logger.debug("离开authorizeAddress(String, String, Map)方法，结果为true");
            }
        	return true;
        }

        boolean result = false;
        Map<String, List<OperationAddress>> addrMap = getAllAddressMap();
        Map<String, Set<String>> resourceOperationsMap = getUserResOperationsMap(loginName);
        // A user holding no operations at all is refused even when the URL is configured.
        if (resourceOperationsMap != null && resourceOperationsMap.size() > 0) {
            List<OperationAddress> addrList = addrMap.get(addressUrl);
            if (logger.isDebugEnabled()) {
                logger.debug("addressUrl对应的OperationAddress List" + addrList);
            }
            if (addrList != null) {
                for (OperationAddress addr : addrList) {
                    Set<String> operationSet = resourceOperationsMap.get(addr.getResourceId());
                    if (logger.isDebugEnabled()) {
                        logger.debug("用户" + loginName + "拥有资源" + addr.getResourceId()
                                + "的操作权限" + "operationSet" + operationSet);
                    }
                    if (operationSet != null) {
                    	// 如果忽略一些操作遍历则比较操作是否在其中，不在则跳过忽略
                    	if (ignoreOperationKeys != null
                    			&& ignoreOperationKeys.contains(addr.getOperationKey())) {
                    		// 实际结果集不包含的operationkey 则不忽略
                    		if (ignoreOperationKeys.containsAll(operationSet)) {
                    			// With ignore {query}, a user holding only {query} on the resource
                    			// skips the query entry. A user holding {query, edit} is not
                    			// covered by containsAll, so the query entry is still checked
                    			// below.
                    			continue;
                    		}
                    	}
                        // The user must hold this entry's own operation key; another operation on
                        // the same resource is not enough.
                        if (operationSet.contains(addr.getOperationKey())) {
                            boolean bParam1 = compareParam(addr.getParameterName1(), addr.getParameterValue1(), paramMap);
                            boolean bParam2 = compareParam(addr.getParameterName2(), addr.getParameterValue2(), paramMap);
                            boolean bParam3 = compareParam(addr.getParameterName3(), addr.getParameterValue3(), paramMap);
                            // The first entry whose three parameters all match grants access and
                            // ends the loop.
                            if (bParam1 && bParam2 && bParam3) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("离开authorizeAddress(String, String, Map)方法，结果为" + result);
        }
        return result;
    }
    
    
    /**
     * An entry parameter with an empty name or value places no condition. Otherwise the request
     * must carry exactly that value: name "type" with value "1" needs type=1 in paramMap, and a
     * missing key gives null and fails.
     */
    private boolean compareParam(String paramName, String paramValue, Map<String, String>paramMap) {
        if (StringUtils.isEmpty(paramName) || StringUtils.isEmpty(paramValue)) {
            return true;
        }
        if (paramMap == null) {
            return false;
        }
        String tmpParamValue = paramMap.get(paramName);
        return paramValue.equals(tmpParamValue);
    }

    /**
     * Creates a department, its extend properties and its role links by role key, then returns the
     * new id. A department with the same name under the same parent is refused. Runtime failures
     * from the DAO calls are wrapped in CreateDepartmentException.
     */
    public String createDepartment(Department department,List<String> roleKeys)throws CreateDepartmentException{
        if(department==null){
            throw new CreateDepartmentException("没有设置组织域对象");
        }
        if(departmentDao.findDepartmentByNameAndPartentId(department.getDepartmentName(), department.getParentId())!=null){
            throw new CreateDepartmentException("同名的组织已存在，不能继续添加！");
        }
        try{
            String departmentId = departmentDao.insertDepartment(department);
            // The generated id is set on the object before the extend property insert, which
            // receives the department with its new id.
            department.setDepartmentId(departmentId);
            departmentDao.insertDepartmentExtendProperties(department);
            departmentDao.insertDepartmentRolesByKey(departmentId, roleKeys);
            return departmentId;
        }catch(RuntimeException e){
            throw new CreateDepartmentException(e);
        }
    }

    /**
     * Registers a staff member with roles given by key. Login names must be unique. The plain
     * password on the object is replaced by its encrypted form, and a password history row is
     * seeded so the first change is checked against it. Runtime failures are logged and wrapped in
     * CreateStaffException.
     */
    public String createStaffWithRoleKeys(Staff staff, List<String> roleKeys) throws CreateStaffException
    		, PasswordNotStrongException {
        if(staff==null){
            throw new CreateStaffException("没有设置成员域对象");
        }
        if (staffDao.findStaffByLoginName(staff.getLoginName()) != null) {
            throw new CreateStaffException("此帐号已注册，系统不允许重复注册!");
        }
        // 密码有效期
        staff.setPasswordExpireDate(getPasswordExpireDate());
        try{
            // The id is taken before encryption because buildPassword takes the staff id as an
            // argument.
            String staffId = staffDao.getNextId();
            staff.setStaffId(staffId);
            // 生成新密码
            String encryptedPassword = PasswordUtil.buildPassword(staffId, staff.getPassword());
            staff.setPassword(encryptedPassword);
            staffDao.insertStaff(staff);
            staff.setStaffId(staffId);
            staffDao.insertStaffExtendProperties(staff);
            staffDao.insertStaffRolesByKey(staffId, staff.getDepartmentId(), roleKeys);
            recordPasswordHistory(staffId, encryptedPassword);
            return staffId;
        }catch(RuntimeException e){
            logger.error(e);
            throw new CreateStaffException(e);
        }
    }
    
    /**
     * Same flow as createStaffWithRoleKeys, but roles are linked by id through insertStaffRoles.
     */
    public String createStaffWithRoleIds(Staff staff, List<String> roleIds) throws CreateStaffException
    		, PasswordNotStrongException {
        if(staff==null){
            throw new CreateStaffException("没有设置成员域对象");
        }
        if (staffDao.findStaffByLoginName(staff.getLoginName()) != null) {
            throw new CreateStaffException("此帐号已注册，系统不允许重复注册!");
        }
        // 密码有效期
        staff.setPasswordExpireDate(getPasswordExpireDate());
        try{
            String staffId = staffDao.getNextId();
            staff.setStaffId(staffId);
            // 生成新密码
            String encryptedPassword = PasswordUtil.buildPassword(staffId, staff.getPassword());
            staff.setPassword(encryptedPassword);
            staffDao.insertStaff(staff);
            staff.setStaffId(staffId);
            staffDao.insertStaffExtendProperties(staff);
            staffDao.insertStaffRoles(staffId, staff.getDepartmentId(), roleIds);
            recordPasswordHistory(staffId, encryptedPassword);
            return staffId;
        }catch(RuntimeException e){
            logger.error(e);
            throw new CreateStaffException(e);
        }
    }
    
    public List<Staff> listStaffByRoleKey(String roleKey) {
    	return staffDao.listStaffByRoleKey(roleKey);
    }
    
    /**
     * Both keys are required; the DAO gets them unchanged.
     */
    public List<Staff> listStaffByOperationKey(String resourceKey, String operationKey){
    	if (StringUtils.isEmpty(resourceKey) || StringUtils.isEmpty(operationKey)) {
    		throw new IllegalArgumentException("输入参数为空");
    	}
    	return staffDao.listStaffByOperationKey(resourceKey, operationKey);
    }
    
    public int listStaffCountByOperationKey(String resourceKey, String operationKey){
    	if (StringUtils.isEmpty(resourceKey) || StringUtils.isEmpty(operationKey)) {
    		throw new IllegalArgumentException("输入参数为空");
    	}
    	return staffDao.listStaffCountByOperationKey(resourceKey, operationKey);
    }
    
    /**
     * Paged form; start and end go to the DAO unchanged.
     */
    public List<Staff> listStaffByOperationKey(String resourceKey, String operationKey, int start, int end){
    	if (StringUtils.isEmpty(resourceKey) || StringUtils.isEmpty(operationKey)) {
    		throw new IllegalArgumentException("输入参数为空");
    	}
    	return staffDao.listStaffByOperationKey(resourceKey, operationKey, start, end);
    }
    
    /**
     * Lists staff by criteria and attaches extend properties with one query. The result ids go
     * into the temporary id set, and listStaffExtendPropertiesByTmp reads the properties for those
     * ids, which are then grouped by owner id. A staff member with no properties gets null, not an
     * empty list. An empty or null result skips the temporary insert.
     */
    public List<Staff> listStaffWithExtProperty(Staff staff) {
    	List<Staff> staffs = staffDao.listStaff(staff);
    	if (staffs!=null&&staffs.size()>0) {
    		List<String> ids = new ArrayList<String>();
    		for (Staff sf : staffs) {
        		ids.add(sf.getStaffId());
    		}
    		tmpIdDao.insertTmp(ids);
    		List<ExtendProperty> extendProperties = staffDao.listStaffExtendPropertiesByTmp();
    		Map<String,List<ExtendProperty>> extendPropertiesMap = new HashMap<String,List<ExtendProperty>>();
    		if (extendProperties!=null&&extendProperties.size()>0) {
    			for (ExtendProperty extendProperty : extendProperties) {
        			String staffId = extendProperty.getId();
            		List<ExtendProperty> tmpExtendProperties = extendPropertiesMap.get(staffId);
            		if (tmpExtendProperties==null) {
                		tmpExtendProperties = new ArrayList<ExtendProperty>();
                		extendPropertiesMap.put(staffId, tmpExtendProperties);
            		}
            		tmpExtendProperties.add(extendProperty);
    			}
    		}
    		for (Staff sf : staffs) {
    			sf.setExtendProperties(extendPropertiesMap.get(sf.getStaffId()));
    		}
    	}
    	return staffs;
    }

    public List<Staff> listStaff(Staff staff){
    	return staffDao.listStaff(staff);
    }
    
    public int listStaffCount(Staff staff){
    	return staffDao.listStaffCount(staff);
    }

    public List<Staff> listDepartmentTreeStaff(Staff staff) {
        return staffDao.listDepartmentTreeStaff(staff);
    }
    
    public int listDepartmentTreeStaffCount(Staff staff) {
        return staffDao.listDepartmentTreeStaffCount(staff);
    }
    
    /**
     * Finds the departments with the given domain and concatenates their staff, one query per
     * department, without removing duplicates.
     */
    public List<Staff> listStaffByDomain(String domainName){
    	List<Staff> staffs = new ArrayList<Staff>();
    	Department department = new Department();
    	department.setDomain(domainName);
    	List<Department> departments = departmentDao.listDepartment(department);
    	for (int i=0;i<departments.size();i++) {
        	List<Staff> deptstaffs = staffDao.listDepartmentStaffs(departments.get(i).getDepartmentId());
        	staffs.addAll(deptstaffs);
    	}
    	return staffs;
    }

    /**
     * staffIds is a single string passed as is to the DAO.
     */
    public void updateStaffStatus(String staffIds, Status status) {
        staffDao.updateStaffStatus(staffIds, status);
    }
    
    /**
     * An unknown login name gives an empty list rather than null. Roles are looked up by staff id
     * together with the staff's department.
     */
    public List<Role> listStaffRoleByLoginName(String loginName) {
    	Staff staff = staffDao.findStaffByLoginName(loginName);
    	if (staff == null) {
    		return new ArrayList<Role>();
    	}
    	return roleDao.listStaffRoles(staff.getStaffId(), staff.getDepartmentId());
    }

    /**
     * Reads the latest AUTO_LOCK login history row and turns its description back into a Status
     * with Status.valueOf. handlePasswordNotCrrected writes that row with the status the staff had
     * when it was locked. Returns null when no such row exists.
     */
    public Status findStatusBeforeAutoLocked(String staffId) {
        LoginHistory loginHistory = staffDao.findLastedLoginHistoryByLoginFlag(staffId, LoginHistory.AUTO_LOCK);
        if (loginHistory != null) {
            return Status.valueOf(loginHistory.getDescription());
        }
        return null;
    }

    /**
     * Grants roles by key. Every key is resolved before any write, so an unknown key throws and
     * changes nothing. The staff's existing links to these roles are deleted and inserted again,
     * so repeating a grant does not duplicate rows. Roles the staff's department lacks are added
     * to the department first.
     */
    public void staffAuthorize(String loginName, List<String> roleKeys) {
    	if (loginName == null || roleKeys == null) {
    		throw new IllegalArgumentException("输入成员名或roleKey为空");
    	}
    	Staff staff = staffDao.findStaffByLoginName(loginName);
    	if (staff == null) {
    		throw new RuntimeException("用户[" + loginName + "]不存在");
    	}
    	List<String> roleIds = new ArrayList<String>();
    	for (String roleKey : roleKeys) {
    		Role role = roleDao.findRoleByKey(roleKey);
    		if (role == null) {
    			throw new RuntimeException("角色[roleKey=" + roleKey + "]不存在");
    		}
    		roleIds.add(role.getRoleId());
    	}
    	// 先删除该用户的这些角色
    	staffDao.deleteStaffRoles(staff.getStaffId(), staff.getDepartmentId(), roleIds);
    	// 先检查所属组织是否有此角色
    	List<Role> departmentRoles = roleDao.listDepartmentRoles(staff.getDepartmentId());
    	List<String> departmentAddRoleIds = new ArrayList<String>();
    	Map<String,Role> departmentRoleMap = new HashMap<String,Role>();
    	for (Role departmentRole : departmentRoles) {
    		departmentRoleMap.put(departmentRole.getRoleId(), departmentRole);
    	}
    	// Requesting r1 and r2 for a department that holds r1 adds only r2 to the department.
    	for (String roleId : roleIds) {
    		if (departmentRoleMap.get(roleId) == null) {
    			departmentAddRoleIds.add(roleId);
    		}
    	}
    	departmentDao.insertDepartmentRoles(staff.getDepartmentId(), departmentAddRoleIds);
    	// 插入用户角色
    	staffDao.insertStaffRoles(staff.getStaffId(), staff.getDepartmentId(), roleIds);
    	refreshUserResOperationsMap(loginName);
    }

    /**
     * Removes only the named roles from the staff and leaves department roles as they are. All
     * keys are resolved before the delete, so an unknown key changes nothing.
     */
    public void staffAuthorizationRevoke(String loginName, List<String> roleKeys) {
    	if (loginName == null || roleKeys == null) {
    		throw new IllegalArgumentException("输入成员名或roleKey为空");
    	}
    	Staff staff = staffDao.findStaffByLoginName(loginName);
    	if (staff == null) {
    		throw new RuntimeException("用户[" + loginName + "]不存在");
    	}
    	List<String> roleIds = new ArrayList<String>();
    	for (String roleKey : roleKeys) {
    		Role role = roleDao.findRoleByKey(roleKey);
    		if (role == null) {
    			throw new RuntimeException("角色[roleKey=" + roleKey + "]的角色不存在");
    		}
    		roleIds.add(role.getRoleId());
    	}
    	// 删除该用户的这些角色
    	staffDao.deleteStaffRoles(staff.getStaffId(), staff.getDepartmentId(), roleIds);
    	refreshUserResOperationsMap(loginName);
    }

	@Override
	public List<Staff> batchQueryStaffById(List<String> staffIds) {
		// Returns null, not an empty list, for null or empty input. Ids are escaped and quoted
		// into a list such as 'a','b' and passed to listStaff as the staffIds dynamic field.
		if(staffIds==null||staffIds.size()==0){
			return null;
		}
		StringBuffer sb = new StringBuffer("");
		for(String staffId:staffIds){
			sb.append("'").append(StringEscapeUtils.escapeSql(staffId)).append("'").append(",");
		}
		if(sb.length()==0){
			return null;
		}
		Staff staff = new Staff();
		Map dynamicFields = new HashMap();
		// The substring drops the trailing comma.
		dynamicFields.put("staffIds", sb.substring(0, sb.length()-1));
		staff.setDynamicFields(dynamicFields);
		return staffDao.listStaff(staff);
	}


    public void updateDepartment(Department department) {
        departmentDao.updateDepartment(department);
    }
    
    

    public Department findParentDepartment(String departmentId) {
        return departmentDao.findParentDepartment(departmentId);
    }

    public List<Department> listDirectSubDepartment(String departmentId) {
        return departmentDao.listSubDepartment(departmentId);
    }
    
    /**
     * Uses one extra query per child department to fill its extend properties.
     */
    public List<Department> listDirectSubDepartmentExt(String departmentId) {
        List<Department> departments = departmentDao.listSubDepartment(departmentId);
        for (Department department : departments) {
        	department.setExtendProperties(departmentDao.listDepartmentExtendProperties(department.getDepartmentId()));
        }
        return departments;
    }

    /**
     * Splits the text after the first '?' on '&' and then on '='. Only pairs that split into
     * exactly two parts are kept, so "x?a=1&b&c=2=3&d=" gives {a=1}. A later duplicate key
     * overwrites an earlier one, values are not URL-decoded, and a URL without '?' gives an empty
     * map.
     */
    private Map<String, String> splitParam(String url) {
        String[] strArray = url.split("\\?");
        String paramStr = null;
        Map<String, String> paramMap = new HashMap<String, String>();
        if (strArray.length >= 2) {
            paramStr = strArray[1];
            String[] paramArray = paramStr.split("\\&");
            for (int i=0; i<paramArray.length; i++) {
                String[] keyValueArray = paramArray[i].split("\\=");
                if (keyValueArray.length == 2) {
                    paramMap.put(keyValueArray[0], keyValueArray[1]);
                }
            }
        }
        return paramMap;
    }
    
    // 两个日期之间相差的天数（按毫秒整除一天计算）
    private long differ(Date date1, Date date2) {
        // Both times are cut to whole days since the epoch in UTC before subtracting. So 23:00 UTC
        // one day to 01:00 UTC the next counts as 1, and an earlier date2 gives a negative number.
        return date2.getTime() / 86400000L - date1.getTime() / 86400000L;  
    }
    
    /**
     * Expiry is now plus the configured number of days, keeping the current time of day; used on
     * create, change and reset.
     */
    private Date getPasswordExpireDate() {
        int passwordExpirePeriod = SecurityConfig.getSecurityConfig()
                .getPasswordExpirePeriod();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, passwordExpirePeriod);
        return cal.getTime();
    }
    
    /**
     * The time is the current time; a null desc leaves the description unset.
     */
    private void recordLoginHistory(String staffId, String loginFlag, String desc) {
        LoginHistory entry = new LoginHistory();
        entry.setStaffId(staffId);
        entry.setLoginTime(new Date());
        entry.setLoginFlag(loginFlag);
        if (desc != null) {
            entry.setDescription(desc);
        }
        staffDao.insertLoginHistory(entry);
    }
    
    private void recordLoginHistory(String staffId, String loginFlag) {
        recordLoginHistory(staffId, loginFlag, null);
    }


    /**
     * Stores the encrypted password that the repeat checks compare against.
     */
    private void recordPasswordHistory(String staffId, String password) {
        PasswordHistory entry = new PasswordHistory();
        entry.setStaffId(staffId);
        entry.setPassword(password);
        staffDao.insertPasswordHistory(entry);
    }
    
    /**
     * A hiding login always counts as correct. Otherwise the typed password is encrypted with
     * cryptPassword and the staff id and compared with the stored value.
     */
    private boolean isPasswordNotCrrected(String pwd, Staff staff, boolean hidingLogin) {
        if (hidingLogin) {
            return false;
        }
        String cryptedPassword = PasswordUtil.cryptPassword(staff.getStaffId(), pwd);
        return !cryptedPassword.equals(staff.getPassword());
    }
    
    /**
     * Records the failed login and raises one of three exceptions, based on the count of
     * consecutive failures within the configured period.
     */
    private void handlePasswordNotCrrected(Staff staff) throws LoginNameOrPasswordException
            , PasswordErrorTimeAlertExcpetion, PasswordErrorTimeException {
        int errorTime = SecurityConfig.getSecurityConfig().getPasswordErrorTime();
        // A limit of 0 turns off counting and locking; every failure just records FAIL.
        if (errorTime==0) {
            recordLoginHistory(staff.getStaffId(), LoginHistory.FAIL);
            throw new LoginNameOrPasswordException("用户名或者密码输入有误");
        }
        int period = SecurityConfig.getSecurityConfig().getPasswordErrorPeriod();
        int errorTimeAlert = SecurityConfig.getSecurityConfig().getPasswordErrorAlert();
        List<LoginHistory> loginHistory = staffDao.listLoginHistory(staff.getStaffId(), period);
        // Starts at 1 because the current failure is not yet in the history. Counting stops at the
        // first history entry that is not FAIL, in the order listLoginHistory returns.
        int historyError = 1;
        Iterator<LoginHistory> iter = loginHistory.iterator();
        // 统计最近连续的登录失败次数，遇到非失败记录即停止
        while (iter.hasNext()) {
            LoginHistory history = iter.next();
            if (history.getLoginFlag().equals(LoginHistory.FAIL)) {
                historyError++;
            }else {
                break;
            }
        }
        
        // With alert 3 and limit 5, one earlier FAIL makes 2 and gives the plain error. Two make 3
        // and give the warning, and four make 5 and lock the account.
        if (historyError < errorTimeAlert) {
            recordLoginHistory(staff.getStaffId(), LoginHistory.FAIL);
            throw new LoginNameOrPasswordException("用户名或者密码输入有误");
        }else if (historyError >= errorTimeAlert && historyError < errorTime) {
            recordLoginHistory(staff.getStaffId(), LoginHistory.FAIL);
            throw new PasswordErrorTimeAlertExcpetion("您已经连续输错密码" + historyError + "次，"
                +period + "小时内，连续输入密码错误达到" + errorTime + "次，您的帐号将被自动锁定");
        }else {
            // The AUTO_LOCK row stores the status before locking, which findStatusBeforeAutoLocked
            // reads back; the DAO performs the lock itself.
            recordLoginHistory(staff.getStaffId(), LoginHistory.AUTO_LOCK, staff.getStatus().getValue());
            staffDao.autoLockStaff(staff);
            int lockHour = SecurityConfig.getSecurityConfig().getPasswordLockHour();
            throw new PasswordErrorTimeException("您输入的密码错误次数超限，您的帐号将被锁定" + lockHour + "小时");
        }
    }

    
    /**
     * Checks the first min(history size, configured count) entries in the order
     * listPasswordHistory returns. A count of 3 with five entries checks entries 0 to 2, a count
     * of 5 with two entries checks both, and a count of 0 checks nothing.
     */
    private boolean isPasswordRepeatedWithConfig(String staffId, String newEncrypedPassword) {
        List<PasswordHistory> history = staffDao.listPasswordHistory(staffId);
        int passwordRepeatTime = SecurityConfig.getSecurityConfig().getPasswordRepeatTime();
        // 当设置的密码记录比历史中条目少时，按照设置执行，当设置的密码记录比历史中条目多时，按照历史的记录执行
        int index = Math.min(history.size(), passwordRepeatTime);
        for (int i = 0; i < index; i++) {
            PasswordHistory entry = history.get(i);
            if (entry.getPassword().equals(newEncrypedPassword)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Lists the staff under a department tree and attaches extend properties and roles, both read
	 * through the same temporary id set. Staff without properties or roles get null for them. Role
	 * rows carry their owning staff id in the staffId field.
	 */
	public List<Staff> listStaffByDepartmentTree(String departmentId) {
		Staff staff = new Staff();
		staff.setDepartmentId(departmentId);
    	List<Staff> staffs = staffDao.listDepartmentTreeStaff(staff);
    	if (staffs!=null&&staffs.size()>0) {
    		List<String> ids = new ArrayList<String>();
    		for (Staff sf : staffs) {
        		ids.add(sf.getStaffId());
    		}
    		tmpIdDao.insertTmp(ids);
    		List<ExtendProperty> extendProperties = staffDao.listStaffExtendPropertiesByTmp();
    		Map<String,List<ExtendProperty>> extendPropertiesMap = new HashMap<String,List<ExtendProperty>>();
    		if (extendProperties!=null&&extendProperties.size()>0) {
    			for (ExtendProperty extendProperty : extendProperties) {
        			String staffId = extendProperty.getId();
            		List<ExtendProperty> tmpExtendProperties = extendPropertiesMap.get(staffId);
            		if (tmpExtendProperties==null) {
                		tmpExtendProperties = new ArrayList<ExtendProperty>();
                		extendPropertiesMap.put(staffId, tmpExtendProperties);
            		}
            		tmpExtendProperties.add(extendProperty);
    			}
    		}
    		// Reads roles through the same temporary ids, so it must come after insertTmp.
    		List<Role> staffRoles = roleDao.listStaffRoleByTemp();
			Map<String,List<Role>> staffRolesMap = new HashMap<String,List<Role>>();
			if (staffRoles!=null&&staffRoles.size()>0) {
				for (Role role : staffRoles) {
					String staffId = (String) role.getField("staffId");
					List<Role> tmpStaffRoles = staffRolesMap.get(staffId);
					if (tmpStaffRoles == null) {
						tmpStaffRoles = new ArrayList<Role>();
						staffRolesMap.put(staffId, tmpStaffRoles);
					}
					tmpStaffRoles.add(role);
				}
			}
    		for (Staff sf : staffs) {
    			sf.setExtendProperties(extendPropertiesMap.get(sf.getStaffId()));
    			sf.setRoles(staffRolesMap.get(sf.getStaffId()));
    		}
    	}
    	return staffs;
	}
	
	
	/**
	 * The same pattern for a department and its subdepartments: extend properties and roles come
	 * through temporary ids, and roles are grouped by their departmentId field.
	 */
	public List<Department> listSelfAndAllSubDepartmentByDepartmentId(String departmentId) {
		List<Department> departments = departmentDao.listSelfAndSubDepartmentByDepartmentId(departmentId);
		if (departments != null && departments.size() > 0) {
			List<String> ids = new ArrayList<String>();
			for (Department dept : departments) {
				ids.add(dept.getDepartmentId());
			}
			tmpIdDao.insertTmp(ids);
			List<ExtendProperty> extendProperties = departmentDao.listDepartmentExtendPropertiesByTemp();
			Map<String, List<ExtendProperty>> extendPropertiesMap = new HashMap<String, List<ExtendProperty>>();
    		if (extendProperties!=null) {
    			for (ExtendProperty extendProperty : extendProperties) {
    				String deptId = extendProperty.getId();
        			List<ExtendProperty> tmpExtendProperties = extendPropertiesMap.get(deptId);
        			if (tmpExtendProperties==null) {
        				tmpExtendProperties = new ArrayList<ExtendProperty>();
        				extendPropertiesMap.put(deptId, tmpExtendProperties);
        			}
        			tmpExtendProperties.add(extendProperty);
    			}
    		}
			List<Role> departmentRoles = roleDao.listDepartmentRoleByTemp();
			Map<String,List<Role>> departmentRolesMap = new HashMap<String,List<Role>>();
			if (departmentRoles != null && departmentRoles.size() > 0) {
				for (Role role : departmentRoles) {
					String deptId = (String) role.getField("departmentId");
					List<Role> tmpDepartmentRoles = departmentRolesMap.get(deptId);
					if (tmpDepartmentRoles == null) {
						tmpDepartmentRoles = new ArrayList<Role>();
						departmentRolesMap.put(deptId, tmpDepartmentRoles);
					}
					tmpDepartmentRoles.add(role);
				}
			}
			for (Department dept : departments) {
				dept.setExtendProperties(extendPropertiesMap.get(dept.getDepartmentId()));
				dept.setRoles(departmentRolesMap.get(dept.getDepartmentId()));
			}
		}
		return departments;
	}
	
	

	/**
	 * Deletes a non-root department that has no children. The checks run in order: missing (1),
	 * root (2), has children (3), each raising DepartmentDeleteException. Then each member and its
	 * role links are removed, followed by the department roles, the extend properties and finally
	 * the department row.
	 */
	public void deleteDepartment(String departmentId) {
		Department department = departmentDao.findDepartment(departmentId);
		// 判断部门是否存在
		if (department == null) {
			throw new DepartmentDeleteException("1-删除组织不存在");
		}
		// 判断是否是根组织
		if (department.isRootDepartment()) {
			throw new DepartmentDeleteException("2-根组织不能删除");
		}
		// 判断组织下是否有孩子组织
		List<Department> subDepartment = departmentDao.listSubDepartment(departmentId);
		if (subDepartment  != null && subDepartment.size() > 0) {
			throw new DepartmentDeleteException("3-组织下有孩子组织");
		}
		// 删除部门时先删除部门下所有成员及其角色权限
		List<Staff> staffs = staffDao.listDepartmentStaffs(departmentId);
		for (Staff staff : staffs) {
			staffDao.deleteStaffCauseByDeleteDepartment(staff.getStaffId());
			staffDao.deleteStaffRoles(staff.getStaffId(), departmentId, null);
	    	refreshUserResOperationsMap(staff.getLoginName());
		}
		// 删除部门角色
		departmentDao.deleteDepartmentRoles(departmentId, null);
		// 删除部门扩展属性
		departmentDao.deleteDepartmentExtendProperties(departmentId);
		// 删除部门基本信息
		departmentDao.deleteDepartment(departmentId);
	}
	
	public void updateStaff(Staff staff) {
		staffDao.updateStaff(staff);
	}
	
	/**
	 * Throws StaffDeleteException for an unknown id. Role links are removed before the staff row,
	 * using the same staff delete that deleteDepartment uses.
	 */
	public void deleteStaff(String staffId) {
		Staff staff = staffDao.findStaff(staffId);
		// 判断成员是否存在
		if (staff == null) {
			throw new StaffDeleteException("成员不存在");
		}
    	// 清除角色权限并删除成员
		staffDao.deleteStaffRoles(staffId, staff.getDepartmentId(), null);
		staffDao.deleteStaffCauseByDeleteDepartment(staffId);
	}
	
	public List<Role> listDepartmentRoles(String departmentId) {
		return roleDao.listDepartmentRoles(departmentId);
	}

	/**
	 * An unknown role key throws; otherwise lists the department's staff holding that role id.
	 */
	public List<Staff> listDepartmentStaffsByRoleKey(String departmentId, String roleKey) {
		Role role = roleDao.findRoleByKey(roleKey);
		if (role == null) {
			throw new RuntimeException("角色key对应的角色不存在");
		}
		return staffDao.listDepartmentStaffs(departmentId, role.getRoleId());
	}
	
	/**
	 * Returns null for an empty id list; otherwise the ids go into the temporary set and the
	 * criteria query reads against them.
	 */
	public List<Staff> listStaffByTemp(Staff staff,List<String> staffIds) {
		if(staffIds==null||staffIds.size()==0){
			return null;
		}
		this.tmpIdDao.insertTmp(staffIds);
		return staffDao.listStaffByTemp(staff);
	}
	
    /**
     * Count companion of listStaffByTemp; returns 0 for an empty id list.
     */
    public int listStaffCountByTemp(Staff staff, List<String> staffIds) {
        if(staffIds==null || staffIds.size()==0){
            return 0;
        }
        this.tmpIdDao.insertTmp(staffIds);
        return staffDao.listStaffCountByTemp(staff);
    }

	/**
	 * Maps each URL of one auth type to true. An empty type throws from listAddressByAuthType.
	 */
	public Map<String, Boolean> getExcludeUrl(String excludeType) {
		Map<String, Boolean> excludeUrlMap = new HashMap<String, Boolean>();
		List<OperationAddress> addressList = this.listAddressByAuthType(excludeType);
		if (addressList != null && addressList.size() > 0) {
			for (OperationAddress operationAddress : addressList) {
				excludeUrlMap.put(operationAddress.getOperationAddressUrl(), true);
			}
		}
		return excludeUrlMap;
	}
	
    /**
     * Only staff is checked for null; resourceKeys and isAllOperKey go to the DAO unchanged.
     */
    public List<Staff> listStaffByResourceKey(Staff staff, List<String> resourceKeys,boolean isAllOperKey) {
       if(staff==null)
           throw new IllegalArgumentException("输入参数 staff或resourceKeys为空");
       return staffDao.listStaffByResourceKey(staff, resourceKeys, isAllOperKey);
    }
    
    public int listStaffByResourceKeyCount(Staff staff, List<String> resourceKeys, boolean isAllOperKey) {
        if(staff==null)
            throw new IllegalArgumentException("输入参数 staff或resourceKeys为空");
        return staffDao.listStaffByResourceKeyCount(staff, resourceKeys, isAllOperKey);
    }

	/**
	 * Looks up the staff by id and checks its operations on a resource. An unknown staff member or
	 * resource gives false. With isAllOperation, a resource defining view, edit and delete needs
	 * the user to hold three keys on it.
	 */
	@Override
	public boolean authResource(String staffId, String resourceKey,
			boolean isAllOperation) {
		if (StringUtils.isEmpty(staffId) || StringUtils.isEmpty(resourceKey)) {
            return false;
        }
		Staff staff =staffDao.findStaff(staffId);
		if(staff ==null){
			return false;
		}
		String loginName=staff.getLoginName();
		Map<String, Set<String>> resourceOperationsMap = getUserResOperationsMap(loginName);
		Resource resource = resourceDao.findResourceByKey(resourceKey);
		if (logger.isDebugEnabled()) {
            logger.debug("用户" + loginName + "的资源操作缓存:" + resourceOperationsMap);
		}
		if (resource == null) {
			return false;
		}
		Set<String> operationsSet = resourceOperationsMap.get(resource.getResourceId());
		if(operationsSet != null){
			// Without isAllOperation, holding any operation on the resource is enough.
			if(!isAllOperation && operationsSet.size()>0){
				return true;
			}else if(isAllOperation){
				Operation operation = new Operation();
				operation.setResourceId(resource.getResourceId());
				List operations = operationDao.listOperation(operation);
				// The test compares counts, not members.
				if(operations!=null &&operations.size()==operationsSet.size()){
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Same check as authResource, but starting from a login name.
	 */
	private boolean authorizeResource(String loginName, String resourceKey,
			boolean isAllOperation) {
		if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(resourceKey)) {
            return false;
        }
		Map<String, Set<String>> resourceOperationsMap = getUserResOperationsMap(loginName);
		Resource resource = resourceDao.findResourceByKey(resourceKey);
		if (logger.isDebugEnabled()) {
            logger.debug("用户" + loginName + "的资源操作缓存:" + resourceOperationsMap);
		}
		if (resource == null) {
			return false;
		}
		Set<String> operationsSet = resourceOperationsMap.get(resource.getResourceId());
		if(operationsSet != null){
			if(!isAllOperation && operationsSet.size()>0){
				return true;
			}else if(isAllOperation){
				Operation operation = new Operation();
				operation.setResourceId(resource.getResourceId());
				List operations = operationDao.listOperation(operation);
				if(operations!=null &&operations.size()==operationsSet.size()){
					return true;
				}
			}
		}
		return false;
	}
}
