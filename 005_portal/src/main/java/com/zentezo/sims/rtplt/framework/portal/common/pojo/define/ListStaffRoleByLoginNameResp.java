/*
 * Response that carries the roles found for a login name. prop2XML turns each RoleEntry into its
 * own XMLObject and stores them as one "roleEntrys" list. xml2Prop rebuilds RoleEntry objects from
 * that list through setXMLObject, so the key must match on both sides.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据用户登录名查询用户拥有的角色信息
 * 
 *
 */
public class ListStaffRoleByLoginNameResp extends BaseResp {
	/**
	 * 角色信息实体列表
	 */
	private List<RoleEntry> roleEntrys;

	public List<RoleEntry> getRoleEntrys() {
		return roleEntrys;
	}

	public void setRoleEntrys(List<RoleEntry> roleEntrys) {
		this.roleEntrys = roleEntrys;
	}

	/**
	 * 将类变量保存到xml配置对象中
	 * 
	 * @param obj
	 */
	protected void prop2XML(XMLObject obj) {
		List<XMLObject> list = new ArrayList<XMLObject>();
		if (roleEntrys != null) {
			for (RoleEntry roleEntry : roleEntrys) {
				list.add(roleEntry.getXMLObject());
			}
		}
		// A null or empty role list writes no "roleEntrys" key at all.
		if (list.size() > 0)
			obj.setXMLObjectValues("roleEntrys", list);
	}

	/**
	 * 将xml配置对象值保存到类变量
	 * 
	 * @param obj
	 */
	protected void xml2Prop(XMLObject obj) {
		List<XMLObject> tmp = obj.getXMLObjectValues("roleEntrys");
		List<RoleEntry> tmproleEntrys = new ArrayList<RoleEntry>();
		if (tmp != null) for (XMLObject xmlObject : tmp) {
			RoleEntry tmproleEntry = new RoleEntry();
			tmproleEntry.setXMLObject(xmlObject);
			tmproleEntrys.add(tmproleEntry);
		}
		// When the XML holds no entries, roleEntrys keeps its previous value (null on a fresh
		// object) rather than becoming an empty list.
		if (tmproleEntrys.size() > 0)
			this.roleEntrys = tmproleEntrys;
	}
	
}
