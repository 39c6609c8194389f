/*
 * Request carrying one departmentId string, written under and read from the departmentId key of an
 * XMLObject, with a fixed message type tag.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class ListStaffByDepartmentIdReq extends BaseReq {

	private String departmentId;
	
	@Override
	public String getMsgType()
	{
		return "ListStaffByDepartmentIdReq";
	}
	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	@Override
	public XMLObject getXMLObject() {
		// Each call builds a new XMLObject holding only departmentId; a null departmentId is
		// passed to setStringValue as is.
		XMLObject obj = new XMLObject();
		obj.setStringValue("departmentId", departmentId);
		return obj;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		departmentId = obj.getStringValue("departmentId");
	}

}
