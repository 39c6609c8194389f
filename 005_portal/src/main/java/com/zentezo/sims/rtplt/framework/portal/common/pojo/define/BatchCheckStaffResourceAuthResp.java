/*
 * Response carrying a list of strings under "staffIdAndResourceKeys", the key the matching request
 * uses. prop2XML converts the list to a String array and xml2Prop converts it back to a list.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.Arrays;
import java.util.List;

public class BatchCheckStaffResourceAuthResp extends BaseResp{

	private List<String> staffIdAndResourceKeys;
	
	@Override
	protected void prop2XML(XMLObject obj) {
		String[] staffIdAndResourceKeyArray = null;
		// An empty list is sent the same way as a null one, as a null array.
		if (staffIdAndResourceKeys != null && staffIdAndResourceKeys.size() > 0) {
			staffIdAndResourceKeyArray = staffIdAndResourceKeys
					.toArray(new String[staffIdAndResourceKeys.size()]);
		}

		obj.setStringValues("staffIdAndResourceKeys",
				staffIdAndResourceKeyArray);
		
	}

	@Override
	protected void xml2Prop(XMLObject obj) {
		String[] staffIdAndResourceKeyArray = obj
				.getStringValues("staffIdAndResourceKeys");

		// Without an array the field is left as it was; otherwise it becomes a fixed-size list
		// over the array.
		if (staffIdAndResourceKeyArray != null) {
			staffIdAndResourceKeys = Arrays.asList(staffIdAndResourceKeyArray);
		}
	}
	public List<String> getStaffIdAndResourceKeys() {
		return staffIdAndResourceKeys;
	}
	
	public void setStaffIdAndResourceKeys(List<String> staffIdAndResourceKeys) {
		this.staffIdAndResourceKeys = staffIdAndResourceKeys;
	}
}
