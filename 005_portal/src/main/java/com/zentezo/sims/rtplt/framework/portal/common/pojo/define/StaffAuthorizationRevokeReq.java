/*
 * Request message with the same staffId and roleKey payload as StaffAuthorizationReq, told apart
 * only by its message type StaffAuthorizationRevokeReq.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class StaffAuthorizationRevokeReq extends BaseReq {
	private String staffId;
	private String roleKey;

	@Override
	public String getMsgType() {
		return "StaffAuthorizationRevokeReq";
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject obj = new XMLObject();
		obj.setStringValue("staffId", staffId);
		obj.setStringValue("roleKey", roleKey);
		return obj;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		// Reads back the two keys written by getXMLObject, so a fresh instance filled from that
		// object carries the sender's values.
		staffId = obj.getStringValue("staffId");
		roleKey = obj.getStringValue("roleKey");
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getRoleKey() {
		return roleKey;
	}

	public void setRoleKey(String roleKey) {
		this.roleKey = roleKey;
	}
}
