/*
 * A protected resource inside a category, identified by resourceId and by resourceKey. It carries
 * a name, description, authType, domain, metadata id and order value. Its operations are held
 * twice, as an ordered list and as a map. Both start empty and their setters replace them
 * directly, so callers must keep the two consistent.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Resource extends SecurityBasePojo implements Serializable {

	private static final long serialVersionUID = -2881240960942527831L;
	private String resourceId;
	/**
	 * Role.resourcsMap is keyed by this value when roles are imported.
	 */
	private String resourceKey;
	private String resourceName;
	private String resourceDesc;
	private String authType;
	private String domain;
	private String metadataId;
	/**
	 * Holds the categoryId of the ResourceCategory that owns this resource.
	 */
	private String categoryId;
	/**
	 * Defaults to 0 when it was never set.
	 */
	private int orderKey;
	private List<Operation> operations = new LinkedList<Operation>();
	private Map<String,Operation> operationsMap = new HashMap<String,Operation>();

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceDesc() {
		return resourceDesc;
	}

	public void setResourceDesc(String resourceDesc) {
		this.resourceDesc = resourceDesc;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public int getOrderKey() {
		return orderKey;
	}

	public void setOrderKey(int orderKey) {
		this.orderKey = orderKey;
	}

	public List<Operation> getOperations() {
		return operations;
	}

	public void setOperations(List<Operation> operations) {
		this.operations = operations;
	}

	public Map<String,Operation> getOperationsMap() {
		return operationsMap;
	}

	public void setOperationsMap(Map<String,Operation> operationsMap) {
		this.operationsMap = operationsMap;
	}
}
