/*
 * A staff account holding a login name and password, personal and contact data, and sex and status
 * enums. It also carries password expiry, account expiry and lock dates, audit fields, extension
 * properties and roles. The department is stored both as departmentId and as an optional
 * Department object. getExtendPropertyValue is the one lookup, a linear scan of the extension list
 * by property name.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import com.zentezo.sims.rtplt.component.security.constant.Sex;
import com.zentezo.sims.rtplt.component.security.constant.Status;
import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Staff extends SecurityBasePojo implements Serializable {

	private static final long serialVersionUID = 2028566040069823067L;
	private String staffId;
	private String loginName;
	private String password;
	private String realName;
	/**
	 * departmentId and department are set independently; nothing here checks that they refer to
	 * the same department.
	 */
	private String departmentId;
	private String email;
	private String mobile;
	private String telephone;
	private Sex sex;
	private Status status;
	/**
	 * Three separate dates cover password expiry, account expiry and locking, and each may be left
	 * null.
	 */
	private Date passwordExpireDate;
	private Date expireDate;
	private Date lockDate;
	private Date createDate;
	private String createUser;
	private Date lastUpdateDate;
	/**
	 * Starts empty, but the setter may install null, which getExtendPropertyValue guards against.
	 */
	private List<ExtendProperty> extendProperties = new LinkedList<ExtendProperty>();
	private List<Role> roles = new LinkedList<Role>();
	private Department department;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public Sex getSex() {
		return sex;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Date getPasswordExpireDate() {
		return passwordExpireDate;
	}

	public void setPasswordExpireDate(Date passwordExpireDate) {
		this.passwordExpireDate = passwordExpireDate;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public Date getLockDate() {
		return lockDate;
	}

	public void setLockDate(Date lockDate) {
		this.lockDate = lockDate;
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

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	/**
	 * 取扩展属性值，无此属性时返回null
	 */
	public String getExtendPropertyValue(String name) {
		// A null list is treated like an empty one, so the lookup returns null instead of failing.
		if (extendProperties != null) {
			for (ExtendProperty property : extendProperties) {
				// name must be non-null because equals is called on it, and properties with a null
				// name never match. The first match wins: two entries named dept with values A
				// then B return A.
				if (name.equals(property.getPropertyName())) {
					return property.getPropertyValue();
				}
			}
		}
		// Also returned when the property exists with a null value, so callers cannot tell the two
		// cases apart.
		return null;
	}
}
