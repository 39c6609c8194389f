/*
 * Request that names the department whose child departments are wanted. getMsgType returns a fixed
 * type string, and getXMLObject and setXMLObject copy departmentId to and from the "departmentId"
 * string entry, which gives a lossless round trip of that one field.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

/**
 * 取部门下级部门列表请求类
 * 
 *
 */
public class ListSubDepartmentReq extends BaseReq {
	/**
	 * 部门id
	 */
	private String departmentId;
	
	public String getMsgType() {
		return "ListSubDepartmentReq";
	}

	/**
	 * @return departmentId : return the property departmentId.
	 */
	public String getDepartmentId() {
		return departmentId;
	}

	/**
	 * @param departmentId : set the property departmentId.
	 */
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public XMLObject getXMLObject(){
		XMLObject obj = new XMLObject();
		obj.setStringValue("departmentId", departmentId);
		return obj;
	}
	
	public void setXMLObject(XMLObject obj){
		// Always overwrites the field, even if the source lacks the entry.
		this.departmentId = obj.getStringValue("departmentId");
	}
}
