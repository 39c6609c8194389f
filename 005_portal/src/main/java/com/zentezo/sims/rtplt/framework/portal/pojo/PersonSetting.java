/*
 * Holds one named setting value for one staff member as three plain strings, with getters and
 * setters and no validation or defaults.
 */
package com.zentezo.sims.rtplt.framework.portal.pojo;

/**
 * 个人设置
 */
public class PersonSetting {

	private String staffId;
	private String propName;
	private String propValue;

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getPropValue() {
		return propValue;
	}

	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}
}
