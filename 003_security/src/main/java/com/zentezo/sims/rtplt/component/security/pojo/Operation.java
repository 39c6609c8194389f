/*
 * One operation that can be granted on a resource, identified by operationKey under its
 * resourceId. It carries display text, two dependency keys, domain and metadata ids, and an order
 * value. Its addresses are held both as an ordered list and as a map. The list and map start
 * empty, and the setters replace them directly, without copying.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Operation extends SecurityBasePojo implements Serializable {

	private static final long serialVersionUID = 919765573471587493L;
	/**
	 * Ties the operation to its owning Resource; OperationAddress repeats this id together with
	 * operationKey.
	 */
	private String resourceId;
	/**
	 * QUERY is the single value listed in OperationKeys.queryOperationKeys.
	 */
	private String operationKey;
	private String operationName;
	private String operationDesc;
	private String dependKey;
	private String dependByKey;
	private String domain;
	private String metadataId;
	/**
	 * A primitive int, so an operation whose order was never set sorts as 0 rather than null.
	 */
	private int orderKey;
	private List<OperationAddress> operationAddresses = new LinkedList<OperationAddress>();
	/**
	 * Map companion to operationAddresses; nothing in this class keeps the two in step, so whoever
	 * fills one must fill the other.
	 */
	private Map<String,OperationAddress> operationAddressesMap = new HashMap<String,OperationAddress>();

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

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationDesc() {
		return operationDesc;
	}

	public void setOperationDesc(String operationDesc) {
		this.operationDesc = operationDesc;
	}

	public String getDependKey() {
		return dependKey;
	}

	public void setDependKey(String dependKey) {
		this.dependKey = dependKey;
	}

	public String getDependByKey() {
		return dependByKey;
	}

	public void setDependByKey(String dependByKey) {
		this.dependByKey = dependByKey;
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

	public int getOrderKey() {
		return orderKey;
	}

	public void setOrderKey(int orderKey) {
		this.orderKey = orderKey;
	}

	public List<OperationAddress> getOperationAddresses() {
		return operationAddresses;
	}

	public void setOperationAddresses(List<OperationAddress> operationAddresses) {
		this.operationAddresses = operationAddresses;
	}

	public Map<String,OperationAddress> getOperationAddressesMap() {
		return operationAddressesMap;
	}

	public void setOperationAddressesMap(Map<String,OperationAddress> operationAddressesMap) {
		this.operationAddressesMap = operationAddressesMap;
	}
}
