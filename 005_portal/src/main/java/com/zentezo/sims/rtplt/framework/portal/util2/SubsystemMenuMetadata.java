/*
 * Holds one subsystem's menus three ways (a list, plus maps by menu key and by menu name), along
 * with a current and an old id.
 */
package com.zentezo.sims.rtplt.framework.portal.util2;

import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 一个子系统的菜单元数据
 */
public class SubsystemMenuMetadata {

	/** 按菜单键索引的菜单 */
	public Map<String, Menu> menusMap = new HashMap<String, Menu>();
	/** 按菜单名称索引的菜单 */
	public Map<String, Menu> menuNamesMap = new HashMap<String, Menu>();
	private String id;
	private String oldId;
	/**
	 * Starts empty rather than null, but setMenusList replaces it outright; the two maps are
	 * filled separately.
	 */
	private List<Menu> menusList = new LinkedList<Menu>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOldId() {
		return oldId;
	}

	public void setOldId(String oldId) {
		this.oldId = oldId;
	}

	public List<Menu> getMenusList() {
		return menusList;
	}

	public void setMenusList(List<Menu> menusList) {
		this.menusList = menusList;
	}
}
