package com.zentezo.sims.rtplt.framework.portal;

import com.zentezo.sims.rtplt.framework.portal.pojo.Link;

import java.util.List;

/**
 * 
 * 描述: 链接
 */
public interface LinkInterface {

	/**
	 * 
	 * <p>方法说明：
	 * <li>查询链接表</li>
	 * </p>
	 * @param filter  过滤器
	 * @return
	 */
	public List<Link> listLinks(Link filter);
	
	/**
	 * 方法说明：
	 * <li>查询链接表</li>
	 * @param filter   链接表过滤器
	 * @param loginName  登录名
	 * @return
	 */
	public List<Link> listLinks(Link filter, String loginName);
	
}
