/*
 * Holds a staff member's profile, with sex and status as their names, plus optional extension
 * properties, and converts it to and from an XMLObject. getXMLObject delegates to fillXMLObject,
 * which can also add the fields to an object the caller already holds. setXMLObject rebuilds the
 * extension list from nested XMLObjects through ExtendPropertyEntry's own conversion.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工信息，性别与状态为其名称
 */
public class StaffEntry {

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
	 * Null means no extension properties were set; the key is then left out of the XML rather than
	 * written as an empty list.
	 */
	private List<ExtendPropertyEntry> extendPropertyEntrys;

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

	public List<ExtendPropertyEntry> getExtendPropertyEntrys() {
		return extendPropertyEntrys;
	}

	public void setExtendPropertyEntrys(List<ExtendPropertyEntry> extendPropertyEntrys) {
		this.extendPropertyEntrys = extendPropertyEntrys;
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
		obj.setStringValue("staffId", staffId);
		obj.setStringValue("loginName", loginName);
		obj.setStringValue("realName", realName);
		obj.setStringValue("departmentId", departmentId);
		obj.setStringValue("email", email);
		obj.setStringValue("mobile", mobile);
		obj.setStringValue("telephone", telephone);
		obj.setStringValue("sex", sex);
		obj.setStringValue("status", status);
		// A null list writes no extendPropertyEntrys key, while an empty list writes an empty
		// nested list; each entry is converted by its own getXMLObject.
		if (extendPropertyEntrys != null) {
			List<XMLObject> list = new ArrayList<XMLObject>();
			for (ExtendPropertyEntry entry : extendPropertyEntrys) {
				list.add(entry.getXMLObject());
			}
			obj.setXMLObjectValues("extendPropertyEntrys", list);
		}
	}

	public void setXMLObject(XMLObject obj) {
		// A null obj leaves every field as it was instead of clearing them.
		if (obj == null) {
			return;
		}
		staffId = obj.getStringValue("staffId");
		loginName = obj.getStringValue("loginName");
		realName = obj.getStringValue("realName");
		departmentId = obj.getStringValue("departmentId");
		email = obj.getStringValue("email");
		mobile = obj.getStringValue("mobile");
		telephone = obj.getStringValue("telephone");
		sex = obj.getStringValue("sex");
		status = obj.getStringValue("status");
		List<XMLObject> tmp = obj.getXMLObjectValues("extendPropertyEntrys");
		// When the nested list is absent, the previous extendPropertyEntrys value is kept; when
		// present, it is replaced by a new list built in the same order.
		if (tmp != null) {
			extendPropertyEntrys = new ArrayList<ExtendPropertyEntry>();
			for (XMLObject x : tmp) {
				ExtendPropertyEntry entry = new ExtendPropertyEntry();
				entry.setXMLObject(x);
				extendPropertyEntrys.add(entry);
			}
		}
	}
}
