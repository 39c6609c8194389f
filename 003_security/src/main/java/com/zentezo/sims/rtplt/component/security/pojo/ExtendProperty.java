/*
 * Name-value pair attached to a staff member or a department through its owner id.
 * Staff.getExtendPropertyValue matches on the name and returns the value.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import java.io.Serializable;

public class ExtendProperty extends SecurityBasePojo implements Serializable {

	private static final long serialVersionUID = -2298802710971225154L;
	/** 所属成员或组织的id(staffId或departmentId) */
	private String id;
	/**
	 * Compared with equals by Staff.getExtendPropertyValue, so matching is case-sensitive and the
	 * first entry with this name wins.
	 */
	private String propertyName;
	private String propertyValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}
}
