/*
 * One address bound to an operation, located by the pair resourceId and operationKey and
 * identified by addressId. Besides a name and a URL, it carries up to three name-value parameter
 * pairs, plus domain and metadata ids. It is a plain bean with no logic: every field is read and
 * written only through its getter and setter.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import java.io.Serializable;

public class OperationAddress extends SecurityBasePojo implements Serializable {

	private static final long serialVersionUID = 2138549491138843699L;
	private String addressId;
	/**
	 * resourceId together with operationKey points back to the owning Operation, whose fields of
	 * the same names hold the matching values.
	 */
	private String resourceId;
	private String operationKey;
	private String operationAddressName;
	/**
	 * Stored exactly as given; this class does no normalization or matching of the URL.
	 */
	private String operationAddressUrl;
	/**
	 * Parameters are fixed at three numbered slots rather than a collection, so a fourth pair
	 * would need new fields and accessors.
	 */
	private String parameterName1;
	private String parameterValue1;
	private String parameterName2;
	private String parameterValue2;
	private String parameterName3;
	private String parameterValue3;
	private String domain;
	/**
	 * The same metadataId and domain fields appear on Operation, Resource and ResourceCategory.
	 */
	private String metadataId;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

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

	public String getParameterName1() {
		return parameterName1;
	}

	public void setParameterName1(String parameterName1) {
		this.parameterName1 = parameterName1;
	}

	public String getParameterValue1() {
		return parameterValue1;
	}

	public void setParameterValue1(String parameterValue1) {
		this.parameterValue1 = parameterValue1;
	}

	public String getParameterName2() {
		return parameterName2;
	}

	public void setParameterName2(String parameterName2) {
		this.parameterName2 = parameterName2;
	}

	public String getParameterValue2() {
		return parameterValue2;
	}

	public void setParameterValue2(String parameterValue2) {
		this.parameterValue2 = parameterValue2;
	}

	public String getParameterName3() {
		return parameterName3;
	}

	public void setParameterName3(String parameterName3) {
		this.parameterName3 = parameterName3;
	}

	public String getParameterValue3() {
		return parameterValue3;
	}

	public void setParameterValue3(String parameterValue3) {
		this.parameterValue3 = parameterValue3;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getMetadataId() {
		return metadataId;
	}

	public void setMetadataId(String metadataId) {
		this.metadataId = metadataId;
	}
}
