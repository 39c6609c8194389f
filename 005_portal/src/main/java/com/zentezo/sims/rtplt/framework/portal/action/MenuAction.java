/*
 * Serves the portal menus. doList requires a domain and a logged-in staff, then asks the
 * menuInterface bean for the menu tree under parentId. The tree is filtered by the staff's login
 * name, or left unfiltered when isDebug is true. The list is kept in menus and also stored under
 * the key menus in menuMap. doGetMenuLongPath needs only a domain and resolves the long path for
 * requestUrl. Failures set an error reason and return error.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.json.annotations.JSON;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 菜单Action
 */
public class MenuAction extends PortalAction {
	private static final long serialVersionUID = 5864477715024691461L;
	
	private static final Logger logger = Logger.getLogger(MenuAction.class);
	
	/*
	 * 测试标示
	 */
	private static final String DEBUG_TRUE = "true";

	/*
	 * 父菜单ID
	 */
	private String parentId;

	/*
	 * 上级菜单域
	 */
	private String domain;

	/*
	 * 调试标示，如果是调试，直接获取所有权限的菜单
	 */
	private String isDebug;

	/*
	 * 请求的URL
	 */
	private String requestUrl;

	private List menus;
	
	/**
	 * 菜单的长路径
	 */
	private String menuLongPath;
	
	/**
	 * 存放菜单数据的map
	 */
	private Map menuMap = new HashMap();
	
	/**
	 * 获取全部菜单树清单
	 */
	public String doList() {
		
		// 判断domain是否为空
		if(domain == null || domain.length() == 0){
			logger.debug("domain参数为必选参数");
			this.setErrorReason("domain参数为必选参数");
			return "error";
		}
		
		// 是否为测试权限的菜单
		boolean bDebug = false;

		// 如果是表示为true是，直接获取所有的菜单信息
		if (DEBUG_TRUE.equalsIgnoreCase(isDebug))
			bDebug = true;

		// 登录用户信息
		String loginName = null;

		// 调试时也须已登录；非调试情况下按当前登录用户取菜单
		Staff loginStaff = this.getLoginStaff();
		// Login is checked even in debug mode, although the login name is then not used.
		if (loginStaff == null) {
			logger.debug("登录用户不存在");
			this.setErrorReason("登录用户不存在");
			return "error";
		}
		// In debug mode loginName stays null and bDebug is passed as true, so the service is asked
		// for every menu; isDebug matches true in any case, such as TRUE or True.
		if (!bDebug) {
			loginName = loginStaff.getLoginName(); // 获取当前用户登录帐号
		}

		try {
		    MenuInterface menuInterface = (MenuInterface) this.getBean("menuInterface");
		    
		    // 根据工号来获取菜单树信息
		    this.menus = menuInterface.listRecursiveMenu(loginName, parentId, domain, bDebug, requestUrl);
		    
		    // The same list can be reached both through getMenus, serialized as data, and through
		    // getMenuMap under the key menus.
		    menuMap.put("menus", this.menus);
			return "success";
		} catch (Exception e) {
			logger.error("获取菜单异常", e);
			this.setErrorReason("获取菜单异常:" + e.getMessage(), e);
		}
		
		// Reached only after an exception, whose message has already been recorded.
		return "error";
	}
	
	
	/**
	 * 获取菜单的长路径<br>
	 * 
	 * 根据url和domain获取菜单的长路径
	 */
	public String doGetMenuLongPath() {
		
		// 判断domain是否为空
		if(domain == null || domain.length() == 0){
			logger.debug("domain参数为必选参数");
			this.setErrorReason("domain参数为必选参数");
			return "error";
		}
		
		// Unlike doList, no login is checked here, and a null requestUrl is passed to the service
		// as it is.
		try {
		    MenuInterface menuInterface = (MenuInterface) this.getBean("menuInterface");
		    
			this.menuLongPath = menuInterface.getMenuLongPath(requestUrl, domain);

			return "success";
		} catch (Exception e) {
			logger.error("获取菜单长路径异常", e);
			this.setErrorReason("获取菜单长路径异常:" + e.getMessage(), e);
		}
		
		return "error";
	}

	@JSON(name="data")
	public List getMenus() {
		return menus;
	}

	public void setMenus(List menus) {
		this.menus = menus;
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

	public String getIsDebug() {
		return isDebug;
	}

	public void setIsDebug(String isDebug) {
		this.isDebug = isDebug;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

    public String getMenuLongPath() {
        return menuLongPath;
    }

    public void setMenuLongPath(String menuLongPath) {
        this.menuLongPath = menuLongPath;
    }


	public Map getMenuMap() {
		return menuMap;
	}


	public void setMenuMap(Map menuMap) {
		this.menuMap = menuMap;
	}

}
