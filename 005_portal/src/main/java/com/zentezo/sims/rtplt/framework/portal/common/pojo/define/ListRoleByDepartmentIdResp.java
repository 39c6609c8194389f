/*
 * Response holding a list of RoleEntry items, nested one XMLObject per role under the roleEntrys
 * key and rebuilt in the same order on reading.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.ArrayList;
import java.util.List;

public class ListRoleByDepartmentIdResp extends BaseResp {
	private List<RoleEntry> roleEntrys;
	
	
	public List<RoleEntry> getRoleEntrys() {
		return roleEntrys;
	}


	public void setRoleEntrys(List<RoleEntry> roleEntrys) {
		this.roleEntrys = roleEntrys;
	}


	@Override
	protected void prop2XML(XMLObject obj) {
		List<XMLObject> list = new ArrayList<XMLObject>();
		if(roleEntrys != null){
			for(RoleEntry roleEntry : roleEntrys){
				list.add(roleEntry.getXMLObject());
			}
		}
		// Null and empty lists both produce no roleEntrys key.
		if(list.size() > 0)
			obj.setXMLObjectValues("roleEntrys", list);
	}

	@Override
	protected void xml2Prop(XMLObject obj) {
		List<XMLObject> tmp = obj.getXMLObjectValues("roleEntrys");
		List<RoleEntry> tmproleEntrys = new ArrayList<RoleEntry>();
		if(tmp != null){
			for (XMLObject xmlObject : tmp) {
				RoleEntry tmproleEntry = new RoleEntry();
				tmproleEntry.setXMLObject(xmlObject);
				tmproleEntrys.add(tmproleEntry);
			}
		}
		// With no roles read, the field keeps its earlier value, null on a new instance, so an
		// empty list written out comes back as null.
		if(tmproleEntrys.size() > 0)
			roleEntrys = tmproleEntrys;	
	}

}
