/*
 * Runs the security service end to end against one database. A one-time class setup writes two
 * roles, one resource with QUERY and EDIT operations and their addresses through the DAOs, and
 * then creates a root department and a sub-department through the service. Each test builds its
 * own staff on those shared fixtures. It then checks login states, password rules, staff and
 * department upkeep, staff queries and authorization. Role keys, the resource key, addresses and
 * login names all carry a per-run suffix, so repeated runs do not clash on keys. Counts that other
 * tests can raise are checked as lower bounds.
 */
package com.zentezo.sims.rtplt.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;
import com.zentezo.sims.rtplt.component.security.constant.Status;
import com.zentezo.sims.rtplt.component.security.dao.OperationAddressDao;
import com.zentezo.sims.rtplt.component.security.dao.OperationDao;
import com.zentezo.sims.rtplt.component.security.dao.ResourceDao;
import com.zentezo.sims.rtplt.component.security.dao.RoleDao;
import com.zentezo.sims.rtplt.component.security.exception.ChangePasswordException;
import com.zentezo.sims.rtplt.component.security.exception.DepartmentDeleteException;
import com.zentezo.sims.rtplt.component.security.exception.LoginNameOrPasswordException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordErrorTimeAlertExcpetion;
import com.zentezo.sims.rtplt.component.security.exception.PasswordErrorTimeException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpiredHanderUnLockException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordMustChangeException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordNotStrongException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordRepeatException;
import com.zentezo.sims.rtplt.component.security.exception.StaffAutoLockedException;
import com.zentezo.sims.rtplt.component.security.exception.StaffExpiredException;
import com.zentezo.sims.rtplt.component.security.exception.StaffLockedException;
import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.ExtendProperty;
import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

/**
 * The security jobs against MariaDB (db/start.sh), through the shipped Spring files and the
 * portal's configuration root.
 */
public class SecurityInterfaceTest {

	/**
	 * Set once in setUp and read by every test: sfx is the per-run suffix, rootId and subId are
	 * the two departments, and resId is the generated resource id.
	 */
	private static SecurityInterface si;
	private static String sfx, rootId, subId, resId, roleKey, role2Key, resKey;

	/**
	 * Like Runnable but allowed to throw checked exceptions, so lambdas can wrap service calls
	 * that declare Exception.
	 */
	private interface Call {
		void run() throws Exception;
	}

	private static void expect(Class<? extends Throwable> type, Call call) {
		try {
			call.run();
			// If the call returns normally, the AssertionError raised here is caught below and
			// fails the isInstance check, with its own "expected ..." text as the message.
			fail("expected " + type.getSimpleName());
		} catch (Throwable t) {
			assertTrue(t.toString(), type.isInstance(t));
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// Relative to the working directory, so the test must run from this module's directory for
		// the portal's configuration root to be found.
		ConfigurationHelper.setBasePath("../005_portal/sims/config");
		ConfigurationHelper.setDeployBasePath("../005_portal/sims/deploy_config");
		si = (SecurityInterface) BeanLocator.getBeanInstance("securityInterface");
		// Base-36 text of the current millisecond count: a short string that differs between runs,
		// appended to every key the fixtures create.
		sfx = Long.toString(System.currentTimeMillis(), 36);

		// Roles, a resource with QUERY and EDIT and their addresses, as the importers write them
		RoleDao roleDao = (RoleDao) BeanLocator.getBeanInstance("roleDao");
		ResourceDao resourceDao = (ResourceDao) BeanLocator.getBeanInstance("resourceDao");
		OperationDao operationDao = (OperationDao) BeanLocator.getBeanInstance("operationDao");
		OperationAddressDao addressDao = (OperationAddressDao) BeanLocator.getBeanInstance("operationAddressDao");
		roleKey = "R_" + sfx;
		role2Key = "R2_" + sfx;
		resKey = "RES_" + sfx;
		Role role = new Role();
		role.setRoleKey(roleKey);
		role.setRoleName(roleKey);
		// The returned generated id, not the key, is what the grants below need.
		String roleId = roleDao.insertRole(role);
		Role role2 = new Role();
		role2.setRoleKey(role2Key);
		role2.setRoleName(role2Key);
		String role2Id = roleDao.insertRole(role2);
		Resource res = new Resource();
		res.setResourceKey(resKey);
		res.setResourceName(resKey);
		// AUTH here is what authorizationAndCache relies on when it lists addresses by auth type
		// and checks the UNAUTH exclude list.
		res.setAuthType("AUTH");
		res.setDomain("admin");
		resId = resourceDao.insertResource(res);
		// Each operation gets one address at url(key); only EDIT's address carries the parameter
		// m=save, so EDIT requests match only with that value.
		for (String key : new String[] { "QUERY", "EDIT" }) {
			Operation op = new Operation();
			op.setResourceId(resId);
			op.setOperationKey(key);
			op.setOperationName(key);
			operationDao.insertOperation(op);
			OperationAddress address = new OperationAddress();
			address.setResourceId(resId);
			address.setOperationKey(key);
			address.setOperationAddressUrl(url(key));
			if ("EDIT".equals(key)) {
				address.setParameterName1("m");
				address.setParameterValue1("save");
			}
			addressDao.insertOperationAddress(address);
		}
		// Role R gets both operations and R2 only QUERY; every later EDIT versus QUERY
		// authorization check rests on this split.
		roleDao.insertRoleResourceOperation(roleId, resId, Arrays.asList("QUERY", "EDIT"));
		roleDao.insertRoleResourceOperation(role2Id, resId, Arrays.asList("QUERY"));

		Department root = new Department();
		root.setDepartmentName("Root " + sfx);
		// Comma-separated list of domains; departmentUpkeepAndQueries finds the root by its second
		// item alone.
		root.setDomain("admin,crm" + sfx);
		// The single extended property that departmentUpkeepAndQueries expects to read back.
		ExtendProperty code = new ExtendProperty();
		code.setPropertyName("code");
		code.setPropertyValue(sfx);
		root.getExtendProperties().add(code);
		// The root is given roleKey and the sub-department role2Key, so staff in each department
		// default to the matching grants.
		rootId = si.createDepartment(root, Arrays.asList(roleKey));
		Department sub = new Department();
		sub.setDepartmentName("Sub");
		sub.setParentId(rootId);
		sub.setDomain("admin");
		subId = si.createDepartment(sub, Arrays.asList(role2Key));
	}

	/**
	 * For example, with sfx "abc" and key "EDIT" this gives "/tabc/edit.ajax".
	 */
	private static String url(String operationKey) {
		return "/t" + sfx + "/" + operationKey.toLowerCase() + ".ajax";
	}

	/** A staff member in the given department, whose first password is already changed. */
	private static Staff normalStaff(String name, String departmentId, String roleKey) throws Exception {
		Staff staff = new Staff();
		staff.setLoginName(name + sfx);
		staff.setPassword("abc123");
		staff.setRealName(name);
		staff.setDepartmentId(departmentId);
		si.createStaffWithRoleKeys(staff, Arrays.asList(roleKey));
		// Without this first change the account stays INITIAL and login throws
		// PasswordMustChangeException.
		si.changePassword(staff.getLoginName(), "abc123", "abc124");
		// Re-read so the returned object carries the stored staff id and status.
		return si.findStaff(staff.getLoginName());
	}

	@Test
	public void loginStatusesAndWrongPasswordLock() throws Exception {
		Staff staff = new Staff();
		staff.setLoginName("login" + sfx);
		staff.setPassword("abc123");
		staff.setDepartmentId(rootId);
		// Kept for the direct status updates and the deletion below, which take the id rather than
		// the login name.
		final String staffId = si.createStaffWithRoleKeys(staff, Arrays.asList(roleKey));
		final String ln = staff.getLoginName();
		assertEquals(Status.INITIAL, si.findStaff(ln).getStatus());
		expect(PasswordMustChangeException.class, () -> si.login(ln, "abc123"));
		expect(LoginNameOrPasswordException.class, () -> si.login("nobody" + sfx, "abc123"));
		// An empty password is reported like an unknown login name, not as a separate case.
		expect(LoginNameOrPasswordException.class, () -> si.login(ln, ""));

		si.changePassword(ln, "abc123", "abc124");
		// Login succeeds only after the first password change; logout then clears the session
		// before the wrong-password run.
		si.login(ln, "abc124");
		si.logout(ln, true);

		// 5 wrong passwords within the period: plain errors, alerts from the 3rd, lock at the 5th
		expect(LoginNameOrPasswordException.class, () -> si.login(ln, "bad111"));
		expect(LoginNameOrPasswordException.class, () -> si.login(ln, "bad222"));
		expect(PasswordErrorTimeAlertExcpetion.class, () -> si.login(ln, "bad333"));
		expect(PasswordErrorTimeAlertExcpetion.class, () -> si.login(ln, "bad444"));
		expect(PasswordErrorTimeException.class, () -> si.login(ln, "bad555"));
		// Once auto-locked, even the right password is refused, and the status held before the
		// lock (NORMAL here) is kept.
		assertEquals(Status.AUTO_LOCKED, si.findStaff(ln).getStatus());
		expect(StaffAutoLockedException.class, () -> si.login(ln, "abc124"));
		assertEquals(Status.NORMAL, si.findStatusBeforeAutoLocked(staffId));

		// Each status set by hand maps to its own login exception; setting NORMAL again restores
		// login.
		si.updateStaffStatus(staffId, Status.LOCKED);
		expect(StaffLockedException.class, () -> si.login(ln, "abc124"));
		si.updateStaffStatus(staffId, Status.EXPIRED);
		expect(StaffExpiredException.class, () -> si.login(ln, "abc124"));
		si.updateStaffStatus(staffId, Status.PASSWORD_EXPIRED);
		expect(PasswordExpiredHanderUnLockException.class, () -> si.login(ln, "abc124"));
		si.updateStaffStatus(staffId, Status.NORMAL);
		si.login(ln, "abc124");
		si.deleteStaff(staffId);
		// After deletion, login fails the same way as for an unknown name.
		expect(LoginNameOrPasswordException.class, () -> si.login(ln, "abc124"));
	}

	@Test
	public void passwordChangeResetAndRepeatRule() throws Exception {
		final String ln = normalStaff("pwd", rootId, roleKey).getLoginName();
		// A wrong old password is its own failure, distinct from a weak new password.
		expect(ChangePasswordException.class, () -> si.changePassword(ln, "wrong1", "abc125"));
		// A letters-only password is refused by the configured complexity rule.
		expect(PasswordNotStrongException.class, () -> si.changePassword(ln, "abc124", "abcdef"));
		// abc123 was this account's earlier password, so reusing it is refused.
		expect(PasswordRepeatException.class, () -> si.changePassword(ln, "abc124", "abc123"));
		si.changePassword(ln, "abc124", "abc125");
		si.login(ln, "abc125");

		// A reset puts the account back to INITIAL, so the next login demands a change.
		si.resetPassword(ln, "new123", true);
		assertEquals(Status.INITIAL, si.findStaff(ln).getStatus());
		expect(PasswordMustChangeException.class, () -> si.login(ln, "new123"));
		// abc125 is a recent password, so the repeat rule applies to resets as well as to changes.
		expect(PasswordRepeatException.class, () -> si.resetPassword(ln, "abc125", true));
	}

	@Test
	public void staffUpkeepAndAuthorization() throws Exception {
		Staff weak = new Staff();
		weak.setLoginName("weak" + sfx);
		weak.setPassword("abcdef");
		weak.setDepartmentId(rootId);
		// Creation applies the same strength check as a password change.
		expect(PasswordNotStrongException.class, () -> si.createStaffWithRoleKeys(weak, Arrays.asList(roleKey)));

		Staff staff = new Staff();
		staff.setLoginName("byid" + sfx);
		staff.setPassword("abc123");
		staff.setDepartmentId(subId);
		// At this point the sub-department holds only role2Key, so the first entry is that role.
		Role role2 = si.listDepartmentRoles(subId).get(0);
		String staffId = si.createStaffWithRoleIds(staff, Arrays.asList(role2.getRoleId()));
		String ln = staff.getLoginName();
		assertEquals(role2Key, si.listStaffRoleByLoginName(ln).get(0).getRoleKey());

		Staff found = si.findStaffById(staffId);
		found.setRealName("Renamed");
		si.updateStaff(found);
		// A round trip of findStaffById, updateStaff and findStaff shows the rename is stored.
		assertEquals("Renamed", si.findStaff(ln).getRealName());

		// Grants and revokes take effect at once, past the permission cache
		assertFalse(si.authorizeOperation(ln, resKey, "EDIT"));
		si.staffAuthorize(ln, Arrays.asList(roleKey));
		assertTrue(si.authorizeOperation(ln, resKey, "EDIT"));
		// Granting roleKey to a staff member also adds that role to the member's department, so
		// the sub-department now lists two roles.
		assertEquals(2, si.listDepartmentRoles(subId).size());
		si.staffAuthorizationRevoke(ln, Arrays.asList(roleKey));
		assertFalse(si.authorizeOperation(ln, resKey, "EDIT"));

		si.deleteStaff(staffId);
		// Deletion is soft: the record stays readable with status DELETED, but its role links are
		// removed.
		assertEquals(Status.DELETED, si.findStaffById(staffId).getStatus());
		assertTrue(si.listStaffRoleByLoginName(ln).isEmpty());
	}

	@Test
	public void departmentUpkeepAndQueries() throws Exception {
		assertEquals(1, si.findDepartment(rootId).getExtendProperties().size());
		assertTrue(si.findDepartment(rootId).isRootDepartment());
		Department byName = new Department();
		byName.setDepartmentName("Root " + sfx);
		// A department with only its name set acts as a query by name.
		assertEquals(rootId, si.findDepartment(byName).getDepartmentId());
		Department byDomain = new Department();
		byDomain.setDomain("crm" + sfx);
		assertEquals(1, si.listDepartment(byDomain).size());
		// The root's only direct child is the sub-department.
		assertEquals(1, si.listDirectSubDepartment(rootId).size());
		assertEquals(1, si.listDirectSubDepartmentExt(rootId).size());
		assertEquals(rootId, si.findParentDepartment(subId).getDepartmentId());
		List<Department> tree = si.listSelfAndAllSubDepartmentByDepartmentId(rootId);
		// Self plus all descendants: the root and the sub-department; the first entry is the root,
		// carrying its one role.
		assertEquals(2, tree.size());
		assertEquals(1, tree.get(0).getRoles().size());

		Department leaf = new Department();
		leaf.setDepartmentName("Leaf");
		leaf.setParentId(subId);
		leaf.setDomain("admin");
		// An empty role list is accepted for a new department.
		String leafId = si.createDepartment(leaf, Collections.<String>emptyList());
		// Re-read before updating so the update carries every stored field, not just the new
		// address.
		leaf = si.findDepartment(leafId);
		leaf.setAddress("addr");
		si.updateDepartment(leaf);
		assertEquals("addr", si.findDepartment(leafId).getAddress());
		Staff member = normalStaff("member", leafId, role2Key);

		// Root and parents can't go; a department with staff goes, its staff deleted with it
		try {
			si.deleteDepartment(rootId);
			fail();
		} catch (DepartmentDeleteException e) {
			// The message prefix tells the refusals apart: "2-" for the root and "3-" for a
			// department that still has children.
			assertTrue(e.getMessage().startsWith("2-"));
		}
		try {
			si.deleteDepartment(subId);
			fail();
		} catch (DepartmentDeleteException e) {
			assertTrue(e.getMessage().startsWith("3-"));
		}
		si.deleteDepartment(leafId);
		assertNull(si.findDepartment(leafId));
		// The member of the deleted department is soft-deleted along with it.
		assertEquals(Status.DELETED, si.findStaff(member.getLoginName()).getStatus());
	}

	@Test
	public void staffQueries() throws Exception {
		Department dept = new Department();
		dept.setDepartmentName("Query");
		dept.setParentId(rootId);
		dept.setDomain("admin");
		// Both roles are attached so staff holding either one can be placed here.
		String deptId = si.createDepartment(dept, Arrays.asList(roleKey, role2Key));
		Staff a = normalStaff("qa", deptId, roleKey);
		Staff b = normalStaff("qb", deptId, role2Key);
		Staff filter = new Staff();
		filter.setDepartmentId(deptId);
		assertEquals(2, si.listStaff(filter).size());
		assertEquals(2, si.listStaffCount(filter));
		assertEquals(2, si.listStaffWithExtProperty(filter).size());
		Staff treeFilter = new Staff();
		treeFilter.setDepartmentId(rootId);
		// Tree queries from the root also count staff from other tests, hence the lower bound.
		assertTrue(si.listDepartmentTreeStaffCount(treeFilter) >= 2);
		assertTrue(si.listDepartmentTreeStaff(treeFilter).size() >= 2);
		List<Staff> byTree = si.listStaffByDepartmentTree(deptId);
		assertEquals(2, byTree.size());
		// Each listed staff member comes with its roles attached, one role apiece here.
		assertEquals(1, byTree.get(0).getRoles().size());
		// An id containing a quote must not break the batch query; only the two real ids return
		// rows.
		assertEquals(2, si.batchQueryStaffById(Arrays.asList(a.getStaffId(), b.getStaffId(), "x'y")).size());
		assertEquals(2, si.listStaffByTemp(new Staff(), Arrays.asList(a.getStaffId(), b.getStaffId())).size());
		assertEquals(1, si.listStaffCountByTemp(new Staff(), Arrays.asList(a.getStaffId())));
		List<String> withRole = new ArrayList<String>();
		for (Staff s : si.listStaffByRoleKey(role2Key)) {
			withRole.add(s.getLoginName());
		}
		// Only b holds role2Key; a holds roleKey.
		assertTrue(withRole.contains(b.getLoginName()) && !withRole.contains(a.getLoginName()));
		assertTrue(si.listStaffByDomain("crm" + sfx).size() >= 2);
		assertEquals(1, si.listDepartmentStaffsByRoleKey(deptId, role2Key).size());

		// Every holder of the resource has QUERY, a and the other tests' staff also EDIT;
		// paging takes rows [start, end)
		int all = si.listStaffCountByOperationKey(resKey, "QUERY");
		assertTrue(all >= 2);
		assertEquals(all, si.listStaffByOperationKey(resKey, "QUERY").size());
		// With the half-open range [1, 2), exactly one row comes back.
		assertEquals(1, si.listStaffByOperationKey(resKey, "QUERY", 1, 2).size());
		// An end past the last row returns every row rather than failing.
		assertEquals(all, si.listStaffByOperationKey(resKey, "QUERY", 0, all + 5).size());
		int edit = si.listStaffByOperationKey(resKey, "EDIT").size();
		// b holds only QUERY, so EDIT holders are strictly fewer than QUERY holders.
		assertTrue(edit >= 1 && edit < all);
		assertEquals(all, si.listStaffByResourceKey(new Staff(), Arrays.asList(resKey), false).size());
		assertEquals(edit, si.listStaffByResourceKeyCount(new Staff(), Arrays.asList(resKey), true));
	}

	@Test(timeout = 10000)
	public void failedExcludeUrlLookupLeavesNoCacheLock() {
		// The lookup of an empty type throws; the next reader of its cache entry must not wait on it
		expect(IllegalArgumentException.class, () -> si.getExcludeUrl(""));
		expect(IllegalArgumentException.class, () -> si.getExcludeUrl(""));
	}

	@Test
	public void authorizationAndCache() throws Exception {
		String full = normalStaff("full", rootId, roleKey).getLoginName();
		Staff queryOnly = normalStaff("query", subId, role2Key);
		String query = queryOnly.getLoginName();

		// The map is keyed by resource id; the full-rights staff member holds both operations on
		// the test resource.
		assertEquals(2, si.getUserResOperationsMap(full).get(resId).size());
		assertTrue(si.authorizeOperation(full, resKey, "EDIT"));
		assertFalse(si.authorizeOperation(query, resKey, "EDIT"));
		assertTrue(si.authorizeOperationById(query, resId, "QUERY"));
		// authResource takes the staff id, not the login name.
		assertTrue(si.authResource(queryOnly.getStaffId(), resKey, false));

		// Addresses with parameters match only with the same parameter value
		assertTrue(si.authorizeAddress(full, url("EDIT") + "?m=save"));
		assertFalse(si.authorizeAddress(full, url("EDIT") + "?m=delete"));
		assertFalse(si.authorizeAddress(query, url("EDIT") + "?m=save"));
		assertTrue(si.authorizeAddress(query, url("QUERY")));
		// A query-only grant is not enough where a non-query operation is asked for
		assertFalse(si.authorizeAddressNotQuery(query, url("QUERY")));
		assertTrue(si.authorizeAddressNotQuery(full, url("QUERY")));
		// Only the permitted addresses come back, here QUERY's address alone.
		assertEquals(Arrays.asList(url("QUERY")), si.authorizeAddressList(query, Arrays.asList(url("QUERY"), url("EDIT"))));
		assertEquals(2, si.listAddressUrlByLoginName(full).size());
		// This overload matches a request against a supplied address list, still applying the
		// parameter rule.
		assertTrue(si.authorizeAddress(url("EDIT") + "?m=save", si.listAddressUrlByLoginName(full)));

		assertTrue(si.getAllAddressMap().containsKey(url("QUERY")));
		assertNotNull(si.findResource(resKey));
		assertEquals(2, si.findResource(resKey).getOperations().size());
		// roleKey grants only the test resource, so one resource is listed.
		assertEquals(1, si.listResource(full).size());
		assertFalse(si.getExcludeUrl("UNAUTH").containsKey(url("QUERY")));
		assertTrue(si.listAddressByAuthType("AUTH").size() >= 2);
	}
}
