/*
 * Response holding a list of StaffEntry items, each nested as its own XMLObject under the
 * staffEntrys key and rebuilt through a new StaffEntry on reading.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.ArrayList;
import java.util.List;

public class ListStaffByDepartmentIdResp extends BaseResp {
	List<StaffEntry> staffEntrys;
	@Override
	protected void prop2XML(XMLObject obj) {
		List<XMLObject> list = new ArrayList<XMLObject>();
		if(staffEntrys != null){
			for(StaffEntry staffEntry : staffEntrys){
				list.add(staffEntry.getXMLObject());
			}
		}
		// The key is only set for at least one entry, so null and empty lists are written the same
		// way.
		if(list.size() > 0)
			obj.setXMLObjectValues("staffEntrys", list);
	}

	@Override
	protected void xml2Prop(XMLObject obj) {
		List<XMLObject> tmp = obj.getXMLObjectValues("staffEntrys");
		List<StaffEntry> tmpstaffEntrys = new ArrayList<StaffEntry>();
		if(tmp != null){
			for (XMLObject xmlObject : tmp) {
				StaffEntry tmpstaffEntry = new StaffEntry();
				tmpstaffEntry.setXMLObject(xmlObject);
				tmpstaffEntrys.add(tmpstaffEntry);
			}
		}
		// Only a non-empty result is assigned; otherwise staffEntrys keeps its previous value,
		// null on a new instance.
		if(tmpstaffEntrys.size() > 0)
			staffEntrys = tmpstaffEntrys;
		
	}

	public List<StaffEntry> getStaffEntrys() {
		return staffEntrys;
	}

	public void setStaffEntrys(List<StaffEntry> staffEntrys) {
		this.staffEntrys = staffEntrys;
	}

}
