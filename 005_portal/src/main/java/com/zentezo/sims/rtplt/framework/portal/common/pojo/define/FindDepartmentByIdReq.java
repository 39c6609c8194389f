/*
 * Request tagged "FindDepartmentByIdReq" whose only content is a department id string, sent under
 * the key "departmentId" and read back from the same key.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class FindDepartmentByIdReq extends BaseReq {
	private String departmentId;

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	@Override
	public String getMsgType() {
		return "FindDepartmentByIdReq";
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject obj = new XMLObject();
		obj.setStringValue("departmentId", departmentId);
		return obj;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		// Overwrites the field on each read, even when the message lacks the key.
		departmentId = obj.getStringValue("departmentId");
	}

}
