/*
 * Stores and reads portal session records through Spring's iBATIS SqlMapClientTemplate. Each
 * method hands its argument to one named mapped statement and returns that statement's result, if
 * it has one. The SQL lives in the mapping under those statement ids, so renaming an id here needs
 * the same change there. Debug entry and exit logs are guarded by isDebugEnabled, so the message
 * strings are not built when debug is off.
 */
package com.zentezo.sims.rtplt.framework.portal.dao.ibatis;

import com.zentezo.sims.rtplt.framework.portal.dao.PortalSessionDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.PortalSession;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class PortalSessionDaoImpl extends SqlMapClientDaoSupport implements
		PortalSessionDao {
	private static final Logger logger = Logger
			.getLogger(PortalSessionDaoImpl.class);

	@Override
	public void insertPortalSession(PortalSession portalSession)
			throws DataAccessException {
		if (logger.isDebugEnabled()) {
			logger.debug("进入insertPortalSession(PortalSession), 输入参数[" + portalSession + "]");
		}
		getSqlMapClientTemplate().insert("PortalSession_insertPortalSession",
				portalSession);
		if (logger.isDebugEnabled()) {
			logger.debug("离开insertPortalSession(PortalSession)");
		}
	}

	@Override
	public void deletePortalSession(String pk) throws DataAccessException {
		if (logger.isDebugEnabled()) {
			logger.debug("进入deletePortalSession(String), 输入参数[" + pk + "]");
		}
		// update() runs whatever SQL the mapped statement holds, so that statement alone decides
		// which rows go. The affected-row count it returns is dropped.
		getSqlMapClientTemplate().update("PortalSession_deletePortalSession",
				pk);
		if (logger.isDebugEnabled()) {
			logger.debug("离开deletePortalSession(String)");
		}
	}

	@Override
	public void updatePortalSession(PortalSession portalSession)
			throws DataAccessException {
		if (logger.isDebugEnabled()) {
			logger.debug("进入updatePortalSession(PortalSession), 输入参数[" + portalSession + "]");
		}
		getSqlMapClientTemplate().update("PortalSession_updatePortalSession",
				portalSession);
		if (logger.isDebugEnabled()) {
			logger.debug("离开updatePortalSession(PortalSession)");
		}
	}

	@Override
	public PortalSession findPortalSession(String pk)
			throws DataAccessException {
		if (logger.isDebugEnabled()) {
			logger.debug("进入findPortalSession(PortalSession), 输入参数[" + pk + "]");
		}
		// queryForObject gives null when no row matches, so callers must handle a null session. A
		// result of more than one row is an error.
		PortalSession portalSession = (PortalSession) getSqlMapClientTemplate()
				.queryForObject("PortalSession_findPortalSession", pk);
		if (logger.isDebugEnabled()) {
			logger.debug("离开findPortalSession(PortalSession), 返回[" + portalSession + "]");
		}
		return portalSession;
	}

	@Override
	public PortalSession findRecentSession(String staffId)
			throws DataAccessException {
		if (logger.isDebugEnabled()) {
			logger.debug("进入findRecentSession(String), 输入参数[" + staffId + "]");
		}
		// The mapped SQL decides which session counts as most recent for the staff id. Null means
		// none was found.
		PortalSession portalSession = (PortalSession) getSqlMapClientTemplate()
				.queryForObject("PortalSession_findRecentPortalSession",
						staffId);
		if (logger.isDebugEnabled()) {
			logger.debug("离开findRecentSession(String), 返回[" + portalSession + "]");
		}
		return portalSession;
	}

	@Override
	public void deleteBeforeDay(int beforeDay) throws DataAccessException {
		if (logger.isDebugEnabled()) {
			logger.debug("进入deleteBeforeDay(String), 输入参数[" + beforeDay + "]");
		}
		// The int day count is the only parameter, and the mapped statement decides how it becomes
		// a cutoff.
		getSqlMapClientTemplate().update(
				"PortalSession_deleteBeforeDayPortalSession", beforeDay);
		if (logger.isDebugEnabled()) {
			logger.debug("离开deleteBeforeDay(String)");
		}
	}
}
