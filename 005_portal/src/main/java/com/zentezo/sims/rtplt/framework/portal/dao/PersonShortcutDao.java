/*
 * Declares storage of personal shortcut menus: create, update, delete and find by a string id,
 * list by an example PersonShortcut, a next-id query, table backup under a name built from an id,
 * and restore by domain, subsystem and suffix. The implementation attaches the referenced Menu to
 * each shortcut it finds or lists, and insert assigns the id from getNextId.
 */
package com.zentezo.sims.rtplt.framework.portal.dao;

import com.zentezo.sims.rtplt.framework.portal.pojo.PersonShortcut;

import java.util.List;

import org.springframework.dao.DataAccessException;

/** 快捷菜单存储层
 */
public interface PersonShortcutDao {
   public String insertPersonShortcut(PersonShortcut personShortcut) throws DataAccessException;

   public void deletePersonShortcut(PersonShortcut personShortcut) throws DataAccessException;

   public void updatePersonShortcut(PersonShortcut personShortcut) throws DataAccessException;

   public PersonShortcut findPersonShortcut(String pk) throws DataAccessException;

   public List listPersonShortcut(PersonShortcut personShortcut) throws DataAccessException;

   /**
    * 用来获得表的下一个可用的的主键值
    * @return 下一个主键值
    * @throws DataAccessException
    */
   public String getNextId() throws DataAccessException;

   /**
    * 使用一个新表备份数据
    * @throws Exception
    */
   public void backupPersonShortcut(String id) throws Exception;

   /**
    * 恢复数据
    */
   public void recoverPersonShortcut(String domain,String subsystem,String suffix)throws DataAccessException;
}
