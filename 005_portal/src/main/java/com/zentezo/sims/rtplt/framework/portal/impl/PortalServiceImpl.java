/*
 * Answers portal requests given as XMLObject by calling a security service for staff, departments,
 * roles, addresses and permissions, and a menu service for menu paths. Most request methods follow
 * one path: fill a typed request object from the incoming XMLObject, read its fields, call
 * securityInterface or menuInterface, copy the returned domain objects into entry objects with
 * BeanUtils, and return the XMLObject of a typed response. The two services are injected through
 * setters and must be set before any request method runs; nothing else is shared between calls.
 * Two private helpers convert staff between the domain and entry forms, including the text and
 * enum forms of sex and status.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.component.security.constant.Sex;
import com.zentezo.sims.rtplt.component.security.constant.Status;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.ExtendProperty;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;
import com.zentezo.sims.rtplt.framework.portal.PortalServiceInterface;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.AuthorizeAddressReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.AuthorizeAddressResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.BatchCheckStaffAuthReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.BatchCheckStaffAuthResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.BatchCheckStaffResourceAuthReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.BatchCheckStaffResourceAuthResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.BatchQueryStaffByIdReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.BatchQueryStaffByIdResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.CheckStaffAuthReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.CheckStaffAuthResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.DepartmentEntry;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ExtendPropertyEntry;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.FindDepartmentByIdReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.FindDepartmentByIdResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.FindDepartmentByStaffIdReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.FindDepartmentByStaffIdResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.FindStaffByIdReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.FindStaffByIdResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.FindStaffReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.FindStaffResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.GetMenuLongPathReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.GetMenuLongPathResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListAddressByAuthTypeReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListAddressByAuthTypeResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListDepartmentReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListDepartmentResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListRoleByDepartmentIdReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListRoleByDepartmentIdResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffByDepartmentIdReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffByDepartmentIdResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffByDeptIdAndRoleKeyReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffByDeptIdAndRoleKeyResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffByResourceKeyCountReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffByResourceKeyCountResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffByResourceKeyReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffByResourceKeyResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffIdsByAuthReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffIdsByAuthResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffRoleByLoginNameReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListStaffRoleByLoginNameResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListSubDepartmentReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.ListSubDepartmentResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.MenuLongPathEntry;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.OperationAddressEntry;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.RoleEntry;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.StaffAuthorizationReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.StaffAuthorizationResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.StaffAuthorizationRevokeReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.StaffAuthorizationRevokeResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.define.StaffEntry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PortalServiceImpl implements PortalServiceInterface {

	private static final Logger logger = Logger.getLogger(PortalServiceImpl.class);

	/**
	 * Security service behind every request method except getMenuLongPath; it stays null until
	 * setSecurityInterface is called, so those methods then fail with a NullPointerException.
	 */
	private SecurityInterface securityInterface;

	/**
	 * Menu service, read only by getMenuLongPath.
	 */
	private MenuInterface menuInterface;

	public MenuInterface getMenuInterface() {
		return menuInterface;
	}

	public void setMenuInterface(MenuInterface menuInterface) {
		this.menuInterface = menuInterface;
	}

	public SecurityInterface getSecurityInterface() {
		return securityInterface;
	}

	public void setSecurityInterface(SecurityInterface securityInterface) {
		this.securityInterface = securityInterface;
	}

	@Override
	public XMLObject authorizeAddress(XMLObject xmlObject)
			throws Exception {
		// The login name, address URL and parameter map from the request go to the security
		// service unchanged, and its answer is the only field set on the response.
		AuthorizeAddressReq authorizeAddressReq = new AuthorizeAddressReq();
		authorizeAddressReq.setXMLObject(xmlObject);
		Boolean authResult = false;
		authResult = securityInterface.authorizeAddress(
				authorizeAddressReq.getLoginName(),
				authorizeAddressReq.getAddressUrl(),
				authorizeAddressReq.getParameterMap());
		AuthorizeAddressResp authorizeAddressResp = new AuthorizeAddressResp();
		authorizeAddressResp.setAuthResult(authResult);
		return authorizeAddressResp.getXMLObject();
	}

	@Override
	public XMLObject listAddressByAuthType(XMLObject xmlObject)
			throws Exception {
		ListAddressByAuthTypeReq listAddressByAuthTypeReq = new ListAddressByAuthTypeReq();
		listAddressByAuthTypeReq.setXMLObject(xmlObject);
		List<OperationAddress> operationAddresss = null;
		List<OperationAddressEntry> operationAddressEntrys = new ArrayList<OperationAddressEntry>();
		// The service must return a list, not null, because the loop below walks it directly and a
		// NullPointerException is not among the caught exceptions.
		operationAddresss = securityInterface.listAddressByAuthType(listAddressByAuthTypeReq
				.getAuthType());
		ListAddressByAuthTypeResp listAddressByAuthTypeResp = new ListAddressByAuthTypeResp();
		try {
			for(OperationAddress operationAddress : operationAddresss) {
				OperationAddressEntry operationAddressEntry = new OperationAddressEntry();
				// BeanUtils.copyProperties takes the destination first and copies each same-named
				// property, converting types where needed; the catch blocks log and print the
				// failure and then rethrow the same exception, so the caller still sees it.
				BeanUtils.copyProperties(operationAddressEntry, operationAddress);
				operationAddressEntrys.add(operationAddressEntry);
			}
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		listAddressByAuthTypeResp.setOperationAddressEntrys(operationAddressEntrys);
		return listAddressByAuthTypeResp.getXMLObject();
	}

	@Override
	public XMLObject findStaff(XMLObject xmlObject) throws Exception {

		FindStaffReq findStaffReq = new FindStaffReq();
		findStaffReq.setXMLObject(xmlObject);
		// Staff is looked up by login name; the helper below then fills the entry, including the
		// text form of sex and status and any extend property entries.
		Staff staff = securityInterface.findStaff(findStaffReq.getLoginName());
		FindStaffResp findStaffResp = new FindStaffResp();
		StaffEntry staffEntry = new StaffEntry();
		try {
			// A missing staff makes the copy throw; the exception is logged here and rethrown.
			staffEntry = copyStaffProperty2StaffEntry(staff);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw e;
		}
		findStaffResp.setStaffEntry(staffEntry);
		return findStaffResp.getXMLObject();
		
	}

	@Override
	public XMLObject checkStaffAuth(XMLObject xmlObject) throws Exception {
		CheckStaffAuthReq checkStaffAuthReq = new CheckStaffAuthReq();
		checkStaffAuthReq.setXMLObject(xmlObject);
		// The request carries a staff id while authorizeOperation takes a login name, so the staff
		// is looked up first; this lookup must find a staff, or reading its login name fails.
		Staff staff = securityInterface.findStaffById(checkStaffAuthReq.getStaffId());
		boolean checkResult = securityInterface.authorizeOperation(staff.getLoginName(), checkStaffAuthReq.getResourceKey(), checkStaffAuthReq.getOperationKey());
		CheckStaffAuthResp checkStaffAuthResp = new CheckStaffAuthResp();
		checkStaffAuthResp.setCheckResult(checkResult);
		return checkStaffAuthResp.getXMLObject();
	}

	@Override
	public XMLObject findDepartmentById(XMLObject xmlObject) throws Exception {
		FindDepartmentByIdReq findDepartmentByIdReq = new FindDepartmentByIdReq();
		findDepartmentByIdReq.setXMLObject(xmlObject);
		Department department = securityInterface.findDepartment(findDepartmentByIdReq.getDepartmentId());
		FindDepartmentByIdResp findDepartmentByIdResp = new FindDepartmentByIdResp();
		
		DepartmentEntry departmentEntry = new DepartmentEntry();
		try {
			// Unlike most methods here, a failed copy is rethrown without being logged.
			BeanUtils.copyProperties(departmentEntry, department);
		}catch (Exception e) {
			throw e;
		}
		findDepartmentByIdResp.setDepartmentEntry(departmentEntry);
		return findDepartmentByIdResp.getXMLObject();
	}
	
	@Override
	public XMLObject findStaffById(XMLObject xmlObject) throws Exception {

		FindStaffByIdReq findStaffByIdReq = new FindStaffByIdReq();
		findStaffByIdReq.setXMLObject(xmlObject);
		Staff staff = securityInterface.findStaffById(findStaffByIdReq.getStaffId());
		FindStaffByIdResp findStaffByIdResp = new FindStaffByIdResp();
		StaffEntry staffEntry = new StaffEntry();
		try {
			staffEntry = copyStaffProperty2StaffEntry(staff);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw e;
		}
		findStaffByIdResp.setStaffEntry(staffEntry);
		return findStaffByIdResp.getXMLObject();
	}
	
	@Override
	public XMLObject listStaffIdsByAuth(XMLObject xmlObject) throws Exception {
		ListStaffIdsByAuthReq listStaffIdsByAuthReq = new ListStaffIdsByAuthReq();
		listStaffIdsByAuthReq.setXMLObject(xmlObject);
		
		// Staff holding the given operation on the given resource are fetched, and only their ids
		// are returned, in the order the service returned them.
		List<Staff> staffs = securityInterface.listStaffByOperationKey(listStaffIdsByAuthReq.getResourceKey(), listStaffIdsByAuthReq.getOperationKey());
		ListStaffIdsByAuthResp listStaffIdsByAuthResp = new ListStaffIdsByAuthResp();
		
		List<String> staffIds = null;
		// A null result from the service leaves staffIds null on the response rather than empty,
		// so callers can tell the two cases apart; for example, three staff give three ids.
		if(staffs!=null){
			staffIds = new ArrayList<String>();
			for(Staff staff : staffs) {
				staffIds.add(staff.getStaffId());
			}
		}
		listStaffIdsByAuthResp.setStaffIds(staffIds);
		return listStaffIdsByAuthResp.getXMLObject();
	}

	@Override
	public XMLObject getMenuLongPath(XMLObject xmlObject) throws Exception {
		GetMenuLongPathReq getMenuLongPathReq = new GetMenuLongPathReq();
		getMenuLongPathReq.setXMLObject(xmlObject);
		
		// The cache for the request's domain maps each URL to a second map, whose keys are
		// parameter-name-to-value maps and whose values are long menu paths; the domain must have
		// a cache map, or the next line fails.
		Map<String, Map<Map<String, String>, String>> menuLongPath = menuInterface.getCacheMeusLongPath(getMenuLongPathReq.getDomain());
		Map<Map<String, String>, String> paramPathMap = menuLongPath.get(getMenuLongPathReq.getUrl());
		GetMenuLongPathResp getMenuLongPathResp = new GetMenuLongPathResp();
		// A URL missing from the cache gives a response with no parameter names and no entries.
		if(paramPathMap!=null){
			List<MenuLongPathEntry> menuLongPathEntries = new ArrayList<MenuLongPathEntry>();
			boolean isGetParamName = true;
			// Param names are read once, from the first key map in its iteration order, and only
			// the first three are kept.
			for(Map<String, String> paramMap : paramPathMap.keySet()) {
				// One entry is made for each parameter map under the URL, holding up to three
				// parameter values and that map's path.
				MenuLongPathEntry tempMenuLongPathEntry = new MenuLongPathEntry();
				if(isGetParamName==true){
					int pcount = 0;
					for(String paramName : paramMap .keySet()) {
						if(pcount==0) {
							getMenuLongPathResp.setParamName1(paramName);
						} else if(pcount==1) {
							getMenuLongPathResp.setParamName2(paramName);
						} else if(pcount==2) {
							getMenuLongPathResp.setParamName3(paramName);
						}
						pcount++;
					}
					isGetParamName = false;
				}
				// Values for every parameter map are looked up by the names taken from the first
				// map, so a later map that uses other names has no values under those names; for
				// example, with names a and b from the first map, a later map {a=1, c=3} yields
				// value1 1 and no value2.
				tempMenuLongPathEntry.setParamValue1(paramMap.get(getMenuLongPathResp.getParamName1()));
				tempMenuLongPathEntry.setParamValue2(paramMap.get(getMenuLongPathResp.getParamName2()));
				tempMenuLongPathEntry.setParamValue3(paramMap.get(getMenuLongPathResp.getParamName3()));
				// The path is the value stored against this exact parameter map in the URL's map.
				tempMenuLongPathEntry.setMenuLongPath(paramPathMap.get(paramMap));
				menuLongPathEntries.add(tempMenuLongPathEntry);
			}
			getMenuLongPathResp.setMenuLongPathEntries(menuLongPathEntries);
		}
		
		return getMenuLongPathResp.getXMLObject();
	}
	
	@Override
	public XMLObject listStaffRoleByLoginName(XMLObject xmlObject)
			throws Exception {
		ListStaffRoleByLoginNameReq listStaffRoleByLoginNameReq = new ListStaffRoleByLoginNameReq();
		listStaffRoleByLoginNameReq.setXMLObject(xmlObject);
		List<Role> roles = null;
		List<RoleEntry> roleEntrys = new ArrayList<RoleEntry>();
		// Each role for the login name becomes one RoleEntry, in the service's order.
		roles = securityInterface.listStaffRoleByLoginName(listStaffRoleByLoginNameReq.getLoginName());
		ListStaffRoleByLoginNameResp listStaffRoleByLoginNameResp = new ListStaffRoleByLoginNameResp();
		try {
			for(Role role : roles) {
				RoleEntry roleEntry = new RoleEntry();
				BeanUtils.copyProperties(roleEntry, role);
				roleEntrys.add(roleEntry);
			}
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		listStaffRoleByLoginNameResp.setRoleEntrys(roleEntrys);
		return listStaffRoleByLoginNameResp.getXMLObject();
	}
	
	@Override
	public XMLObject batchQueryStaffById(XMLObject xmlObject) throws Exception {
		BatchQueryStaffByIdReq batchQueryStaffByIdReq = new BatchQueryStaffByIdReq();
		batchQueryStaffByIdReq.setXMLObject(xmlObject);
		List<String> staffIds = batchQueryStaffByIdReq.getStaffIds();
		List<StaffEntry> staffEntrys = new ArrayList<StaffEntry>();
		// Staff are copied with BeanUtils alone, not through copyStaffProperty2StaffEntry, so this
		// path has no fallback that fills sex and status from the enum value and does not build
		// extend property entries.
		List<Staff> staffs = securityInterface.batchQueryStaffById(staffIds);
		BatchQueryStaffByIdResp batchQueryStaffByIdResp = new BatchQueryStaffByIdResp();
		try {
			for(Staff staff : staffs) {
				StaffEntry staffEntry = new StaffEntry();
				BeanUtils.copyProperties(staffEntry, staff);
				staffEntrys.add(staffEntry);
			}
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		batchQueryStaffByIdResp.setStaffEntrys(staffEntrys);
		return batchQueryStaffByIdResp.getXMLObject();
	}

	@Override
	public XMLObject batchCheckStaffAuth(XMLObject xmlObject) throws Exception {

		BatchCheckStaffAuthReq batchCheckStaffAuthReq = new BatchCheckStaffAuthReq();
		batchCheckStaffAuthReq.setXMLObject(xmlObject);
		List<String> loginNameAndResourceKeyAndOperationKeys = batchCheckStaffAuthReq.getLoginNameAndResourceKeyAndOperationKeys();
		List<String> resultLoginNameAndResourceKeyAndOperationKeys = new ArrayList<String>();
		// A null or empty list returns a bare XMLObject instead of a response object, so the reply
		// carries no list field at all.
		if(loginNameAndResourceKeyAndOperationKeys==null || loginNameAndResourceKeyAndOperationKeys.size()==0){
			return new XMLObject();
		}
		for(String loginNameAndResourceKeyAndOperationKey : loginNameAndResourceKeyAndOperationKeys) {
			// Each item is expected as loginName|resourceKey|operationKey; the pipe is escaped
			// because split takes a regular expression. Split drops trailing empty strings, so
			// "u1|res|" gives two parts and is skipped.
			String[] loginNameAndResourceKeyAndOperationKeyArray = loginNameAndResourceKeyAndOperationKey.split("\\|");
			if(loginNameAndResourceKeyAndOperationKeyArray==null || loginNameAndResourceKeyAndOperationKeyArray.length!=3){
				logger.error("\u5165\u53c2\u9519\u8bef\uff1astaffIdAndResourceKeyAndOperationKey\u4e3a\u7a7a\u6216\u957f\u5ea6\u4e0d\u7b49\u4e8e\u4e09");
				// A malformed item is logged and skipped, so one bad item does not stop the rest
				// of the batch.
				continue;
			}
			boolean authResult = securityInterface.authorizeOperation(loginNameAndResourceKeyAndOperationKeyArray[0], loginNameAndResourceKeyAndOperationKeyArray[1], loginNameAndResourceKeyAndOperationKeyArray[2]);
			if(authResult) {
				// Items that pass are echoed back unchanged and in input order; for example, for
				// ["u1|res|op", "u2|res"] where u1 is allowed, the reply is ["u1|res|op"].
				resultLoginNameAndResourceKeyAndOperationKeys.add(loginNameAndResourceKeyAndOperationKey);
			}
		}
		BatchCheckStaffAuthResp batchCheckStaffAuthResp = new BatchCheckStaffAuthResp();
		batchCheckStaffAuthResp.setLoginNameAndResourceKeyAndOperationKeys(resultLoginNameAndResourceKeyAndOperationKeys);
		return batchCheckStaffAuthResp.getXMLObject();
	}

	public XMLObject staffAuthorization(XMLObject xmlObject) throws Exception {
		StaffAuthorizationReq staffAuthorizationReq = new StaffAuthorizationReq();
		staffAuthorizationReq.setXMLObject(xmlObject);
		// The staff id is resolved to a login name, which staffAuthorize expects; the lookup must
		// find a staff before reading its login name.
		Staff staff = securityInterface.findStaffById(staffAuthorizationReq.getStaffId());
		List<String> roleKeys = new ArrayList<String>();
		// The single role key from the request is wrapped in a one-element list for the list-based
		// service call.
		roleKeys.add(staffAuthorizationReq.getRoleKey());
		securityInterface.staffAuthorize(staff.getLoginName(), roleKeys);
		StaffAuthorizationResp staffAuthorizationResp = new StaffAuthorizationResp();
		// The response has no fields; success is signalled only by returning without an exception.
		return staffAuthorizationResp.getXMLObject();
	}

	public XMLObject staffAuthorizationRevoke(XMLObject xmlObject)
			throws Exception {
		StaffAuthorizationRevokeReq staffAuthorizationRevokeReq = new StaffAuthorizationRevokeReq();
		staffAuthorizationRevokeReq.setXMLObject(xmlObject);
		// Same lookup as in staffAuthorization: the staff id is turned into the login name the
		// revoke call takes.
		Staff staff = securityInterface.findStaffById(staffAuthorizationRevokeReq.getStaffId());
		List<String> roleKeys = new ArrayList<String>();
		roleKeys.add(staffAuthorizationRevokeReq.getRoleKey());
		securityInterface.staffAuthorizationRevoke(staff.getLoginName(), roleKeys);
		StaffAuthorizationRevokeResp staffAuthorizationRevokeResp = new StaffAuthorizationRevokeResp();
		return staffAuthorizationRevokeResp.getXMLObject();
	}

	public XMLObject listStaffByDepartmentId(XMLObject xmlObject) throws Exception{
		ListStaffByDepartmentIdReq listStaffByDepartmentIdReq = new ListStaffByDepartmentIdReq();
		listStaffByDepartmentIdReq.setXMLObject(xmlObject);
		String departmentId = listStaffByDepartmentIdReq.getDepartmentId();
		List<StaffEntry> staffEntrys = new ArrayList<StaffEntry>();
		// A fresh Staff with only the department id set serves as the filter passed to listStaff.
		Staff stf = new Staff();
		stf.setDepartmentId(departmentId);
		List<Staff> staffs = securityInterface.listStaff(stf);
		ListStaffByDepartmentIdResp listStaffByDepartmentIdResp = new ListStaffByDepartmentIdResp();
		try {
			for(Staff staff : staffs) {
				// Each staff goes through the helper so sex, status and extend properties reach
				// the entry; exceptions other than the two caught types pass up unlogged.
				staffEntrys.add(copyStaffProperty2StaffEntry(staff));
			}
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		listStaffByDepartmentIdResp.setStaffEntrys(staffEntrys);
		return listStaffByDepartmentIdResp.getXMLObject();
	}

	public XMLObject listSubDepartment(XMLObject xmlObject) throws Exception{
		ListSubDepartmentReq listSubDepartmentReq = new ListSubDepartmentReq();
		listSubDepartmentReq.setXMLObject(xmlObject);
		String departmentId = listSubDepartmentReq.getDepartmentId();
		List<DepartmentEntry> departmentEntrys = new ArrayList<DepartmentEntry>();
		// The department id is passed to listDirectSubDepartment and each returned department is
		// copied into a DepartmentEntry, in the service's order.
		List<Department> departments = securityInterface.listDirectSubDepartment(departmentId);
		ListSubDepartmentResp listSubDepartmentResp = new ListSubDepartmentResp();
		try {
			for(Department dept : departments) {
				DepartmentEntry departmentEntry = new DepartmentEntry();
				BeanUtils.copyProperties(departmentEntry, dept);
				departmentEntrys.add(departmentEntry);
			}
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		listSubDepartmentResp.setDepartmentEntrys(departmentEntrys);
		return listSubDepartmentResp.getXMLObject();
	}

	public XMLObject listRoleByDepartmentId(XMLObject xmlObject)
			throws Exception {
		ListRoleByDepartmentIdReq listRoleByDepartmentIdReq = new ListRoleByDepartmentIdReq();
		listRoleByDepartmentIdReq.setXMLObject(xmlObject);
		List<Role> roles = null;
		List<RoleEntry> roleEntrys = new ArrayList<RoleEntry>();
		// Roles for the department id are fetched and each becomes one RoleEntry.
		roles = securityInterface.listDepartmentRoles(listRoleByDepartmentIdReq.getDepartmentId());
		ListRoleByDepartmentIdResp listRoleByDepartmentIdResp = new ListRoleByDepartmentIdResp();
		try {
			for(Role role : roles) {
				RoleEntry roleEntry = new RoleEntry();
				BeanUtils.copyProperties(roleEntry, role);
				roleEntrys.add(roleEntry);
			}
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		listRoleByDepartmentIdResp.setRoleEntrys(roleEntrys);
		return listRoleByDepartmentIdResp.getXMLObject();
	}

	public XMLObject listStaffByDeptIdAndRoleKey(XMLObject xmlObject)
			throws Exception {
		ListStaffByDeptIdAndRoleKeyReq listStaffByDeptIdAndRoleKeyReq = new ListStaffByDeptIdAndRoleKeyReq();
		listStaffByDeptIdAndRoleKeyReq.setXMLObject(xmlObject);
		String departmentId = listStaffByDeptIdAndRoleKeyReq.getDepartmentId();
		String roleKey = listStaffByDeptIdAndRoleKeyReq.getRoleKey();
		List<StaffEntry> staffEntrys = new ArrayList<StaffEntry>();
		// The department id and role key go together to one service call; each returned staff is
		// converted through the helper.
		List<Staff> staffs = securityInterface.listDepartmentStaffsByRoleKey(departmentId, roleKey);
		ListStaffByDeptIdAndRoleKeyResp listStaffByDeptIdAndRoleKeyResp = new ListStaffByDeptIdAndRoleKeyResp();
		try {
			for(Staff staff : staffs) {
				staffEntrys.add(copyStaffProperty2StaffEntry(staff));
			}
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		listStaffByDeptIdAndRoleKeyResp.setStaffEntrys(staffEntrys);
		return listStaffByDeptIdAndRoleKeyResp.getXMLObject();
	}

	public XMLObject findDepartmentByStaffId(XMLObject xmlObject) throws Exception{
		FindDepartmentByStaffIdReq findDepartmentByStaffIdReq = new FindDepartmentByStaffIdReq();
		findDepartmentByStaffIdReq.setXMLObject(xmlObject);
		String staffId = findDepartmentByStaffIdReq.getStaffId();
		// Two lookups run in order: the staff by id, then the department by that staff's
		// department id; the staff must be found before its department id can be read.
		Staff staff = securityInterface.findStaffById(staffId);
		Department department = securityInterface.findDepartment(staff.getDepartmentId());
		
		FindDepartmentByStaffIdResp findDepartmentByStaffIdResp = new FindDepartmentByStaffIdResp();
		
		DepartmentEntry departmentEntry = new DepartmentEntry();
		try {
			BeanUtils.copyProperties(departmentEntry, department);
		}catch (Exception e) {
			throw e;
		}
		findDepartmentByStaffIdResp.setDepartmentEntry(departmentEntry);
		return findDepartmentByStaffIdResp.getXMLObject();
	}
	
	/**
	 * Copies a request's staff fields onto a Staff used as a query filter. Sex and status are
	 * saved and cleared on the entry first because PropertyUtils copies without type conversion,
	 * and their text could not be stored in the typed properties of Staff. This leaves the passed
	 * entry with null sex and status afterwards. Empty or null text gives null on the staff, and
	 * other text is handed to valueOf.
	 */
	private void copyStaffEntry2Staff(Staff staff, StaffEntry staffEntry) throws Exception {
		String sex = staffEntry.getSex();
		String status = staffEntry.getStatus();
		staffEntry.setSex(null);
		staffEntry.setStatus(null);
		PropertyUtils.copyProperties(staff, staffEntry);
		staff.setSex(StringUtils.isEmpty(sex) ? null : Sex.valueOf(sex));
		staff.setStatus(StringUtils.isEmpty(status) ? null : Status.valueOf(status));
	}

	/**
	 * Builds a StaffEntry from a Staff: BeanUtils copies the matching properties, then sex and
	 * status are filled from the enum's getValue text only where the copy left them empty and the
	 * staff has a value.
	 */
	private StaffEntry copyStaffProperty2StaffEntry(Staff staff) throws Exception {
		StaffEntry staffEntry = new StaffEntry();
		BeanUtils.copyProperties(staffEntry, staff);
		//资源转换
		if(StringUtils.isEmpty(staffEntry.getSex()) && staff.getSex() != null) {
			staffEntry.setSex(staff.getSex().getValue());
		}
		if(StringUtils.isEmpty(staffEntry.getStatus()) && staff.getStatus() != null) {
			staffEntry.setStatus(staff.getStatus().getValue());
		}
		List<ExtendProperty> extendProperies = staff.getExtendProperties();
		// Extend properties are copied one by one into ExtendPropertyEntry objects; for example, a
		// staff with two extend properties gets a list of two entries, while a null or empty list
		// leaves the entry's list unset.
		if(extendProperies!=null && extendProperies.size()>0) {
			List<ExtendPropertyEntry> extendPropertyEntrys =  new ArrayList<ExtendPropertyEntry>();
			for(ExtendProperty extendProperty : extendProperies) {
				ExtendPropertyEntry extendPropertyEntry = new ExtendPropertyEntry();
				BeanUtils.copyProperties(extendPropertyEntry, extendProperty);
				extendPropertyEntrys.add(extendPropertyEntry);
			}
			staffEntry.setExtendPropertyEntrys(extendPropertyEntrys);
			return staffEntry;
		} 
		return staffEntry;
	}
	
	@Override
	public XMLObject listDepartment(XMLObject xmlObject) throws Exception {
		ListDepartmentReq listDepartmentReq = new ListDepartmentReq();
		listDepartmentReq.setXMLObject(xmlObject);
		// The request's DepartmentEntry becomes a Department filter; PropertyUtils does no type
		// conversion, so the matching properties must have the same types, and a null entry makes
		// the copy throw.
		DepartmentEntry departmentEntry = listDepartmentReq.getDepartmentEntry();
		Department department = new Department();
		try {
			PropertyUtils.copyProperties(department, departmentEntry);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw e;
		}
		List<DepartmentEntry> departmentEntrys = new ArrayList<DepartmentEntry>();
		// Departments matching the filter are each copied back into a new DepartmentEntry.
		List<Department> departments = securityInterface.listDepartment(department);
		ListDepartmentResp listDepartmentResp = new ListDepartmentResp();
		try {
			for(Department dept : departments) {
				DepartmentEntry tmpDepartmentEntry = new DepartmentEntry();
				BeanUtils.copyProperties(tmpDepartmentEntry, dept);
				departmentEntrys.add(tmpDepartmentEntry);
			}
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		listDepartmentResp.setDepartmentEntrys(departmentEntrys);
		return listDepartmentResp.getXMLObject();
	}

	@Override
	public XMLObject listStaffByResourceKey(XMLObject xmlObject)
			throws Exception {
		ListStaffByResourceKeyReq listStaffByResourceKeyReq = new ListStaffByResourceKeyReq();
		listStaffByResourceKeyReq.setXMLObject(xmlObject);
		StaffEntry staffEntry = listStaffByResourceKeyReq.getStaffEntry();
		Staff staff = new Staff();
		try {
			// The request's StaffEntry is copied into a Staff used as the query filter; sex and
			// status are text in the entry and enums in the staff, so they are converted by name.
			// A null staffEntry makes the copy throw an exception.
			copyStaffEntry2Staff(staff, staffEntry);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw e;
		}
		// The resource keys and the isAllOperKey flag pass to the service unchanged, next to the
		// staff filter built above.
		List<String> resourceKeys = listStaffByResourceKeyReq.getResourceKeys();
		boolean isAllOperKey = listStaffByResourceKeyReq.isAllOperKey();
		List<StaffEntry> staffEntrys = new ArrayList<StaffEntry>();
		List<Staff> staffs = securityInterface.listStaffByResourceKey(staff, resourceKeys, isAllOperKey);
		ListStaffByResourceKeyResp listStaffByResourceKeyResp = new ListStaffByResourceKeyResp();
		try {
			for(Staff tmpStaff : staffs) {
				// Matching staff are converted through the helper, so the entries carry sex and
				// status text and extend property entries.
				staffEntrys.add(copyStaffProperty2StaffEntry(tmpStaff));
			}
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw e;
		}
		listStaffByResourceKeyResp.setStaffEntrys(staffEntrys);
		return listStaffByResourceKeyResp.getXMLObject();
	}
	
	@Override
	public XMLObject listStaffByResourceKeyCount(XMLObject xmlObject)
			throws Exception {
		ListStaffByResourceKeyCountReq listStaffByResourceKeyCountReq = new ListStaffByResourceKeyCountReq();
		listStaffByResourceKeyCountReq.setXMLObject(xmlObject);
		// The filter is built exactly as in listStaffByResourceKey, but only the count of matches
		// is returned.
		StaffEntry staffEntry = listStaffByResourceKeyCountReq.getStaffEntry();
		Staff staff = new Staff();
		try {
			copyStaffEntry2Staff(staff, staffEntry);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw e;
		}
		List<String> resourceKeys = listStaffByResourceKeyCountReq.getResourceKeys();
		boolean isAllOperKey = listStaffByResourceKeyCountReq.isAllOperKey();
		int count = securityInterface.listStaffByResourceKeyCount(staff, resourceKeys, isAllOperKey);
		ListStaffByResourceKeyCountResp listStaffByResourceKeyCountResp = new ListStaffByResourceKeyCountResp();
		listStaffByResourceKeyCountResp.setCount(count);
		return listStaffByResourceKeyCountResp.getXMLObject();
	}
	
	@Override
	public XMLObject batchCheckStaffResourceAuth(XMLObject xmlObject) throws Exception {

		BatchCheckStaffResourceAuthReq batchCheckStaffResourceAuthReq = new BatchCheckStaffResourceAuthReq();
		batchCheckStaffResourceAuthReq.setXMLObject(xmlObject);
		// Each item is expected as staffId|resourceKey, and the one isAllOperKey flag applies to
		// every item in the batch.
		List<String> staffIdAndResourceKeys = batchCheckStaffResourceAuthReq.getStaffIdAndResourceKeys();
		boolean isAllOperKey = batchCheckStaffResourceAuthReq.isAllOperKey();
		List<String> resultStaffIdAndResourceKeys = new ArrayList<String>();
		// As in batchCheckStaffAuth, a null or empty list returns a bare XMLObject with no list
		// field.
		if(staffIdAndResourceKeys==null || staffIdAndResourceKeys.size()==0){
			return new XMLObject();
		}
		for(String staffIdAndResourceKey : staffIdAndResourceKeys) {
			
			// Items must split into exactly two parts; for example, "s1|res" is checked, while
			// "s1|res|op" gives three parts and is logged and skipped.
			String[] staffIdAndResourceKeyArray = staffIdAndResourceKey.split("\\|");
			if(staffIdAndResourceKeyArray==null || staffIdAndResourceKeyArray.length!=2){
				logger.error("\u5165\u53c2\u9519\u8bef\uff1astaffIdAndResourceKeyAndOperationKey\u4e3a\u7a7a\u6216\u957f\u5ea6\u4e0d\u7b49\u4e8e\u4e8c");
				continue;
			}
			// The first part goes to authResource as given, with no lookup from staff id to login
			// name as in checkStaffAuth.
			boolean authResult = securityInterface.authResource(staffIdAndResourceKeyArray[0], staffIdAndResourceKeyArray[1], isAllOperKey);
			if(authResult) {
				// Only passing items are echoed back unchanged and in input order.
				resultStaffIdAndResourceKeys.add(staffIdAndResourceKey);
			}
		}
		BatchCheckStaffResourceAuthResp batchCheckStaffResourceAuthResp = new BatchCheckStaffResourceAuthResp();
		batchCheckStaffResourceAuthResp.setStaffIdAndResourceKeys(resultStaffIdAndResourceKeys);
		return batchCheckStaffResourceAuthResp.getXMLObject();
	}
}
