/*
 * Menu tree node that the JSON annotations serialize as id, text, icon, url, children, leaf and
 * checked for a tree widget. Children are appended with addChild, and compareTo orders siblings by
 * menuOrder with unset orders last. The two keyed maps start empty, and this class only stores
 * them for callers.
 */
package com.zentezo.sims.rtplt.framework.portal.pojo;

import com.zentezo.sims.rtplt.component.json.annotations.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单对象
 */
public class Menu extends BasePojo implements Comparable {

	/**
	 * 菜单标识
	 */
	private String menuId;

	/**
	 * 菜单名称
	 */
	private String menuName;

	/**
	 * 菜单代码
	 */
	private String menuKey;

	/**
	 * 父菜单标识，00为顶级菜单
	 */
	private String parentId;

	/**
	 * 菜单图标
	 */
	private String imageUrl;

	/**
	 * 菜单URL
	 */
	private String url;

	/**
	 * 显示顺序
	 */
	private String menuOrder;

	/**
	 * 子系统，也叫子Domain
	 */
	private String subsystem;
	
	/**
	 * 菜单对应Domain
	 */
	private String domain;
	
	/**
	 * tab标签页的提示信息 
	 */
	private String tabTip;
	
	private boolean needExpand;

	/**
	 * Lookup map starting empty; only the getter and setter touch it here.
	 */
	private Map<String, Menu> menusMap = new HashMap<String, Menu>();

	/**
	 * Second lookup map, likewise only stored and exposed here.
	 */
	private Map<String, Menu> menuNamesMap = new HashMap<String, Menu>();
	
	/**
	 * Starts as an empty list, so a freshly built node reports leaf as true.
	 */
	private List<Menu> childMenus = new ArrayList<Menu>();
	
	/**
	 * 是否是快捷菜单功能的标志，当由快捷菜单配置时，去掉父节点时，才填充此字段，
	 * 其他情况均为null，
	 * 值分三类null/空：非快捷菜单编辑状态，否则1/2/3（1或3为可编辑菜单，2或3为
	 * 初始化就选中的菜单，需要对其子菜单进行遍历并set成选中状态）
	 */
	private String shortcutFlag;
	
	private String shortcutAlias;

	/**
	 * Raw Comparable, so a non-Menu argument fails the cast with ClassCastException. A null
	 * argument returns -1, which places this menu before it.
	 */
	@Override
	public int compareTo(Object obj) {
		if (obj == null) {
			return -1;
		}
		Menu tmpMenu = (Menu) obj;
		String tmpMenuOrder = tmpMenu.getMenuOrder();

		// 没有设置菜单顺序的对象排在后面
		if (this.menuOrder == null) {
			// Two menus with no order compare equal, so a stable sort keeps their original
			// sequence.
			if (tmpMenuOrder == null)
				return 0;

			return 1;
		}
		if (tmpMenuOrder == null) {
			return -1;
		}

		// Compares numerically when both orders parse: "9" against "10" gives 9 < 10 and a
		// negative result, whereas a plain string comparison would put "10" first.
		try {
			Integer nOrder = Integer.parseInt(this.menuOrder);
			Integer nTmpOrder = Integer.parseInt(tmpMenuOrder);
			return nOrder.compareTo(nTmpOrder);
		} catch (Exception e) {
			// If either order is not an integer, such as "a1" against "2", the comparison falls
			// back to lexicographic string order.
			return this.menuOrder.compareTo(tmpMenuOrder);
		}
	}
	
	/**
	 * 添加子菜单对象
	 * @param childMenu
	 */
	public void addChild(Menu childMenu) {
		// The list can be null after setChildMenus(null), so it is recreated before appending.
		if(childMenus == null){
			childMenus = new ArrayList<Menu>();
		}
		childMenus.add(childMenu);
	}

	@JSON(name="id")
	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	@JSON(name="text")
	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@JSON(name="icon")
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@JSON(name="url")
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMenuOrder() {
		return menuOrder;
	}

	public void setMenuOrder(String menuOrder) {
		this.menuOrder = menuOrder;
	}

	public String getSubsystem() {
		return subsystem;
	}

	public void setSubsystem(String subsystem) {
		this.subsystem = subsystem;
	}

	@JSON(name="children")
	public List<Menu> getChildMenus() {
		return childMenus;
	}

	public void setChildMenus(List<Menu> childMenus) {
		this.childMenus = childMenus;
	}
	
	/**
	 * @JSON 是否是叶子节点
	 * @return
	 */
	@JSON(name="leaf")
	public boolean getLeaf() {
		// 没有子菜单时，位叶子节点
		if(this.childMenus == null || this.childMenus.size() == 0)
			return true;
		return false;
	}
	
	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * @JSON 主要用于树形节点快捷菜单编辑时的节点选中状态
	 * @return null:正常菜单树节点, 1:可增删的，初始未选中快捷菜单, 2:系统默认初始化时就
	 * 选中的快捷菜单,且不能删除, 3：可增删的，初始选中快捷菜单
	 */
	@JSON(name="checked")
	public String getShortcutFlag() {
		return shortcutFlag;
	}

	public void setShortcutFlag(String shortcutFlag) {
		this.shortcutFlag = shortcutFlag;
	}

	public String getMenuKey() {
		return menuKey;
	}

	public void setMenuKey(String menuKey) {
		this.menuKey = menuKey;
	}

	public Map<String, Menu> getMenusMap() {
		return menusMap;
	}

	public void setMenusMap(Map<String, Menu> menusMap) {
		this.menusMap = menusMap;
	}

	public Map<String, Menu> getMenuNamesMap() {
		return menuNamesMap;
	}

	public void setMenuNamesMap(Map<String, Menu> menuNamesMap) {
		this.menuNamesMap = menuNamesMap;
	}

	public String getTabTip() {
		return tabTip;
	}

	public void setTabTip(String tabTip) {
		this.tabTip = tabTip;
	}

	public String getShortcutAlias() {
		return shortcutAlias;
	}

	public void setShortcutAlias(String shortcutAlias) {
		this.shortcutAlias = shortcutAlias;
	}

	public boolean isNeedExpand() {
		return needExpand;
	}

	public void setNeedExpand(boolean needExpand) {
		this.needExpand = needExpand;
	}
}
