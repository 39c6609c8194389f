/*
 * Request whose whole XML body is a single DepartmentEntry: getXMLObject hands back that entry's
 * own XMLObject, and setXMLObject fills a new DepartmentEntry from the incoming object.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class ListDepartmentReq extends BaseReq{
	private DepartmentEntry departmentEntry;
	
	@Override
	public String getMsgType()
	{
		return "ListDepartmentReq";
	}

	@Override
	public XMLObject getXMLObject() {

		// departmentEntry must be set first, since it is dereferenced here without a check.
		return departmentEntry.getXMLObject();
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		departmentEntry = new DepartmentEntry();
		departmentEntry.setXMLObject(obj);

	}

	public DepartmentEntry getDepartmentEntry() {
		return departmentEntry;
	}

	public void setDepartmentEntry(DepartmentEntry departmentEntry) {
		this.departmentEntry = departmentEntry;
	}

}
