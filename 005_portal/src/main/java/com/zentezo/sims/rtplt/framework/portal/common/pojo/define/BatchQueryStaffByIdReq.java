/*
 * Request tagged "BatchQueryStaffByIdReq" that sends a list of staff id strings as a String array
 * under the key "staffIds" and rebuilds the list from that array when read.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.Arrays;
import java.util.List;

public class BatchQueryStaffByIdReq extends BaseReq {
	/**
	 * Package-private rather than private, so other classes in this package can reach it directly.
	 */
	List<String> staffIds;
	
	@Override
	public String getMsgType() {
		return "BatchQueryStaffByIdReq";
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject xmlObject = new XMLObject();
		String[] staffIdArray = null;
		// Null and empty lists both give a null array.
		if(staffIds!=null && staffIds.size()>0){
			staffIdArray = staffIds.toArray(new String[staffIds.size()]);
		}
		
		xmlObject.setStringValues("staffIds", staffIdArray);
		return xmlObject;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		String[] staffIdArray = obj.getStringValues("staffIds");
		// A missing array leaves staffIds unchanged.
		if(staffIdArray!=null){
			staffIds = Arrays.asList(staffIdArray);
		}
	}

	public List<String> getStaffIds() {
		return staffIds;
	}

	public void setStaffIds(List<String> staffIds) {
		this.staffIds = staffIds;
	}

}
