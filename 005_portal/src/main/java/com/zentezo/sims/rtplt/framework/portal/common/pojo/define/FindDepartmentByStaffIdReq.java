/*
 * Request tagged "FindDepartmentByStaffIdReq" that sends a single staff id string under the key
 * "staffId" and restores it from that key.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class FindDepartmentByStaffIdReq extends BaseReq {

	private String staffId;

	@Override
	public String getMsgType() {
		return "FindDepartmentByStaffIdReq";
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject obj = new XMLObject();
		obj.setStringValue("staffId", staffId);
		return obj;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		// The field is replaced on every read, with no check for a missing key.
		this.staffId = obj.getStringValue("staffId");
	}

}
