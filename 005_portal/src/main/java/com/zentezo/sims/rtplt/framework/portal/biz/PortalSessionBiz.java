package com.zentezo.sims.rtplt.framework.portal.biz;

/**
 * 会话管理
 * 
 * 
 */
public interface PortalSessionBiz {
	/**
	 * 插入一条PortalSession记录
	 * @param sessionId 会话ID
	 * @param staffId 员工ID
	 */
	public void insertPortalSession(String sessionId, String staffId);

	/**
	 * 删除一条PortalSession记录
	 * @param sessionId 会话ID
	 */
	public void deletePortalSession(String sessionId);

	/**
	 * 删除N天之前的会话记录
	 * @param beforeDays 天数
	 */
	public void deleteBeforeDay(int beforeDays);

	/**
	 * 查看员工上一次登陆时的session，如果与需要登陆的session不等则返回true。
	 * 
	 * 如果返回true需要SUB_SYS做注销逻辑。
	 * @param staffId 员工ID
	 * @param sessionId 当前会话
	 * @return 判断是否需要注销上一个用户的session标记
	 */
	public boolean isNeedLogout(String staffId, String sessionId);
}
