/*
 * Calls a running portal through a PortalClient and prints each call's name with its answer:
 * staff, department and role lookups around admin, then address and operation checks for admin and
 * user1, then granting and revoking PORTAL_ADMIN on user1, then the login-auth addresses and a
 * menu path. The client configuration must be loaded before the client is fetched. Every call
 * passes the same domain.
 */
package com.zentezo.sims.rtplt.example;

import com.zentezo.sims.rtplt.framework.portal.client.PortalClientFactory;
import com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Department;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.OperationAddress;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Role;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Staff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * PortalClient示例：向运行中的门户查询、鉴权、授权并打印结果。
 * 用到门户元数据中的用户admin、user1，角色PORTAL_ADMIN及其资源PORTAL_CACHE的FLUSH操作(/cacheFlush.ajax)。
 */
public class PortalClientExample {

	/**
	 * Domain passed as the last argument of every client call.
	 */
	private static final String DOMAIN = "admin";

	public static void main(String[] args) {
		PortalClientFactory.initPortalClientConfig("portalclient/portalclient.xml");
		PortalClientInterface client = PortalClientFactory.getPortalClient();

		Staff admin = client.findStaffByLoginName("admin", DOMAIN);
		// user1's staff id is kept because checkStaffAuth and the grant and revoke calls take a
		// staff id, not a login name.
		String user1Id = client.findStaffByLoginName("user1", DOMAIN).getStaffId();
		print("findStaffByLoginName(admin)", "staffId=" + admin.getStaffId() + ", realName=" + admin.getRealName()
				+ ", status=" + admin.getStatus());
		// admin's department drives the staff and role listings that follow.
		Department department = client.findDepartmentById(admin.getDepartmentId(), DOMAIN);
		print("findDepartmentById(" + department.getDepartmentId() + ")", department.getDepartmentName() + ", domain="
				+ department.getDomain());
		List<String> loginNames = new ArrayList<String>();
		for (Staff staff : client.listStaffByDepartmentId(department.getDepartmentId(), DOMAIN)) {
			loginNames.add(staff.getLoginName());
		}
		print("listStaffByDepartmentId", loginNames);
		print("listRoleByDepartmentId", roleKeys(client.listRoleByDepartmentId(department.getDepartmentId(), DOMAIN)));
		print("listStaffRoleByLoginName(admin)", roleKeys(client.listStaffRoleByLoginName("admin", DOMAIN)));

		// authorizeAddress takes a login name, the URL and a parameter map, left empty here.
		print("authorizeAddress(admin, /cacheFlush.ajax)",
				client.authorizeAddress("admin", "/cacheFlush.ajax", new HashMap<String, String>(), DOMAIN));
		print("authorizeAddress(user1, /cacheFlush.ajax)",
				client.authorizeAddress("user1", "/cacheFlush.ajax", new HashMap<String, String>(), DOMAIN));
		print("listStaffIdsByAuth(PORTAL_CACHE, FLUSH)", client.listStaffIdsByAuth("PORTAL_CACHE", "FLUSH", DOMAIN));
		// Each batch entry joins login name, resource key and operation key with "|".
		print("batchCheckStaffAuth", client.batchCheckStaffAuth(
				Arrays.asList("admin|PORTAL_CACHE|FLUSH", "user1|PORTAL_CACHE|FLUSH"), DOMAIN));

		print("checkStaffAuth(user1, PORTAL_CACHE, FLUSH)", client.checkStaffAuth(user1Id, "PORTAL_CACHE", "FLUSH", DOMAIN));
		// 授权结果即时写库；鉴权(checkStaffAuth)读门户按用户缓存的资源操作，到期或刷新缓存后才变
		client.staffAuthorization(user1Id, "PORTAL_ADMIN", DOMAIN);
		print("staffAuthorization(user1, PORTAL_ADMIN), roles of user1", roleKeys(client.listStaffRoleByLoginName("user1", DOMAIN)));
		// Revoking right after the grant lets the second role listing show user1's roles without
		// PORTAL_ADMIN again.
		client.staffAuthorizationRevoke(user1Id, "PORTAL_ADMIN", DOMAIN);
		print("staffAuthorizationRevoke(user1, PORTAL_ADMIN), roles of user1",
				roleKeys(client.listStaffRoleByLoginName("user1", DOMAIN)));

		List<String> urls = new ArrayList<String>();
		for (OperationAddress address : client.listAddressByAuthType("LOGIN_AUTH", DOMAIN)) {
			urls.add(address.getOperationAddressUrl());
		}
		print("listAddressByAuthType(LOGIN_AUTH)", urls);
		print("getMenuLongPath(/cacheFlush.ajax)", client.getMenuLongPath("/cacheFlush.ajax", DOMAIN));
	}

	/**
	 * Reduces roles to their keys; a null list gives an empty one, so print shows [] instead of
	 * failing.
	 */
	private static List<String> roleKeys(List<Role> roles) {
		List<String> keys = new ArrayList<String>();
		if (roles != null) {
			for (Role role : roles) {
				keys.add(role.getRoleKey());
			}
		}
		return keys;
	}

	/**
	 * The answer is printed through its toString, so lists appear as [a, b].
	 */
	private static void print(String call, Object answer) {
		System.out.println(call + ": " + answer);
	}
}
