/*
 * Plain client-side department record with the same seven string properties as DepartmentEntry,
 * but without its XML conversion methods. Every value starts null, and the setters store values as
 * given with no validation.
 */
package com.zentezo.sims.rtplt.framework.portal.client.pojo;

/**
 * 部门
 */
public class Department {

	private String departmentId;
	private String departmentName;
	private String parentId;
	private String domain;
	private String email;
	private String address;
	private String addSub;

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
}
