/*
 * Response holding one integer count, which BaseResp's protected hooks write to and read from an
 * XMLObject under the key count.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class ListStaffByResourceKeyCountResp extends BaseResp {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	protected void prop2XML(XMLObject obj) {
		obj.setIntValue("count", count);
	}

	@Override
	protected void xml2Prop(XMLObject obj) {
		// 0 is passed as the fallback argument when reading the count.
		count = obj.getIntValue("count", 0);
	}
}
