/*
 * Response carrying staff ids as a list of strings, sent as a single string array under the
 * staffIds key.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.Arrays;
import java.util.List;

/**
 * 根据权限查找用户ID范围的响应消息结构
 *
 */

public class ListStaffIdsByAuthResp extends BaseResp
{
	/**
	 * 人员Id列表
	 */
	private List<String> staffIds;


	/**
	 * @return the staffIds
	 */
	public List<String> getStaffIds()
	{
		return staffIds;
	}

	/**
	 * @param staffIds the staffIds to set
	 */
	public void setStaffIds( List<String> staffIds )
	{
		this.staffIds = staffIds;
	}

	@Override
	public void prop2XML( XMLObject obj )
	{
		String[] staffIdArray = null;
		// Null and empty lists both become a null array, so they are written the same way.
		if (staffIds != null && staffIds.size() != 0){
			staffIdArray = staffIds.toArray(new String[staffIds.size()]);
		}
		obj.setStringValues("staffIds", staffIdArray);
	}

	@Override
	public void xml2Prop( XMLObject obj )
	{
		String[] staffIdArr = obj.getStringValues("staffIds");
		// Unlike the other list responses here, a missing array clears the field to null; a
		// present one becomes a fixed-size list backed by that array.
		if (staffIdArr == null)
			this.staffIds = null;
		else
			this.staffIds = Arrays.asList(staffIdArr);
	}
	
}
