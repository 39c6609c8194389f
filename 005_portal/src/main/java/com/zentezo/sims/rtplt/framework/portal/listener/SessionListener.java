/*
 * Servlet listener that, when a session is destroyed, logs out the staff member stored under
 * LOGIN_STAFF, writes a business log entry and then runs the userLogout cleanup on the session.
 * Collaborators are fetched from BeanLocator on every call rather than held in fields. Sessions
 * without a logged-in staff member end early. The order is security logout, business log, session
 * cleanup, then a refresh of the user's resource-operation map.
 */
package com.zentezo.sims.rtplt.framework.portal.listener;

import com.zentezo.sims.rtplt.component.businesslog.BusinessLogger;
import com.zentezo.sims.rtplt.component.businesslog.config.BusinessLogConfig;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.UserLogout;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener {

	public SessionListener() {
		
	}

	public void sessionCreated(HttpSessionEvent event) {
	
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		SecurityInterface securityInterface = (SecurityInterface) BeanLocator
		.getInstance().getBean("securityInterface");
		HttpSession session = event.getSession();
		Boolean activeLogout = (Boolean) session.getAttribute("activeLogout");
		Staff loginStaff = (Staff) session
				.getAttribute("LOGIN_STAFF");
		// A session that never logged in has nothing to log out or record.
		if(loginStaff == null) {
			return;
		}
		String loginName = loginStaff.getLoginName();
		String realName = loginStaff.getRealName();
		String operatorId = loginStaff.getStaffId();
		
		String logout_result = null;
		Map<String, String> logMap = new HashMap<String, String>();
		// Timeout test in milliseconds: with a 1800 s limit the threshold is 1,800,000 ms, so a
		// session last touched 1,800,500 ms ago takes the timeout branch. A negative interval
		// makes the right side negative, so that case also lands here.
		if (System.currentTimeMillis() - session.getLastAccessedTime() >= 1000 * session
				.getMaxInactiveInterval()) {
			securityInterface.logout(loginName, false);
			logout_result = "会话超时，系统注销会话";
			logMap.put("clientIp", " ");
		} else {
			// Reached when the session ended before its idle limit, for example through an
			// explicit invalidate.
			securityInterface.logout(loginName, true);
			logout_result = "退出系统，注销会话";
		}

		// The operatorId key carries the login name; the staff id is passed separately as the
		// operator argument to info.
		logMap.put("operatorId", loginName);
		logMap.put("operatorName", realName);
		BusinessLogger businessLogger = (BusinessLogger) BeanLocator
				.getInstance().getBean("businessLogger");
		logMap.put("login_name",loginName);
		logMap.put("logout_result", logout_result);
		String logoutBusinessLogType = "";
		//CONTEXT_PATH
		String contextPath = (String)event.getSession().getAttribute("CONTEXT_PATH");
		String domainName = PortalConfig.getInstance().getDomainName(contextPath);
		// The log type code depends on whether this context path maps to the domain configured at
		// index 1 of the business-log settings.
		if(domainName.equals(BusinessLogConfig.getInstance().getDomainName(1))) {
			logoutBusinessLogType = "12010104";
		} else {
			logoutBusinessLogType = "61010104";
		}
		businessLogger.info(logoutBusinessLogType,
				BusinessLogger.BUSINESS_TYPE_AUTH, operatorId,
				realName, "成功", logMap);

		// Runs after logging because the session attributes are still readable inside
		// sessionDestroyed.
		UserLogout userLogout = (UserLogout) BeanLocator.getInstance().getBean("userLogout");
		userLogout.logout(event.getSession());
		securityInterface.refreshUserResOperationsMap(loginName);
	}

}
