/*
 * Implements PersonSettingDao on the Spring iBATIS template with one mapped statement each for
 * read and delete, and a count-then-write save.
 */
package com.zentezo.sims.rtplt.framework.portal.dao.ibatis;

import com.zentezo.sims.rtplt.framework.portal.dao.PersonSettingDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.PersonSetting;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/** 用户个人设定
 */
public class PersonSettingDaoImpl extends SqlMapClientDaoSupport implements PersonSettingDao {
   public PersonSetting getSetting(PersonSetting setting) throws DataAccessException{
       return (PersonSetting)getSqlMapClientTemplate()
               .queryForObject("PersonSetting_getSetting",setting);
   }
   public void updateSetting(PersonSetting setting) throws DataAccessException{
       //先查询判断数据库中是否已经存在该记录，存在就更新，不存在就插入
       Integer count=(Integer)getSqlMapClientTemplate()
               .queryForObject("PersonSetting_count",setting);
       // A count above zero means the setting row exists and is updated; zero inserts it, so
       // calling updateSetting twice with the same key inserts first and updates second. The count
       // must not be null or the unboxing throws.
       if (count.intValue()>0){
           getSqlMapClientTemplate().update("PersonSetting_update",setting);
       }else{
           getSqlMapClientTemplate().insert("PersonSetting_insert",setting);
       }
   }
   public void deleteSetting(PersonSetting setting) throws DataAccessException{
       getSqlMapClientTemplate().delete("PersonSetting_delete",setting);
   }
}
