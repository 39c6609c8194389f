/*
 * Answers resource authorization by taking the logged-in staff from the HTTP session and asking
 * SecurityInterface whether that login name may open the address given in the request's url
 * parameter.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.component.security.ResourceAuth;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.constant.PortalConstants;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 资源鉴权应答：鉴权用户为请求会话中的登录用户，鉴权地址为请求参数url
 */
public class ResourceAuthRespImpl implements ResourceAuth {

	private SecurityInterface securityInterface;

	@Override
	public boolean authorizeResource(Map resourceParams, HttpServletRequest request) {
		// getSession(false) creates no session, so without a session or a logged-in staff the
		// answer is false and securityInterface is not called.
		HttpSession session = request.getSession(false);
		Staff staff = session == null ? null : (Staff) session.getAttribute(PortalConstants.LOGIN_STAFF);
		return staff != null && securityInterface.authorizeAddress(staff.getLoginName(), request.getParameter("url"));
	}

	public void setSecurityInterface(SecurityInterface securityInterface) {
		this.securityInterface = securityInterface;
	}
}
