/*
 * A TimerTask that reloads both URL sets in AuthContext from the "securityInterface" bean: first
 * the "UNAUTH" addresses, then the "LOGIN_AUTH" ones. Both loads sit in one try block, so a
 * failure in the first skips the second until the next run.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

import java.util.List;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 功能描述：
 * 刷新鉴权容器定时器。
 */
public class AuthContextTimer extends TimerTask
{
	private final static Logger logger = Logger.getLogger(AuthContextTimer.class);
	
	/**
	 * 30 × 60 × 1000 = 1,800,000 milliseconds, or thirty minutes.
	 */
	public final static int DEFAULT_TIMER_INTERVAL = 30*60*1000;
	
	/**
	 * 刷新鉴权容器的定时任务
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void run()
	{		
		if(logger.isDebugEnabled())
		{
			logger.debug("开始刷新鉴权缓存（不需要鉴权地址和只需要登录鉴权地址）");
		}
		
		// 一次刷新出错（如数据库暂不可用）只记日志，定时器线程继续，下次照常刷新
		try {
			SecurityInterface securityInterface = (SecurityInterface) BeanLocator.getInstance().getBean("securityInterface");
			List<OperationAddress> addressList = securityInterface.listAddressByAuthType("UNAUTH");
			AuthContext.getContext().refreshUnauth(addressList);		
		
		
			addressList = securityInterface.listAddressByAuthType("LOGIN_AUTH");
			AuthContext.getContext().refreshLoginAuth(addressList);
		} catch (Exception e) {
			logger.error("刷新鉴权缓存出错", e);
		}
		
		if(logger.isDebugEnabled())
		{
			logger.debug("结束刷新鉴权缓存（不需要鉴权地址和只需要登录鉴权地址）!");
		}
	}	

}
