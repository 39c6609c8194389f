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
	 * @param loginName     登录名
	 * @param parentId      上级菜单ID
	 * @param domain        域
	 * @param isDebugModel  是否调试模式
	 * @return
	 */
	public List listRecursiveMenu(String loginName, String parentId,
			String domain, boolean isDebugModel);
	
	/**
	 * 方法说明：
	 * <li>查询菜单</li>
	 * @param loginName     登录名
	 * @param parentId      上级菜单ID
	 * @param domain        域
	 * @param isDebugModel  是否调试模式
	 * @param requestUri    请求URL
	 * @return
	 */
	public List listRecursiveMenu(String loginName, String parentId,
			String domain, boolean isDebugModel, String requestUri);
	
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
	 * @param menuId
	 * @param menuTree
	 * @return
	 */
	public Menu findMenuInMenuTree(String menuId, Menu menuTree);
	
	/**
	 * 获取菜单的URL链接地址
	 * 
	 * @param menu
	 *            菜单对象
	 * @param loginName
	 *            访问的登录名
	 * @return
	 */
	public String getAccessUrl(Menu menu, String loginName);
	
	/**
	 * 构建缓存菜单地址
	 * @return
	 */
	public Map<String, Map<Map<String, String>, String>> buildMenusLongPath(String domain);
	
	
	/**
	 * 取menu的长路径
	 * @param url
	 * @param domain
	 * @return
	 */
	public String getMenuLongPath(String url, String domain);

	/**
	 * 获取缓存菜单地址数据
	 * @return Map<String, Map<Map<String, String>, String>> menusLongPath
	 */
	public Map<String, Map<Map<String, String>, String>> getCacheMeusLongPath(String domain);

	/**
	 * 返回loginName拥有domain域下菜单名含keyword的菜单信息
	 * @param keyword 菜单名
	 * @param loginName 登录名
	 * @param domain 域
	 * @return List&lt;Map&lt;String, Object&gt;&gt; 菜单信息列表
	 */
	public List<Map<String, Object>> listStaffMenuByKeyword(String keyword, String loginName, String domain);
	
}
