/*
 * Filters portal links by display position and by the logged-in user's rights. A blank display
 * type yields no links, and "before" returns every matching link unchecked. Otherwise each link's
 * need-right expression is matched against one of three forms: menu(keys), role(keys) or
 * resoper(resource-operation pairs). A link is kept if the user satisfies any single entry in its
 * expression. The link DAO, the menu service and the security service are injected through setters
 * and must be set before the listing methods run.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.pojo.Role;
import com.zentezo.sims.rtplt.framework.portal.LinkInterface;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;
import com.zentezo.sims.rtplt.framework.portal.dao.LinkDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.Link;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class LinkImpl implements LinkInterface
{
	private static final Logger logger = Logger.getLogger(LinkImpl.class);

	private LinkDao linkDao;

	private MenuInterface menuInterface;

	private SecurityInterface securityInterface;

	/**
	 * Returns the DAO query result with no position or rights filtering.
	 */
	public List<Link> listLinks(Link link)
	{
		return linkDao.listLink(link);
	}
	
	public List<Link> listLinks(Link link, String loginName)
	{
		//只获取位置存在的链接
		if (StringUtils.isBlank(link.getDispType())) {
			return new ArrayList<Link>();
		}
		
		List<Link> allLinks = linkDao.listLink(link);
		
		//只登录前显示的链接,不进行权限检查
		if ("before".equals(link.getDispType())) {
			return allLinks;
		}
		
		List<Link> resultLinks = new ArrayList<Link>();
		
		//如果没有检查出来的链接为空则检查出的有效菜单也为空,直接返回
		if (allLinks == null || allLinks.size() <= 0) {
			return resultLinks;
		}
		
		// Entries must be comma-separated word characters with no spaces. "menu(home,report)" and
		// "resoper(doc-view)" match, while "menu(home, report)" is rejected.
		Pattern menuPattern = Pattern.compile("^menu\\(\\w+(,\\w+)*\\)$");
		Pattern rolePattern = Pattern.compile("^role\\(\\w+(,\\w+)*\\)$");
		Pattern resoperPattern = Pattern.compile("^resoper\\(\\w+-\\w+(,\\w+-\\w+)*\\)$");
		
		//首先获取用户的可用的菜单
		List<Menu> menus = menuInterface.listRecursiveMenu(loginName, null, link.getDomain(), false);
		
		//将用户拥有的菜单放入到树状结构中
		Menu menuTree = new Menu();
		// Wrapping the list in a root Menu lets findMenuInMenuTree search every menu the user can
		// use in one call.
		menuTree.setChildMenus(menus);
		
		//获取用户的所有角色
		List<Role> roles = securityInterface.listStaffRoleByLoginName(loginName);
		
		//设置角色的map
		Map<String,Role> roleMap = new HashMap<String,Role>();
		
		if (roles != null) {
			for (Role tempRole : roles) {
				// Roles are keyed by role key for exact lookups below; with duplicate keys, the
				// last role wins.
				roleMap.put(tempRole.getRoleKey(), tempRole);
			}
		}
		
		for (Link tempLink : allLinks) {
			String needRight = tempLink.getNeedRight();
			
			//不需要权限的链接直接加入
			if (StringUtils.isBlank(needRight)) {
				resultLinks.add(tempLink);
				
				continue;
			}
			
			//有权限要求的,对权限进行判断
			needRight = needRight.trim();
			
			//首先判断权限格式是否正确,格式不正确的直接过滤掉
			boolean formatOK = menuPattern.matcher(needRight).matches() || rolePattern.matcher(needRight).matches() || resoperPattern.matcher(needRight).matches();
			
			//如果格式不对,打出log,跳过此条记录
			if (!formatOK) {
				// Malformed expressions exclude the link instead of failing the whole listing.
				logger.error("links 表中 link_name=[" + tempLink.getLinkName() + "]链接的need_right字段格式不正确，系统当做没此链接权限处理，请检查数据");
				
				continue;
			}
			
			boolean hasAuth = false;
			
			//判断每种权限方式
			//菜单形式的格式是菜单key
			if (needRight.startsWith("menu")) {
				// This removes "menu(" and every ")", leaving the key list. For example,
				// "menu(home,report)" splits into "home" and "report".
				String menuRightStr = needRight.replaceAll("menu\\(","").replaceAll("\\)","");
				
				String[] menuRightArray = menuRightStr.split(",");
				
				for (int i = 0; i < menuRightArray.length; i++) {
					// Each key is resolved to a menu, then searched by id in the user's tree;
					// unknown keys are skipped.
					Menu tempMenu = menuInterface.findMenuByMenuKey(menuRightArray[i]);
					
					//确保menu有效
					if (tempMenu != null) {
						Menu validMenu = menuInterface.findMenuInMenuTree(tempMenu.getMenuId(), menuTree);
						
						//只要权限里面有一个在用户可用菜单里面有,则认为权限验证通过
						if (validMenu != null) {
							hasAuth = true;
							
							break;
						}
					}
				}
			} else if (needRight.startsWith("role")) {
				//角色形式的权限只需要判断是不是有此角色即可
				String roleRightStr = needRight.replaceAll("role\\(","").replaceAll("\\)","");
				
				String[] roleRightArray = roleRightStr.split(",");
				
				for (int i = 0; i < roleRightArray.length; i++) {
					// A role grants access only when its key is exactly one of the user's role
					// keys.
					Role tempRole = roleMap.get(roleRightArray[i]);
					
					//如果用户拥有任何一个配置在权限里面的角色,则权限驗證通過
					if (tempRole != null) {
						hasAuth = true;
						
						break;
					}
				}
			} else if (needRight.startsWith("resoper")) {
				//资源操作形式的权限处理
				String resoperStr = needRight.replaceAll("resoper\\(","").replaceAll("\\)","");
				
				String[] resoperArray = resoperStr.split(",");
				
				for (int i = 0; i < resoperArray.length; i++) {
					// The pattern guarantees word characters on both sides of "-", so both parts
					// exist. For example, "resoper(doc-view,doc-edit)" first checks resource "doc"
					// with operation "view".
					String[] resoper = resoperArray[i].split("-");
					
					boolean isAuth = securityInterface.authorizeOperation(loginName, resoper[0], resoper[1]);
					
					if (isAuth) {
						hasAuth = true;
						
						break;
					}
				}
			}
			
			// hasAuth stays false when no entry matched, so the link is dropped.
			if (hasAuth) {
				resultLinks.add(tempLink);
			}
		}
		
		return resultLinks;
	}
		
	/**
	 * Accessors for the injected collaborators used by listLinks.
	 */
	public LinkDao getLinkDao()
	{
		return linkDao;
	}

	public void setLinkDao(LinkDao linkDao)
	{
		this.linkDao = linkDao;
	}

	public MenuInterface getMenuInterface()
	{
		return menuInterface;
	}

	public void setMenuInterface(MenuInterface menuInterface)
	{
		this.menuInterface = menuInterface;
	}

	public SecurityInterface getSecurityInterface()
	{
		return securityInterface;
	}

	public void setSecurityInterface(SecurityInterface securityInterface)
	{
		this.securityInterface = securityInterface;
	}
}
