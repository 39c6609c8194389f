/*
 * Request tagged "FindStaffReq" that carries one login name string under "loginName" and restores
 * it from the same key.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class FindStaffReq extends BaseReq {
	
	private String loginName;
	
	
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Override
	public String getMsgType() {
		return "FindStaffReq";
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject xmlObject = new XMLObject();
		xmlObject.setStringValue("loginName", loginName);
		return xmlObject;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		// Every read replaces the field, even when the key is missing.
		loginName = obj.getStringValue("loginName");
	}

}
