/*
 * Base class for portal Struts2 actions. It reaches the current request, response and session
 * through ServletActionContext, Spring beans through BeanLocator, and the logged-in staff member
 * through the session. It also collects error details that JSONResult outputs as data on failure,
 * and keeps a CSS style value in the session.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.opensymphony.xwork2.ActionSupport;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.constant.PortalConstants;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.struts2.ServletActionContext;

/**
 * 门户Action基类。访问servlet对象的方法为protected，不作为JSON输出的属性。
 */
public class PortalAction extends ActionSupport {

	private static final long serialVersionUID = -2687531226339468531L;

	/** 会话中保存样式的键 */
	private static final String CSS = "css";

	/** 错误信息：msg、errorStack及其它键值 */
	private Map<String, String> errorReason = new LinkedHashMap<String, String>();

	protected HttpSession getSession() {
		return getHttpServletRequest().getSession();
	}

	protected HttpServletRequest getHttpServletRequest() {
		return ServletActionContext.getRequest();
	}

	protected HttpServletResponse getHttpServletResponse() {
		return ServletActionContext.getResponse();
	}

	protected Object getBean(String name) {
		return BeanLocator.getInstance().getBean(name);
	}

	/**
	 * 取得当前登录用户，未登录时返回null
	 */
	protected Staff getLoginStaff() {
		// getSession(false) checks for a login without creating a session.
		HttpSession session = getHttpServletRequest().getSession(false);
		return session == null ? null : (Staff) session.getAttribute(PortalConstants.LOGIN_STAFF);
	}

	protected void setErrorReason(String msg) {
		errorReason.put("msg", msg);
	}

	protected void setErrorReason(String msg, Exception e) {
		errorReason.put("msg", msg);
		errorReason.put("errorStack", e == null ? null : ExceptionUtils.getStackTrace(e));
	}

	/**
	 * 在错误信息中加入一个键值，如exceptionName
	 */
	protected void setErrorReason(String key, String value) {
		errorReason.put(key, value);
	}

	/**
	 * Read-only view of the live map, so later setErrorReason calls show through it.
	 */
	public Map<String, String> getErrorReason() {
		return Collections.unmodifiableMap(errorReason);
	}

	public String getCssStyle() {
		HttpSession session = getHttpServletRequest().getSession(false);
		return session == null ? null : (String) session.getAttribute(CSS);
	}

	public void setCssStyle(String cssStyle) {
		// Unlike getCssStyle, this creates a session when none exists.
		getSession().setAttribute(CSS, cssStyle);
	}
}
