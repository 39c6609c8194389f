/*
 * Serializable record of an id, a name and a value. Staff holds these in its extendProperties
 * list, and the type mirrors ExtendPropertyEntry without its XML methods.
 */
package com.zentezo.sims.rtplt.framework.portal.client.pojo;

import java.io.Serializable;

/**
 * 扩展属性
 */
public class ExtendProperty implements Serializable {

	/**
	 * A fixed serial version keeps serialized forms compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = -6905812273449581270L;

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
}
