/*
 * Implements the portal client interface by turning each call into a request object, sending its
 * XML to the portal service and loading the reply XML into a matching response object. Every call
 * that reaches the service follows the same order: fill the request, put its message type under
 * "MsgType" in a side map, look up the service URL for the domain through PortalClientFactory,
 * send, load the reply, then pass it to dealResponse, which throws if the reply reports failure.
 * Only after that check are reply entries copied into client beans such as Staff, Department,
 * Role, OperationAddress and ExtendProperty with commons-beanutils. A failed copy is logged and
 * rethrown as a PortalClientException. The class keeps no state of its own beyond a static logger;
 * the configuration and the sender come from the factory on every call.
 */
package com.zentezo.sims.rtplt.framework.portal.client.impl;

import com.zentezo.sims.rtplt.framework.portal.client.PortalClientFactory;
import com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface;
import com.zentezo.sims.rtplt.framework.portal.client.exception.PortalClientException;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Department;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.ExtendProperty;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.OperationAddress;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Role;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Has no instance fields, so all per-call data lives in local request and response objects.
 * Concurrent calls share only the logger and whatever objects PortalClientFactory hands out.
 */
public class PortalClientImpl implements PortalClientInterface {
	/**
	 * Used by every copy-failure handler below. Those handlers log only the exception message
	 * here, while the full stack trace goes to standard error through printStackTrace.
	 */
	private static final Logger logger = Logger.getLogger(PortalClientImpl.class);

	/**
	 * Single failure gate shared by every public method that sends a request. A reply whose result
	 * flag is false becomes a PortalClientException carrying a fixed prefix plus the reply's
	 * description. Because each caller runs this before reading the reply, a failed reply is never
	 * returned as a null, empty or false answer.
	 */
	private static void dealResponse(BaseResp resp){
		// The response passed in is always one the caller has just created and loaded, so it is
		// never null at this point.
		if(!resp.isResult()){
			throw new PortalClientException("调用Portalclient出错:"+resp.getDescription());
		}
	}
	/* 校验用户员工资源URL权限
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#authorizeAddress(java.lang.String, java.lang.String, java.util.Map, java.lang.String)
	 */
	@Override
	public boolean authorizeAddress(String loginName, String addressUrl,
			Map<String, String> parameterMap, String domain) {
		// Only the login name, the URL and the parameter map go into this request. The domain is
		// used solely to choose the service URL, whereas getMenuLongPath also puts it inside the
		// request.
		AuthorizeAddressReq authorizeAddressReq = new AuthorizeAddressReq();
		authorizeAddressReq.setLoginName(loginName);
		authorizeAddressReq.setAddressUrl(addressUrl);
		authorizeAddressReq.setParameterMap(parameterMap);
		AuthorizeAddressResp authorizeAddressResp = new AuthorizeAddressResp();
		// Raw map passed to sendMsg next to the XML body and the target URL. It carries only the
		// request's message type, under the key "MsgType", and every method in this class fills it
		// the same way.
		Map map = new HashMap();
		map.put("MsgType", authorizeAddressReq.getMsgType());
		// The target URL is looked up from the factory's configuration on every call, keyed by
		// domain. This lets one client instance reach the portal service of different domains.
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		// sendMsg returns the reply as XML, and setXMLObject loads it into the response object.
		// That must happen before any of the response's getters are read.
		authorizeAddressResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(authorizeAddressReq.getXMLObject(), desUrl, map));
		// Must run before isAuthResult is read. A failed call throws here instead of being
		// reported to the caller as a plain false.
		dealResponse(authorizeAddressResp);
		return authorizeAddressResp.isAuthResult();
	}
	/* 查询某个权限下用户员工可访问的资源URL
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#listAddressByAuthType(java.lang.String, java.lang.String)
	 */
	@Override
	public List<OperationAddress> listAddressByAuthType(String authType,
			String domain) {
		// Created before the call but returned only when the reply holds an entry list. A reply
		// with no list gives null, while a reply with an empty list gives this empty list; several
		// list methods below follow the same rule.
		List<OperationAddress> list = new ArrayList<OperationAddress>();
		ListAddressByAuthTypeReq listAddressByAuthTypeReq = new ListAddressByAuthTypeReq();
		listAddressByAuthTypeReq.setAuthType(authType);
		ListAddressByAuthTypeResp listAddressByAuthTypeResp = new ListAddressByAuthTypeResp();
		Map map = new HashMap();
		map.put("MsgType", listAddressByAuthTypeReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		listAddressByAuthTypeResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(listAddressByAuthTypeReq.getXMLObject(), desUrl, map));
		dealResponse(listAddressByAuthTypeResp);
		if(listAddressByAuthTypeResp.getOperationAddressEntrys() == null){
			return null;
		}
		List<OperationAddressEntry> tmpList = listAddressByAuthTypeResp.getOperationAddressEntrys();
		// Reply order is kept. The first entry that fails to copy aborts the loop, and the partly
		// filled list is dropped along with the exception.
		for(OperationAddressEntry entry : tmpList){
			OperationAddress operationAddress = new OperationAddress();
			try {
				// BeanUtils copies same-named properties from OperationAddressEntry to
				// OperationAddress and converts their values where the types differ.
				BeanUtils.copyProperties(operationAddress, entry);
				list.add(operationAddress);
			} catch (Exception e) {
				// The failure is printed, logged by its message and rethrown wrapped, so callers
				// only have to handle PortalClientException.
				e.printStackTrace();
				logger.error(e.getMessage());
				throw new PortalClientException(e);
			}
		}
		return list;
	}
	/* 通过登录名获取员工账号信息
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#findStaffByLoginName(java.lang.String, java.lang.String)
	 */
	@Override
	public Staff findStaffByLoginName(String loginName, String domain) {
		// Looks up one staff member by login name. A reply without a staff entry yields null
		// rather than an exception.
		FindStaffReq findStaffReq = new FindStaffReq();
		findStaffReq.setLoginName(loginName);
		FindStaffResp findStaffResp = new FindStaffResp();
		Map map = new HashMap();
		map.put("MsgType", findStaffReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		findStaffResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(findStaffReq.getXMLObject(), desUrl, map));
		dealResponse(findStaffResp);
		if(findStaffResp.getStaffEntry() == null ){
			return null;
		}
		// This Staff is either replaced by the new instance built in copyStaffEntryProperty2Staff
		// or abandoned when that call throws, so it is never returned as it stands.
		Staff staff = new Staff();
		try {
			// Goes through the helper so that the entry's extendPropertyEntrys list is turned into
			// ExtendProperty objects and set as extendProperties.
			staff = copyStaffEntryProperty2Staff(findStaffResp.getStaffEntry());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new PortalClientException(e);
		}
		return staff;
	}
	/* 校验用户员工对某一功能操作是否拥有权限
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#checkStaffAuth(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean checkStaffAuth(String staffId, String resourceKey,
			String operationKey, String domain) {
		// Sends the staff id, resource key and operation key in one check request. The answer is
		// the reply's check flag.
		CheckStaffAuthReq checkStaffAuthReq = new CheckStaffAuthReq();
		checkStaffAuthReq.setStaffId(staffId);
		checkStaffAuthReq.setResourceKey(resourceKey);
		checkStaffAuthReq.setOperationKey(operationKey);
		CheckStaffAuthResp checkStaffAuthResp = new CheckStaffAuthResp();
		Map map = new HashMap();
		map.put("MsgType", checkStaffAuthReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		checkStaffAuthResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(checkStaffAuthReq.getXMLObject(), desUrl, map));
		dealResponse(checkStaffAuthResp);
		// Read only after dealResponse has passed, so false here means the service answered no,
		// not that the call failed.
		return checkStaffAuthResp.isCheckResult();
	}
	/* 根据组织ID查询组织信息
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#findDepartmentById(java.lang.String, java.lang.String)
	 */
	@Override
	public Department findDepartmentById(String departmentId, String domain) {
		// Fetches a single department by its id. A reply without a department entry gives null.
		FindDepartmentByIdReq findDepartmentByIdReq = new FindDepartmentByIdReq();
		findDepartmentByIdReq.setDepartmentId(departmentId);
		FindDepartmentByIdResp findDepartmentByIdResp = new FindDepartmentByIdResp();
		Map map = new HashMap();
		map.put("MsgType", findDepartmentByIdReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		findDepartmentByIdResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(findDepartmentByIdReq.getXMLObject(), desUrl, map));
		dealResponse(findDepartmentByIdResp);
		if(findDepartmentByIdResp.getDepartmentEntry() == null){
			return null;
		}
		Department department = new Department();
		try {
			// PropertyUtils copies same-named properties without type conversion, unlike the
			// BeanUtils copies used in the list methods. A type mismatch between DepartmentEntry
			// and Department therefore ends in a PortalClientException.
			PropertyUtils.copyProperties(department, findDepartmentByIdResp.getDepartmentEntry());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new PortalClientException(e);
		}
		return department;
	}
	/* 通过员工ID查询员工信息
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#findStaffById(java.lang.String, java.lang.String)
	 */
	@Override
	public Staff findStaffById(String staffId, String domain) {
		// Same flow as findStaffByLoginName but keyed by staff id. The result is null when the
		// reply carries no staff entry, otherwise a Staff built by the helper, including its
		// extend properties.
		FindStaffByIdReq findStaffByIdReq = new FindStaffByIdReq();
		findStaffByIdReq.setStaffId(staffId);
		FindStaffByIdResp findStaffByIdResp = new FindStaffByIdResp();
		Map map = new HashMap();
		map.put("MsgType", findStaffByIdReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		findStaffByIdResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(findStaffByIdReq.getXMLObject(), desUrl, map));
		dealResponse(findStaffByIdResp);
		if(findStaffByIdResp.getStaffEntry() == null ){
			return null;
		}
		Staff staff = new Staff();
		try {
			// The helper creates its own Staff, so the one built just above is discarded on
			// success.
			staff = copyStaffEntryProperty2Staff(findStaffByIdResp.getStaffEntry());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new PortalClientException(e);
		}
		return staff;
	}
	/** 拥有某一权限的用户ID清单
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#listStaffIdsByAuth(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<String> listStaffIdsByAuth(String resourceKey,
			String operationKey, String domain) {
		// Sends the resource key and operation key and asks for the matching staff ids. No client
		// bean conversion is needed because the ids are plain strings.
		ListStaffIdsByAuthReq listStaffIdsByAuthReq = new ListStaffIdsByAuthReq();
		listStaffIdsByAuthReq.setResourceKey(resourceKey);
		listStaffIdsByAuthReq.setOperationKey(operationKey);
		ListStaffIdsByAuthResp listStaffIdsByAuthResp = new ListStaffIdsByAuthResp();
		Map map = new HashMap();
		map.put("MsgType", listStaffIdsByAuthReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		listStaffIdsByAuthResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(listStaffIdsByAuthReq.getXMLObject(), desUrl, map));
		dealResponse(listStaffIdsByAuthResp);
		// The id list is handed back exactly as getStaffIds returns it, with no null check and no
		// copy.
		return listStaffIdsByAuthResp.getStaffIds();
	}
	/**根据URL查询菜单path
	 * @param url
	 * @param domain
	 * @return
	 */
	@Override
	public Map<Map<String,String>, String> getMenuLongPath(String url, String domain) {
		// 发送消息
		GetMenuLongPathReq getMenuLongPathReq = new GetMenuLongPathReq();
		// Here the domain travels inside the request as well as selecting the service URL.
		getMenuLongPathReq.setUrl(url);
		getMenuLongPathReq.setDomain(domain);
		GetMenuLongPathResp getMenuLongPathResp = new GetMenuLongPathResp();
		Map map = new HashMap();
		map.put("MsgType", getMenuLongPathReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		getMenuLongPathResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(getMenuLongPathReq.getXMLObject(), desUrl, map));
		dealResponse(getMenuLongPathResp);
		// 解析压包
		Map<Map<String,String>, String> urlPathMap = new HashMap<Map<String,String>, String>();
		List<MenuLongPathEntry> menuLongPathEntries = getMenuLongPathResp.getMenuLongPathEntries();
		// Unlike the list methods, an empty entry list also gives null. Callers therefore get null
		// both for a missing list and for an empty one, and never an empty map.
		if(menuLongPathEntries == null || menuLongPathEntries.size()==0){
			return null;
		}
		// Up to three parameter names arrive once per reply and apply to every entry. Each entry
		// supplies only the values, in the same three positions.
		String paramName1 = getMenuLongPathResp.getParamName1();
		String paramName2 = getMenuLongPathResp.getParamName2();
		String paramName3 = getMenuLongPathResp.getParamName3();
		for(int i=0;i<menuLongPathEntries.size();i++){
			MenuLongPathEntry menuLongPathEntry = menuLongPathEntries.get(i);
			Map<String,String> paramMap = new HashMap<String,String>();
			// Blank names are skipped, so each key holds only the named parameters. For example,
			// names "id", blank and "type" with entry values "7", "x" and "a" give the key {id=7,
			// type=a}, and the second value is dropped.
			if(! StringUtils.isBlank(paramName1)){
				paramMap.put(paramName1, menuLongPathEntry.getParamValue1());
			}
			if(! StringUtils.isBlank(paramName2)){
				paramMap.put(paramName2, menuLongPathEntry.getParamValue2());
			}
			if(! StringUtils.isBlank(paramName3)){
				paramMap.put(paramName3, menuLongPathEntry.getParamValue3());
			}
			// Entries whose parameter maps are equal overwrite one another, and the later path
			// wins. If all three names are blank, every key is the empty map and only the last
			// entry's path remains.
			urlPathMap.put(paramMap,menuLongPathEntry.getMenuLongPath());
		}
		return urlPathMap;
	}
	/* 根据用户登录名查询用户所属角色信息列表
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#listStaffRoleByLoginName(java.lang.String, java.lang.String)
	 */
	@Override
	public List<Role> listStaffRoleByLoginName(String loginName, String domain) {
		// Lists the roles of one login name. The result is null when the reply has no role list,
		// and an empty list when the reply's list is empty.
		List<Role> list = new ArrayList<Role>();
		ListStaffRoleByLoginNameReq listStaffRoleByLoginNameReq = new ListStaffRoleByLoginNameReq();
		listStaffRoleByLoginNameReq.setLoginName(loginName);
		ListStaffRoleByLoginNameResp listStaffRoleByLoginNameResp = new ListStaffRoleByLoginNameResp();
		Map map = new HashMap();
		map.put("MsgType", listStaffRoleByLoginNameReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		listStaffRoleByLoginNameResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(listStaffRoleByLoginNameReq.getXMLObject(), desUrl, map));
		dealResponse(listStaffRoleByLoginNameResp);
		if(listStaffRoleByLoginNameResp.getRoleEntrys() == null){
			return null;
		}
		List<RoleEntry> tmpList = listStaffRoleByLoginNameResp.getRoleEntrys();
		for(RoleEntry entry : tmpList){
			Role role = new Role();
			try {
				// Each RoleEntry becomes a new Role through BeanUtils, which converts values by
				// property name. Reply order is kept, and the first failing entry aborts the whole
				// result.
				BeanUtils.copyProperties(role, entry);
				list.add(role);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				throw new PortalClientException(e);
			}
		}
		return list;
	}

	/* 批量根据staffId查询用户信息列表
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#batchQueryStaffById(java.util.List, java.lang.String)
	 */
	@Override
	public List<Staff> batchQueryStaffById(List<String> staffIds, String domain) {
		// Sends the whole id list in one request and returns one Staff per entry in the reply's
		// order.
		List<Staff> list = new ArrayList<Staff>();
		BatchQueryStaffByIdReq batchQueryStaffByIdReq = new BatchQueryStaffByIdReq();
		batchQueryStaffByIdReq.setStaffIds(staffIds);
		BatchQueryStaffByIdResp batchQueryStaffByIdResp = new BatchQueryStaffByIdResp();
		Map map = new HashMap();
		map.put("MsgType", batchQueryStaffByIdReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		batchQueryStaffByIdResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(batchQueryStaffByIdReq.getXMLObject(), desUrl, map));
		dealResponse(batchQueryStaffByIdResp);
		if(batchQueryStaffByIdResp.getStaffEntrys() == null){
			return null;
		}
		List<StaffEntry> tmpList = batchQueryStaffByIdResp.getStaffEntrys();
		for(StaffEntry entry : tmpList){
			Staff staff = new Staff();
			try {
				// Copies each StaffEntry directly with BeanUtils rather than through
				// copyStaffEntryProperty2Staff, so that helper's extend property conversion does
				// not run on this path.
				BeanUtils.copyProperties(staff, entry);
				list.add(staff);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				throw new PortalClientException(e);
			}
		}
		return list;
	}

	/* 批量验证用户权限
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#batchCheckStaffAuth(java.util.List, java.lang.String)
	 */
	@Override
	public List<String> batchCheckStaffAuth(
			List<String> loginNameAndResourceKeyAndOperationKeys, String domain) {
		// The list is sent as given. Each string's content, which the parameter name ties to login
		// name, resource key and operation key, is neither built nor split by this client.
		BatchCheckStaffAuthReq batchCheckStaffAuthReq = new BatchCheckStaffAuthReq();
		batchCheckStaffAuthReq.setLoginNameAndResourceKeyAndOperationKeys(loginNameAndResourceKeyAndOperationKeys);
		BatchCheckStaffAuthResp batchCheckStaffAuthResp = new BatchCheckStaffAuthResp();
		Map map = new HashMap();
		map.put("MsgType", batchCheckStaffAuthReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		batchCheckStaffAuthResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(batchCheckStaffAuthReq.getXMLObject(), desUrl, map));
		dealResponse(batchCheckStaffAuthResp);
		if(batchCheckStaffAuthResp.getLoginNameAndResourceKeyAndOperationKeys() == null){
			return null;
		}
		// Returned as received in the response.
		return batchCheckStaffAuthResp.getLoginNameAndResourceKeyAndOperationKeys();
	}
	/* 根据员工ID和角色KEY授权
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#staffAuthorization(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void staffAuthorization(String staffId, String roleKey,
			String domain) {
		// Sends the staff id and role key in an authorization request. With no return value, the
		// only visible outcome is normal completion or the PortalClientException raised by
		// dealResponse.
		StaffAuthorizationReq staffAuthorizationReq = new StaffAuthorizationReq();
		staffAuthorizationReq.setStaffId(staffId);
		staffAuthorizationReq.setRoleKey(roleKey);
		StaffAuthorizationResp staffAuthorizationResp = new StaffAuthorizationResp();
		Map map = new HashMap();
		map.put("MsgType", staffAuthorizationReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		staffAuthorizationResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(staffAuthorizationReq.getXMLObject(), desUrl, map));
		// The response is read for nothing but its result flag.
		dealResponse(staffAuthorizationResp);
	}
	/* 取消对员工的角色权限
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#staffAuthorizationRevoke(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void staffAuthorizationRevoke(String staffId, String roleKey,
			String domain) {
		// Mirrors staffAuthorization with a revoke request built from the same two fields. Success
		// again means only that dealResponse did not throw.
		StaffAuthorizationRevokeReq staffAuthorizationRevokeReq = new StaffAuthorizationRevokeReq();
		staffAuthorizationRevokeReq.setStaffId(staffId);
		staffAuthorizationRevokeReq.setRoleKey(roleKey);
		StaffAuthorizationRevokeResp staffAuthorizationRevokeResp = new StaffAuthorizationRevokeResp();
		Map map = new HashMap();
		map.put("MsgType", staffAuthorizationRevokeReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		staffAuthorizationRevokeResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(staffAuthorizationRevokeReq.getXMLObject(), desUrl, map));
		dealResponse(staffAuthorizationRevokeResp);
	}
	/* 根据组织ID查询员工信息列表
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#listStaffByDepartmentId(java.lang.String, java.lang.String)
	 */
	@Override
	public List<Staff> listStaffByDepartmentId(String departmentId,
			String domain) {
		// Lists the staff of one department. The result is null when the reply has no staff list.
		List<Staff> list = new ArrayList<Staff>();
		ListStaffByDepartmentIdReq listStaffByDepartmentIdReq = new ListStaffByDepartmentIdReq();
		listStaffByDepartmentIdReq.setDepartmentId(departmentId);
		ListStaffByDepartmentIdResp listStaffByDepartmentIdResp = new ListStaffByDepartmentIdResp();
		Map map = new HashMap();
		map.put("MsgType", listStaffByDepartmentIdReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		listStaffByDepartmentIdResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(listStaffByDepartmentIdReq.getXMLObject(), desUrl, map));
		dealResponse(listStaffByDepartmentIdResp);
		if (listStaffByDepartmentIdResp.getStaffEntrys() == null) {
			return null;
		}
		List<StaffEntry> tmpList = listStaffByDepartmentIdResp.getStaffEntrys();
		for (StaffEntry entry : tmpList) {
			try {
				// Each entry goes through copyStaffEntryProperty2Staff, so extend properties are
				// converted to ExtendProperty objects. A failure on any entry discards the whole
				// list.
				list.add(copyStaffEntryProperty2Staff(entry));
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				throw new PortalClientException(e);
			}
		}
		return list;
	}
	/* 根据组织ID查询下级组织信息列表
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#listSubDepartment(java.lang.String, java.lang.String)
	 */
	@Override
	public List<Department> listSubDepartment(String departmentId, String domain) {
			// Lists the child departments of the given department id. The null-versus-empty rule
			// of the other list methods applies.
			List<Department> list = new ArrayList<Department>();
			ListSubDepartmentReq listSubDepartmentReq = new ListSubDepartmentReq();
			listSubDepartmentReq.setDepartmentId(departmentId);
			ListSubDepartmentResp listSubDepartmentResp = new ListSubDepartmentResp();
			Map map = new HashMap();
			map.put("MsgType", listSubDepartmentReq.getMsgType());
			String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
			listSubDepartmentResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(listSubDepartmentReq.getXMLObject(), desUrl, map));
			dealResponse(listSubDepartmentResp);
			if(listSubDepartmentResp.getDepartmentEntrys() == null){
				return null;
			}
			List<DepartmentEntry> tmpList = listSubDepartmentResp.getDepartmentEntrys();
			for(DepartmentEntry entry : tmpList){
				Department dept = new Department();
				try {
					// BeanUtils performs the copy here, so values may be converted between
					// DepartmentEntry and Department. findDepartmentById uses PropertyUtils, which
					// does no such conversion.
					BeanUtils.copyProperties(dept, entry);
					list.add(dept);
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(e.getMessage());
					throw new PortalClientException(e);
				}
			}
			return list;
	}
	/* 根据组织ID查询该组织及部门可维护的角色列表
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#listRoleByDepartmentId(java.lang.String, java.lang.String)
	 */
	@Override
	public List<Role> listRoleByDepartmentId(String departmentId,
			String domain) {
		// Lists the roles available under one department id, converted entry by entry in reply
		// order.
		List<Role> list = new ArrayList<Role>();
		ListRoleByDepartmentIdReq listRoleByDepartmentIdReq = new ListRoleByDepartmentIdReq();
		listRoleByDepartmentIdReq.setDepartmentId(departmentId);
		ListRoleByDepartmentIdResp listRoleByDepartmentIdResp = new ListRoleByDepartmentIdResp();
		Map map = new HashMap();
		map.put("MsgType", listRoleByDepartmentIdReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		listRoleByDepartmentIdResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(listRoleByDepartmentIdReq.getXMLObject(), desUrl, map));
		dealResponse(listRoleByDepartmentIdResp);
		if(listRoleByDepartmentIdResp.getRoleEntrys() == null){
			return null;
		}
		List<RoleEntry> tmpList = listRoleByDepartmentIdResp.getRoleEntrys();
		for(RoleEntry entry : tmpList){
			Role role = new Role();
			try {
				// Same BeanUtils conversion as in listStaffRoleByLoginName; a single failing entry
				// turns the whole call into a PortalClientException.
				BeanUtils.copyProperties(role, entry);
				list.add(role);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				throw new PortalClientException(e);
			}
		}
		return list;
	}
	/* 根据组织ID和角色KEY查询有效的员工列表
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#listStaffByDeptIdAndRoleKey(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<Staff> listStaffByDeptIdAndRoleKey(String departmentId,
			String roleKey, String domain) {
		// Narrows the staff lookup by both department id and role key.
		List<Staff> list = new ArrayList<Staff>();
		ListStaffByDeptIdAndRoleKeyReq listStaffByDeptIdAndRoleKeyReq = new ListStaffByDeptIdAndRoleKeyReq();
		listStaffByDeptIdAndRoleKeyReq.setDepartmentId(departmentId);
		// Both criteria go into the same request; neither is checked for null or blank before
		// sending.
		listStaffByDeptIdAndRoleKeyReq.setRoleKey(roleKey);
		ListStaffByDeptIdAndRoleKeyResp listStaffByDeptIdAndRoleKeyResp = new ListStaffByDeptIdAndRoleKeyResp();
		Map map = new HashMap();
		map.put("MsgType", listStaffByDeptIdAndRoleKeyReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		listStaffByDeptIdAndRoleKeyResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(listStaffByDeptIdAndRoleKeyReq.getXMLObject(), desUrl, map));
		dealResponse(listStaffByDeptIdAndRoleKeyResp);
		if(listStaffByDeptIdAndRoleKeyResp.getStaffEntrys() == null){
			return null;
		}
		List<StaffEntry> tmpList = listStaffByDeptIdAndRoleKeyResp.getStaffEntrys();
		for (StaffEntry entry : tmpList) {
			try {
				// Uses the helper, so extend properties come back converted, as in
				// listStaffByDepartmentId.
				list.add(copyStaffEntryProperty2Staff(entry));
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				throw new PortalClientException(e);
			}
		}
		return list;
	}
	/**通过员工Id查询所属的组织信息
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#findDepartmentByStaffId(java.lang.String, java.lang.String)
	 */
	@Override
	public Department findDepartmentByStaffId(String staffId,String domain) {
		// Finds the department a staff id belongs to, returning null when the reply has no
		// department entry.
		FindDepartmentByStaffIdReq findDepartmentByStaffIdReq = new FindDepartmentByStaffIdReq();
		findDepartmentByStaffIdReq.setStaffId(staffId);
		FindDepartmentByStaffIdResp findDepartmentByStaffIdResp = new FindDepartmentByStaffIdResp();
		Map map = new HashMap();
		map.put("MsgType", findDepartmentByStaffIdReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		findDepartmentByStaffIdResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(findDepartmentByStaffIdReq.getXMLObject(), desUrl, map));
		dealResponse(findDepartmentByStaffIdResp);
		if(findDepartmentByStaffIdResp.getDepartmentEntry() == null){
			return null;
		}
		Department department = new Department();
		try {
			// Uses PropertyUtils as findDepartmentById does, so property types must match between
			// the entry and Department.
			PropertyUtils.copyProperties(department, findDepartmentByStaffIdResp.getDepartmentEntry());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new PortalClientException(e);
		}
		return department;
	}
	/**从对象StaffEntry中copy数据至新创建的对象Staff中,并返回该对象
	 * @param staffEntry
	 * @return
	 * @throws Exception
	 */
	private Staff copyStaffEntryProperty2Staff(StaffEntry staffEntry) throws Exception{
		// Creates a new Staff on every call and fills it from the entry with PropertyUtils, which
		// copies same-named readable properties without conversion. The caller's entry is only
		// read.
		Staff staff = new Staff();
		PropertyUtils.copyProperties(staff, staffEntry);
		List<ExtendPropertyEntry> extendPropertyEntrys = staffEntry.getExtendPropertyEntrys();
		// The extend property list is rebuilt only when it is present and non-empty. For a null or
		// empty list the Staff is returned after the plain copy alone.
		if(extendPropertyEntrys != null && extendPropertyEntrys.size()>0){
			List<ExtendProperty> extendProperties = new ArrayList<ExtendProperty>();
			for(ExtendPropertyEntry extendPropertyEntry : extendPropertyEntrys){
				ExtendProperty extendProperty = new ExtendProperty();
				// Each ExtendPropertyEntry is copied into its own new ExtendProperty, keeping the
				// entry order. Any copy failure propagates to the caller, which wraps it.
				PropertyUtils.copyProperties(extendProperty, extendPropertyEntry);
				extendProperties.add(extendProperty);
			}
			// The rebuilt list replaces whatever extendProperties value the plain copy may have
			// set.
			staff.setExtendProperties(extendProperties);
			return staff;
		}else{
			return staff;
		}
	}
	/**根据组织信息查询组织信息列表
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#listDepartment(com.zentezo.sims.rtplt.framework.portal.client.pojo.Department, java.lang.String)
	 */
	@Override
	public List<Department> listDepartment(Department department, String domain) {
		// A null template returns null before any request is built or sent.
		if(department == null){
			return null;
		}
		ListDepartmentReq listDepartmentReq = new ListDepartmentReq();
		DepartmentEntry departmentEntry = new DepartmentEntry();
		try {
			// The caller's Department is copied into a DepartmentEntry that the request carries as
			// its query criteria. Because PropertyUtils does no type conversion, a mismatch fails
			// here, before anything is sent.
			PropertyUtils.copyProperties(departmentEntry, department);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new PortalClientException(e);
		}
		listDepartmentReq.setDepartmentEntry(departmentEntry);
		ListDepartmentResp listDepartmentResp = new ListDepartmentResp();
		Map map = new HashMap();
		map.put("MsgType", listDepartmentReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		listDepartmentResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(listDepartmentReq.getXMLObject(), desUrl, map));
		dealResponse(listDepartmentResp);
		if(listDepartmentResp.getDepartmentEntrys() == null){
			return null;
		}
		// The result list is created only after the null check. A reply without entries gives
		// null, and a reply with an empty list gives an empty list.
		List<Department> list = new ArrayList<Department>();
		List<DepartmentEntry> tmpList = listDepartmentResp.getDepartmentEntrys();
		for(DepartmentEntry entry : tmpList){
			Department dept = new Department();
			try {
				// Reply entries are converted with BeanUtils, unlike the outbound copy above,
				// which uses PropertyUtils.
				BeanUtils.copyProperties(dept, entry);
				list.add(dept);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				throw new PortalClientException(e);
			}
		}
		return list;
	}
	/**根据员工信息和资源Key列表查询有权限的员工列表
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#listStaffByResourceKey(com.zentezo.sims.rtplt.framework.portal.client.pojo.Staff, java.util.List, boolean, java.lang.String)
	 */
	@Override
	public List<Staff> listStaffByResourceKey(Staff staff,
			List<String> resourceKeys, boolean isAllOperKey, String domain) {
		// Builds a query from a Staff template plus resource keys and returns the matching staff.
		List<Staff> list = new ArrayList<Staff>();
		ListStaffByResourceKeyReq listStaffByResourceKeyReq = new ListStaffByResourceKeyReq();
		StaffEntry staffEntry = new StaffEntry();
		try {
			// The Staff argument is copied into a StaffEntry that the request carries as the staff
			// criteria; a failed copy stops the call before sending.
			PropertyUtils.copyProperties(staffEntry, staff);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new PortalClientException(e);
		}
		listStaffByResourceKeyReq.setStaffEntry(staffEntry);
		listStaffByResourceKeyReq.setResourceKeys(resourceKeys);
		// This client does nothing with isAllOperKey beyond setting it on the request.
		listStaffByResourceKeyReq.setAllOperKey(isAllOperKey);
		ListStaffByResourceKeyResp listStaffByResourceKeyResp = new ListStaffByResourceKeyResp();
		Map map = new HashMap();
		map.put("MsgType", listStaffByResourceKeyReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		listStaffByResourceKeyResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(listStaffByResourceKeyReq.getXMLObject(), desUrl, map));
		dealResponse(listStaffByResourceKeyResp);
		if(listStaffByResourceKeyResp.getStaffEntrys() == null){
			return null;
		}
		List<StaffEntry> tmpList = listStaffByResourceKeyResp.getStaffEntrys();
		for(StaffEntry entry : tmpList){
			Staff tmpStaff = new Staff();
			try {
				// Plain BeanUtils copy per entry, not copyStaffEntryProperty2Staff, so extend
				// properties are not rebuilt on this path.
				BeanUtils.copyProperties(tmpStaff, entry);
				list.add(tmpStaff);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				throw new PortalClientException(e);
			}
		}
		return list;
	}
	/**根据员工信息和资源Key列表查询有权限的员工数目
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#listStaffByResourceKeyCount(com.zentezo.sims.rtplt.framework.portal.client.pojo.Staff, java.util.List, boolean, java.lang.String)
	 */
	@Override
	public int listStaffByResourceKeyCount(Staff staff,
			List<String> resourceKeys, boolean isAllOperKey, String domain) {
		// Takes the same inputs as listStaffByResourceKey but asks only for a count, so no reply
		// entries are converted.
		ListStaffByResourceKeyCountReq listStaffByResourceKeyCountReq = new ListStaffByResourceKeyCountReq();
		StaffEntry staffEntry = new StaffEntry();
		try {
			// Same outbound PropertyUtils copy as listStaffByResourceKey; a copy failure stops the
			// call before any request is sent.
			PropertyUtils.copyProperties(staffEntry, staff);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new PortalClientException(e);
		}
		listStaffByResourceKeyCountReq.setStaffEntry(staffEntry);
		listStaffByResourceKeyCountReq.setResourceKeys(resourceKeys);
		listStaffByResourceKeyCountReq.setAllOperKey(isAllOperKey);
		ListStaffByResourceKeyCountResp listStaffByResourceKeyCountResp = new ListStaffByResourceKeyCountResp();
		Map map = new HashMap();
		map.put("MsgType", listStaffByResourceKeyCountReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		listStaffByResourceKeyCountResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(listStaffByResourceKeyCountReq.getXMLObject(), desUrl, map));
		dealResponse(listStaffByResourceKeyCountResp);
		// The count is read straight from the reply after dealResponse, so a failed reply throws
		// instead of returning zero.
		return listStaffByResourceKeyCountResp.getCount();
	}
	/**批量查询员工是否有某一资源Key权限
	 * @see com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface#batchCheckStaffResourceAuth(java.util.List, boolean, java.lang.String)
	 */
	@Override
	public List<String> batchCheckStaffResourceAuth(
			List<String> staffIdAndResourceKeys, boolean isAllOperKey, String domain) {
		// Sends the strings as given together with the flag and returns the list the reply
		// carries.
		BatchCheckStaffResourceAuthReq batchCheckStaffResourceAuthReq = new BatchCheckStaffResourceAuthReq();
		batchCheckStaffResourceAuthReq.setStaffIdAndResourceKeys(staffIdAndResourceKeys);
		batchCheckStaffResourceAuthReq.setAllOperKey(isAllOperKey);
		BatchCheckStaffResourceAuthResp batchCheckStaffResourceAuthResp = new BatchCheckStaffResourceAuthResp();
		Map map = new HashMap();
		map.put("MsgType", batchCheckStaffResourceAuthReq.getMsgType());
		String desUrl = PortalClientFactory.getPortalClientConfig().getPortalServiceUrl(domain);
		batchCheckStaffResourceAuthResp.setXMLObject(PortalClientFactory.getSendMsg().sendMsg(batchCheckStaffResourceAuthReq.getXMLObject(), desUrl, map));
		dealResponse(batchCheckStaffResourceAuthResp);
		// Returned directly without the null check that batchCheckStaffAuth makes, so whatever
		// getStaffIdAndResourceKeys returns reaches the caller unchanged.
		return batchCheckStaffResourceAuthResp.getStaffIdAndResourceKeys();
	}
}
