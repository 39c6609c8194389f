/*
 * Runs the find-password actions over HTTP against the embedded portal. Each test makes its own
 * staff with staff() and its own Client, so no session or code is shared between tests. firstPass
 * does the user-name check, and every later step depends on it. The server keeps that progress in
 * the CHECK_PATH session object, which expiredMobileCode reaches through Client.session() to
 * backdate its times instead of waiting. SMS codes never come back over HTTP, so smsCode and
 * lastSms read them from SMS_QUEUE. LoginStepsTest imports staff, smsCode and assertError from
 * here.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.zentezo.sims.rtplt.component.businesslog.BusinessLogger;
import com.zentezo.sims.rtplt.component.businesslog.pojo.BusinessLog;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.pojo.ExtendProperty;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.PortalTestServer;
import com.zentezo.sims.rtplt.framework.portal.PortalTestServer.Client;

/**
 * Find password through HTTP against the embedded portal: SMS path, wrong and expired codes;
 * the e-mailed link paths stop at CryptUtil. Codes are read back from SMS_QUEUE.
 */
public class FindPwdActionTest {

	/**
	 * The class start time in base 36 goes into every login name, so staffs from earlier runs on
	 * the same database don't collide; SEQ then separates the staffs of one run.
	 */
	private static final String SFX = Long.toString(System.currentTimeMillis(), 36);
	private static final AtomicInteger SEQ = new AtomicInteger();

	/**
	 * base() runs first so the web app is up before BeanLocator is asked for any bean.
	 */
	static Object bean(String name) throws Exception {
		PortalTestServer.base();
		return BeanLocator.getInstance().getBean(name);
	}

	/** a staff of department 1 (domain admin), INITIAL with password abc123 or NORMAL with abc124 */
	static Staff staff(String prefix, boolean normal, boolean mobile, boolean smsVerify) throws Exception {
		SecurityInterface si = (SecurityInterface) bean("securityInterface");
		// n makes the login name unique and also varies the mobile number below.
		int n = SEQ.incrementAndGet();
		Staff staff = new Staff();
		staff.setLoginName(prefix + SFX + n);
		staff.setPassword("abc123");
		staff.setRealName(prefix + n);
		staff.setDepartmentId("1");
		// The e-mail is built from the login name, so the masked e-mail from findPwdDetailStaff
		// can be predicted.
		staff.setEmail(staff.getLoginName() + "@example.com");
		if (mobile) {
			// "13" plus nine zero-padded digits: with millis 1700000000123 and n 4,
			// 170000000012304 mod 10^9 is 12304, giving 13000012304. The n term keeps apart staffs
			// made in the same millisecond.
			staff.setMobile(String.format("13%09d", (System.currentTimeMillis() * 100 + n) % 1000000000L));
		}
		if (smsVerify) {
			// smsVerify set to "1" is what makes login answer SmsVerifyCodeMustException, as
			// LoginStepsTest relies on.
			ExtendProperty p = new ExtendProperty();
			p.setPropertyName("smsVerify");
			p.setPropertyValue("1");
			staff.getExtendProperties().add(p);
		}
		si.createStaffWithRoleKeys(staff, Arrays.asList("PORTAL_USER"));
		if (normal) {
			si.changePassword(staff.getLoginName(), "abc123", "abc124");
		}
		return staff;
	}

	/** the newest 6-digit code queued for the mobile */
	static String smsCode(String mobile) throws Exception {
		String content = lastSms(mobile);
		// The first run of six digits in the newest message is the code. With no match, the
		// assertion fails and shows the SMS text.
		Matcher m = Pattern.compile("\\d{6}").matcher(content);
		assertTrue(content, m.find());
		return m.group();
	}

	static String lastSms(String mobile) throws Exception {
		// The query uses the data source of the sqlMapClient bean. ORDER BY SMS_ID DESC with LIMIT
		// 1 picks the message queued last for the mobile.
		try (Connection c = ((SqlMapClient) bean("sqlMapClient")).getDataSource().getConnection();
				PreparedStatement ps = c.prepareStatement(
						"SELECT CONTENT FROM SMS_QUEUE WHERE DESTINATION = ? ORDER BY SMS_ID DESC LIMIT 1")) {
			ps.setString(1, mobile);
			ResultSet rs = ps.executeQuery();
			// No row gives "", so smsCode fails its assertion instead of throwing.
			return rs.next() ? rs.getString(1) : "";
		}
	}

	static void assertError(String msg, JSONObject answer) {
		// The whole answer is the failure text, so an unexpected success shows the server's reply.
		assertFalse(answer.toString(), answer.getBoolean("success"));
		assertEquals(msg, answer.getJSONObject("data").getString("msg"));
	}

	private static JSONObject post(Client c, String action, String... params) throws Exception {
		// The action name becomes "/<action>.ajax". A body that isn't JSON throws here.
		return c.post("/" + action + ".ajax", params).json();
	}

	/** user-name check with the session's image code */
	private static Client firstPass(Staff staff) throws Exception {
		Client c = new Client();
		// checkCode() stores the image code in this client's session, so the check must be posted
		// on the same client.
		assertTrue(post(c, "findPwdUserNameCheck", "userName", staff.getLoginName(), "imgCheckCode", c.checkCode())
				.getBoolean("success"));
		return c;
	}

	@Test
	public void smsPathResetsPasswordAndStaffLogsIn() throws Exception {
		Staff staff = staff("fp", true, true, false);
		Client c = firstPass(staff);
		// Works only after the first pass and returns the contact details masked.
		JSONObject info = post(c, "findPwdDetailStaff").getJSONObject("staffInfo");
		String m = staff.getMobile();
		// Three digits, five asterisks, then the last three: 13000012304 shows as 130*****304.
		assertEquals(m.substring(0, 3) + "*****" + m.substring(8), info.getString("mobile"));
		// First and last letter of the login name around five asterisks; the mail domain is kept.
		assertEquals(staff.getLoginName().charAt(0) + "*****" + staff.getLoginName().charAt(staff.getLoginName().length() - 1)
				+ "@example.com", info.getString("email"));

		assertTrue(post(c, "findPwdGetMobileCheckCode").getBoolean("success"));
		String code = smsCode(m);
		// Appending "1" gives seven digits, which can never match.
		assertError("短信验证码不正确，请重新获取", post(c, "findPwdMobileCheck", "mobileCheckCode", code + "1"));
		// a wrong guess spends the code: it can't be guessed again and again
		assertError("短信验证码已失效，请重新获取", post(c, "findPwdMobileCheck", "mobileCheckCode", code));
		// The reset is refused while the mobile check has not passed.
		assertError("验证路径不存在", post(c, "findPwdResetPwd", "password", "new124"));
		assertTrue(post(c, "findPwdGetMobileCheckCode").getBoolean("success"));
		assertTrue(post(c, "findPwdMobileCheck", "mobileCheckCode", smsCode(m)).getBoolean("success"));
		JSONObject reset = post(c, "findPwdResetPwd", "password", "new124");
		assertTrue(reset.toString(), reset.getBoolean("success"));
		// The answer must not echo the new password.
		assertFalse(reset.has("password"));
		// The newest SMS is now the reset notice rather than a code.
		assertTrue(lastSms(m).startsWith("您的登录密码重置成功"));
		// A successful reset uses up the path: a second reset is refused the same way as one
		// before the mobile check.
		assertError("验证路径不存在", post(c, "findPwdResetPwd", "password", "new125"));

		// Each login uses a new Client, so no session carries over: the old password fails and the
		// new one works.
		assertEquals("LoginNameOrPasswordException",
				new Client().login(staff.getLoginName(), "abc124").json().getJSONObject("data").getString("exceptionName"));
		assertTrue(new Client().login(staff.getLoginName(), "new124").json().getBoolean("success"));
	}

	@Test
	public void expiredMobileCode() throws Exception {
		Staff staff = staff("fe", true, true, false);
		Client c = firstPass(staff);
		assertTrue(post(c, "findPwdGetMobileCheckCode").getBoolean("success"));
		String code = smsCode(staff.getMobile());
		// A second fetch right after the first is refused by the interval rule.
		assertError("时间间隔太短，不能重新获取短信验证码", post(c, "findPwdGetMobileCheckCode"));

		// session() returns the server's own session, so these setters change the server's state
		// directly. The code time is moved back past MOBILE_VALID_TIME by one extra second.
		CheckPath path = (CheckPath) c.session().getAttribute("CHECK_PATH");
		path.setMobileCheckCodeTime(System.currentTimeMillis() - CheckPath.MOBILE_VALID_TIME - 1000);
		assertError("短信验证码已失效，请重新获取", post(c, "findPwdMobileCheck", "mobileCheckCode", code));

		// a new code may be fetched; the first pass itself lasts 10 minutes
		assertTrue(post(c, "findPwdGetMobileCheckCode").getBoolean("success"));
		// Once the first pass is backdated, even a fresh code is answered as if no path existed.
		path.setFirstPassTime(System.currentTimeMillis() - CheckPath.VALID_TIME - 1000);
		assertError("验证路径不存在", post(c, "findPwdMobileCheck", "mobileCheckCode", smsCode(staff.getMobile())));
	}

	@Test
	public void userNameCheckErrors() throws Exception {
		Client c = new Client();
		assertError("验证码不正确", post(c, "findPwdUserNameCheck", "userName", "user1", "imgCheckCode", c.checkCode() + "x"));
		// A fresh image code is fetched for the second check.
		assertError("帐号名不存在", post(c, "findPwdUserNameCheck", "userName", "nobody" + SFX, "imgCheckCode", c.checkCode()));
		// A client with no session has no path, so the detail step is refused.
		assertError("验证路径不存在", post(new Client(), "findPwdDetailStaff"));
		// no mobile: no SMS code, though the staff has an e-mail address
		Client d = firstPass(staff("fn", true, false, false));
		assertError("用户不存在或用户没有设定手机号码", post(d, "findPwdGetMobileCheckCode"));
	}

	@Test
	public void mailedLinksStopAtCryptUtil() throws Exception {
		Staff staff = staff("fm", true, true, false);
		Client c = firstPass(staff);
		// Each e-mail link step answers HTTP 500 here, so only the status is checked.
		assertEquals(500, c.post("/findPwdSendCheckEmail.ajax").status);
		assertEquals(500, c.post("/findPwdEmailCheck.ajax", "sign", "x").status);
		assertEquals(500, c.post("/resetPasswordCheck.ajax", "sign", "x").status);
		// resetPassword instead answers an ordinary JSON error.
		assertError("重置密码出错:非法请求", post(c, "resetPassword", "password", "new124"));
		assertEquals(500, c.post("/resetPasswordEmail.ajax", "loginName", staff.getLoginName(), "email",
				staff.getEmail(), "checkCode", c.checkCode()).status);
	}

	/** the one-time rule of the mailed links: nouserInfo's entry is found again by its sign */
	@Test
	public void businessLogFindsSign() throws Exception {
		Staff staff = staff("fb", true, true, false);
		String id = ((SecurityInterface) bean("securityInterface")).findStaff(staff.getLoginName()).getStaffId();
		// The sign mixes +, /, %, _ and = with SFX, so it is unique to this run.
		String sign = "a+b/c%_" + SFX + "==";
		BusinessLogger logger = (BusinessLogger) bean("businessLogger");
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_name", staff.getLoginName());
		params.put("sign", sign);
		// The entry is written with the same log type, staff id and login name that the filter
		// below uses.
		logger.nouserInfo("12010106", BusinessLogger.BUSINESS_TYPE_AUTH, id, staff.getLoginName(), "成功", params);

		BusinessLog filter = new BusinessLog();
		filter.setLogType("12010106");
		filter.setBusinessId(id);
		filter.setBusinessName(staff.getLoginName());
		filter.setDescription(sign);
		assertEquals(1, logger.listBusinessLog(filter).size());
		assertEquals("成功", logger.listBusinessLog(filter).get(0).getResult());
		// A sign that differs in one character finds nothing.
		filter.setDescription("a+b/cx_" + SFX + "==");
		assertEquals(0, logger.listBusinessLog(filter).size());
	}
}
