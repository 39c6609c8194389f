/*
 * Carries one operation address (operation key, display name and URL) and converts it to and from
 * an XMLObject. Both directions use the same three string keys, so feeding a getXMLObject result
 * to setXMLObject restores every field.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

/**
 * 操作地址信息
 */
public class OperationAddressEntry {

	private String operationKey;
	private String operationAddressName;
	private String operationAddressUrl;

	public String getOperationKey() {
		return operationKey;
	}

	public void setOperationKey(String operationKey) {
		this.operationKey = operationKey;
	}

	public String getOperationAddressName() {
		return operationAddressName;
	}

	public void setOperationAddressName(String operationAddressName) {
		this.operationAddressName = operationAddressName;
	}

	public String getOperationAddressUrl() {
		return operationAddressUrl;
	}

	public void setOperationAddressUrl(String operationAddressUrl) {
		this.operationAddressUrl = operationAddressUrl;
	}

	/**
	 * Builds a new XMLObject on each call. The key names here must stay identical to those read in
	 * setXMLObject, or a round trip loses the field.
	 */
	public XMLObject getXMLObject() {
		XMLObject obj = new XMLObject();
		obj.setStringValue("operationKey", operationKey);
		obj.setStringValue("operationAddressName", operationAddressName);
		obj.setStringValue("operationAddressUrl", operationAddressUrl);
		return obj;
	}

	public void setXMLObject(XMLObject obj) {
		operationKey = obj.getStringValue("operationKey");
		operationAddressName = obj.getStringValue("operationAddressName");
		operationAddressUrl = obj.getStringValue("operationAddressUrl");
	}
}
