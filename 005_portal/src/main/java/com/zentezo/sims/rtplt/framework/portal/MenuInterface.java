package com.zentezo.sims.rtplt.framework.portal;

import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

import java.util.List;
import java.util.Map;

/**
 * 菜单
 *
 */
public interface MenuInterface {

	/**
	 * 
	 * <p>方法说明：
	 * <li>查询菜单</li>
	 * </p>
	 * @param staffId    工号
	 * @param systemKey  系统键值
	 * @param parentKey  上级键值
	 * @param isSubView  子系统图
	 * @return
	 */
	public List listRecursiveMenu(String staffId, String systemKey,
			String parentKey, boolean isSubView);
	
	/**
	 * 方法说明：
	 * <li>查询菜单</li>
	 * @param staffId    工号
	 * @param systemKey  系统键值
	 * @param parentKey  上级键值
	 * @param isSubView  子系统图
	 * @param menuKey    菜单键值
	 * @return
	 */
	public List listRecursiveMenu(String staffId, String systemKey,
			String parentKey, boolean isSubView, String menuKey);
	
	/**
	 * 更新个人设置定制信息
	 * 
	 * @param staffId
	 * @param menuKeys
	 */
	public void updatePersonShortcut(String staffId, String[] menuKeys);

	/**
	 * 查询工号定制好的常用功能列表
	 * 
	 * @param staffId
	 * @return
	 */
	public List listPersonShortcut(String staffId);
	
	/**
	 * 
	 * 描述: 设置指定人基本信息配置
	 *
	 * @param staffId
	 * @param key
	 * @param value
	 */
	public void updatePersonSetting(String staffId, String key, String value);
	
	/**
	 * 
	 * 描述: 取指定人基本信息配置
	 *
	 * @param staffId
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getPersonSetting(String staffId, String key, String defaultValue);
	
	/**
	 * 
	 * 描述: 删除指定人基本信息配置
	 *
	 * @param staffId
	 * @param key
	 */
	public void deletePersonSetting(String staffId, String key);

	/**
	 * <li>查询定制好的常用功能列表</li>
	 * @param menuKey 通过menuKey过滤
	 * @return
	 */
	public Menu findMenuByMenuKey(String menuKey);
	
	/**
	 * 
	 * 描述: 在树中查找Menu
	 *
	 * @param menuKey
	 * @param treeMenu
	 * @return
	 */
	public Menu findMenuInMenuTree(String menuKey, Menu treeMenu);
	
	/**
	 * 获取菜单的URL链接地址
	 * 
	 * @param menu
	 *            菜单对象
	 * @param staffID
	 *            访问的工号
	 * @return
	 */
	public String getAccessUrl(Menu menu, String staffID);
	
	/**
	 * 构建缓存菜单地址
	 * @return
	 */
	public Map<String, Map<Map<String, String>, String>> buildMenusLongPath(String systemKey);
	
	
	/**
	 * 取menu的长路径
	 * @param menuKey
	 * @param systemKey
	 * @return
	 */
	public String getMenuLongPath(String menuKey, String systemKey);

	/**
	 * 获取缓存菜单地址数据
	 * @return Map<String, Map<Map<String, String>, String>> menusLongPath
	 */
	public Map<String, Map<Map<String, String>, String>> getCacheMeusLongPath(String systemKey);

	/**
	 * 返回staffId拥有systemKey系统下菜单名为keyword的菜单信息
	 * @param staffId 工号
	 * @param systemKey 子系统名
	 * @param keyword 菜单名
	 * @return List&lt;Map&lt;String, Object&gt;&gt; 菜单信息列表
	 */
	public List<Map<String, Object>> listStaffMenuByKeyword(String staffId, String systemKey, String keyword);
	
}
