/*
 * Walks the steps login.jsp takes after the password check. An INITIAL staff must post
 * initialPassword.ajax on the same client, and an smsVerify staff must then post a queued SMS code
 * to smsVerify.ajax. Staffs come from FindPwdActionTest.staff, whose flags choose INITIAL or
 * NORMAL, a mobile and smsVerify. loggedIn treats a successful userInfo.ajax as a finished login.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import static com.zentezo.sims.rtplt.framework.portal.action.FindPwdActionTest.assertError;
import static com.zentezo.sims.rtplt.framework.portal.action.FindPwdActionTest.smsCode;
import static com.zentezo.sims.rtplt.framework.portal.action.FindPwdActionTest.staff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.PortalTestServer.Client;

/**
 * The login steps after the password check, as login.jsp calls them: the forced password change
 * (InitialPasswordAction) and the SMS code (SmsVerifyAction).
 */
public class LoginStepsTest {

	private static boolean loggedIn(Client c) throws Exception {
		return c.post("/userInfo.ajax", "isAjax", "true").json().getBoolean("success");
	}

	@Test
	public void initialPasswordChange() throws Exception {
		// INITIAL, with a mobile and without smsVerify, so the password change is the only step
		// left.
		Staff staff = staff("li", false, true, false);
		Client c = new Client();
		JSONObject login = c.login(staff.getLoginName(), "abc123").json();
		assertEquals("PasswordMustChangeException", login.getJSONObject("data").getString("exceptionName"));
		// The refused login leaves no user in the session, but the password change on the same
		// client can still go on from it.
		assertFalse(loggedIn(c));
		// A wrong old password is refused and the change can be retried.
		assertError("旧密码不正确！", c.post("/initialPassword.ajax", "oldPassword", "abc999", "newPassword", "abc124").json());
		JSONObject change = c.post("/initialPassword.ajax", "oldPassword", "abc123", "newPassword", "abc124").json();
		assertTrue(change.toString(), change.getBoolean("success"));
		// The answer must not echo the new password.
		assertFalse(change.has("newPassword"));
		// The password change itself completes the login; no second login is needed.
		assertTrue(loggedIn(c));
		assertTrue(new Client().login(staff.getLoginName(), "abc124").json().getBoolean("success"));
	}

	@Test
	public void initialPasswordChangeThenSmsCode() throws Exception {
		Staff staff = staff("lb", false, true, true);
		Client c = new Client();
		c.login(staff.getLoginName(), "abc123");
		JSONObject change = c.post("/initialPassword.ajax", "oldPassword", "abc123", "newPassword", "abc124").json();
		// With smsVerify the change leads to the SMS step. The code is queued without calling
		// smsVerifySend, since smsCode finds it right away.
		assertEquals("SmsVerifyCodeMustException", change.getJSONObject("data").getString("exceptionName"));
		assertTrue(c.post("/smsVerify.ajax", "smsVarifyCode", smsCode(staff.getMobile())).json().getBoolean("success"));
		assertTrue(loggedIn(c));
	}

	@Test
	public void smsVerifiedLogin() throws Exception {
		Staff staff = staff("ls", true, true, true);
		Client c = new Client();
		JSONObject login = c.login(staff.getLoginName(), "abc124").json();
		// Even a correct password doesn't finish the login for an smsVerify staff.
		assertEquals("SmsVerifyCodeMustException", login.getJSONObject("data").getString("exceptionName"));
		String code = smsCode(staff.getMobile());
		assertFalse(loggedIn(c));
		// a wrong code uses the code up: a new one must be sent
		assertError("你输入的短信验证码不正确，请重新输入", c.post("/smsVerify.ajax", "smsVarifyCode", code + "1").json());
		assertError("你输入的短信验证码不正确，请重新输入", c.post("/smsVerify.ajax", "smsVarifyCode", code).json());
		// smsVerifySend queues a new code, and smsCode picks it as the newest.
		assertTrue(c.post("/smsVerifySend.ajax").json().getBoolean("success"));
		assertTrue(c.post("/smsVerify.ajax", "smsVarifyCode", smsCode(staff.getMobile())).json().getBoolean("success"));
		assertTrue(loggedIn(c));
	}
}
