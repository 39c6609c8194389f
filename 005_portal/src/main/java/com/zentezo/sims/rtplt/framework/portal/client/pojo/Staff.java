/*
 * Serializable staff record holding identity, department, contact and status strings plus a list
 * of extra name-value properties. Its ExtendProperty elements are also Serializable, so the record
 * serializes fully as long as the list implementation does.
 */
package com.zentezo.sims.rtplt.framework.portal.client.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 员工，属性与StaffEntry相同
 */
public class Staff implements Serializable {

	/**
	 * A fixed serial version keeps earlier serialized forms readable while the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 4817262036615389121L;

	private String staffId;
	private String loginName;
	private String realName;
	private String departmentId;
	private String email;
	private String mobile;
	private String telephone;
	private String sex;
	private String status;
	/**
	 * May be null. The getter returns the stored list itself, so changes made through it alter
	 * this staff record.
	 */
	private List<ExtendProperty> extendProperties;

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<ExtendProperty> getExtendProperties() {
		return extendProperties;
	}

	public void setExtendProperties(List<ExtendProperty> extendProperties) {
		this.extendProperties = extendProperties;
	}
}
