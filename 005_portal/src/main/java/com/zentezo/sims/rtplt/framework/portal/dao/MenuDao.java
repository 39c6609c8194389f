/*
 * Declares menu persistence: insert returning the new id, deletes by id, subsystem, domain or
 * subsystem plus domain, update, lookups by id and by menu key, list and recursive-list queries
 * filtered by a Menu, a count per subsystem id, removal of leftover menus, and copying the menu
 * table into a backup table named from an id.
 */
package com.zentezo.sims.rtplt.framework.portal.dao;

import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface MenuDao {

    /**
     * The implementation rejects a non-empty menu key that already exists and writes the new id
     * into the passed menu before inserting, so the caller's object is modified.
     */
    public String insertMenu(Menu menu) throws DataAccessException;

    public void deleteMenu(String menuId) throws DataAccessException;

    public void deleteMenuBySubsystem(String subsystem)
            throws org.springframework.dao.DataAccessException;

    public void updateMenu(Menu menu) throws DataAccessException;

    public Menu findMenu(String pk) throws DataAccessException;

    public List listMenu(Menu menu) throws DataAccessException;

    public int listNotDomainMenuCountById(String subsystemId)
            throws DataAccessException;

    public List listRecursiveMenu(Menu menu) throws DataAccessException;

    public void deleteMenuByDomain(String domain)
            throws org.springframework.dao.DataAccessException;
    /**
     * 删除一个系统中的一个域的菜单; 
     * @param subsystemId
     * @param domain
     * @throws org.springframework.dao.DataAccessException
     */
    public void deleteMenu(String subsystemId, String domain)
            throws org.springframework.dao.DataAccessException;

    /**
     * 删除无效菜单
     * @throws org.springframework.dao.DataAccessException
     */
    public void deleteLeavingMenu()
            throws org.springframework.dao.DataAccessException;

    /**
     * 查找id=menuKey的菜单。
     * 应该只有一个(如果目前系统含有多个menuKey相同的菜单，就会多个，但是由于
     * 程序限制,以后menuKey应该是唯一的)
     * @param menuKey
     * @return Menu
     * @throws org.springframework.dao.DataAccessException
     */
    public Menu findMenuByKey(String menuKey);

    /**
     * 使用一个新表将MENU表备份
     * @throws Exception
     */
    public void backMenu(String id) throws Exception;

}
