/*
 * Declares read, save and delete of a per-person setting keyed by the passed PersonSetting; save
 * inserts or updates depending on whether a matching row exists.
 */
package com.zentezo.sims.rtplt.framework.portal.dao;

import com.zentezo.sims.rtplt.framework.portal.pojo.PersonSetting;

import org.springframework.dao.DataAccessException;

/** 个人设定
 */
public interface PersonSettingDao {
   public PersonSetting getSetting(PersonSetting setting) throws DataAccessException;
   public void updateSetting(PersonSetting setting) throws DataAccessException;
   public void deleteSetting(PersonSetting setting) throws DataAccessException;
}
