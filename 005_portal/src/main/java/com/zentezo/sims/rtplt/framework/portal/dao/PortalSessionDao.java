/*
 * Declares persistence of portal login session records: insert, update, delete and lookup by
 * session id, a lookup of one session for a user id, and a bulk delete that takes a number of
 * days.
 */
package com.zentezo.sims.rtplt.framework.portal.dao;

import com.zentezo.sims.rtplt.framework.portal.pojo.PortalSession;

import org.springframework.dao.DataAccessException;

/**
 * portal用户登录信息处理接口
 */
public interface PortalSessionDao {

    public void insertPortalSession(PortalSession portalSession) throws DataAccessException;

    public void deletePortalSession(String sessionId) throws DataAccessException;

    public void updatePortalSession(PortalSession portalSession) throws DataAccessException;

    public PortalSession findPortalSession(String sessionId) throws DataAccessException;

    public PortalSession findRecentSession(String userId) throws DataAccessException;

    public void deleteBeforeDay(int days) throws DataAccessException;

}
