/*
 * Holds one staff member's shortcut to a menu, with its own title.
 */
package com.zentezo.sims.rtplt.framework.portal.pojo;

/**
 * 个人快捷菜单
 */
public class PersonShortcut {

	private String shortcutId;
	private String staffId;
	private String menuId;
	private String title;
	/**
	 * The Menu object and menuId are set separately: setMenu does not change menuId, so callers
	 * keep the two consistent.
	 */
	private Menu menu;

	public String getShortcutId() {
		return shortcutId;
	}

	public void setShortcutId(String shortcutId) {
		this.shortcutId = shortcutId;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}
}
