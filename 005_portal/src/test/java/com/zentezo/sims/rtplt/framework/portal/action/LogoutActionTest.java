/*
 * Checks that logout ends the portal session and leaves a LOGOUT row in SEC_LOGIN_HISTORY and a
 * business log row. It also checks that logout still answers when a subsystem's logout address
 * never replies. count opens its own JDBC connection from jdbc.properties rather than using the
 * application's beans. Each test uses a fresh staff, so the counts for its staff id are exact.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.PortalTestServer;
import com.zentezo.sims.rtplt.framework.portal.PortalTestServer.Client;

/**
 * LogoutAction: the session ends, SessionListener writes the LOGOUT history row and the business
 * log row (checked with plain JDBC on jdbc.properties).
 */
public class LogoutActionTest {

	/**
	 * Reads the properties file on each call. The SQL must have exactly one parameter, the staff
	 * id, and return one count.
	 */
	private static int count(String sql, String staffId) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("sims/deploy_config/portal/jdbc.properties")) {
			p.load(in);
		}
		try (Connection c = DriverManager.getConnection(p.getProperty("jdbc.url"), p.getProperty("jdbc.username"),
				p.getProperty("jdbc.password")); PreparedStatement s = c.prepareStatement(sql)) {
			s.setString(1, staffId);
			ResultSet rs = s.executeQuery();
			// COUNT(*) always yields one row, so the result of next() is not checked.
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void logoutEndsSessionAndIsRecorded() throws Exception {
		String name = PortalTestServer.staff("lo", true);
		Client c = new Client();
		assertTrue(c.login(name, "abc124").json().getBoolean("success"));
		assertTrue(c.post("/userInfo.ajax", "isAjax", "true").json().getBoolean("success"));
		String staffId = ((SecurityInterface) BeanLocator.getInstance().getBean("securityInterface")).findStaff(name).getStaffId();
		String history = "SELECT COUNT(*) FROM SEC_LOGIN_HISTORY WHERE LOGIN_FLAG = 'LOGOUT' AND STAFF_ID = ?";
		String log = "SELECT COUNT(*) FROM BUSINESS_LOG WHERE LOG_TYPE = '12010104' AND BUSINESS_ID = ?";
		// A fresh staff has no LOGOUT row before the logout.
		assertEquals(0, count(history, staffId));

		assertTrue(c.post("/logout.ajax", "isAjax", "true").json().getBoolean("success"));
		// The same cookie now reaches no session, and userInfo reports sessionInvalid as "true".
		assertEquals("true", c.post("/userInfo.ajax", "isAjax", "true").json().getJSONObject("data").getString("sessionInvalid"));
		// The rows are counted right after the logout answer, so they must already be written by
		// then.
		assertEquals(1, count(history, staffId));
		assertEquals(1, count(log, staffId));
	}

	/**
	 * The 60-second timeout fails the test if logout hangs on the subsystem.
	 */
	@Test(timeout = 60000)
	public void logoutEndsEvenIfASubsystemNeverAnswers() throws Exception {
		// a subsystem whose logout address takes the connection and never answers
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// The socket listens with a backlog of 5 but never accepts, so a connection to it gets
			// no reply.
			Client c = new Client();
			assertTrue(c.login(PortalTestServer.staff("ls", true), "abc124").json().getBoolean("success"));
			// Registers a subsystem whose logout address is the silent socket; the answer is not
			// checked.
			c.post("/userAuth.ajax", "subsystem", "/silent", "subsystemSessionId", "s1", "logoutUrl",
					"http://127.0.0.1:" + silent.getLocalPort() + "/silent/logout");
			// Logout must still answer success despite the subsystem that never replies.
			assertTrue(c.post("/logout.ajax", "isAjax", "true").json().getBoolean("success"));
		}
	}
}
