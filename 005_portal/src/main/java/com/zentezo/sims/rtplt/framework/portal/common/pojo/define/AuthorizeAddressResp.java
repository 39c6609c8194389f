/*
 * Response carrying one boolean authorization result, written to and read from the "authResult"
 * key through the prop2XML and xml2Prop hooks of BaseResp.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class AuthorizeAddressResp extends BaseResp{
	private boolean authResult;

	public boolean isAuthResult() {
		return authResult;
	}

	public void setAuthResult(boolean authResult) {
		this.authResult = authResult;
	}
	@Override
	protected void prop2XML(XMLObject obj) {
		obj.setBooleanValue("authResult", authResult);
	}
	@Override
	protected void xml2Prop(XMLObject obj) {
		// A message without the key reads as false.
		authResult = obj.getBooleanValue("authResult", false);
	}
	
}
