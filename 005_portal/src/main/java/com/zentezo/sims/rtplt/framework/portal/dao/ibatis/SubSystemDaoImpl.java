/*
 * Reads subsystem records through iBATIS. A lookup by id returns null when no row matches, and the
 * listing returns every row its statement selects as a raw List.
 */
package com.zentezo.sims.rtplt.framework.portal.dao.ibatis;

import com.zentezo.sims.rtplt.framework.portal.dao.SubSystemDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.SubSystem;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class SubSystemDaoImpl extends SqlMapClientDaoSupport implements SubSystemDao
{
	private static final Logger logger = Logger.getLogger(SubSystemDaoImpl.class);
	public SubSystem findSubSystem(String id)
	{
		// These debug calls are unguarded, so the message string is built even when debug logging
		// is off.
		logger.debug("进入findSubSystem(String),输入参数[" + id + "]");
		SubSystem subSystem = (SubSystem)getSqlMapClientTemplate().queryForObject("SubSystem_findSubSystem",id);
		logger.debug("离开findSubSystem(String), 返回[" + subSystem + "]");
		return subSystem;
	}
	
	public List listSubSystem()
	{
		logger.debug("进入listSubSystem()");
		List subSystems = getSqlMapClientTemplate().queryForList("SubSystem_listSubSystem");
		logger.debug("离开listSubSystem(), 返回[" + subSystems + "]");
		return subSystems;
	}
}
