/*
 * Department data that converts to and from XMLObject, the key-value form the request types here
 * also use. getXMLObject creates a new object and delegates to fillXMLObject, which can also write
 * into an object the caller already holds. setXMLObject reads the same seven keys back into the
 * fields.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

/**
 * 部门信息
 */
public class DepartmentEntry {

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

	public XMLObject getXMLObject() {
		XMLObject obj = new XMLObject();
		fillXMLObject(obj);
		return obj;
	}

	/**
	 * 将属性写入给定的xml对象
	 */
	public void fillXMLObject(XMLObject obj) {
		// These key names must match those read in setXMLObject exactly, or a round trip loses the
		// value.
		obj.setStringValue("departmentId", departmentId);
		obj.setStringValue("departmentName", departmentName);
		obj.setStringValue("parentId", parentId);
		obj.setStringValue("domain", domain);
		obj.setStringValue("email", email);
		obj.setStringValue("address", address);
		obj.setStringValue("addSub", addSub);
	}

	public void setXMLObject(XMLObject obj) {
		// A null object does nothing and keeps the current field values.
		if (obj == null) {
			return;
		}
		// Every field is overwritten, so a key absent from the object replaces the old value with
		// whatever getStringValue returns for it.
		departmentId = obj.getStringValue("departmentId");
		departmentName = obj.getStringValue("departmentName");
		parentId = obj.getStringValue("parentId");
		domain = obj.getStringValue("domain");
		email = obj.getStringValue("email");
		address = obj.getStringValue("address");
		addSub = obj.getStringValue("addSub");
	}
}
