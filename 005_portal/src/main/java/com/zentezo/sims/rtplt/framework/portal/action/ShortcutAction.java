/*
 * Serves a staff member's personal menu shortcuts for the portal. doList builds the shortcut list,
 * doSettingList returns the whole menu tree marked for the settings screen, and doUpdate saves the
 * chosen shortcuts. Both read actions fetch the login staff's shortcuts and the recursive menu
 * tree through the menuInterface bean, then walk that tree recursively. doList copies each
 * shortcut's breadcrumb and URL from the tree, while doSettingList flags shortcut nodes and marks
 * their ancestors for expansion. Results go into the menus field, which getMenus exposes as the
 * JSON "data" property.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.json.annotations.JSON;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;
import com.zentezo.sims.rtplt.framework.portal.pojo.PersonShortcut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ShortcutAction extends PortalAction
{
	private static final long serialVersionUID = 2581174541268601785L;
	
	private static final Logger logger = Logger.getLogger(ShortcutAction.class);
	
	private static final String DEBUG_TRUE = "true";
	
	/**
	 * Output of the last read action: the shortcut Menu objects after doList, or the marked
	 * top-level tree after doSettingList.
	 */
	private List menus = null;
	
	/**
	 * Passed to listRecursiveMenu by both read actions to choose which menu tree is loaded.
	 */
	private String domain;
	
	// 目录是否可调试
	private String isDebug;
	
	/**
	 * Comma-separated value read by doUpdate; it is split on commas and each piece is passed on
	 * unparsed to updatePersonShortcut.
	 */
	private String menuIdAndAliass;

	/**
	 * 查询快捷方式列表
	 */
	public String doList()
	{
		Staff loginStaff = getLoginStaff();
		if(loginStaff == null)
		{
			logger.error("登录用户不存在");
			setErrorReason("登录用户不存在");
			return "error";
		}
		// Debug mode is fixed to false here; unlike doSettingList, this action does not read the
		// isDebug parameter.
		boolean bDebug = false;
		
		try
		{
			MenuInterface menuInterface =
				(MenuInterface)getBean("menuInterface");
			List<PersonShortcut> shortcuts =
				menuInterface.listPersonShortcut(loginStaff.getStaffId());
			
			List allMenus = menuInterface.listRecursiveMenu(loginStaff.getLoginName(), null, domain, bDebug);
			
			// The list is reset before the empty check, so a user with no shortcuts gets an empty
			// data list rather than null.
			menus = new ArrayList();
			
			if(shortcuts == null || shortcuts.size() <= 0)
			{
				return "success";
			}
			PersonShortcut ps = null;
			Menu menu = null;
			for (int i = 0; i < shortcuts.size(); i++)
			{
				ps = shortcuts.get(i);
				menu = ps.getMenu();
				// 菜单为空的快捷方式跳过，继续处理其余项
				if(menu != null)
				{
					// setTabTip changes this Menu in place, so the object added next already
					// carries its breadcrumb and URL. A shortcut that is not in the visible tree
					// is still added, but without them.
					setTabTip(allMenus, menu);
					menus.add(menu);
				}
			}

		}
		catch (Exception e)
		{
			logger.error("获取快捷方式出错",e);
			setErrorReason("获取快捷方式出错",e);
			return "error";
		}
		return "success";
	} 
	
	/**
	 * Searches each top-level menu in turn and ignores makeTabTip's result, so the remaining roots
	 * are still searched after a match.
	 */
	private void setTabTip(List allMenus, Menu menu)
	{
		if(allMenus == null || allMenus.size() <= 0)
		{
			return;
		}
		Menu m = null;
		for(int i=0;i< allMenus.size(); i++)
		{
			m = (Menu)allMenus.get(i);
			makeTabTip(m, menu, null);
		}
	}
	
	/**
	 * Depth-first search for shortcutMenu's id under treeMenu, carrying the names of the ancestors
	 * walked so far in tabTip, joined by "->". Returns 1 on a match and 0 otherwise. Example: with
	 * root A containing B containing C, a shortcut for C gets the tab tip "A->B->C" and C's URL.
	 */
	private int makeTabTip(Menu treeMenu, Menu shortcutMenu, String tabTip)
	{
		// 找到了目标菜单
		if(treeMenu.getMenuId().equals(shortcutMenu.getMenuId()))
		{
			if(tabTip != null)
			{
				shortcutMenu.setTabTip(tabTip + "->" + treeMenu.getMenuName());
			}
			else
			{
				shortcutMenu.setTabTip(treeMenu.getMenuName());
			}
			// 为快捷方式菜单设置uri
			shortcutMenu.setUrl(treeMenu.getUrl());
			return 1;
		}
		
		List childs = treeMenu.getChildMenus();
		if(childs != null && childs.size() >0)
		{
			// 递归处理子节点
			String newTabTip = null;
			// The current node's name is appended only when descending; a matching node's own name
			// is added by the branch above.
			if(tabTip != null)
			{
				newTabTip = tabTip + "->" + treeMenu.getMenuName();
			}
			else
			{
				newTabTip = treeMenu.getMenuName();
			}
			for(int i=0; i<childs.size(); i++)
			{
				Menu childMenu = (Menu)childs.get(i);
				if(childMenu == null)
				{
					continue;
				}
				int found = makeTabTip(childMenu, shortcutMenu, newTabTip);
				// Stops at the first matching child, so later siblings are not searched once the
				// path is set.
				if(found == 1)
				{
					return 1;
				}
			}
			return 0;
		}
		return 0;
	}
	
	/**
	 * Unlike doList, this action honours isDebug when loading the tree.
	 */
	public String doSettingList()
	{
		Staff loginStaff = getLoginStaff();
		if(loginStaff == null)
		{
			logger.error("登录用户不存在");
			setErrorReason("登录用户不存在");
			return "error";
		}
		boolean bDebug = false;
		// Debug is true only when isDebug equals "true", ignoring case; null or any other value
		// leaves it false.
		if ((DEBUG_TRUE).equalsIgnoreCase(isDebug))
		{
			bDebug = true;
		}
		try
		{
			MenuInterface menuInterface =
				(MenuInterface)getBean("menuInterface");
			List<PersonShortcut> shortcuts =
				menuInterface.listPersonShortcut(loginStaff.getStaffId());

			// cutSet answers membership tests and cutMap maps each id to its title; a duplicate id
			// keeps the later shortcut's title.
			Set cutSet = new HashSet();
			Map cutMap = new HashMap();
			String menuId = "";
			for(int i=0; i<shortcuts.size(); i++)
			{
				menuId =  shortcuts.get(i).getMenuId();
				cutSet.add(menuId);
				cutMap.put(menuId, shortcuts.get(i).getTitle());
			}
			
			// The loaded tree is kept in menus and marked in place by the next two steps, so the
			// returned data is this same tree.
			menus = menuInterface.listRecursiveMenu(loginStaff.getLoginName(),null, domain,bDebug);

			// Ancestors are computed first because loopMenu needs the complete set to flag nodes
			// for expansion as it descends.
			Set cutParentSet = getShortSetParentMenuId(cutSet, menus);
			loopMenu(menus, cutSet, cutMap, cutParentSet);
		}
		catch (Exception e)
		{
			logger.error("获取菜单出错",e);
			setErrorReason("获取菜单出错:" + e.getMessage(), e);
			return "error";
		}
		return "success";
	}
	
	/**
	 * Visits every node depth-first. A shortcut node gets shortcutFlag "true" and its title as
	 * alias, an ancestor of a shortcut gets needExpand, and one node can get both. With no
	 * shortcuts it returns at once and leaves the tree unmarked.
	 */
	private void loopMenu(List<Menu> menus, Set cutSet, Map cutMap,Set cutParentSet)
	{
		if(menus == null || menus.size() == 0 || cutSet.isEmpty())
		{
			return;
		}
		String menuId = "";
		for(int i=0; i<menus.size(); i++)
		{
			menuId = menus.get(i).getMenuId();
			if(cutSet.contains(menuId))
			{
				menus.get(i).setShortcutFlag("true");
				menus.get(i).setShortcutAlias((String)cutMap.get(menuId));
			}
			if(cutParentSet.contains(menuId))
			{
				menus.get(i).setNeedExpand(true);
			}
			loopMenu(menus.get(i).getChildMenus(), cutSet, cutMap,cutParentSet);
		}
	}

	/**
	 * 递归计算所有的菜单
	 */
	private List<Menu> getAllMenus(List<Menu> menus)
	{
		// Flattens the tree in pre-order, each parent before its descendants; a null list yields
		// an empty list.
		List<Menu> newMenus = new ArrayList<Menu>();
		
		if(menus != null)
		{
			for (Menu m : menus)
			{
				newMenus.add(m);
				if(m.getChildMenus() != null && m.getChildMenus().size() > 0)
				{
					newMenus.addAll(getAllMenus(m.getChildMenus()));
				}
			}
			
			return newMenus;
		}
		else
		{
			return newMenus;
		}
	}
	
	/**
	 * 查找快捷菜单的所有的上级目录id
	 */
	private Set getShortSetParentMenuId(Set cutSet,List<Menu> menus)
	{
		// An empty result here means no node is marked for expansion.
		if(menus == null || menus.size() == 0 || cutSet.isEmpty())
		{
			return new HashSet<String>();
		}
		
		// 存放所有的菜单
		Map<String, Menu> menusMap = new HashMap<String, Menu>();
		// Indexing every node by id makes each parent lookup a map get instead of a tree search;
		// with duplicate ids the last node in pre-order wins.
		List<Menu> allMenus = getAllMenus(menus);
		for (Menu m : allMenus)
		{
			menusMap.put(m.getMenuId(), m);
		}
		
		// 上级菜单id的set
		Set parentSet = new HashSet();
		
		String menuId = null;
		Menu tmpM = null;
		for (Iterator ite = cutSet.iterator(); ite.hasNext();)
		{
			menuId = (String)ite.next();
			// A shortcut not in the visible tree yields null, and nothing is added for it.
			tmpM = menusMap.get(menuId);
			
			getAllParentMenuId(tmpM, menusMap, parentSet);
		}
		return parentSet;
	}
	
	/**
	 * 递归查找菜单，将当前菜单的所有的上级菜单的id放在set容器中
	 */
	private void getAllParentMenuId(Menu curM, Map<String, Menu> menusMap,
			Set parentSet)
	{
		// The recursion ends at a null menu: either the shortcut itself was not found, or the
		// chain reached a parent id that has no node in the map.
		if (curM == null)
		{
			return;
		}

		// 上级目录
		String id = curM.getParentId();
		// Each id is added before it is looked up, so the id that ends the chain is added too.
		// Example: for C under B under A, the set receives B's id, A's id and A's parent id.
		parentSet.add(id);
		Menu nextM = menusMap.get(id);
		getAllParentMenuId(nextM, menusMap, parentSet);
	}

	/**
	 * 设置快捷方式
	 */
	public String doUpdate()
	{
		Staff loginStaff = getLoginStaff();
		if(loginStaff == null)
		{
			logger.error("登录用户不存在");
			setErrorReason("登录用户不存在");
			return "error";
		}
		
		try
		{
			MenuInterface menuInterface =
				(MenuInterface)getBean("menuInterface");
			String[] idAndAliass = null;
			// A null or blank value passes null to updatePersonShortcut.
			if (menuIdAndAliass != null && menuIdAndAliass.trim().length() > 0)
			{
				// Splits only on commas; for example, "a,b" gives two entries, each passed
				// unchanged.
				idAndAliass = menuIdAndAliass.split(",");
			}
			// 设置快捷方式
			menuInterface.updatePersonShortcut(loginStaff.getStaffId(), idAndAliass);
		}
		catch (Exception e)
		{
			logger.error("设置快捷方式出错",e);
			setErrorReason("设置快捷方式出错:" + e.getMessage(), e);
			return "error";
		}
		return "success";
	}
	
	@JSON(name="data")
	public List getMenus()
	{
		return menus;
	}

	public void setMenus(List menus)
	{
		this.menus = menus;
	}
	
	public void setMenuIdAndAliass(String ids)
	{
		menuIdAndAliass = ids;
	}
	
	public String getMenuIdAndAliass()
	{
		return menuIdAndAliass;
	}

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public String getIsDebug()
	{
		return isDebug;
	}

	public void setIsDebug(String isDebug)
	{
		this.isDebug = isDebug;
	}
}
