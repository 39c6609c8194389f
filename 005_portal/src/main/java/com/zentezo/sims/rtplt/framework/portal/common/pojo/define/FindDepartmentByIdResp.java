/*
 * Response that wraps one DepartmentEntry and hands both directions of serialization to it. The
 * entry's values are written straight into the response's own XMLObject rather than under a nested
 * key.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class FindDepartmentByIdResp extends BaseResp {
	private DepartmentEntry departmentEntry;

	public DepartmentEntry getDepartmentEntry() {
		return departmentEntry;
	}

	public void setDepartmentEntry(DepartmentEntry departmentEntry) {
		this.departmentEntry = departmentEntry;
	}

	@Override
	protected void prop2XML(XMLObject obj) {
		// With no entry set, nothing is written.
		if (this.departmentEntry == null)
			return;
		this.departmentEntry.fillXMLObject(obj);

	}

	@Override
	protected void xml2Prop(XMLObject obj) {
		// An existing entry is reused and filled in place; otherwise a new one is made, so the
		// field is never null after reading.
		if (this.departmentEntry == null)
			this.departmentEntry = new DepartmentEntry();
		this.departmentEntry.setXMLObject(obj);
	}
}
