/*
 * Builds per-user portal menu trees and serves related data: shortcut lists, personal settings,
 * navigation "long paths" for URLs, and a keyword search over the menus a user may reach.
 * listRecursiveMenu loads menus from MenuDao and drops those the user is not authorized for. It
 * rewrites subsystem menu URLs with hop domain and session parameters from the current Struts
 * request, then nests the flat list into a sorted tree by parentId and prunes empty branches. The
 * tree helpers consume the flat list as they go, so each entry ends up under at most one parent.
 * Long paths are built per domain and held in a static cache handle shared by all instances; the
 * DAOs and the security service are injected through setters and must be set before any method
 * runs.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.component.cache.CacheAdmin;
import com.zentezo.sims.rtplt.component.cache.exception.NeedsRefreshException;
import com.zentezo.sims.rtplt.component.cache.oscache.util.CacheAdminFactory;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.util.AuthContext;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;
import com.zentezo.sims.rtplt.framework.portal.constant.PortalConstants;
import com.zentezo.sims.rtplt.framework.portal.dao.MenuDao;
import com.zentezo.sims.rtplt.framework.portal.dao.PersonSettingDao;
import com.zentezo.sims.rtplt.framework.portal.dao.PersonShortcutDao;
import com.zentezo.sims.rtplt.framework.portal.dao.SubSystemDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;
import com.zentezo.sims.rtplt.framework.portal.pojo.PersonSetting;
import com.zentezo.sims.rtplt.framework.portal.pojo.PersonShortcut;
import com.zentezo.sims.rtplt.framework.portal.pojo.SubSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class MenuImpl implements MenuInterface {

    private static final Logger logger = Logger.getLogger(MenuImpl.class);

    /**
     * Decides, per login name and address, whether a menu URL may be shown; used by
     * listRecursiveMenu and getAccessUrl.
     */
    private SecurityInterface securityInterface;

    /**
     * None of the DAOs is checked for null, so each must be injected before the methods that use
     * it are called.
     */
    private MenuDao menuDao;
    private PersonShortcutDao personShortcutDao;
    private PersonSettingDao personSettingDao;
    private SubSystemDao subSystemDao;
    
    // 在MENU连接增加ticket信息
    @Override
    public List listRecursiveMenu(String loginName, String parentId,
            String domain, boolean isDebugModel) {
        // Passes a null requestUri, so no menu in the result is flagged for expansion.
        return listRecursiveMenu(loginName, parentId, domain, isDebugModel, null);
    }


    /**
     * 根据登录名查询应用系统下的一棵完整菜单树。 isDebugModel 是否为调试模式
     * 
     * @throws IllegalArgumentException
     *             loginName为空时抛出。
     * @return List element is a instance of Menu
     */
    @Override
    public List listRecursiveMenu(String loginName, String parentId,
            String domain, boolean isDebugModel, String requestUri) {
        // In debug mode an empty login name is allowed because both authorization filtering and
        // blank-node pruning are skipped below.
        if (!isDebugModel && (loginName == null || loginName.length() == 0)) {
            logger.error("登录用户名为空");
            throw new IllegalArgumentException("登录用户名为空");
        }

        // An empty parentId means the tree is built from the root menu id.
        if (parentId == null || parentId.length() == 0) {
            parentId = PortalConstants.ROOT_MENU_ID;
        }
        Menu menu = new Menu();
        menu.setDomain(domain);
        menu.setParentId(parentId);
        // The DAO receives a Menu holding only domain and parentId as criteria; the returned list
        // is edited in place by every step below.
        List menus = menuDao.listRecursiveMenu(menu);
        if (menus == null || menus.size() == 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("没有找到任何菜单数据，父菜单ID：" + parentId);
            }
            // Returns null rather than an empty list; the helpers used by listStaffMenuByKeyword
            // treat null as empty.
            return null;
        }

        // 移除没有授权的菜单项。
        if (!isDebugModel) {
            int size = menus.size();
            // Walks backwards so remove(i) does not shift the indexes of entries not yet visited.
            for (int i = size - 1; i >= 0; i--) {
                Menu tmpMenu = (Menu) menus.get(i);
                // A menu is kept when it has no URL (a grouping node, judged later by
                // removeBlankParentMenu), when AuthContext's isLoginAuth accepts its URL, or when
                // the security service authorizes that address for this login name.
                if (tmpMenu.getUrl() == null
                        || AuthContext.getContext().isLoginAuth(
                                tmpMenu.getUrl())
                        || securityInterface.authorizeAddress(loginName,
                                tmpMenu.getUrl())) {
                    continue;
                }

                if (logger.isDebugEnabled()) {
                    logger.debug("用户没有此菜单权限，菜单名称：" + tmpMenu.getMenuName());
                }
                menus.remove(i);
            }
        }
        // Subsystems are indexed by id for the lookup of each menu's subsystem below; a null DAO
        // result leaves the map empty and every URL unchanged.
        List subsystemList = this.subSystemDao.listSubSystem();
        Map subsystemMap = new HashMap();
        if(subsystemList != null){
            if(subsystemList.size() >0){
                Iterator it = subsystemList.iterator();
                while(it.hasNext()){
                    SubSystem tmpSubSystem = (SubSystem) it.next();
                    subsystemMap.put(tmpSubSystem.getSubSystemId(), tmpSubSystem);
                }
            }
        }
        for(int i=0;i<menus.size();i++){
            Menu convertMenu = (Menu)menus.get(i);
            String realAddr = "";
            SubSystem subSystem = (SubSystem)subsystemMap.get(convertMenu.getSubsystem());
            // Needs a current Struts request; getSession() without an argument creates a session
            // when none exists.
            HttpServletRequest request = ServletActionContext.getRequest();  
            HttpSession session = request.getSession();
            if(subSystem!= null && StringUtils.isNotEmpty(convertMenu.getUrl())){
                if(convertMenu.getUrl().indexOf("?")!=-1){
                    realAddr = subSystem.getHopDomain() + convertMenu.getUrl() + "&domain=" + subSystem.getDomain()+"&ticket="
                                + session.getId() + "&css=" + session.getAttribute("css")+ "&isOldSystem=true";
                }else{
                    realAddr = subSystem.getHopDomain() + convertMenu.getUrl() + "?domain=" + subSystem.getDomain()+"&ticket="
                                + session.getId() + "&css=" + session.getAttribute("css")+ "&isOldSystem=true";
                }
            }else{
                // Menus with no known subsystem or an empty URL keep their URL, which may stay
                // null and so remain recognizable as grouping nodes.
                realAddr = convertMenu.getUrl();
            }
            convertMenu.setUrl(realAddr);
        }
       
        // 根据父菜单ID拆分一层菜单。
        List firstMenus = splitMenuByParentId(menus, parentId);
        // 建立树型关系菜单，排除空节点。
        setChildMenus(firstMenus, menus);
        // 排除空节点。
        if (!isDebugModel) {
            // Pruning runs only outside debug mode, so debug output keeps grouping nodes that lead
            // to no leaf.
            removeBlankParentMenu(firstMenus);
        }
        
        
        // A blank request URI leaves every needExpand flag unset.
        if(!StringUtils.isBlank(requestUri)){
            long bt = System.currentTimeMillis();
            setMenuExpandedField(firstMenus, requestUri);
            
            System.out.println("excute time :" + (System.currentTimeMillis() - bt));

        }
        
        // Null when no entry has parentId as its parent, because splitMenuByParentId returns null
        // for an empty match.
        return firstMenus;
    }

    /**
     * 判断当前的某个菜单所链接的URL与用户请求URL是否匹配，如果匹配则设置该菜单的needExpand = true 
     * 
     * @param parentMenus
     * @param requestUri
     */
    private void setMenuExpandedField(List<Menu> parentMenus, String requestUri) {
        if (parentMenus == null || parentMenus.size() == 0) {
            return;
        }
        
        // Depth first: a menu whose URL matches is flagged, otherwise its children are searched;
        // after each child subtree, a menu is flagged when any direct child is flagged, so the
        // flag climbs to every ancestor of a match.
        for (Menu m : parentMenus) {
            if(!StringUtils.isBlank(m.getUrl())){
                if(compareUrl(m.getUrl(), requestUri)){
                    m.setNeedExpand(true);
                    // Stops at the first match on this level; later siblings and their subtrees
                    // are not visited.
                    break;
                }else{
                     setMenuExpandedField(m.getChildMenus(), requestUri);
                }
            }else{
                setMenuExpandedField(m.getChildMenus(), requestUri);
            }
       
            // 如果子菜单有需展开菜单，则自身也需要展开
            if(m.getChildMenus() != null && m.getChildMenus().size() > 0){
                for(Menu tempMenu : m.getChildMenus()){
                    if(tempMenu.isNeedExpand()){
                        m.setNeedExpand(true);
                        break;
                    }
                }
            }
            
        }
    }


    /**
     * 比较菜单URL与请求URL：路径相同且参数完全相同时视为匹配。
     * 
     * @param menuUrl
     * @param requestUri
     * @return
     */
    private boolean compareUrl(String menuUrl, String requestUri) {
        // url :格式  http://portal.example/a/b/c.action?param=value
        String mUrl = menuUrl.split("\\?")[0] ;
        // Paths are compared without query strings: "/a/b.action?x=1" and "/a/b.action" share the
        // path "/a/b.action".
        String reqUrl = requestUri.split("\\?")[0];
        
        if(!mUrl.equals(reqUrl)){
            return false;
        }
        
        Map<String,String> menuUrlParamMap = splitParam(menuUrl);
        Map<String,String> requestUrlParamMap = splitParam(requestUri);
        // Map equality ignores parameter order, so "?a=1&b=2" matches "?b=2&a=1" but not "?a=1".
        if(menuUrlParamMap.equals(requestUrlParamMap)){
            return true;
        }
        
        for(String key : menuUrlParamMap.keySet()){
            if(requestUrlParamMap.get(key)==null){
                return false;
            }
        }
        return false;
    }


    /**
     * 排除空结点
     * 
     * @param parentMenus
     */
    private void removeBlankParentMenu(List<Menu> parentMenus) {
        if (parentMenus == null || parentMenus.size() == 0) {
            return;
        }

        int size = parentMenus.size();
        // Walks backwards so removals keep unvisited indexes valid; a removed node's subtree is
        // not visited, while a kept node has its own children pruned in turn.
        for (int i = size - 1; i >= 0; i--) {
            Menu parentMenu = parentMenus.get(i);

            if (isBlankParentMenu(parentMenu)) {
                parentMenus.remove(i);
                continue;
            }
            // 先清除子菜单中的空节点，再递归所有的子菜单。
            removeBlankParentMenu(parentMenu.getChildMenus());
        }
    }

    /**
     * 判断是否为空节点。
     * 
     * @param parentMenu
     * @return
     */
    private boolean isBlankParentMenu(Menu parentMenu) {
        if (parentMenu == null) {
            return true;
        }

        // A node with children is blank only when every child is blank, checked recursively, so
        // one non-blank descendant keeps the whole chain. A childless node is blank when its URL
        // is null or accepted by isLoginAuth; for example, a folder whose only child has a null
        // URL is removed.
        if (parentMenu.getChildMenus() != null
                && parentMenu.getChildMenus().size() != 0) {
            for (Iterator it = parentMenu.getChildMenus().iterator(); it
                    .hasNext();) {
                Menu tmpChildMenu = (Menu) it.next();
                if (!isBlankParentMenu(tmpChildMenu)) {
                    return false;
                }
            }
            return true;
        } else if (parentMenu.getUrl() == null) {
            return true;
        } else if (AuthContext.getContext().isLoginAuth(parentMenu.getUrl())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Children are found by removing matches from the shared flat childMenus list, so each entry
     * is attached once and the list shrinks as the recursion descends; recursion depth equals tree
     * depth.
     */
    private void setChildMenus(List<Menu> parentMenus, List<Menu> childMenus) {
        if (parentMenus == null || parentMenus.size() == 0
                || childMenus == null || childMenus.size() == 0) {
            return;
        }

        int size = parentMenus.size();
        for (int i = size - 1; i >= 0; i--) {
            Menu parentMenu = parentMenus.get(i);
            List<Menu> tmpChildMenus = splitMenuByParentId(childMenus, parentMenu.getMenuId());

            // Set to null when there are no children, which the other helpers treat as a leaf.
            parentMenu.setChildMenus(tmpChildMenus);
            
            // 递归设置所有的子菜单。
            setChildMenus(tmpChildMenus, childMenus);
        }
    }

    /**
     * 
     * @param menus
     *            输入列表
     * @param parentId
     *            父节点ID
     * @return List element is an instance of Menu
     */
    private List<Menu> splitMenuByParentId(List<Menu> menus, String parentId) {
        // Returns null, not an empty list, for empty input, an empty parentId or no match.
        if (menus == null || menus.size() == 0 || parentId == null
                || parentId.length()== 0) {
            return null;
        }

        List<Menu> tmpMenus = new ArrayList<Menu>();
        int size = menus.size();
        // Walks backwards because matched entries are removed from the input list; the collected
        // list is in reverse order until the sort.
        for (int i = size - 1; i >= 0; i--) {
            Menu tmpMenu = menus.get(i);
            if (parentId.equals(tmpMenu.getParentId())) {
                tmpMenus.add(tmpMenu);
                menus.remove(i);
            }
        }

        if (tmpMenus == null || tmpMenus.size() == 0) {
            return null;
        }
        
        // 排序
        Menu[] menuArray = tmpMenus.toArray(new Menu[tmpMenus.size()]);
        // Uses Menu's natural ordering, so Menu must implement Comparable or the sort throws
        // ClassCastException.
        Arrays.sort(menuArray);
        
        // Copied into a new ArrayList because the list from Arrays.asList is fixed-size and would
        // reject the remove calls made by the pruning and keyword filter.
        return new ArrayList<Menu>(Arrays.asList(menuArray));
    }

    /**
     *         首先根据StaffId删除用户快捷菜单,然后将menuIdAndAlias中新的菜单数据插入到快捷菜单中
     */
    @Override
    public void updatePersonShortcut(String staffId, String[] menuIdAndAliass) {
        PersonShortcut personShortcut = new PersonShortcut();
        personShortcut.setStaffId(staffId);

        // All existing shortcuts of the staff member are deleted first, so a null or empty array
        // clears them.
        personShortcutDao.deletePersonShortcut(personShortcut);
        String[] idAndAlias = null;
        String menuId = "";
        String alias = "";
        if (menuIdAndAliass != null && menuIdAndAliass.length > 0) {
            for (int i = 0; i < menuIdAndAliass.length; i++) {
                // Each entry has the form "menuId|alias": "12|Orders" inserts menu 12 titled
                // "Orders". split drops trailing empty strings, so "12|" yields one part and, like
                // "a|b|c", is skipped.
                idAndAlias = menuIdAndAliass[i].split("\\|");
                if(idAndAlias.length!= 2){
                    continue;
                }
                menuId = idAndAlias[0];
                alias = idAndAlias[1];
                String title = "none";
                // An alias of "null" in any letter case is stored as the title "none".
                if (alias == null || "".equals(alias)
                        || alias.toLowerCase().equals("null")) {
                }else{
                     title = alias;
                }

                PersonShortcut s = new PersonShortcut();
                s.setStaffId(staffId);
                s.setMenuId(menuId);
                s.setTitle(title);

                personShortcutDao.insertPersonShortcut(s);
            }
        }

    }

    @Override
    public List listPersonShortcut(String staffId) {

        // Only null is rejected; an empty staff id is passed to the DAO.
        if (staffId == null) {
            logger.error("员工ID不能为空");
            throw new IllegalArgumentException("员工ID不能为空");
        }

        PersonShortcut personShortcut = new PersonShortcut();
        personShortcut.setStaffId(staffId);
        return personShortcutDao.listPersonShortcut(personShortcut);
    }

    public void setMenuDao(MenuDao menuDao) {
        this.menuDao = menuDao;
    }

    public void setPersonShortcutDao(PersonShortcutDao personShortcutDao) {
        this.personShortcutDao = personShortcutDao;
    }

    public void setSecurityInterface(SecurityInterface securityInterface) {
        this.securityInterface = securityInterface;
    }

    /**
     * 
     *         查找项目中目录树的任意节点
     */
    @Override
    public Menu findMenuInMenuTree(String menuId, Menu menuTree) {
        if (menuTree == null) {
            return null;
        }

        // menuId must not be null because equals is called on it; the search is pre-order and
        // returns the first node with that id.
        if (menuId.equals(menuTree.getMenuId())) {
            return menuTree;
        }

        if (menuTree.getChildMenus() != null) {
            for (int i = 0; i < menuTree.getChildMenus().size(); i++) {
                Menu theMenu = findMenuInMenuTree(menuId, menuTree
                        .getChildMenus().get(i));
                if (theMenu != null) {
                    return theMenu;
                }
            }

            return null;
        }

        return null;
    }

    public void setPersonSettingDao(PersonSettingDao personSettingDao) {
        this.personSettingDao = personSettingDao;
    }

    @Override
    public String getPersonSetting(String staffId, String propName,
            String defValue) {
        PersonSetting setting = new PersonSetting();
        setting.setStaffId(staffId);
        setting.setPropName(propName);
        setting = personSettingDao.getSetting(setting);
        // defValue is returned both when no row exists and when the stored value is null, so
        // callers cannot tell the two apart.
        if (setting == null) {
            return defValue;
        }
        if (setting.getPropValue() == null) {
            return defValue;
        }
        return setting.getPropValue();
    }

    @Override
    public void updatePersonSetting(String staffId, String propName,
            String propValue) {
        PersonSetting setting = new PersonSetting();
        setting.setStaffId(staffId);
        setting.setPropName(propName);
        setting.setPropValue(propValue);
        personSettingDao.updateSetting(setting);
    }

    @Override
    public void deletePersonSetting(String staffId, String propName) {
        PersonSetting setting = new PersonSetting();
        setting.setStaffId(staffId);
        setting.setPropName(propName);
        personSettingDao.deleteSetting(setting);
    }

    @Override
    public Menu findMenuByMenuKey(
            String menuKey) {
        return menuDao.findMenuByKey(menuKey);
    }

    /**
     * 获得菜单的链接URL。如果菜单的链接为空，则获得下级菜单第一个可用的URL地址。
     */
    @Override
    public String getAccessUrl(Menu menu, String loginName) {
        if (menu == null){
            return null;
        }
        
        // A menu without a URL resolves to the first accessible descendant URL:
        // getAccessUrlByParentId calls back into this method for each child in sorted order until
        // one yields a URL.
        if (StringUtils.isBlank(menu.getUrl())) {
            return getAccessUrlByParentId(menu.getMenuId(), loginName);
        }

        String menuUrl = menu.getUrl();

        // 检查链接是否为白名单或黑名单地址
        if (AuthContext.getContext().isLoginAuth(menuUrl)) {
            // 如果白名单地址，则认为可以获得下级菜单第一个可用的URL地址。
            if (!StringUtils.isBlank(getAccessUrlByParentId(menu.getMenuId(),
                    loginName))) {
                return menuUrl;
            }
        } else if (securityInterface.authorizeAddress(loginName, menuUrl)) {
            //测试是否有权限访问此链接
            return menuUrl;
        }

        // Null means neither this menu nor, for blank or isLoginAuth URLs, its descendants could
        // be resolved.
        return null;
    }


    /**
     * 通过父菜单ID获取url地址
     * 
     * @param parentId
     * @param loginName
     * @return
     */
    private String getAccessUrlByParentId(String parentId, String loginName) {
        if (StringUtils.isBlank(parentId)){
            return null;
        }
        
        Menu tempMenu = new Menu();
        tempMenu.setParentId(parentId);
        // Queries by parentId alone, with no domain criterion.
        List<Menu> menus = menuDao.listMenu(tempMenu);

        // 排序
        Menu[] menuArray = menus.toArray(new Menu[menus.size()]);
        // Sorted with Menu's natural ordering so "first available" follows the same order as the
        // menu tree.
        Arrays.sort(menuArray);

        for (int i = 0; menuArray != null && i < menuArray.length; i++) {
            String url = getAccessUrl(menuArray[i], loginName);
            if (!StringUtils.isBlank(url)) {
                return url;
            }
        }
        return null;
    }

    /**
     * 建立导航长路径 key=不带参数的url value=参数与菜单配置长路径的映射
     * 
     * @return
     */
    @Override
    public Map<String, Map<Map<String, String>, String>> buildMenusLongPath(
            String domain) {
        Menu tempMenu = new Menu();
        // A blank domain leaves the criterion unset, so the query is not narrowed by domain.
        if (!StringUtils.isBlank(domain)) {
            tempMenu.setDomain(domain);
        }
        List menus = menuDao.listMenu(tempMenu);

        if (menus == null || menus.size() == 0) {
            return null;
        }

        // Example: "/c/list.action?t=1" and "/c/list.action?t=2" give one outer key
        // "/c/list.action" that maps {t=1} and {t=2} to their own long paths.
        Map<String, Map<Map<String, String>, String>> pathMap = new HashMap<String, Map<Map<String, String>, String>>();

        Iterator ite = menus.iterator();
        while (ite.hasNext()) {
            Menu menu = (Menu) ite.next();

            if (!StringUtils.isBlank(menu.getUrl())) {
                // Each call scans the whole list once per ancestor to climb the parent chain.
                String longPath = buildMenuLongPath(menus, menu);
                String urlNotParam = menu.getUrl().split("\\?")[0];

                if (pathMap.get(urlNotParam) == null) {
                    Map<Map<String, String>, String> tempMap = new HashMap<Map<String, String>, String>();
                    pathMap.put(urlNotParam, tempMap);
                }

               
                Map<String, String> paramsMap = splitParam(menu.getUrl());
                Map<Map<String, String>, String> paramPathMap = pathMap
                        .get(urlNotParam);
                // When two menus share a path and parameters, the first one in DAO order keeps its
                // long path.
                if (paramPathMap.get(paramsMap) == null) {
                    paramPathMap.put(paramsMap, longPath);
                }
               
            }
        }

        return pathMap;
    }

    /**
     * 递归父系获取长路径
     * 
     * @param menus
     * @param menu
     * @return
     */
    private String buildMenuLongPath(List menus, Menu menu) {
        String longPath = menu.getMenuName();
        // Recursion ends at a menu whose parent is the root id, whose name starts the path:
        // "Customer" under the root, then "Complaints", then "Add" gives
        // "Customer->Complaints->Add".
        if (PortalConstants.ROOT_MENU_ID.equals(menu.getParentId())) {
            return longPath;
        } else {
            Iterator ite = menus.iterator();
            while (ite.hasNext()) {
                Menu tempMenu = (Menu) ite.next();
                if (tempMenu.getMenuId().equals(menu.getParentId())) {
                    return buildMenuLongPath(menus, tempMenu) + "->"
                            + menu.getMenuName();
                }

            }
        }
        // When the parent is not in the list this level contributes nothing, so the descendants'
        // paths begin with "->"; for example, "Add" under a "Complaints" whose parent is missing
        // yields "->Add".
        return "";
    }


    /**
     * Parses the text after the first "?" into a map, ignoring anything after a second "?". Pairs
     * that do not split into exactly two parts by "=" are skipped: "a=1&b&c=" gives {a=1}. Values
     * are not URL-decoded, and a repeated key keeps its last value. Without a query the map is
     * empty.
     */
    private Map<String, String> splitParam(String url) {

        String[] strArray = url.split("\\?");
        String paramStr = null;
        Map<String, String> paramMap = new HashMap<String, String>();

        if (strArray.length >= 2) {
            paramStr = strArray[1];
            String[] paramArray = paramStr.split("\\&");

            for (int i = 0; i < paramArray.length; i++) {
                String[] keyValueArray = paramArray[i].split("\\=");
                if (keyValueArray.length == 2) {
                    paramMap.put(keyValueArray[0], keyValueArray[1]);
                }
            }
            return paramMap;
        }

        return paramMap;
    }

    /**
     * One cache handle, obtained by the name "OSCACHE", is shared by all instances; entries for
     * different domains are kept apart by their keys.
     */
    private static final CacheAdmin CACHE = CacheAdminFactory
            .getCacheAdmin("OSCACHE");

    /**
     * @return key=不带参数的url
     *         value=从缓存中获取或重新构造的菜单长路径
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Map<Map<String, String>, String>> getCacheMeusLongPath(
            String domain) {
        Map<String, Map<Map<String, String>, String>> cacheMeusLongPath = null;
        boolean updated = false;
        // One entry per domain; a null domain gives a key ending in "null".
        String key = "CACHE_MENUS_LOGNPATH_" + domain;
        try {

            // A miss is signalled by NeedsRefreshException rather than by a null return.
            cacheMeusLongPath = (Map<String, Map<Map<String, String>, String>>) CACHE
                    .getFromCache(key);
            logger.debug("获得菜单产路径 对象");
        } catch (NeedsRefreshException e) {
            logger.info("菜单长路径缓存 miss,重新缓存");
            // after updating cache the object
            try {
                // 调用buildMenusLongPath()构造菜单长路径
                cacheMeusLongPath = buildMenusLongPath(domain);
                // The rebuilt map is stored even when it is null because the domain has no menus.
                CACHE.putInCache(key, cacheMeusLongPath,
                        null);
                updated = true;
                logger.debug("刷新了缓存。CACHE_MENUS_LOGNPATH");

            } catch (Exception ex) {
                logger.error("从数据库刷新菜单长路径记录出错。", ex);
            } finally {
                // Under the OSCache refresh pattern a key that raised NeedsRefreshException must
                // be either put or cancelled; otherwise later readers of the same key may wait on
                // it.
                if (!updated) {
                    CACHE.cancelUpdate(key);
                }
            }

        }
        // Null when the rebuild failed or the domain has no menus.
        return cacheMeusLongPath;
    }

    @Override
    public String getMenuLongPath(String url, String domain) {
        String menuLongPath = "";
        Map<String, Map<Map<String, String>, String>> cacheMeusLongPath = getCacheMeusLongPath(domain);
        if (cacheMeusLongPath == null) {
            return "";
        }
        // url must not be null; its path without the query selects the parameter map group.
        String urlNotParam = url.split("\\?")[0];
        
        Map<String, String> paramMap = splitParam(url);
        Map<Map<String, String>, String> paramPathMap = cacheMeusLongPath
                .get(urlNotParam);
        if (paramPathMap == null) {
            return "";
        }

        // An exact match of the parameter map is tried first.
        menuLongPath = paramPathMap.get(paramMap);
        if (!StringUtils.isBlank(menuLongPath)) {
            return menuLongPath;
        }

        // Otherwise the first stored parameter map whose every entry appears with the same value
        // in the request wins, so extra request parameters are allowed: stored {t=1} matches
        // "/c/list.action?t=1&page=3". A stored empty map matches any query, and HashMap iteration
        // order decides among several candidates.
        Iterator pathIte = paramPathMap.keySet().iterator();
        while (pathIte.hasNext()) {
            Map<String, String> tempParamMap = (Map<String, String>) pathIte
                    .next();
            boolean isMatched = true;
           
            Iterator ite = tempParamMap.keySet().iterator();
            while (ite.hasNext()) {
           
                String key = (String) ite.next();
                if (!tempParamMap.get(key).equals(paramMap.get(key))) {
                    isMatched = false;
                    break;
                }
            }
            if (isMatched) {
                return paramPathMap.get(tempParamMap);
            }
        }
        return "";
    }
    
    /**
     * 获取某员工有权限的菜单根据关键字过滤
     * @param String keyword:关键字
     * @return  Map命名:branchMenu 左侧菜单树长路径  leafMenus :最后一级菜单 其内容是{text:菜单名称  href:菜单路径}
     * List<Map<String,Object>> 
     * [{branchMenu:客户管理->客户投诉,leafMenus:[{text:客户信息添加 ,href '',},{text:客户信息修改,href '',}]},
     * {branchMenu:完工结算->结算处理,leafMenus:[{text:客户信息添加 ,href '',},{text:客户信息修改,href '',}]}]
     */
    @Override
    public List<Map<String,Object>> listStaffMenuByKeyword(String keyword,String loginName,String domain){
        
        // Uses the authorized tree outside debug mode, so an empty login name throws
        // IllegalArgumentException; a null tree passes through the steps below and yields an empty
        // list.
        List staffMenus = listRecursiveMenu(loginName,null,domain,false);
        // 过滤staffMenus，获取所有最后一级的菜单，其名称包含某关键字
        filterMenuByKeyword(staffMenus,keyword);
        // A second pruning removes branches the keyword filter left without leaves.
        removeBlankParentMenu(staffMenus);
        List<Map<String,Object>> menuData = new ArrayList<Map<String,Object>>();
        // Starts with an empty path, so leaves directly at the top level are grouped under
        // branchMenu "".
        constructMenuData(staffMenus,menuData, "");
        return menuData;

    }
    
    /**
     * Leaves directly under one parent form one entry, while each child with children recurses
     * with its name appended. Example: "Customer" holding leaf "Add" and folder "Complaints" with
     * leaf "Edit" yields {branchMenu "Customer->Complaints", count 1} first, added during the
     * recursion, then {branchMenu "Customer", count 1, leafMenus [Add]}.
     */
    private void constructMenuData(List menus,List<Map<String,Object>> menuData, String menuPath) {
        if(menus == null || menus.size() == 0){
            return;
        }
        List<Map<String,String>> leafMenus = null;
        String appendMenuPath = null;
        for (int i=0;i<menus.size();i++){
            Menu tmpMenu = (Menu)menus.get(i);
            List childMenus = tmpMenu.getChildMenus();
            if(childMenus == null || childMenus.size() == 0){
                // leaf node
                if(leafMenus == null){
                    leafMenus = new ArrayList<Map<String,String>>();
                }
                Map<String,String> menuMap = new HashMap<String,String>();
                menuMap.put("text", tmpMenu.getMenuName());
                menuMap.put("href", tmpMenu.getUrl());
                leafMenus.add(menuMap);
            }else{
                appendMenuPath = "";
                if("".equals(menuPath)){
                    appendMenuPath = tmpMenu.getMenuName();
                }else{
                    appendMenuPath = menuPath + "->" + tmpMenu.getMenuName();
                }
                constructMenuData(childMenus, menuData, appendMenuPath);
            }
            
        }
        
        if(leafMenus != null){
            Map<String,Object> menuBranch = new HashMap<String,Object>();
            menuBranch.put("branchMenu", menuPath);
            menuBranch.put("count", leafMenus.size());
            menuBranch.put("leafMenus", leafMenus);
            menuData.add(menuBranch);
        }
        
    }


    /**
     * @param menus
     * @param keyword
     */
    private void filterMenuByKeyword(List menus,String keyword) {
        if(menus == null || menus.size()<=0){
            return;
        }
        int size = menus.size();
        // Walks backwards because non-matching nodes are removed from the list being scanned.
        for(int i=size-1;i>=0;i--){
            boolean haschild = false;
            Menu tmpMenu = (Menu)menus.get(i);
            List childMenus = tmpMenu.getChildMenus();
            if(childMenus == null || childMenus.size() == 0){
                // leaf node
                String menuName = tmpMenu.getMenuName();
                // A leaf is kept when its name contains the keyword literally (Pattern.quote).
                // Each occurrence is then wrapped in a highlight span holding the HTML-escaped
                // keyword, and Matcher.quoteReplacement stops "$" or "\" in it from being read as
                // group references: keyword "Add" turns "Add Customer" into "<span ...>Add</span>
                // Customer".
                if(!Pattern.matches(".*"+Pattern.quote(keyword)+".*", menuName)){
                    // 最后一级菜单名称不匹配，则删除改菜单节点
                    menus.remove(tmpMenu);
                }else{
                    // 最后一级菜单名称匹配，则高亮显示关键字
                    menuName = menuName.replaceAll(Pattern.quote(keyword), Matcher.quoteReplacement(
                            "<span class='highlight' style='color:#c00;font-weight:700;'>"
                            + StringEscapeUtils.escapeHtml(keyword) + "</span>"));
                    tmpMenu.setMenuName(menuName);
                }
                
            }else{
                // 不是最后一级品单继续递归过滤
                filterMenuByKeyword(childMenus,keyword);
                // Marks that the node had children when visited, so the check below applies only
                // to branch nodes.
                haschild = true;
            }
            
            // 带链接的非末级菜单：名称不匹配且子菜单为空时删除
            if((tmpMenu.getUrl()!=null)&&haschild){
                // A branch node with a URL is removed when its name lacks the keyword and the
                // recursive filter left it without children; branch nodes without a URL are left
                // for removeBlankParentMenu.
                String menuName = tmpMenu.getMenuName();
                if(!Pattern.matches(".*"+Pattern.quote(keyword)+".*", menuName) && (childMenus == null || childMenus.size() == 0) ){
                    // 菜单名称不匹配，则删除改菜单节点
                    menus.remove(tmpMenu);
                }
            }
        }
        
        
    }


    public SubSystemDao getSubSystemDao() {
        return subSystemDao;
    }


    public void setSubSystemDao(SubSystemDao subSystemDao) {
        this.subSystemDao = subSystemDao;
    }
    
    
    
}
