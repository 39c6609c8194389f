/*
 * Keeps the session each staff member last logged in with, through PortalSessionDao, and reports
 * when an older session must be logged out. When PortalConfig reports relogin enabled, insert and
 * delete do nothing and isNeedLogout returns false; deleteBeforeDay runs regardless. The DAO must
 * be injected with setPortalSessionDao before any call.
 */
package com.zentezo.sims.rtplt.framework.portal.biz.impl;

import com.zentezo.sims.rtplt.framework.portal.biz.PortalSessionBiz;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;
import com.zentezo.sims.rtplt.framework.portal.dao.PortalSessionDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.PortalSession;

import java.util.Date;

public class PortalSessionBizImpl implements PortalSessionBiz {
	private PortalSessionDao portalSessionDao;
	
	public void deleteBeforeDay(int beforeDays) {
		portalSessionDao.deleteBeforeDay(beforeDays);
	}

	public void deletePortalSession(String sessionId) {
		if(PortalConfig.getInstance().enableRelogin()){
			return;
		}
		portalSessionDao.deletePortalSession(sessionId);
	}

	public void insertPortalSession(String sessionId, String staffId) {
		if(PortalConfig.getInstance().enableRelogin()){
			return;
		}
		PortalSession portalSession = new PortalSession();
		portalSession.setSessionId(sessionId);
		portalSession.setStaffId(staffId);
		// Both login times come from the moment of this call: one as epoch milliseconds in text,
		// one as a Date.
		portalSession.setLoginTime(String.valueOf(System.currentTimeMillis()));
		portalSession.setLoginTime2(new Date());
		// An existing row for this sessionId is updated with the new staff and times instead of
		// being inserted a second time.
		if (portalSessionDao.findPortalSession(sessionId) != null) {
			portalSessionDao.updatePortalSession(portalSession);
		} else {
			portalSessionDao.insertPortalSession(portalSession);
		}
	}

	public boolean isNeedLogout(String staffId, String sessionId) {
		if(PortalConfig.getInstance().enableRelogin()){
			return false;
		}
		PortalSession recentSession = portalSessionDao.findRecentSession(staffId);
		if (recentSession == null) {
			return false;// 用户第一次登录
		}
		// The comparison ignores case; the same session logging in again is not treated as a
		// conflict.
		if (recentSession.getSessionId().equalsIgnoreCase(sessionId)) {
			return false;
		}
		return true;
	}

	public PortalSessionDao getPortalSessionDao() {
		return portalSessionDao;
	}

	public void setPortalSessionDao(PortalSessionDao portalSessionDao) {
		this.portalSessionDao = portalSessionDao;
	}
}
