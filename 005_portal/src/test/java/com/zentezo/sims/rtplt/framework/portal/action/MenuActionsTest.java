/*
 * Tests the portal's menu, link, shortcut, setting, dispatch, cache and authorization actions over
 * HTTP. importMenus runs once before any test: it writes a master file, a main file and an
 * increment to a temporary folder, imports them into a new domain d, and logs in the shared admin
 * and user1 clients. Tests turn answers into short strings through tree and names and compare
 * those. Menu keys are k plus the first letter of the menu name, and id() resolves them to menu
 * ids.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;
import com.zentezo.sims.rtplt.framework.portal.PortalTestServer;
import com.zentezo.sims.rtplt.framework.portal.PortalTestServer.Client;
import com.zentezo.sims.rtplt.framework.portal.util2.MenuMetadataImporter;

/**
 * Menus, links, shortcuts, settings, cache flush and resource auth through HTTP against
 * the embedded portal. The menus are those of a new domain, imported by util2.MenuMetadataImporter
 * from a main file and an increment; the links are the seeded ones of domain admin.
 */
public class MenuActionsTest {

	/**
	 * Holds the master and JSON files for the whole class; JUnit deletes it after the last test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * d is the new domain id and k the menu key prefix; both are set in importMenus and are unique
	 * per run.
	 */
	private static String d, k;
	/**
	 * Logged in once in importMenus and shared by tests. Tests that change a user's own data make
	 * their own Client with a fresh staff.
	 */
	private static Client admin = new Client(), user1 = new Client();

	/** {text, menuKey, menuOrder: name, url, metadataOperation, children} */
	private static String menu(String name, String url, String op, String... children) {
		// The key uses only the name's first letter, so F and F2 share a key, which is how the
		// increment replaces F. menuOrder is the name, so siblings sort by name. For example,
		// menu("U", "/portal/start.jsp", null) gives
		// {text:'U',menuKey:'<k>U',menuOrder:'U',url:'/portal/start.jsp'}.
		return "{text:'" + name + "',menuKey:'" + k + name.charAt(0) + "',menuOrder:'" + name + "'"
				+ (url == null ? "" : ",url:'" + url + "'") + (op == null ? "" : ",metadataOperation:'" + op + "'")
				+ (children.length == 0 ? "" : ",children:[" + String.join(",", children) + "]") + "}";
	}

	private static void write(String name, String text) throws Exception {
		Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@BeforeClass
	public static void importMenus() throws Exception {
		PortalTestServer.base();
		String sfx = Long.toString(System.nanoTime(), 36);
		d = "t" + sfx;
		k = "K" + sfx + "_";
		String flush = "/cacheFlush.ajax?cacheTypes=";
		// The master names the main file and the increment, which are written beside it.
		write("master.xml", "<!DOCTYPE menu-metadata SYSTEM \"menu-metadata.dtd\"><menu-metadata id=\"" + d
				+ "\"><main file=\"main.json\"/><increment file=\"inc.json\"/></menu-metadata>");
		// P (only a login needed) holds AUTH pages; Q (no url) an UNAUTH page and an AUTH one
		write("main.json", "{subsystem:'s" + sfx + "',data:[" + menu("P", "/portal/main.jsp", null, menu("F", flush + 2, null),
				menu("O", flush + 1, null)) + "," + menu("Q", null, null, menu("U", "/portal/start.jsp", null), menu("A", flush + 1, null)) + "]}");
		// The increment repeats P with operation placeholder, matches F by key and renames it F2,
		// deletes O and adds N.
		write("inc.json", "{subsystem:'s" + sfx + "',data:[" + menu("P", null, "placeholder", menu("F2", flush + 2, null),
				menu("O", flush + 1, "delete"), menu("N", flush + 3, null)) + "]}");
		// The importer runs through its main method with the master file's path.
		MenuMetadataImporter.main(new String[] { new File(tmp.getRoot(), "master.xml").getPath() });
		assertTrue(admin.login("admin", "Admin@123").json().getBoolean("success"));
		assertTrue(user1.login("user1", "User@1234").json().getBoolean("success"));
	}

	/** the menu tree as text, e.g. P(F2,N),Q(A,U) */
	private static String tree(JSONArray menus) {
		// Renders each menu's text, with its children in brackets through recursion; a menu with
		// no children gets no brackets.
		StringBuilder s = new StringBuilder();
		// A null array, such as a missing data array, renders as "".
		for (int i = 0; menus != null && i < menus.length(); i++) {
			JSONArray children = menus.getJSONObject(i).optJSONArray("children");
			s.append(i == 0 ? "" : ",").append(menus.getJSONObject(i).getString("text"))
					.append(children == null || children.length() == 0 ? "" : "(" + tree(children) + ")");
		}
		return s.toString();
	}

	private static String names(JSONObject answer, String key) {
		// Requires success and joins data[i].key with commas. A JSON null becomes "null", and a
		// missing key throws.
		assertTrue(answer.toString(), answer.getBoolean("success"));
		StringBuilder s = new StringBuilder();
		for (Object o : answer.getJSONArray("data")) {
			s.append(s.length() == 0 ? "" : ",").append(((JSONObject) o).get(key));
		}
		return s.toString();
	}

	private static String id(String key) {
		// Resolves a test menu key such as "F" to its id through the menuInterface bean.
		return ((MenuInterface) BeanLocator.getInstance().getBean("menuInterface")).findMenuByMenuKey(k + key).getMenuId();
	}

	@Test
	public void treeMergedAndCutToTheUsersAddresses() throws Exception {
		// the increment renamed F, deleted O and added N
		assertEquals("P(F2,N),Q(A,U)", tree(admin.post("/menu.ajax", "domain", d).json().getJSONArray("data")));
		// user1 holds none of the AUTH pages: A goes, and P, needing only a login, has no child left
		assertEquals("Q(U)", tree(user1.post("/menu.ajax", "domain", d).json().getJSONArray("data")));
		// menu.ajax without a domain is refused.
		assertFalse(user1.post("/menu.ajax").json().getBoolean("success"));
	}

	@Test
	public void longPathPerDomain() throws Exception {
		String url = "/cacheFlush.ajax?cacheTypes=2";
		// The same address resolves per domain: through the seeded menus in domain admin, and
		// through P to F2 in d.
		assertEquals("系统管理->刷新iBatis缓存",
				admin.post("/menuLongPath.ajax", "domain", "admin", "requestUrl", url).json().getString("menuLongPath"));
		assertEquals("P->F2", admin.post("/menuLongPath.ajax", "domain", d, "requestUrl", url).json().getString("menuLongPath"));
	}

	@Test
	public void menuAuthCheckAndSearch() throws Exception {
		String keys = "PORTAL_CACHE_IBATIS," + k + "U";
		// The results come back in the order of the keys.
		assertEquals("true,false", names(admin.post("/staffMenuAuthCheck.ajax", "menuKeys", keys).json(), "result"));
		assertEquals("false", names(user1.post("/staffMenuAuthCheck.ajax", "menuKeys", "PORTAL_CACHE_IBATIS").json(), "result"));
		JSONObject found = admin.post("/search.ajax", "domain", d, "keyword", "F2").json();
		// Only F2 matches, and its branch is P.
		assertEquals(1, found.getInt("totalCount"));
		assertEquals("P", found.getJSONArray("menus").getJSONObject(0).getString("branchMenu"));
	}

	@Test
	public void linksByMenuRoleAndOperation() throws Exception {
		// seeded links: none, resoper(PORTAL_CACHE-FLUSH), role(PORTAL_ADMIN), menu(PORTAL_CACHE_IBATIS)
		String[] query = { "link.domain", "admin", "link.dispType", "after" };
		assertEquals("示例子系统,刷新对象缓存,刷新元数据缓存,刷新iBatis缓存", names(admin.post("/link.ajax", query).json(), "linkName"));
		// user1 sees only the link that has no condition.
		assertEquals("示例子系统", names(user1.post("/link.ajax", query).json(), "linkName"));
	}

	@Test
	public void shortcutUpdateReplacesTheSet() throws Exception {
		Client c = new Client();
		assertTrue(c.login(PortalTestServer.staff("sc", true), "abc124").json().getBoolean("success"));
		// Pairs are "menuId|alias" separated by commas. The alias "null" falls back to the menu's
		// text, as N shows.
		assertTrue(c.post("/shortcutUpdate.ajax", "menuIdAndAliass", id("F") + "|mine," + id("N") + "|null").json().getBoolean("success"));
		assertEquals("mine,N", names(c.post("/shortcut.ajax", "domain", d).json(), "shortcutAlias"));
		// A second update replaces the whole set, so only U is left.
		c.post("/shortcutUpdate.ajax", "menuIdAndAliass", id("U") + "|null");
		JSONObject u = c.post("/shortcut.ajax", "domain", d).json().getJSONArray("data").getJSONObject(0);
		// The tab tip is the menu's path within the domain.
		assertEquals("U Q->U", u.get("shortcutAlias") + " " + u.get("tabTip"));
		assertEquals(1, c.post("/shortcut.ajax", "domain", d).json().getJSONArray("data").length());
		JSONObject q = c.post("/shortcutSettingList.ajax", "domain", d).json().getJSONArray("data").getJSONObject(0);
		// Q must be expanded because it holds the checked child U.
		assertTrue(q.getBoolean("needExpand"));
		assertEquals("true", q.getJSONArray("children").getJSONObject(0).getString("checked"));
	}

	@Test
	public void settings() throws Exception {
		Client c = new Client();
		c.login(PortalTestServer.staff("st", true), "abc124");
		assertTrue(c.post("/settingSet.ajax", "name", "n", "value", "v").json().getBoolean("success"));
		assertEquals("v", names(c.post("/settingGet.ajax", "name", "n").json(), "value"));
		// Setting an empty value clears the setting, so its value reads back as JSON null.
		c.post("/settingSet.ajax", "name", "n", "value", "");
		assertEquals("null", names(c.post("/settingGet.ajax", "name", "n").json(), "value"));
		assertTrue(c.post("/settingTheme.ajax", "css", "gray", "layout", "tab").json().getBoolean("success"));
		assertEquals("gray", names(c.post("/settingGet.ajax", "name", "css").json(), "value"));
		assertTrue(c.post("/settingPortletLayout.ajax").json().getBoolean("success"));
		// Saving the portlet layout stores a state named pcLayout.
		assertEquals("pcLayout", names(c.post("/settingLoadStates.ajax").json(), "name"));
		assertEquals("red", c.post("/cssStyle.ajax", "cssStyle", "red").json().getString("cssStyle"));
		// cssStyle without the parameter is refused.
		assertFalse(c.post("/cssStyle.ajax").json().getBoolean("success"));
	}

	@Test
	public void dispatchByMenuKey() throws Exception {
		String flush = "/cacheFlush.ajax?cacheTypes=2";
		// The redirect goes to the menu address inside the portal's /admin context.
		assertTrue(admin.get("/dispatch?menuKey=" + k + "F").location.endsWith("/admin" + flush));
		// a menu of another system: the menu address is kept, without the portal's context path
		String location = admin.get("/dispatch?menuKey=" + k + "F&subsystemId=s").location;
		// The subsystemId "s" differs from the menu's own subsystem, so the address is kept
		// without /admin.
		assertTrue(location, location.endsWith(flush) && !location.contains("/admin"));
	}

	@Test
	public void cacheFlushAndResourceAuth() throws Exception {
		assertTrue(admin.post("/cacheFlush.ajax", "cacheTypes", "3").json().getBoolean("success"));
		// cacheFlush without cacheTypes is refused.
		assertFalse(admin.post("/cacheFlush.ajax").json().getBoolean("success"));
		// Resource and operation keys are paired by position: PORTAL_CACHE with FLUSH, then
		// PORTAL_CACHE with NOPE.
		String[] keys = { "resKeys", "PORTAL_CACHE,PORTAL_CACHE", "operKeys", "FLUSH,NOPE" };
		assertEquals("true,false", names(admin.post("/resAuth.ajax", keys).json(), "result"));
		assertEquals("false,false", names(user1.post("/resAuth.ajax", keys).json(), "result"));
		// resAuthResp answers plain text rather than JSON, hence the comparison against the body.
		assertEquals("authResult=true", admin.post("/resAuthResp.ajax", "url", "/cacheFlush.ajax?cacheTypes=3").body);
		assertEquals("authResult=false", user1.post("/resAuthResp.ajax", "url", "/cacheFlush.ajax").body);
		// Without a url, even admin gets authResult=false.
		assertEquals("authResult=false", admin.post("/resAuthResp.ajax").body);
	}
}
