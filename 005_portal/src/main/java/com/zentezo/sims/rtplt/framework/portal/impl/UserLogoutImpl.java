/*
 * Ends a portal session by deleting its portal-session record and then telling each visited
 * subsystem to log out. Three session lists, SUBSYSTEM_NAME, SUBSYSTEM_SESSION_ID and
 * SUBSYSTEM_LOGOUT_URL, are read in parallel by index. Each notice is an HTTP POST carrying the
 * subsystem's session id as a JSESSIONID cookie, plus the context path as domain and the portal
 * session id as ticket. A failure for one subsystem is logged and the loop moves on.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.component.security.UserLogout;
import com.zentezo.sims.rtplt.framework.portal.biz.PortalSessionBiz;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

@SuppressWarnings("deprecation")
public class UserLogoutImpl implements UserLogout {

	private static final Logger logger = Logger.getLogger(UserLogoutImpl.class);
	private PortalSessionBiz portalSessionBiz;

	public UserLogoutImpl() {
	}

	/**
	 * @see com.zentezo.sims.rtplt.component.security.UserLogout#logout(javax.servlet.http.HttpSession)
	 * 
	 */
	public void logout(HttpSession session) {
		// Runs before any early return, so the record is removed even when no subsystem is
		// notified.
		portalSessionBiz.deletePortalSession(session.getId());// 在PortalSession表中删除相关记录
		List subsystems = (List) session.getAttribute("SUBSYSTEM_NAME");
		if (subsystems == null) {
			logger.debug("用户还没有访问过子系统,用户退出时，不需要通知子系统");
			return;
		}
		List sessionIds = (List) session.getAttribute("SUBSYSTEM_SESSION_ID");
		if (sessionIds == null) {
			logger.error("系统异常,SESSION中没有子系统SESSION ID");
		}
		List logoutUrls = (List) session.getAttribute("SUBSYSTEM_LOGOUT_URL");
		if (logoutUrls == null) {
			logger.error("系统异常,SESSION中没有子系统退出登录URL");
		}
		String domain = (String) session.getAttribute("CONTEXT_PATH");
		String ticket = session.getId();
		// If either list is missing, both problems are logged first and then nothing is sent.
		if (sessionIds == null || logoutUrls == null) {
			return;
		}
		// The count comes from the names list. The id and URL lists must be aligned by index and
		// at least as long, or get throws IndexOutOfBoundsException.
		int size = subsystems.size();
		String subsystem, sessionId, logoutUrl;
		for (int i = 0; i < size; i++) {
			subsystem = (String) subsystems.get(i);
			sessionId = (String) sessionIds.get(i);
			logoutUrl = (String) logoutUrls.get(i);
			notifyLogout(subsystem, logoutUrl, sessionId, domain, ticket);
		}
	}

	/**
	 * Every exception is caught and logged, so one unreachable subsystem does not stop the notices
	 * to those after it. The connection is released in finally on every path.
	 */
	private void notifyLogout(String subsystem, String url, String subsysteSessionId, String domain, String ticket) {
		HttpClient httpclient = new HttpClient();
		// 子系统不应答时不能无限等待，否则后面的子系统收不到通知
		httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
		httpclient.getHttpConnectionManager().getParams().setSoTimeout(10000);
		PostMethod postMethod = null;
		try {
			postMethod = new PostMethod(url);
			// Ignoring cookies leaves only the hand-set JSESSIONID header as the session cookie.
			postMethod.getParams().setCookiePolicy("ignoreCookies");
			postMethod.setRequestHeader("Cookie", "JSESSIONID=" + subsysteSessionId);
			postMethod.addParameter("domain", domain);
			postMethod.addParameter("ticket", ticket);

			// The response status is not checked; any completed request reaches the success debug
			// message.
			httpclient.executeMethod(postMethod);

		} catch (HttpException e) {
			logger.error("打开子系统退出登录URL失败，SUBSYSTEM：" + subsystem + " URL：" + url, e);
			return;
		} catch (IOException e) {
			logger.error("打开子系统退出登录URL失败，SUBSYSTEM：" + subsystem + " URL：" + url, e);
			return;
		} catch (Exception e) {
			logger.error("打开子系统退出登录URL失败，SUBSYSTEM：" + subsystem + " URL：" + url, e);
			return;
		} finally {
			if (postMethod != null) {
				postMethod.releaseConnection();
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("通知子系统用户退出登录成功，SUBSYSTEM：" + subsystem + " URL：" + url);
		}
	}

	/**
	 * @return the portalSessionBiz
	 */
	public PortalSessionBiz getPortalSessionBiz() {
		return portalSessionBiz;
	}

	/**
	 * @param portalSessionBiz
	 *            the portalSessionBiz to set
	 */
	public void setPortalSessionBiz(PortalSessionBiz portalSessionBiz) {
		this.portalSessionBiz = portalSessionBiz;
	}
}
