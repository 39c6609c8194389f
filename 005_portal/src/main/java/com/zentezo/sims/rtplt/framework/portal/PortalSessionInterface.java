package com.zentezo.sims.rtplt.framework.portal;

/**
 * 
 * 描述: PORTAL会话
 *
 */
public interface PortalSessionInterface {
	/**
	 * 
	 * 
	 * 描述: 清空当前Session管理器下所有的Session信息
	 *
	 */
	public void clear();
	
	/**
	 * 
	 * 
	 * 描述: 判断当前工号登陆系统是否需要去除已存在的此终端登录，即需要退出账号
	 *
	 * @param staffId         工号
	 * @param sessionId       会话id
	 * @return  是否需要登出
	 */
	public boolean isNeedLogout(String staffId, String sessionId);
}
