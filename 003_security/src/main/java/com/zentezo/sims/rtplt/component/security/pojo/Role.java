/*
 * A named role with an id, a key, descriptive text, three flag strings, audit fields and the
 * resources it grants. During import, resources can also be reached by key through the public
 * resourcsMap. Flags hold the string constants "1" and "0" declared here rather than booleans.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Role extends SecurityBasePojo implements Serializable {

	private static final long serialVersionUID = 1232147064678614375L;
	/**
	 * These are the values for canModify, autoAssign and visible: "1" means yes and "0" means no,
	 * and a field left null matches neither constant.
	 */
	public static final String CAN_MODIFY = "1";
	public static final String CAN_NOT_MODIFY = "0";
	public static final String AUTO_ASSIGN = "1";
	public static final String AUTO_NOT_ASSIGN = "0";
	public static final String IS_VISIBLE = "1";
	public static final String IS_NOT_VISIBLE = "0";
	/** 资源key到资源，导入角色时使用 */
	public Map<String,Resource> resourcsMap = new HashMap<String,Resource>();
	private String roleId;
	private String roleKey;
	private String roleName;
	private String roleDesc;
	/**
	 * Compare this with equals against CAN_MODIFY or CAN_NOT_MODIFY; it is a String, so == would
	 * test identity.
	 */
	private String canModify;
	private String autoAssign;
	private String visible;
	/**
	 * Audit fields are filled by callers; nothing in this class stamps them.
	 */
	private Date createDate;
	private String createUser;
	private Date lastUpdateDate;
	/**
	 * This granted-resources list is separate from resourcsMap; its setter replaces the list and
	 * leaves the map as it was.
	 */
	private List<Resource> resources = new LinkedList<Resource>();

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

	public String getCanModify() {
		return canModify;
	}

	public void setCanModify(String canModify) {
		this.canModify = canModify;
	}

	public String getAutoAssign() {
		return autoAssign;
	}

	public void setAutoAssign(String autoAssign) {
		this.autoAssign = autoAssign;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}
}
