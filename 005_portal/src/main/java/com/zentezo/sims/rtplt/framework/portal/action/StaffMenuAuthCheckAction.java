/*
 * Checks, for each comma-separated menu key, whether the login staff can see that menu in the
 * "admin" domain. It loads the user's visible tree once and wraps it under an empty root Menu, so
 * findMenuInMenuTree searches all top-level menus together. It then resolves each key to a menu id
 * and looks that id up in the tree. Each key adds one map holding a true or false "result" to
 * results, in input order, which is exposed as JSON "data".
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.json.annotations.JSON;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class StaffMenuAuthCheckAction extends PortalAction
{
	private static final Logger logger = Logger
			.getLogger(StaffMenuAuthCheckAction.class);
	
	private String menuKeys;
	
	private static final String RESULT = "result";
	
	private List results = new ArrayList();

	/**
	 * 菜单权限校验
	 */
	public String check()
	{
		// 校验登录用户
		Staff loginStaff = getLoginStaff();
		if (loginStaff == null)
		{
			logger.error("登录用户不存在");
			setErrorReason("登录用户不存在");
			return "error";
		}
		
		// 校验菜单入参
		if (StringUtils.isBlank(menuKeys))
		{
			logger.error("入参menuKey为空");
			// Returns "error" without setting an error reason.
			return "error";
		}

		try
		{
			MenuInterface menuInterface = (MenuInterface) getBean("menuInterface");

			// 校验菜单
			// 1. 获得登录用户在admin域下可以看到的菜单
			String[] menuKeyArray = menuKeys.split(",");
			List menus = menuInterface.listRecursiveMenu(loginStaff
					.getLoginName(), null, "admin", false);
			Menu menuTree = new Menu();
			menuTree.setChildMenus(menus);
			
			// 2. 校验指定的菜单是否在用户可以看到的菜单树中
			for(int i=0; i<menuKeyArray.length; i++)
			{
				// Any exception while resolving a key aborts all remaining checks and returns
				// "error", leaving the results gathered so far in the list.
				String menuId = menuInterface.findMenuByMenuKey(menuKeyArray[i]).getMenuId();
				Menu menu = menuInterface.findMenuInMenuTree(menuId, menuTree);

				boolean authResult = true;
				// Only absence from the visible tree gives false.
				if(menu == null)
				{
					authResult = false;
				}
				Map result = new HashMap();
				result.put(RESULT, authResult);
				results.add(result);
			}
		}
		catch (Exception e)
		{
			logger.error("菜单权限检查失败", e);
			setErrorReason("菜单权限检查失败:" + e.getMessage(), e);
			return "error";
		}
		return "success";
	}

	public String getMenuKeys()
	{
		return menuKeys;
	}

	public void setMenuKeys(String menuKeys)
	{
		this.menuKeys = menuKeys;
	}

	@JSON(name = "data")
	public List getResults()
	{
		return results;
	}

	public void setResuls(List resuls)
	{
		this.results = resuls;
	}
	
}
