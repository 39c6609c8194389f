/*
 * Request carrying a department id and a role key, identified by the message type
 * ListStaffByDeptIdAndRoleKeyReq. Both fields go to and from an XMLObject under keys that match
 * the field names.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class ListStaffByDeptIdAndRoleKeyReq extends BaseReq {
	private String departmentId;
	private String roleKey;

	@Override
	public String getMsgType() {
		return "ListStaffByDeptIdAndRoleKeyReq";
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject obj = new XMLObject();
		obj.setStringValue("departmentId", departmentId);
		obj.setStringValue("roleKey", roleKey);
		return obj;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		// Both fields are overwritten on each read, and a null object throws NullPointerException.
		departmentId = obj.getStringValue("departmentId");
		roleKey = obj.getStringValue("roleKey");
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getRoleKey() {
		return roleKey;
	}

	public void setRoleKey(String roleKey) {
		this.roleKey = roleKey;
	}
}
