/*
 * Serializable organization node in the security model. Departments form a tree through parentId,
 * and isRootDepartment decides whether a node sits at the top. Each department also carries its
 * extension properties and assigned roles as lists that start empty. Those setters replace the
 * lists directly rather than merging, along with audit fields that callers fill in.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import org.apache.commons.lang.StringUtils;

public class Department extends SecurityBasePojo implements Serializable {

	private static final long serialVersionUID = -3140943473400112088L;
	/**
	 * The id that Staff.departmentId and an ExtendProperty's owner id can refer to.
	 */
	private String departmentId;
	private String departmentName;
	/**
	 * Id of the parent department; null, empty and whitespace-only values all count as having no
	 * parent.
	 */
	private String parentId;
	private String domain;
	private String email;
	private String address;
	private String addSub;
	private Date createDate;
	private String createUser;
	private Date lastUpdateDate;
	/**
	 * Both lists start empty rather than null, but the setters accept null, so code running after
	 * a setter call cannot assume a non-null list.
	 */
	private List<ExtendProperty> extendProperties = new LinkedList<ExtendProperty>();
	private List<Role> roles = new LinkedList<Role>();

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddSub() {
		return addSub;
	}

	public void setAddSub(String addSub) {
		this.addSub = addSub;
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

	public List<ExtendProperty> getExtendProperties() {
		return extendProperties;
	}

	public void setExtendProperties(List<ExtendProperty> extendProperties) {
		this.extendProperties = extendProperties;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}

	/**
	 * 没有上级部门的即为根部门
	 */
	public boolean isRootDepartment() {
		// StringUtils.isBlank treats null, "" and "  " alike, so each of these makes the
		// department a root.
		return StringUtils.isBlank(parentId);
	}
}
