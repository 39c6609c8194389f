/*
 * Id, name and value triple that converts to and from an XMLObject under the keys id, propertyName
 * and propertyValue. getXMLObject builds a new object on each call, and setXMLObject overwrites
 * all three fields.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

/**
 * 扩展属性信息
 */
public class ExtendPropertyEntry {

	private String id;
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

	public XMLObject getXMLObject() {
		XMLObject obj = new XMLObject();
		obj.setStringValue("id", id);
		obj.setStringValue("propertyName", propertyName);
		obj.setStringValue("propertyValue", propertyValue);
		return obj;
	}

	public void setXMLObject(XMLObject obj) {
		// There is no null check here, unlike DepartmentEntry.setXMLObject, so a null argument
		// throws NullPointerException.
		id = obj.getStringValue("id");
		propertyName = obj.getStringValue("propertyName");
		propertyValue = obj.getStringValue("propertyValue");
	}
}
