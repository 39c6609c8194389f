/*
 * Response holding one boolean check result, stored under "checkResult" by prop2XML and read back
 * by xml2Prop.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class CheckStaffAuthResp extends BaseResp{
	private boolean checkResult;

	public boolean isCheckResult() {
		return checkResult;
	}

	public void setCheckResult(boolean checkResult) {
		this.checkResult = checkResult;
	}

	@Override
	protected void prop2XML(XMLObject obj) {
		obj.setBooleanValue("checkResult", checkResult);
	}

	@Override
	protected void xml2Prop(XMLObject obj) {
		// A message without the key yields false.
		checkResult = obj.getBooleanValue("checkResult",false);
	}

	
}
