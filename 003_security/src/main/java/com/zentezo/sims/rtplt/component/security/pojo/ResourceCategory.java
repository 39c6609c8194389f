/*
 * A node in the category tree. Categories nest through parentId and the children collections, and
 * they hold resources, which in turn hold operations. Children and resources are each kept as an
 * ordered list plus a map, and all four collections start empty. Nothing in this class keeps a
 * list and its map in step, or sets parentId when a child is added.
 */
package com.zentezo.sims.rtplt.component.security.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ResourceCategory extends SecurityBasePojo implements Serializable {

	private static final long serialVersionUID = -3640126119824020181L;
	private String categoryId;
	private String categoryKey;
	private String categoryName;
	private String categoryDesc;
	/**
	 * Id of the parent category; the children collections hold the reverse link, and the two are
	 * set separately.
	 */
	private String parentId;
	private String domain;
	private String metadataId;
	/**
	 * An int, so it defaults to 0; this class does no sorting itself.
	 */
	private int orderKey;
	private List<ResourceCategory> children = new LinkedList<ResourceCategory>();
	/**
	 * Map twins of children and resources; swapping one side through its setter leaves the other
	 * side untouched.
	 */
	private Map<String,ResourceCategory> childrenMap = new HashMap<String,ResourceCategory>();
	private List<Resource> resources = new LinkedList<Resource>();
	private Map<String,Resource> resourcesMap = new HashMap<String,Resource>();

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryKey() {
		return categoryKey;
	}

	public void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryDesc() {
		return categoryDesc;
	}

	public void setCategoryDesc(String categoryDesc) {
		this.categoryDesc = categoryDesc;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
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

	public List<ResourceCategory> getChildren() {
		return children;
	}

	public void setChildren(List<ResourceCategory> children) {
		this.children = children;
	}

	public Map<String,ResourceCategory> getChildrenMap() {
		return childrenMap;
	}

	public void setChildrenMap(Map<String,ResourceCategory> childrenMap) {
		this.childrenMap = childrenMap;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public Map<String,Resource> getResourcesMap() {
		return resourcesMap;
	}

	public void setResourcesMap(Map<String,Resource> resourcesMap) {
		this.resourcesMap = resourcesMap;
	}
}
