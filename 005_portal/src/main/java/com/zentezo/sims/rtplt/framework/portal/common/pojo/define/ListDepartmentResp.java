/*
 * Response holding a list of DepartmentEntry items under the departmentEntrys key, converted entry
 * by entry to and from XMLObject.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.ArrayList;
import java.util.List;

public class ListDepartmentResp extends BaseResp {
	/**
	 * Package-private, so same-package code can reach it directly.
	 */
	List<DepartmentEntry> departmentEntrys;
	@Override
	protected void prop2XML(XMLObject obj) {
		List<XMLObject> list = new ArrayList<XMLObject>();
		if(departmentEntrys != null){
			for(DepartmentEntry departmentEntry : departmentEntrys){
				list.add(departmentEntry.getXMLObject());
			}
		}
		// Null and empty lists both leave the departmentEntrys key unset.
		if(list.size() > 0)
			obj.setXMLObjectValues("departmentEntrys", list);
	}

	@Override
	protected void xml2Prop(XMLObject obj) {
		List<XMLObject> tmp = obj.getXMLObjectValues("departmentEntrys");
		List<DepartmentEntry> tmpDepartmentEntrys = new ArrayList<DepartmentEntry>();
		if(tmp != null){
			for (XMLObject xmlObject : tmp) {
				DepartmentEntry tmpDepartmentEntry = new DepartmentEntry();
				tmpDepartmentEntry.setXMLObject(xmlObject);
				tmpDepartmentEntrys.add(tmpDepartmentEntry);
			}
		}
		// Assigned only when entries were read; otherwise the earlier value stays, null for a new
		// instance, so callers must handle null rather than an empty list.
		if(tmpDepartmentEntrys.size() > 0)
			departmentEntrys = tmpDepartmentEntrys;
	}

	public List<DepartmentEntry> getDepartmentEntrys() {
		return departmentEntrys;
	}

	public void setDepartmentEntrys(List<DepartmentEntry> departmentEntrys) {
		this.departmentEntrys = departmentEntrys;
	}

}
