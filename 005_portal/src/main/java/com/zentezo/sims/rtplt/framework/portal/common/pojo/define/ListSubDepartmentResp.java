/*
 * Response that carries child departments. prop2XML serialises each DepartmentEntry through its
 * getXMLObject into a "departmentEntrys" list, and xml2Prop rebuilds entries from that list
 * through setXMLObject. The list field has package visibility, so classes in this package can read
 * and assign it directly.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 取部门下级部门列表应答类
 * 
 *
 */
public class ListSubDepartmentResp extends BaseResp {
	/**
	 * 部门xml对象列表
	 */
	List<DepartmentEntry> departmentEntrys;
	protected void prop2XML(XMLObject obj) {
		List<XMLObject> list = new ArrayList<XMLObject>();
		if(departmentEntrys != null){
			for(DepartmentEntry i:departmentEntrys){
				list.add(i.getXMLObject());
			}
		}
		// No key is written when there are no entries, so a null list and an empty list produce
		// the same XML.
		if(list.size() > 0){
			obj.setXMLObjectValues("departmentEntrys", list);
		}
	}

	protected void xml2Prop(XMLObject obj) {
		List<XMLObject> tmp = obj.getXMLObjectValues("departmentEntrys");
		List<DepartmentEntry> tmpDepartmentEntrys = new ArrayList<DepartmentEntry>();
		if(tmp != null){
			for(XMLObject i:tmp){
				DepartmentEntry tmpDepartmentEntry = new DepartmentEntry();
				tmpDepartmentEntry.setXMLObject(i);
				tmpDepartmentEntrys.add(tmpDepartmentEntry);
			}
		}
		// When the XML has no entries, the field keeps its current value, so a freshly read
		// response returns null from getDepartmentEntrys instead of an empty list.
		if(tmpDepartmentEntrys.size() > 0){
			this.departmentEntrys = tmpDepartmentEntrys;
		}
	}

	/**
	 * @return departmentEntrys : return the property departmentEntrys.
	 */
	public List<DepartmentEntry> getDepartmentEntrys() {
		return departmentEntrys;
	}

	/**
	 * @param departmentEntrys : set the property departmentEntrys.
	 */
	public void setDepartmentEntrys(List<DepartmentEntry> departmentEntrys) {
		this.departmentEntrys = departmentEntrys;
	}
	
}
