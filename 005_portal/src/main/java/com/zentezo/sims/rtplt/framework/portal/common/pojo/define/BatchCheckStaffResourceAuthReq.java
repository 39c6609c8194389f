/*
 * Request tagged "BatchCheckStaffResourceAuthReq" carrying a list of strings and one boolean flag.
 * getXMLObject writes the list as a String array under "staffIdAndResourceKeys" and the flag under
 * "isAllOperKey"; setXMLObject reads both keys back into the fields.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.Arrays;
import java.util.List;

public class BatchCheckStaffResourceAuthReq extends BaseReq{
	private List<String> staffIdAndResourceKeys;
	private boolean isAllOperKey;
	
	@Override
	public String getMsgType() {
		return "BatchCheckStaffResourceAuthReq";
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject xmlObject = new XMLObject();
		String[] staffIdAndResourceKeyArray = null;
		// Null and empty lists both become a null array; a two-element list becomes a two-element
		// array.
		if (staffIdAndResourceKeys != null && staffIdAndResourceKeys.size() > 0) {
			staffIdAndResourceKeyArray = staffIdAndResourceKeys
					.toArray(new String[staffIdAndResourceKeys.size()]);
		}

		xmlObject.setStringValues("staffIdAndResourceKeys",
				staffIdAndResourceKeyArray);
		
		xmlObject.setBooleanValue("isAllOperKey", isAllOperKey);
		
		return xmlObject;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		String[] staffIdAndResourceKeyArray = obj
				.getStringValues("staffIdAndResourceKeys");

		// If no array comes back the list field keeps its previous value, while the flag below is
		// always overwritten and falls back to false when its key is missing.
		if (staffIdAndResourceKeyArray != null) {
			staffIdAndResourceKeys = Arrays.asList(staffIdAndResourceKeyArray);
		}
		isAllOperKey = obj.getBooleanValue("isAllOperKey", false); 
	}

	public List<String> getStaffIdAndResourceKeys() {
		return staffIdAndResourceKeys;
	}

	public void setStaffIdAndResourceKeys(List<String> staffIdAndResourceKeys) {
		this.staffIdAndResourceKeys = staffIdAndResourceKeys;
	}

	public boolean isAllOperKey() {
		return isAllOperKey;
	}

	public void setAllOperKey(boolean isAllOperKey) {
		this.isAllOperKey = isAllOperKey;
	}

}
