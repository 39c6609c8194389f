package com.zentezo.sims.rtplt.framework.portal;

import com.zentezo.sims.rtplt.framework.portal.pojo.SubSystem;

import java.util.List;

/**
 * 
 * 描述: 子系统
 * 
 *
 */
public interface SubsystemInterface {
	/**
	 * 
	 * <p>方法说明： <li>查询子系统</li>
	 * </p>
	 * 
	 * @param systemKey
	 *            系统键值
	 * @return
	 */
	public SubSystem findsubSystem(String systemKey);

	/**
	 * 
	 * 描述: 查询子系统列表
	 *
	 * @param filter
	 * @return
	 */
	public List<SubSystem> listSubsystem(SubSystem filter);
}
