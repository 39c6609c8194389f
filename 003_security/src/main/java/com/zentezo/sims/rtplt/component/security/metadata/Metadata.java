/*
 * Holds one unit of permission metadata: its id, source file name and domain, plus its resource
 * categories. The categories are kept twice, as an ordered list for iteration and as a map for
 * lookup by string key. Both collections start empty and are never null until a setter installs
 * null.
 */
package com.zentezo.sims.rtplt.component.security.metadata;

import com.zentezo.sims.rtplt.component.security.pojo.ResourceCategory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 权限元数据(单文件格式)，只含顶级分类
 */
public class Metadata {
	private String metadataId;
	private String fileName;
	private String domain;
	private List<ResourceCategory> categories = new LinkedList<ResourceCategory>();
	/**
	 * The map sits alongside the list, and each setter replaces only its own collection, so
	 * whoever fills one must fill the other to keep them consistent.
	 */
	private Map<String,ResourceCategory> categoriesMap = new HashMap<String,ResourceCategory>();

	public String getMetadataId() {
		return metadataId;
	}

	public void setMetadataId(String metadataId) {
		this.metadataId = metadataId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public List<ResourceCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<ResourceCategory> categories) {
		this.categories = categories;
	}

	public Map<String,ResourceCategory> getCategoriesMap() {
		return categoriesMap;
	}

	public void setCategoriesMap(Map<String,ResourceCategory> categoriesMap) {
		this.categoriesMap = categoriesMap;
	}
}
