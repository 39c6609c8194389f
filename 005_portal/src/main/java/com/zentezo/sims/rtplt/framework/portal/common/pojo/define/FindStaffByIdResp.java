/*
 * Response wrapping one StaffEntry. The entry's fillXMLObject writes its values directly into the
 * response XMLObject, and its setXMLObject reads them back.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class FindStaffByIdResp extends BaseResp {

	private StaffEntry staffEntry;
	
	public StaffEntry getStaffEntry() {
		return staffEntry;
	}

	public void setStaffEntry(StaffEntry staffEntry) {
		this.staffEntry = staffEntry;
	}
	@Override
	protected void prop2XML(XMLObject obj) {
		// Nothing is written when no entry is set.
		if(staffEntry == null) return;
		staffEntry.fillXMLObject(obj);
		
	}

	@Override
	protected void xml2Prop(XMLObject obj) {
		// A new StaffEntry is created only if none exists, so reading fills an existing entry in
		// place.
		if(staffEntry == null)staffEntry = new StaffEntry() ;
		staffEntry.setXMLObject(obj);
	}

}
