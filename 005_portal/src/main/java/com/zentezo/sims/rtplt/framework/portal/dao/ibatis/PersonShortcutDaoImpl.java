/*
 * Implements PersonShortcutDao on the Spring iBATIS template and enriches results with menus:
 * findPersonShortcut and listPersonShortcut load each shortcut's Menu through the injected
 * MenuDao, set its shortcut alias from the shortcut title or the menu name, and attach it. Inserts
 * take ids from PersonShortcut_getNextId; backup copies PERSON_SHORTCUT through a raw JDBC
 * connection, and recovery runs a mapped insert with a parameter map.
 */
package com.zentezo.sims.rtplt.framework.portal.dao.ibatis;

import com.zentezo.sims.rtplt.framework.portal.dao.MenuDao;
import com.zentezo.sims.rtplt.framework.portal.dao.PersonShortcutDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;
import com.zentezo.sims.rtplt.framework.portal.pojo.PersonShortcut;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/** 快捷菜单存储层DAO实现
 */
public class PersonShortcutDaoImpl extends SqlMapClientDaoSupport implements PersonShortcutDao {
    private final static Logger logger = Logger
            .getLogger(PersonShortcutDaoImpl.class);
    /**
     * Injected through setMenuDao; find and list dereference it, so it must be set before either
     * is called.
     */
    private MenuDao menuDao;

    public String getNextId() throws DataAccessException {
        return (String) getSqlMapClientTemplate().queryForObject(
                "PersonShortcut_getNextId");
    }

    public String insertPersonShortcut(PersonShortcut personShortcut)
            throws DataAccessException {
        logger.debug("进入insertPersonShortcut(PersonShortcut), 输入参数["
                + personShortcut + "]");
        // The id is fetched first and written into the caller's object so the mapped insert reads
        // it; the same id is returned.
        String id = getNextId();
        personShortcut.setShortcutId(id);
        getSqlMapClientTemplate().insert("PersonShortcut_insertPersonShortcut",
                personShortcut);
        logger
                .debug("离开insertPersonShortcut(PersonShortcut), 返回[" + id
                        + "]");
        return id;
    }

    public void deletePersonShortcut(PersonShortcut personShortcut)
            throws DataAccessException {
        logger.debug("进入deletePersonShortcut(PersonShortcut), 输入参数["
                + personShortcut + "]");
        // Deletion runs through the template's update call with the whole PersonShortcut as
        // parameter.
        getSqlMapClientTemplate().update("PersonShortcut_deletePersonShortcut",
                personShortcut);
        logger.debug("离开deletePersonShortcut(PersonShortcut)");
    }

    public void updatePersonShortcut(PersonShortcut personShortcut)
            throws DataAccessException {
        logger.debug("进入updatePersonShortcut(PersonShortcut), 输入参数["
                + personShortcut + "]");
        getSqlMapClientTemplate().update("PersonShortcut_updatePersonShortcut",
                personShortcut);
        logger.debug("离开updatePersonShortcut(PersonShortcut)");
    }

    public PersonShortcut findPersonShortcut(String pk)
            throws DataAccessException {
        logger.debug("进入findPersonShortcut(PersonShortcut), 输入参数[" + pk + "]");
        PersonShortcut personShortcut = (PersonShortcut) getSqlMapClientTemplate()
                .queryForObject("PersonShortcut_findPersonShortcut", pk);
        if (personShortcut != null) {
            // Assumes the shortcut's menu id resolves to a menu, since the alias step below calls
            // methods on the result.
            Menu menu = menuDao.findMenu(personShortcut.getMenuId());
            //如果personShortcut.getTitle()不为空,则menu使用它作为快捷方式的名称,否则使用menu上的名称.
            setShortcutMenuAlias(menu,personShortcut);
            personShortcut.setMenu(menu);
        }
        logger.debug("离开findPersonShortcut(PersonShortcut), 返回["
                + personShortcut + "]");
        return personShortcut;
    }

    public List listPersonShortcut(PersonShortcut personShortcut)
            throws DataAccessException {
        logger.debug("进入listPersonShortcut(PersonShortcut), 输入参数["
                + personShortcut + "]");
        List list = getSqlMapClientTemplate().queryForList(
                "PersonShortcut_listPersonShortcut", personShortcut);
        PersonShortcut tmpShortcut;
        for (Iterator it = list.iterator(); list != null && it.hasNext();) {
            tmpShortcut = (PersonShortcut) it.next();
            // One findMenu query runs per shortcut, so a list of 10 shortcuts costs 11 queries in
            // total; the returned list is the one the template produced, with menus set in place.
            Menu menu = menuDao.findMenu(tmpShortcut.getMenuId());
            //如果personShortcut.getTitle()不为空,则menu使用它作为快捷方式的名称,否则使用menu上的名称.
            setShortcutMenuAlias(menu,tmpShortcut);
            tmpShortcut.setMenu(menu);
        }
        logger.debug("离开listPersonShortcut(PersonShortcut), 返回[" + list + "]");
        return list;
    }

    private void setShortcutMenuAlias(Menu menu, PersonShortcut personShortcut){
        // The title is used only when it is non-null, not blank after trimming, and not none in
        // any letter case; the untrimmed title is stored, so " Home " becomes the alias as is,
        // while "NONE" or "  " fall back to the menu name.
        if (personShortcut.getTitle() !=null
                && !personShortcut.getTitle().trim().equals("")
                && !personShortcut.getTitle().trim().toLowerCase().equals("none")){
            menu.setShortcutAlias(personShortcut.getTitle());
        }else{
            menu.setShortcutAlias(menu.getMenuName());
        }
    }

    public void backupPersonShortcut(String id) throws Exception
   {
      logger.debug("backMenu(String), 输入参数[" + id + "]");
      // id是表名的一部分，只允许字母、数字和下划线
      if (id != null && !id.matches("\\w*")) {
         throw new IllegalArgumentException("invalid id: " + id);
      }
      // For example id bak1 creates PERSON_SHORTCUT_bak1 as a full copy of PERSON_SHORTCUT.
      String sql = "create table PERSON_SHORTCUT_" + id + " as select * from PERSON_SHORTCUT";
      // Both JDBC resources close automatically, and any SQLException propagates unchanged.
      try (Connection conn = getSqlMapClientTemplate().getDataSource().getConnection();
           Statement sta = conn.createStatement()) {
         sta.execute(sql);
      }
      logger.debug("离开backMenu(String)");
   }

    /**
     * 恢复数据
     * @param domain
     * @param subsystem
     * @param suffix
     * @throws org.springframework.dao.DataAccessException
     */
    public void recoverPersonShortcut(String domain, String subsystem,
            String suffix) throws DataAccessException {
        logger
                .debug("recoverPersonShortcut(String,String,String), 输入参数["
                        + domain + "," + subsystem + "," + suffix + "]");
        // The keys suffix, subsystem and domain are the names the PersonShortcut_recoverShortcut
        // statement reads, and the template's insert call runs it.
        Map map = new HashMap();
        map.put("suffix", suffix);
        map.put("subsystem", subsystem);
        map.put("domain", domain);
        getSqlMapClientTemplate().insert("PersonShortcut_recoverShortcut", map);
        logger.debug("离开recoverPersonShortcut(String,String,String)");
    }
   public void setMenuDao(MenuDao menuDao) {
        this.menuDao = menuDao;
    }
}
