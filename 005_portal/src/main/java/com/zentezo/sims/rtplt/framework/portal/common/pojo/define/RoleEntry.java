/*
 * Carries one role's id, key, name and description, and maps them to and from an XMLObject under
 * keys equal to the field names.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

/**
 * 角色信息
 */
public class RoleEntry {

	private String roleId;
	private String roleKey;
	private String roleName;
	private String roleDesc;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleKey() {
		return roleKey;
	}

	public void setRoleKey(String roleKey) {
		this.roleKey = roleKey;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public XMLObject getXMLObject() {
		XMLObject obj = new XMLObject();
		obj.setStringValue("roleId", roleId);
		obj.setStringValue("roleKey", roleKey);
		obj.setStringValue("roleName", roleName);
		obj.setStringValue("roleDesc", roleDesc);
		return obj;
	}

	/**
	 * Overwrites all four fields from obj, so a key missing from obj replaces the field with
	 * whatever getStringValue returns for it. obj must not be null.
	 */
	public void setXMLObject(XMLObject obj) {
		roleId = obj.getStringValue("roleId");
		roleKey = obj.getStringValue("roleKey");
		roleName = obj.getStringValue("roleName");
		roleDesc = obj.getStringValue("roleDesc");
	}
}
