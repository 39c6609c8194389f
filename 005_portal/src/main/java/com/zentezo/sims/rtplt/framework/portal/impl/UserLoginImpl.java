/*
 * Authenticates a staff member for one portal domain, taken from the context path, and fills the
 * HTTP session with the resulting login state. userLogin looks up the staff by account name and
 * requires the department's domain to contain the current domain name. It then hands the
 * credential and status checks to securityInterface.login. Each status exception from that call is
 * logged, sometimes written to the business log, and may leave session attributes for a follow-up
 * page before it is rethrown. On success, or when the session already holds LOGIN_NAME, personal
 * css and layout settings are stored and a success entry is logged. changePassword changes the
 * password and, if the session is not yet logged in, logs in again with the new one.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.component.businesslog.BusinessLogger;
import com.zentezo.sims.rtplt.component.businesslog.config.BusinessLogConfig;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.UserLogin;
import com.zentezo.sims.rtplt.component.security.exception.IllegalStatusException;
import com.zentezo.sims.rtplt.component.security.exception.LoginNameOrPasswordException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordErrorTimeAlertExcpetion;
import com.zentezo.sims.rtplt.component.security.exception.PasswordErrorTimeException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpireAlertException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpiredException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpiredHanderUnLockException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordMustChangeException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordNotStrongException;
import com.zentezo.sims.rtplt.component.security.exception.SmsVerifyCodeMustException;
import com.zentezo.sims.rtplt.component.security.exception.StaffAutoLockedException;
import com.zentezo.sims.rtplt.component.security.exception.StaffExpiredException;
import com.zentezo.sims.rtplt.component.security.exception.StaffLockedException;
import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;
import com.zentezo.sims.rtplt.framework.portal.biz.PortalSessionBiz;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;
import com.zentezo.sims.rtplt.framework.portal.constant.PortalBusinessLogTypeConstants;
import com.zentezo.sims.rtplt.framework.portal.util.SmsVerifyUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@SuppressWarnings("deprecation")
public class UserLoginImpl implements UserLogin {

	private static final Logger logger = Logger.getLogger(UserLoginImpl.class);

	/**
	 * Finds staff and departments and performs the credential and status check; it must be
	 * injected through its setter before any login.
	 */
	private SecurityInterface securityInterface;

	/**
	 * Supplies the per-staff css and layout settings that are copied into the session.
	 */
	private MenuInterface menuInterface;

	private BusinessLogger businessLogger;
	/**
	 * Records the session id against the staff id once a login has fully succeeded.
	 */
	private PortalSessionBiz portalSessionBiz;

	/**
	 * Create a new UserLoginImpl object.
	 */
	public UserLoginImpl() {
	}

	/**
	 * Normal, non-hidden login; it delegates with hidingLogin set to false.
	 */
	public void userLogin(String name, String password, HttpSession httpSession, String contextPath)
			throws LoginNameOrPasswordException, IllegalStatusException, PasswordMustChangeException,
			PasswordErrorTimeException, StaffExpiredException, StaffLockedException, StaffAutoLockedException,
			PasswordExpiredException, PasswordNotStrongException, PasswordErrorTimeAlertExcpetion,
			PasswordExpireAlertException, PasswordExpiredHanderUnLockException, SmsVerifyCodeMustException {
		userLogin(name, password, httpSession, contextPath, false);
	}

	/**
	 * hidingLogin is passed to securityInterface.login, skips the SMS step and is stored as
	 * isHidedLogin.
	 */
	public void userLogin(String name, String password, HttpSession httpSession, String contextPath, boolean hidingLogin)
			throws LoginNameOrPasswordException, IllegalStatusException, PasswordMustChangeException,
			PasswordErrorTimeException, StaffExpiredException, StaffLockedException, StaffAutoLockedException,
			PasswordExpiredException, PasswordNotStrongException, PasswordErrorTimeAlertExcpetion,
			PasswordExpireAlertException, PasswordExpiredHanderUnLockException, SmsVerifyCodeMustException {
		Staff loginStaff = null;
		// Both results stay at the success value unless a failure branch overwrites them; failure
		// branches log and then rethrow, so the final log call only ever reports success.
		String loginResult = "成功";
		String operationResult = "成功";
		String passWillExpiredAlertMsg = "";
		boolean passWillExpiredAlert = false;
		String domainName = PortalConfig.getInstance().getDomainName(contextPath);
		// Only the unprefixed LOGIN_NAME key, set after full success, marks a logged-in session.
		// The domain-prefixed keys below are written earlier, even when the attempt later fails.
		if (httpSession.getAttribute("LOGIN_NAME") == null) {

			try {
				// A null name raises IllegalArgumentException. An unknown name gets the same
				// message as a wrong password.
				loginStaff = findStaffByAccountName(name);
				if (loginStaff == null) {
					throw new LoginNameOrPasswordException("用户名或者密码错误");
				}
				// Replaces the typed account name with the stored login name, so the session keys
				// and the login call use that value.
				name = loginStaff.getLoginName();
				httpSession.setAttribute(domainName + "_LOGIN_NAME", name);
				httpSession.setAttribute(domainName + "_REAL_NAME", loginStaff.getRealName());

				// 判断用户隶属部门所属的域,是否存在与当前域
				Department department = securityInterface.findDepartment(loginStaff.getDepartmentId());
				if (department == null) {
					throw new LoginNameOrPasswordException("用户名或者密码错误");
				}
				loginStaff.setDepartment(department);
				if (department.getDomain() == null) {
					throw new LoginNameOrPasswordException("用户名或者密码错误");
				}
				// A substring test on the lower-cased department domain: a department domain
				// "Admin,SP" becomes "admin,sp" and admits the domain name "sp".
				if (department.getDomain().toLowerCase().indexOf(domainName) < 0) { // 该用户的域与contextPath不相符
					logger.error("操作员[" + name + "]不充许登录[" + contextPath + "]端");
					throw new LoginNameOrPasswordException("用户名或密码错误");
				}

				// Password, status and expiry checks all happen inside this call; its exceptions
				// are mapped by the catch blocks below.
				securityInterface.login(name, password, hidingLogin);
			} catch (LoginNameOrPasswordException e) {
				logger.debug("用户名或密码错误");
				throw e;
			} catch (IllegalStatusException e) {
				logger.debug("用户状态不正常");
				loginResult = "失败，用户状态不正常";
				operationResult = "失败";
				noteStaffLoginLog(loginResult, loginStaff, contextPath, operationResult);
				throw e;
			} catch (PasswordMustChangeException e) {
				logger.debug("用户必须修改密码");
				// Lets the password-change step know which account to change while the session is
				// not logged in.
				httpSession.setAttribute("SET_PASSWORD_LOGIN_NAME", name);
				throw e;
			} catch (PasswordErrorTimeException e) {
				logger.debug("用户密码错误次数超限");
				loginResult = "失败，用户密码错误次数超限";
				operationResult = "失败";
				noteStaffLoginLog(loginResult, loginStaff, contextPath, operationResult);
				throw e;
			} catch (StaffExpiredException e) {
				logger.debug("用户己过期");
				loginResult = "失败，用户己过期";
				operationResult = "失败";
				noteStaffLoginLog(loginResult, loginStaff, contextPath, operationResult);
				throw e;
			} catch (StaffLockedException e) {
				logger.debug("用户被锁定");
				loginResult = "失败，用户被锁定";
				operationResult = "失败";
				noteStaffLoginLog(loginResult, loginStaff, contextPath, operationResult);
				// 用户被锁时，增加记录
				httpSession.setAttribute("LOCK_STFAFF_ID", loginStaff.getStaffId());
				throw e;
			} catch (PasswordExpiredHanderUnLockException e) {
				logger.debug("用户被锁定,用户可以进行手工解锁操作");
				httpSession.setAttribute("PASSWORD_EXPIRE_DATE", loginStaff.getPasswordExpireDate());
				httpSession.setAttribute("SET_PASSWORD_LOGIN_NAME", name);
				throw e;
			} catch (PasswordExpiredException e) {
				logger.debug("密码己过期");
				loginResult = "失败，密码已过期";
				operationResult = "失败";
				noteStaffLoginLog(loginResult, loginStaff, contextPath, operationResult);
				httpSession.setAttribute("PASSWORD_EXPIRE_DATE", loginStaff.getPasswordExpireDate());
				httpSession.setAttribute("SET_PASSWORD_LOGIN_NAME", name);

				throw e;
			} catch (PasswordNotStrongException e) {
				logger.debug("密码强度不够");
				httpSession.setAttribute("SET_PASSWORD_LOGIN_NAME", name);
				throw e;
			} catch (PasswordErrorTimeAlertExcpetion e) {
				logger.debug("密码输入错误次数，达到一定值用户将被锁定");
				throw e;
			} catch (PasswordExpireAlertException e) {
				logger.debug("密码将要过期");
				passWillExpiredAlertMsg = e.getMessage();
				passWillExpiredAlert = true;
			}

			// loginStaff is non-null at this point, because every path that left it null has
			// already thrown.
			Boolean smsVerifySwitch = PortalConfig.getInstance().enableSmsVerify();
			String smsVerify = loginStaff.getExtendPropertyValue("smsVerify");
			// Under SMS verification the staff goes only into the TEMP_ keys and LOGIN_NAME stays
			// unset, so verification must finish the login elsewhere. A pending password-expiry
			// alert is lost on this path.
			if (!hidingLogin && smsVerifySwitch && "1".equals(smsVerify)) {
				httpSession.setAttribute("TEMP_LOGIN_NAME", name);
				httpSession.setAttribute("TEMP_LOGIN_STAFF", loginStaff);
				SmsVerifyUtil.sendSmsVerifyCode(httpSession);
				throw new SmsVerifyCodeMustException();
			}

			// These two attributes make later calls take the already-logged-in branch and keep
			// changePassword from logging in again.
			httpSession.setAttribute("LOGIN_NAME", name);
			httpSession.setAttribute("LOGIN_STAFF", loginStaff);

			// A failure to record the portal session is logged and swallowed, so the login still
			// succeeds.
			try {
				portalSessionBiz.insertPortalSession(httpSession.getId(), loginStaff.getStaffId());
			} catch (Exception e) {
				logger.error("登录时插入session记录出错：" + e.getMessage(), e);
			}
		} else { // 已经登录过了
			// Relies on LOGIN_STAFF having been stored together with LOGIN_NAME.
			loginStaff = (Staff) httpSession.getAttribute("LOGIN_STAFF");
		}

		httpSession.setAttribute("isHidedLogin", hidingLogin);
		String css = menuInterface.getPersonSetting(loginStaff.getStaffId(), "css", "blue");
		String layout = menuInterface.getPersonSetting(loginStaff.getStaffId(), "layout", "tree");

		httpSession.setAttribute("css", css);
		httpSession.setAttribute("layout", layout);

		httpSession.setAttribute("CONTEXT_PATH", contextPath);

		// Runs on every successful call, including repeat calls on a session that is already
		// logged in.
		noteStaffLoginLog(loginResult, loginStaff, contextPath, operationResult);

		// Thrown only after the session is fully populated and the success is logged, so the
		// caller can treat the user as logged in while prompting for a new password.
		if (passWillExpiredAlert) {
			httpSession.setAttribute("SET_PASSWORD_LOGIN_NAME", name);
			throw new PasswordExpireAlertException(passWillExpiredAlertMsg);
		}
	}

	/**
	 * Blank result strings raise RuntimeException, and loginStaff must be non-null. The log type
	 * is ADMIN_LOGIN when the portal domain equals BusinessLogConfig's domain 1, and SP_LOGIN
	 * otherwise.
	 */
	private void noteStaffLoginLog(String loginResult, Staff loginStaff, String contextPath, String operationResult) {
		if (StringUtils.isBlank(loginResult) || StringUtils.isBlank(operationResult)) {
			throw new RuntimeException("用户登陆日志记录失败");
		}
		// 记录登陆日志
		// 参数识别
		Map<String, String> logMap = new HashMap<String, String>();
		logMap.put("login_name", loginStaff.getLoginName());
		logMap.put("login_result", loginResult);
		// 记录业务日志类型
		String loginBusinessLogType = "";
		String domainName = PortalConfig.getInstance().getDomainName(contextPath);
		if (domainName.equals(BusinessLogConfig.getInstance().getDomainName(1))) {
			loginBusinessLogType = PortalBusinessLogTypeConstants.ADMIN_LOGIN;
		} else {
			loginBusinessLogType = PortalBusinessLogTypeConstants.SP_LOGIN;
		}
		// 记录操作员名称
		logMap.put("operatorId", loginStaff.getLoginName());
		logMap.put("operatorName", loginStaff.getRealName());
		// 数据写入操作
		// 此处需要将登陆信息写入日志中
		businessLogger.info(loginBusinessLogType, BusinessLogger.BUSINESS_TYPE_AUTH, loginStaff.getStaffId(),
				loginStaff.getRealName(), operationResult, logMap);

	}

	/**
	 * @throws IllegalArgumentException
	 *             账户名为空
	 */
	private Staff findStaffByAccountName(String accountName) {
		if (accountName == null)
			throw new IllegalArgumentException("输入账户名不能为空");
		return securityInterface.findStaff(accountName);
	}

	/**
	 * Only loginName and newPassword are checked for emptiness; the old password is judged by
	 * securityInterface. For a session that is not logged in, this runs a full login with the new
	 * password, so any login exception can follow, including the SMS requirement.
	 */
	public void changePassword(String loginName, String oldPsssword, String newPassword, HttpSession httpSession,
			String contextPath) throws Exception {

		if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(newPassword)) {
			throw new IllegalArgumentException("参数为空");
		}
		securityInterface.changePassword(loginName, oldPsssword, newPassword);
		if (httpSession.getAttribute("LOGIN_NAME") == null) {
			userLogin(loginName, newPassword, httpSession, contextPath);
		}
	}

	/**
	 * @return Returns the menuInterface.
	 */
	public MenuInterface getMenuInterface() {
		return menuInterface;
	}

	/**
	 * @param menuInterface
	 *            The menuInterface to set.
	 */
	public void setMenuInterface(MenuInterface menuInterface) {
		this.menuInterface = menuInterface;
	}

	/**
	 * @return Returns the securityInterface.
	 */
	public SecurityInterface getSecurityInterface() {
		return securityInterface;
	}

	/**
	 * @param securityInterface
	 *            The securityInterface to set.
	 */
	public void setSecurityInterface(SecurityInterface securityInterface) {
		this.securityInterface = securityInterface;
	}

	public PortalSessionBiz getPortalSessionBiz() {
		return portalSessionBiz;
	}

	public void setPortalSessionBiz(PortalSessionBiz portalSessionBiz) {
		this.portalSessionBiz = portalSessionBiz;
	}

	public BusinessLogger getBusinessLogger() {
		return businessLogger;
	}

	public void setBusinessLogger(BusinessLogger businessLogger) {
		this.businessLogger = businessLogger;
	}

}
