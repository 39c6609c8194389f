/*
 * Single-method hook that receives an HttpSession for business-side session handling.
 */
package com.zentezo.sims.rtplt.framework.portal.client;

import javax.servlet.http.HttpSession;

public interface SessionCallback {
	public void bizSessionCallback(HttpSession session);
}
