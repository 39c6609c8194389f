/*
 * Reads the logged-in Staff from the LOGIN_STAFF session attribute and returns it as a map holding
 * staffId and loginName, the key ResourceAuthImpl reads. A null result means nobody is logged in.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.component.security.UserAuthReq;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 获取用户认证信息实现
 */
public class UserAuthReqImpl implements UserAuthReq {

	private static final Logger logger = Logger
			.getLogger(UserAuthReqImpl.class);

	/**
	 * 获取用户认证信息
	 * @param request
	 * @param response
	 */
	@Override
	public Map userAuth(HttpServletRequest request,
			HttpServletResponse response) {

		// getSession(false) does not create a session for anonymous requests; a missing session
		// and a missing attribute both lead to null.
		HttpSession session = request.getSession(false);
		Staff loginStaff = null;
		if (session != null) {
			loginStaff = (Staff) session.getAttribute("LOGIN_STAFF");
		}
		if (loginStaff != null) {
			Map loginStaffMap = new HashMap();
			loginStaffMap.put("staffId", loginStaff.getStaffId());
			loginStaffMap.put("loginName", loginStaff.getLoginName());
			return loginStaffMap;
		}
		return null;
	}

}
