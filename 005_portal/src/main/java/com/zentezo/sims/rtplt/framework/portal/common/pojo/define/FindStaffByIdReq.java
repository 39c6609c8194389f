/*
 * Request tagged "FindStaffByIdReq" carrying one staff id, written under "staffId" by getXMLObject
 * and read back from that key by setXMLObject.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class FindStaffByIdReq extends BaseReq {
	private String staffId;
	
	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	@Override
	public String getMsgType() {
		return "FindStaffByIdReq";
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject xmlObject = new XMLObject();
		xmlObject.setStringValue("staffId", staffId);
		return xmlObject;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		// Overwritten on each read, with no check for a missing key.
		staffId = obj.getStringValue("staffId");
	}

}
