/*
 * Exercises the portal client against a live portal. setUp writes a client config, creates roles,
 * a resource with VIEW and SSO addresses, two departments, three staff and a menu tree, all keyed
 * with a per-run suffix, and registers a /demo context guarded by AuthFilter. Tests then query
 * staff, departments and roles, check authorization, menu paths and role grants, and drive the
 * ticket handshake over plain HTTP. All tests read the shared static data and assume setUp's
 * grants; authorizationGrantAndRevoke changes gr's roles and leaves gr with none.
 */
package com.zentezo.sims.rtplt.framework.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.dao.OperationAddressDao;
import com.zentezo.sims.rtplt.component.security.dao.OperationDao;
import com.zentezo.sims.rtplt.component.security.dao.ResourceDao;
import com.zentezo.sims.rtplt.component.security.dao.RoleDao;
import com.zentezo.sims.rtplt.component.security.pojo.Operation;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.pojo.Resource;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.client.PortalClientFactory;
import com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface;
import com.zentezo.sims.rtplt.framework.portal.client.exception.PortalClientException;
import com.zentezo.sims.rtplt.framework.portal.client.filter.AuthFilter;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Department;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.client.util.LoginHelper;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;
import com.zentezo.sims.rtplt.framework.portal.dao.MenuDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

/**
 * The portal service, the client library and the client AuthFilter: the portal web
 * app (src/main/webapp, configuration root sims/) in an embedded Jetty beside a stand-in subsystem
 * /demo. Needs the database of db/start.sh; the data are made here, with a suffix per run.
 */
public class PortalServiceClientTest {

	/**
	 * Used as the domain of the resource, departments and menus created here, and passed to every
	 * client call.
	 */
	private static final String D = "admin";
	private static PortalClientInterface client;
	/**
	 * Filled once by setUp and read by all tests. The suffix keeps keys, login names and page
	 * paths unique per run against a shared database.
	 */
	private static String base, sfx, roleKey, role2Key, resKey, page, rootId, subId, okId, noId, grId;

	/**
	 * Lets expectFailure take lambdas whose body throws checked exceptions.
	 */
	private interface Call {
		void run() throws Exception;
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// Sessions are enabled because the login AuthFilter accepts is kept in the subsystem
		// session. The servlet reads it back through LoginHelper to print user= and the login
		// name.
		ServletContextHandler demo = new ServletContextHandler(ServletContextHandler.SESSIONS);
		demo.setContextPath("/demo");
		demo.addFilter(AuthFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		demo.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.getWriter().print("user=" + LoginHelper.getLoginName(LoginHelper.getDomain(req), req.getSession()));
			}
		}), "/*");
		PortalTestServer.addContext(demo);
		base = PortalTestServer.base();

		File config = new File("target/portalclient-test.xml").getAbsoluteFile();
		// The client's portal domain and out-domain point at the portal's /admin context, while
		// the service and auth URLs are relative paths; the subsystem logout URL points at /demo.
		Files.write(config.toPath(), ("<portalclient><portal><domain>" + base + "/admin</domain>"
				+ "<portalservice-url>/portalService</portalservice-url><auth-url>/userAuth.ajax</auth-url>"
				+ "<out-domain>" + base + "/admin</out-domain></portal>"
				+ "<subsystem><logout-url>" + base + "/demo/logout</logout-url></subsystem></portalclient>")
				.getBytes(StandardCharsets.UTF_8));
		PortalClientFactory.initPortalClientConfig(config.getPath());
		client = PortalClientFactory.getPortalClient();

		// A resource with a subsystem page (VIEW) and /userAuth.ajax (SSO: in LOGIN_AUTH only once the
		// portal metadata are imported); role PR_ holds both, PR2_ only SSO.
		SecurityInterface si = (SecurityInterface) bean("securityInterface");
		// Base-36 text of the current milliseconds gives a short suffix that differs between runs.
		sfx = Long.toString(System.currentTimeMillis(), 36);
		roleKey = "PR_" + sfx;
		role2Key = "PR2_" + sfx;
		resKey = "PRES_" + sfx;
		page = "/t" + sfx + "/page";
		RoleDao roleDao = (RoleDao) bean("roleDao");
		// Role ids are kept to bind each role to resource operations below.
		String roleId = roleDao.insertRole(role(roleKey));
		String role2Id = roleDao.insertRole(role(role2Key));
		Resource res = new Resource();
		res.setResourceKey(resKey);
		res.setResourceName(resKey);
		res.setAuthType("AUTH");
		res.setDomain(D);
		String resId = ((ResourceDao) bean("resourceDao")).insertResource(res);
		address(resId, "VIEW", page);
		address(resId, "SSO", "/userAuth.ajax");
		// roleKey gets VIEW and SSO, role2Key only SSO, so only staff holding roleKey may open
		// page.
		roleDao.insertRoleResourceOperation(roleId, resId, Arrays.asList("VIEW", "SSO"));
		roleDao.insertRoleResourceOperation(role2Id, resId, Arrays.asList("SSO"));
		com.zentezo.sims.rtplt.component.security.pojo.Department root = new com.zentezo.sims.rtplt.component.security.pojo.Department();
		root.setDepartmentName("Root " + sfx);
		root.setDomain(D);
		// Root carries both roles, and Sub, its child, only role2Key. The staff below are all
		// placed in Root, so rootId must be set before staff() runs.
		rootId = si.createDepartment(root, Arrays.asList(roleKey, role2Key));
		com.zentezo.sims.rtplt.component.security.pojo.Department sub = new com.zentezo.sims.rtplt.component.security.pojo.Department();
		sub.setDepartmentName("Sub");
		sub.setParentId(rootId);
		sub.setDomain(D);
		subId = si.createDepartment(sub, Arrays.asList(role2Key));
		// ok holds roleKey; no and gr hold role2Key, and gr's roles are changed by
		// authorizationGrantAndRevoke.
		okId = staff(si, "ok", roleKey);
		noId = staff(si, "no", role2Key);
		grId = staff(si, "gr", role2Key);

		MenuDao menuDao = (MenuDao) bean("menuDao");
		// M is created with parent 0 and its id becomes the parent of A and B. These share one
		// page and differ only in the type parameter, which getMenuLongPath uses to tell them
		// apart.
		String menuId = menuDao.insertMenu(menu("M" + sfx, "0", null));
		menuDao.insertMenu(menu("A", menuId, "/t" + sfx + "/m.jsp?type=1"));
		menuDao.insertMenu(menu("B", menuId, "/t" + sfx + "/m.jsp?type=2"));
	}

	private static Object bean(String name) {
		return BeanLocator.getInstance().getBean(name);
	}

	private static Role role(String key) {
		Role role = new Role();
		role.setRoleKey(key);
		role.setRoleName(key);
		return role;
	}

	/**
	 * Creates the operation and then the address that binds the URL to that operation of the
	 * resource.
	 */
	private static void address(String resId, String operationKey, String url) {
		Operation op = new Operation();
		op.setResourceId(resId);
		op.setOperationKey(operationKey);
		op.setOperationName(operationKey);
		((OperationDao) bean("operationDao")).insertOperation(op);
		OperationAddress address = new OperationAddress();
		address.setResourceId(resId);
		address.setOperationKey(operationKey);
		address.setOperationAddressUrl(url);
		((OperationAddressDao) bean("operationAddressDao")).insertOperationAddress(address);
	}

	/**
	 * Creates a staff member in Root with one role, then changes the password from abc123 to
	 * abc124; login() signs in with abc124.
	 */
	private static String staff(SecurityInterface si, String name, String roleKey) throws Exception {
		com.zentezo.sims.rtplt.component.security.pojo.Staff staff = new com.zentezo.sims.rtplt.component.security.pojo.Staff();
		staff.setLoginName(name + sfx);
		staff.setPassword("abc123");
		staff.setRealName(name);
		staff.setDepartmentId(rootId);
		String staffId = si.createStaffWithRoleKeys(staff, Arrays.asList(roleKey));
		si.changePassword(staff.getLoginName(), "abc123", "abc124");
		return staffId;
	}

	private static Menu menu(String name, String parentId, String url) {
		Menu menu = new Menu();
		menu.setMenuName(name);
		// Keys combine the run suffix and the name, so M, A and B get distinct keys.
		menu.setMenuKey("M_" + sfx + name);
		menu.setParentId(parentId);
		menu.setUrl(url);
		menu.setDomain(D);
		return menu;
	}

	private static Set<String> set(String... values) {
		return new HashSet<String>(Arrays.asList(values));
	}

	/**
	 * Reads one property of each bean by reflection and collects it into a set, so results of any
	 * bean type compare without regard to order or duplicates.
	 */
	private static Set<String> values(List<?> beans, String property) throws Exception {
		Set<String> values = new HashSet<String>();
		for (Object bean : beans) {
			values.add((String) PropertyUtils.getProperty(bean, property));
		}
		return values;
	}

	/**
	 * Passes only on PortalClientException: no exception fails the test, and any other exception
	 * propagates.
	 */
	private static void expectFailure(Call call) throws Exception {
		try {
			call.run();
			fail("expected PortalClientException");
		} catch (PortalClientException e) {
		}
	}

	private static HttpURLConnection get(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so tests can assert the 302 status and Location header
		// themselves.
		c.setInstanceFollowRedirects(false);
		return c;
	}

	@Test
	public void staffDepartmentAndRoleQueries() throws Exception {
		Staff ok = client.findStaffByLoginName("ok" + sfx, D);
		assertEquals(okId, ok.getStaffId());
		assertEquals(rootId, ok.getDepartmentId());
		assertEquals("NORMAL", ok.getStatus());
		assertEquals("ok" + sfx, client.findStaffById(okId, D).getLoginName());
		assertEquals(set("ok" + sfx, "no" + sfx), values(client.batchQueryStaffById(Arrays.asList(okId, noId), D), "loginName"));
		// All three staff sit in Root, while only ok holds roleKey, so the role-filtered list
		// contains ok alone.
		assertEquals(set(okId, noId, grId), values(client.listStaffByDepartmentId(rootId, D), "staffId"));
		assertEquals(set(okId), values(client.listStaffByDeptIdAndRoleKey(rootId, roleKey, D), "staffId"));
		assertEquals("Root " + sfx, client.findDepartmentById(rootId, D).getDepartmentName());
		assertEquals(rootId, client.findDepartmentByStaffId(okId, D).getDepartmentId());
		// Sub is Root's only child department.
		assertEquals(set(subId), values(client.listSubDepartment(rootId, D), "departmentId"));
		Department filter = new Department();
		filter.setDepartmentName("Root " + sfx);
		assertEquals(set(rootId), values(client.listDepartment(filter, D), "departmentId"));
		assertEquals(set(roleKey, role2Key), values(client.listRoleByDepartmentId(rootId, D), "roleKey"));
		assertEquals(set(roleKey), values(client.listStaffRoleByLoginName("ok" + sfx, D), "roleKey"));
	}

	@Test
	public void authorizationChecks() throws Exception {
		Map<String, String> noParams = new HashMap<String, String>();
		assertTrue(client.authorizeAddress("ok" + sfx, page, noParams, D));
		// no holds only SSO through role2Key, so the VIEW address is refused.
		assertFalse(client.authorizeAddress("no" + sfx, page, noParams, D));
		assertTrue(client.checkStaffAuth(okId, resKey, "VIEW", D));
		assertFalse(client.checkStaffAuth(noId, resKey, "VIEW", D));
		assertEquals(Arrays.asList(okId), client.listStaffIdsByAuth(resKey, "VIEW", D));
		String okView = "ok" + sfx + "|" + resKey + "|VIEW";
		// Entries are login name|resource key|operation, and only the granted ones come back.
		assertEquals(Arrays.asList(okView), client.batchCheckStaffAuth(Arrays.asList(okView, "no" + sfx + "|" + resKey + "|VIEW"), D));
		List<String> keys = Arrays.asList(resKey);
		assertEquals(set(okId), values(client.listStaffByResourceKey(new Staff(), keys, true, D), "staffId"));
		assertEquals(1, client.listStaffByResourceKeyCount(new Staff(), keys, true, D));
		// the filter's status (text in the request) selects
		Staff filter = new Staff();
		filter.setStatus("NORMAL");
		assertEquals(set(okId), values(client.listStaffByResourceKey(filter, keys, true, D), "staffId"));
		// No staff holding the resource is LOCKED, so the count is 0.
		filter.setStatus("LOCKED");
		assertEquals(0, client.listStaffByResourceKeyCount(filter, keys, true, D));
		// Here entries are staff id|resource key, and again only ok's entry is returned.
		assertEquals(Arrays.asList(okId + "|" + resKey), client.batchCheckStaffResourceAuth(
				Arrays.asList(okId + "|" + resKey, noId + "|" + resKey), true, D));
	}

	@Test
	public void addressLists() throws Exception {
		// The resource was created with authType AUTH, so its page address is listed under AUTH
		// and not under LOGIN_AUTH.
		assertTrue(values(client.listAddressByAuthType("AUTH", D), "operationAddressUrl").contains(page));
		assertFalse(values(client.listAddressByAuthType("LOGIN_AUTH", D), "operationAddressUrl").contains(page));
	}

	@Test
	public void menuLongPath() throws Exception {
		// Paths are keyed by the query parameters of each matching menu URL, and each value joins
		// menu names from the top with ->. An unmatched page gives null, not an empty map.
		Map<Map<String, String>, String> paths = client.getMenuLongPath("/t" + sfx + "/m.jsp", D);
		assertEquals(2, paths.size());
		assertEquals("M" + sfx + "->A", paths.get(Collections.singletonMap("type", "1")));
		assertEquals("M" + sfx + "->B", paths.get(Collections.singletonMap("type", "2")));
		assertNull(client.getMenuLongPath("/t" + sfx + "/none.jsp", D));
	}

	@Test
	public void authorizationGrantAndRevoke() throws Exception {
		// checked on the database: authorizeOperation answers from the per-user cache of SecurityCachedImpl
		client.staffAuthorization(grId, roleKey, D);
		// After the grant gr holds both roles, so VIEW lists gr as well.
		assertEquals(set(roleKey, role2Key), values(client.listStaffRoleByLoginName("gr" + sfx, D), "roleKey"));
		assertTrue(client.listStaffIdsByAuth(resKey, "VIEW", D).contains(grId));
		client.staffAuthorizationRevoke(grId, roleKey, D);
		assertEquals(set(role2Key), values(client.listStaffRoleByLoginName("gr" + sfx, D), "roleKey"));
		client.staffAuthorizationRevoke(grId, role2Key, D);
		// Once the last role is revoked, the role list comes back as null rather than empty.
		assertNull(client.listStaffRoleByLoginName("gr" + sfx, D));
	}

	@Test
	public void emptyAndUnknownCases() throws Exception {
		// Unknown staff or departments and an empty batch raise PortalClientException, while empty
		// lists come back as null and counts as 0.
		expectFailure(() -> client.findStaffByLoginName("nobody" + sfx, D));
		expectFailure(() -> client.findStaffById("nobody" + sfx, D));
		expectFailure(() -> client.findDepartmentById("nodept" + sfx, D));
		expectFailure(() -> client.batchCheckStaffAuth(Collections.<String>emptyList(), D));
		assertNull(client.listSubDepartment(subId, D));
		assertNull(client.listStaffByDepartmentId(subId, D));
		assertNull(client.listStaffRoleByLoginName("nobody" + sfx, D));
		assertEquals(0, client.listStaffByResourceKeyCount(new Staff(), Arrays.asList("nores" + sfx), false, D));
		// A raw POST to portalService with an unknown MsgType header is answered with a result
		// element holding false.
		HttpURLConnection c = get(base + "/admin/portalService");
		c.setRequestProperty("MsgType", "NoSuchReq");
		c.setDoOutput(true);
		c.getOutputStream().write("<XMLObject/>".getBytes(StandardCharsets.UTF_8));
		assertTrue(IOUtils.toString(c.getInputStream(), StandardCharsets.UTF_8).contains("<result><![CDATA[false]]></result>"));
	}

	@Test
	public void subsystemHandshakeAndRemoteAuthorization() throws Exception {
		// The ticket is the portal session id returned by login().
		String pageWithTicket = base + "/demo" + page + "?domain=admin&ticket=";
		HttpURLConnection c = get(pageWithTicket + login("ok" + sfx));
		assertEquals(200, c.getResponseCode());
		assertEquals("user=ok" + sfx, IOUtils.toString(c.getInputStream(), StandardCharsets.UTF_8));
		c = get(pageWithTicket + login("no" + sfx));
		// no is logged in but lacks VIEW on page, so the filter redirects to the portal's
		// no-authority page.
		assertEquals(302, c.getResponseCode());
		assertEquals(base + "/admin/portal/noGrantAuthority.jsp", c.getHeaderField("Location"));
		// Without a ticket or session, the filter sends the browser to the portal login page,
		// carrying the requested URL.
		c = get(base + "/demo" + page);
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location").startsWith(base + "/admin/portal/login.jsp?requestUrl="));
	}

	@Test
	public void ticketLoginRenewsTheSubsystemSession() throws Exception {
		// A first request without a ticket only yields a subsystem session id that is not logged
		// in.
		String before = lastSessionCookie(get(base + "/demo" + page));
		HttpURLConnection c = withCookies(base + "/demo" + page + "?domain=admin&ticket=" + login("ok" + sfx),
				"JSESSIONID=" + before);
		assertEquals(200, c.getResponseCode());
		String after = lastSessionCookie(c);
		// the id held before the login is not logged in; the one the response set is
		assertEquals(302, withCookies(base + "/demo" + page, "JSESSIONID=" + before).getResponseCode());
		assertEquals(200, withCookies(base + "/demo" + page, "JSESSIONID=" + after).getResponseCode());
		// without a domain parameter the portal_domain cookie names the domain
		assertEquals(302, withCookies(base + "/demo" + page, "JSESSIONID=" + after + "; portal_domain=other").getResponseCode());
	}

	private static HttpURLConnection withCookies(String url, String cookies) throws IOException {
		HttpURLConnection c = get(url);
		c.setRequestProperty("Cookie", cookies);
		return c;
	}

	/**
	 * Returns the value of the last JSESSIONID cookie set by the response, or null when the
	 * Set-Cookie headers carry none.
	 */
	private static String lastSessionCookie(HttpURLConnection c) throws IOException {
		String id = null;
		for (String cookie : c.getHeaderFields().get("Set-Cookie")) {
			if (cookie.startsWith("JSESSIONID=")) {
				id = cookie.substring("JSESSIONID=".length()).split(";")[0];
			}
		}
		return id;
	}

	@Test
	public void xmlObjectWritesItsCurrentValues() throws Exception {
		XMLObject o = new XMLObject();
		o.setStringValue("a", "1");
		// An earlier toXML(false) must not fix the output: b, added afterwards, has to appear, and
		// toXML(true) must begin with the XML declaration.
		o.toXML(false);
		o.setStringValue("b", "2");
		String xml = o.toXML(true);
		assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<b><![CDATA[2]]></b>"));
	}

	/**
	 * Logs in through the portal with the changed password, asserts success and returns the portal
	 * session id used as the subsystem ticket.
	 */
	private static String login(String name) throws Exception {
		PortalTestServer.Client browser = new PortalTestServer.Client();
		assertTrue(browser.login(name, "abc124").json().getBoolean("success"));
		return browser.session().getId();
	}
}
