/*
 * Plain four-string role record of id, key, name and description. Every value starts null, and the
 * setters store values as given with no validation.
 */
package com.zentezo.sims.rtplt.framework.portal.client.pojo;

/**
 * 角色
 */
public class Role {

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
}
