/*
 * Plain three-string record of an operation key, a display name and a URL. The setters store
 * values unchanged, every value starts null, and nothing here checks the URL.
 */
package com.zentezo.sims.rtplt.framework.portal.client.pojo;

/**
 * 操作地址
 */
public class OperationAddress {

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
}
