/*
 * Links a portal session id to the staff member logged in through it, together with the login
 * time.
 */
package com.zentezo.sims.rtplt.framework.portal.pojo;

import java.util.Date;

/**
 * 门户会话
 */
public class PortalSession {

	private String sessionId;
	private String staffId;
	private String loginTime;
	/**
	 * Set independently of loginTime: assigning either login time field never fills in the other.
	 */
	private Date loginTime2;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public Date getLoginTime2() {
		return loginTime2;
	}

	public void setLoginTime2(Date loginTime2) {
		this.loginTime2 = loginTime2;
	}
}
