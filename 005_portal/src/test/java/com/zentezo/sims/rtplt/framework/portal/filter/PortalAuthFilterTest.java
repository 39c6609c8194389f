/*
 * Tests drive the portal's auth filter through a test client that keeps its session across calls,
 * checking a page open without login, a page needing login and an address needing a granted
 * operation, by the path each request lands on.
 */
package com.zentezo.sims.rtplt.framework.portal.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.zentezo.sims.rtplt.framework.portal.PortalTestServer.Client;

/**
 * PortalAuthFilter with the portal's allow-lists (db/load-metadata.sh). Pages answer with their
 * own path (the harness' stand-in for JSP), so a forward shows as the page it went to.
 */
public class PortalAuthFilterTest {

	@Test
	public void unauthPageWithoutLogin() throws Exception {
		assertEquals("/portal/start.jsp", new Client().get("/portal/start.jsp").body);
	}

	@Test
	public void loginAuthPageAfterLogin() throws Exception {
		Client c = new Client();
		// Without a session the request lands on the login page; only the prefix is checked, so
		// anything after that path does not matter.
		assertTrue(c.get("/portal/main.jsp").body.startsWith("/portal/login.jsp"));
		assertTrue(c.login("user1", "User@1234").json().getBoolean("success"));
		assertEquals("/portal/main.jsp", c.get("/portal/main.jsp").body);
		// Once logged in, asking for the start page lands on the main page.
		assertEquals("/portal/main.jsp", c.get("/portal/start.jsp").body);
	}

	@Test
	public void authAddressDeniedWithJson() throws Exception {
		// With isAjax=true a denial comes back as JSON rather than a page; an anonymous call flags
		// sessionInvalid, given as the string "true".
		JSONObject answer = new Client().get("/cacheFlush.ajax?isAjax=true").json();
		assertFalse(answer.getBoolean("success"));
		assertEquals("true", answer.getJSONObject("data").getString("sessionInvalid"));
		Client c = new Client();
		c.login("user1", "User@1234");
		answer = c.get("/cacheFlush.ajax?isAjax=true").json();
		assertFalse(answer.getBoolean("success"));
		assertEquals("无权访问", answer.getJSONObject("data").getString("msg"));
		// The same denial without isAjax forwards to the no-grant page instead.
		assertEquals("/portal/noGrantAuthority.jsp", c.get("/cacheFlush.ajax").body);
		c = new Client();
		assertTrue(c.login("admin", "Admin@123").json().getBoolean("success"));
		// Only the absence of the denial message is checked for admin, not the flush's own answer.
		assertFalse(c.get("/cacheFlush.ajax?isAjax=true").body.contains("无权访问"));
	}
}
