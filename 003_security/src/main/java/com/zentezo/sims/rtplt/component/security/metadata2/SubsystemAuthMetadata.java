/*
 * Carries one subsystem's parsed authorization metadata: its id, the id it had before a change, a
 * main flag, its top-level resource categories in list order, and a string-keyed map of
 * categories. writeMetadata reads only the category list, writing each tree and setting the
 * generated ids onto these same objects. The list and the map are separate fields, and their
 * setters do not keep the two in step.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import com.zentezo.sims.rtplt.component.security.pojo.ResourceCategory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SubsystemAuthMetadata extends AuthMetadata {
	/**子系统ID**/
    private String id;
    /***
     * 修改前的id
     */
    private String oldId;

    /**
     * Defaults to false until setMain is called.
     */
    private boolean isMain;
    /**该文件所关联的所有顶级ResourceCategory**/
    private List<ResourceCategory> categories = new LinkedList<ResourceCategory>();
    private Map<String,ResourceCategory> categoriesMap = new HashMap<String,ResourceCategory>();
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Returns the live list rather than a copy, so the ids that the import sets appear on these
	 * elements.
	 */
	public List<ResourceCategory> getCategories() {
		return categories;
	}
	public void setCategories(List<ResourceCategory> categories) {
		this.categories = categories;
	}
	public boolean isMain() {
		return isMain;
	}
	public void setMain(boolean isMain) {
		this.isMain = isMain;
	}
	public Map<String, ResourceCategory> getCategoriesMap() {
		return categoriesMap;
	}
	public void setCategoriesMap(Map<String, ResourceCategory> categoriesMap) {
		this.categoriesMap = categoriesMap;
	}
	public String getOldId() {
		return oldId;
	}
	public void setOldId(String oldId) {
		this.oldId = oldId;
	}
}
