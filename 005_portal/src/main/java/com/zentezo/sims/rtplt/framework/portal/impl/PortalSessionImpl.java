/*
 * Thin portal session service that hands old-record cleanup and forced-logout checks to an
 * injected PortalSessionBiz.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.framework.portal.PortalSessionInterface;
import com.zentezo.sims.rtplt.framework.portal.biz.PortalSessionBiz;

/**
 * 门户session实现
 */
public class PortalSessionImpl implements PortalSessionInterface {

	/**
	 * Starts null and is set through the setter; both interface methods dereference it, so it must
	 * be injected first.
	 */
	private PortalSessionBiz portalSessionBiz;

	@Override
	public void clear() {
		//删除7天前的记录
		portalSessionBiz.deleteBeforeDay(7);
	}
	@Override
	public boolean isNeedLogout(String staffId, String sessionId) {
		return portalSessionBiz.isNeedLogout(staffId, sessionId);
	}
	public PortalSessionBiz getPortalSessionBiz() {
		return portalSessionBiz;
	}
	public void setPortalSessionBiz(PortalSessionBiz portalSessionBiz) {
		this.portalSessionBiz = portalSessionBiz;
	}

}
