/*
 * Base for business objects that stores arbitrary extra values by name in one map, read and
 * written through getField and setField.
 */
package com.zentezo.sims.rtplt.component.basic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有业务对象的基类，提供动态字段，SQL map中可用dynamicFields.xxx引用。
 */
public class BasicObject implements Serializable {

	private static final long serialVersionUID = 4370455285384720871L;

	private Map dynamicFields = new HashMap();

	public Map getDynamicFields() {
		return dynamicFields;
	}

	public void setDynamicFields(Map dynamicFields) {
		// A null argument is swapped for a new empty map, so getField and setField do not meet a
		// null map after this setter.
		this.dynamicFields = dynamicFields == null ? new HashMap() : dynamicFields;
	}

	public Object getField(String name) {
		return dynamicFields.get(name);
	}

	public void setField(String name, Object value) {
		dynamicFields.put(name, value);
	}
}
