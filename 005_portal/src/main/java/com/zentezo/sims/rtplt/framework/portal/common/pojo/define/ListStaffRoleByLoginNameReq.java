/*
 * Request that carries one login name to look up a staff member's roles. getMsgType returns a
 * fixed message type, and getXMLObject and setXMLObject copy loginName to and from the "loginName"
 * string entry, so both methods must use the same key.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

/**
 * 根据用户登录名查询用户拥有的角色信息
 * 
 *
 */
public class ListStaffRoleByLoginNameReq extends BaseReq {
	/**
	 * 用户登录名
	 */
	private String loginName;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getMsgType() {
		return "ListStaffRoleByLoginName";
	}

	public XMLObject getXMLObject() {
		XMLObject xmlObject = new XMLObject();
		/*----传递的参数----*/
		xmlObject.setStringValue("loginName", this.loginName);
		return xmlObject;
	}

	public void setXMLObject(XMLObject obj) {
		// Overwrites loginName with whatever the source object holds for the key.
		this.loginName = obj.getStringValue("loginName");
	}
}
