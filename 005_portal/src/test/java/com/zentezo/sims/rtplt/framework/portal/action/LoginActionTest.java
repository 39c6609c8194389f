/*
 * Drives login.ajax the way the login page does: check code, RSA-encrypted password and the
 * exception name of a refusal. Each test logs in with a fresh Client. The seeded user1 is expected
 * to have the password User@1234.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.zentezo.sims.rtplt.framework.portal.PortalTestServer;
import com.zentezo.sims.rtplt.framework.portal.PortalTestServer.Client;

/**
 * LoginAction through HTTP against the embedded portal: check code, RSA password, status answers.
 */
public class LoginActionTest {

	/**
	 * Asserts the login failed and returns data.exceptionName for comparison.
	 */
	private static String exceptionName(JSONObject answer) {
		assertFalse(answer.getBoolean("success"));
		return answer.getJSONObject("data").getString("exceptionName");
	}

	@Test
	public void wrongPasswordOrUnknownName() throws Exception {
		String name = PortalTestServer.staff("lw", true);
		// A wrong password and an unknown name give the same exception, so the answer doesn't show
		// which one was wrong.
		assertEquals("LoginNameOrPasswordException", exceptionName(new Client().login(name, "abc999").json()));
		assertEquals("LoginNameOrPasswordException", exceptionName(new Client().login(name + "x", "abc124").json()));
	}

	@Test
	public void wrongCheckCode() throws Exception {
		Client c = new Client();
		// The code is read from the session before the post; "x" is appended to make it wrong.
		String code = c.checkCode();
		JSONObject answer = c.post("/login.ajax", "loginName", "user1", "password", PortalTestServer.rsa("User@1234"),
				"checkCode", code + "x").json();
		assertFalse(answer.getBoolean("success"));
		assertEquals("验证码不正确", answer.getJSONObject("data").getString("msg"));
		// A refused login leaves the session without a user.
		assertFalse(c.post("/userInfo.ajax", "isAjax", "true").json().getBoolean("success"));
		// The code is used up: a second try without a new image is refused as expired
		assertFalse(c.post("/login.ajax", "loginName", "user1", "password", PortalTestServer.rsa("User@1234"),
				"checkCode", code).json().getBoolean("success"));
	}

	@Test
	public void initialStaffMustChangePassword() throws Exception {
		// An INITIAL staff with a correct password still gets PasswordMustChangeException.
		assertEquals("PasswordMustChangeException", exceptionName(new Client().login(PortalTestServer.staff("li", false), "abc123").json()));
	}

	@Test
	public void successThenUserInfo() throws Exception {
		Client c = new Client();
		// userInfo reads the user from this client's session; the name and department are those
		// seeded for user1.
		assertTrue(c.login("user1", "User@1234").json().getBoolean("success"));
		JSONObject answer = c.post("/userInfo.ajax", "isAjax", "true").json();
		assertTrue(answer.getBoolean("success"));
		assertEquals("用户一", answer.getJSONObject("data").getString("name"));
		assertEquals("总部", answer.getJSONObject("data").getString("deptName"));
	}
}
