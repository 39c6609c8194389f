package com.zentezo.sims.rtplt.framework.portal.dao;

import com.zentezo.sims.rtplt.framework.portal.pojo.SubSystem;

import java.util.List;

/**
 * 各系统管理接口
 */
public interface SubSystemDao {
    /**
     * 查找某一个系统的信息
     * @param subsystemId 系统标识符
     * @return
     */
    public SubSystem findSubSystem(String subsystemId);
    /**
     * 查询所有系统
     * @return
     */
    public List listSubSystem();
}
