/*
 * Request tagged "CheckStaffAuthReq" carrying three strings: a staff id, a resource key and an
 * operation key. Each is written to and read from an XMLObject key of the same name, and the keys
 * in getXMLObject and setXMLObject must match for a message to survive a round trip.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class CheckStaffAuthReq extends BaseReq{
	private String staffId;
	private String resourceKey;
	private String operationKey;
	
	@Override
	public String getMsgType() {
		return "CheckStaffAuthReq";
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject obj = new XMLObject();
		obj.setStringValue("staffId", staffId);
		obj.setStringValue("resourceKey", resourceKey);
		obj.setStringValue("operationKey", operationKey);
		return obj;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		// All three fields are overwritten on every read, so a key missing from the message
		// replaces its field with whatever getStringValue returns for it.
		staffId = obj.getStringValue("staffId");
		resourceKey = obj.getStringValue("resourceKey");
		operationKey = obj.getStringValue("operationKey");
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public String getOperationKey() {
		return operationKey;
	}

	public void setOperationKey(String operationKey) {
		this.operationKey = operationKey;
	}

}
