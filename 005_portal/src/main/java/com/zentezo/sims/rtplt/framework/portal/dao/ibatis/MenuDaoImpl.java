/*
 * Implements MenuDao on the Spring iBATIS template, mapping each method to a named Menu_
 * statement. Inserts take their id from the Menu_getNextId query and first reject a duplicate menu
 * key through findMenuByKey; deleteLeavingMenu selects leftover menus and removes each through
 * deleteMenu. Only backMenu avoids the template's statement calls, opening a raw JDBC connection
 * from the template's data source to copy the MENU table into a new table.
 */
package com.zentezo.sims.rtplt.framework.portal.dao.ibatis;

import com.zentezo.sims.rtplt.framework.portal.dao.MenuDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/** 菜单存储层DAO实现
 */
public class MenuDaoImpl extends SqlMapClientDaoSupport implements
        MenuDao {

    private final static Logger logger = Logger.getLogger(MenuDaoImpl.class);

    /**
     * Returns the next menu id as a string from the Menu_getNextId query; insertMenu calls it, so
     * ids come from the database rather than the caller.
     */
    public String getNextId() throws DataAccessException {
        return (String) getSqlMapClientTemplate().queryForObject(
                "Menu_getNextId");
    }

    public String insertMenu(Menu menu) throws DataAccessException {
        logger.debug("进入insertMenu(Menu), 输入参数[" + menu + "]");
        //首先判断是否存在menuKey相同的菜单
        if (menu.getMenuKey() != null && !"".equals(menu.getMenuKey())) {
            Menu tmpMenu = this.findMenuByKey(menu.getMenuKey());
            if (tmpMenu != null)
                throw new RuntimeException("menuKey已存在,menuKey=" + menu.getMenuKey());
        }
        // The generated id is written into the caller's Menu before the insert so the mapped
        // insert statement can read it, and the same id is returned.
        String id = getNextId();
        menu.setMenuId(id);
        getSqlMapClientTemplate().insert("Menu_insertMenu", menu);
        logger.debug("离开insertMenu(Menu), 返回[" + id + "]");
        return id;
    }

    public void deleteMenu(String menuId) throws DataAccessException {
        logger.debug("进入deleteMenu(String), 输入参数[" + menuId + "]");
        // Removal runs through the template's update call with the bare id as parameter; the
        // mapped statement decides what is removed.
        getSqlMapClientTemplate().update("Menu_deleteMenu", menuId);
        logger.debug("离开deleteMenu(String)");
    }

    public void deleteMenuBySubsystem(String subsystem)
            throws DataAccessException {
        logger.debug("进入deleteMenuBySubsystem(String), 输入参数["
                + subsystem + "]");
        getSqlMapClientTemplate().update("Menu_deleteMenuBySubsystem",
                subsystem);
        logger.debug("离开deleteMenuBySubsystem(String)");
    }

    public void updateMenu(Menu menu) throws DataAccessException {
        logger.debug("进入updateMenu(Menu), 输入参数[" + menu + "]");
        getSqlMapClientTemplate().update("Menu_updateMenu", menu);
        logger.debug("离开updateMenu(Menu)");
    }

    public Menu findMenu(String pk) throws DataAccessException {
        if (logger.isDebugEnabled()) {
            logger.debug("进入findMenu(Menu), 输入参数[" + pk + "]");
        }
        Menu menu = (Menu) getSqlMapClientTemplate().queryForObject(
                "Menu_findMenu", pk);
        if (logger.isDebugEnabled()) {
            logger.debug("离开findMenu(Menu), 返回[" + menu + "]");
        }
        return menu;
    }

    public List listMenu(Menu menu) throws DataAccessException {
        if (logger.isDebugEnabled()) {
            logger.debug("进入listMenu(Menu), 输入参数[" + menu + "]");
        }
        List list = getSqlMapClientTemplate().queryForList("Menu_listMenu",
                menu);
        if (logger.isDebugEnabled()) {
            logger.debug("离开listMenu(Menu), 返回[" + list + "]");
        }
        return list;
    }

    public int listNotDomainMenuCountById(String subsystemId)
            throws DataAccessException {
        if (logger.isDebugEnabled()) {
            logger.debug("进入listNotDomainMenuCountById(subsystemId), 输入参数["
                    + subsystemId + "]");
        }
        // The count arrives as an Integer and is unboxed here, so the mapped query must return a
        // value; a null result would raise a NullPointerException.
        int count = (Integer) getSqlMapClientTemplate().queryForObject(
                "Menu_listNotDomainMenuCountById", subsystemId);
        if (logger.isDebugEnabled()) {
            logger.debug("离开listNotDomainMenuCountById(subsystemId), 返回["
                    + count + "]");
        }
        return count;
    }

    public List listRecursiveMenu(Menu menu) throws DataAccessException {
        if (logger.isDebugEnabled()) {
            logger.debug("进入listRecursiveMenu(Menu), 输入参数[" + menu + "]");
        }
        List list = getSqlMapClientTemplate().queryForList(
                "Menu_listRecursiveMenu", menu);
        if (logger.isDebugEnabled()) {
            logger.debug("离开listRecursiveMenu(Menu), 返回[" + list + "]");
        }
        return list;
    }

    public void deleteMenuByDomain(String domain)
            throws DataAccessException {
        logger.debug("进入deleteMenuByDomain(String), 输入参数["
                + domain + "]");
        getSqlMapClientTemplate().update("Menu_deleteMenuByDomain",
                domain);
        logger.debug("离开deleteMenuByDomain(String)");
    }

    /**
     * 删除一个系统中的一个域的菜单;
     * @param subsystemId
     * @param domain
     * @throws org.springframework.dao.DataAccessException
     */
    public void deleteMenu(String subsystemId, String domain)
            throws DataAccessException {
        logger.debug("进入deleteMenu(String, String), 输入参数["
                + subsystemId + "," + domain + "]");
        // The keys subsystem and domain are the property names the Menu_deleteMenu_tool statement
        // reads, so renaming either breaks the binding.
        Map map = new HashMap();
        map.put("subsystem", subsystemId);
        map.put("domain", domain);
        getSqlMapClientTemplate().update("Menu_deleteMenu_tool", map);
        logger.debug("离开deleteMenuByDomain(String)");
    }

    /**
     * 删除无效菜单
     * @throws org.springframework.dao.DataAccessException
     */
    public void deleteLeavingMenu()
            throws org.springframework.dao.DataAccessException {
        logger.debug("进入deleteLeavingMenu()");
        // An empty string is the parameter; each element is cast to Menu and deleted by its id in
        // a separate statement, so 3 leftover menus cost one select and 3 deletes.
        List list = getSqlMapClientTemplate().queryForList("Menu_selectLeavingMenu", "");
        logger.debug("需要删除的菜单数是[" + list.size() + "]");
        for (Iterator it = list.iterator(); it.hasNext();) {
            Menu menu = (Menu) it.next();
            this.deleteMenu(menu.getMenuId());
        }
        logger.debug("离开deleteLeavingMenu()");
    }

    /**
     * 查找id=menuKey的菜单。
     * 应该只有一个(如果目前系统含有多个menuKey相同的菜单，就会多个，但是由于
     * 程序限制,以后menuKey应该是唯一的)
     * @param menuKey
     * @return Menu
     * @throws org.springframework.dao.DataAccessException
     */
    public Menu findMenuByKey(String menuKey) {
        if (logger.isDebugEnabled()) {
            logger.debug("进入findMenuByKey(menuKey), 输入参数[" + menuKey + "]");
        }
        // iBATIS queryForObject expects at most one row, so duplicate menu keys in the table make
        // this lookup fail rather than pick one; no match returns null, which insertMenu treats as
        // the key being free.
        Menu menu = (Menu) getSqlMapClientTemplate().queryForObject(
                "Menu_findMenuByKey", menuKey);
        if (logger.isDebugEnabled()) {
            logger.debug("离开findMenu(menuKey), 返回[" + menu + "]");
        }
        return menu;
    }

    /**
     * 使用一个新表将MENU表备份
     * @param id
     * @throws Exception
     */
    public void backMenu(String id) throws Exception {
        logger.debug("backMenu(String), 输入参数[" + id + "]");
        // id是表名的一部分，只允许字母、数字和下划线
        if (id != null && !id.matches("\\w*")) {
            throw new IllegalArgumentException("invalid id: " + id);
        }
        // For example id bak1 yields create table MENU_bak1 as select * from MENU; the statement
        // fails if that table already exists.
        String sql = "create table MENU_" + id + " as select * from MENU";
        // Try-with-resources closes the statement and then the connection even when execute
        // throws; any SQLException propagates unchanged rather than as a DataAccessException.
        try (Connection conn = getSqlMapClientTemplate().getDataSource().getConnection();
             Statement sta = conn.createStatement()) {
            sta.execute(sql);
        }
        logger.debug("离开backMenu(String)");
    }

}
