/*
 * Finds a subsystem record by id by delegating to the injected SubSystemDao.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.framework.portal.SubsystemInterface;
import com.zentezo.sims.rtplt.framework.portal.dao.SubSystemDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.SubSystem;

import java.util.List;

/**
 * 子系统信息的实现
 *
 */
public class SubsystemImpl implements SubsystemInterface {
    /**
     * Set through the setter; findsubSystem is the one method that dereferences it, so it must be
     * injected before that call.
     */
    private  SubSystemDao subsystemDao;
    @Override
    public SubSystem findsubSystem(String id) {
        return subsystemDao.findSubSystem(id);
    }

    @Override
    public List<SubSystem> listSubsystem(SubSystem subsystem){
        return null;
    }

	public SubSystemDao getSubsystemDao() {
		return subsystemDao;
	}
	public void setSubsystemDao(SubSystemDao subsystemDao) {
		this.subsystemDao = subsystemDao;
	}
}
