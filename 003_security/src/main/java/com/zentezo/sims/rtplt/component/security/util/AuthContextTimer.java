/*
 * A scheduled task that reloads both AuthContext URL caches from the securityInterface bean, first
 * the UNAUTH addresses and then the LOGIN_AUTH ones. Each refresh ignores a null or empty list, so
 * a type that returns nothing keeps its previous entries.
 */
package com.zentezo.sims.rtplt.component.security.util;

import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

import java.util.List;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class AuthContextTimer extends TimerTask{
	private static final Logger logger = Logger.getLogger(AuthContextTimer.class);
	/**
	 * 30 * 60 * 1000 evaluates to 1,800,000, which is 30 minutes when read as milliseconds.
	 */
	public static int DEFAULT_TIMER_INTERVAL = 30*60*1000; 
	public void run() {
		if(logger.isDebugEnabled()){
			logger.debug("开始刷新鉴权缓存（不需要鉴权地址和只需要登录鉴权地址）");
		}
		
		SecurityInterface securityInterface = (SecurityInterface)BeanLocator.getInstance().getBean("securityInterface");
		List<OperationAddress> addressList = securityInterface.listAddressByAuthType("UNAUTH");
		AuthContext.getContext().refreshUnauth(addressList);
		addressList = securityInterface.listAddressByAuthType("LOGIN_AUTH");
		AuthContext.getContext().refreshLoginAuth(addressList);
		
		if(logger.isDebugEnabled()){
			logger.debug("结束刷新鉴权缓存（不需要鉴权地址和只需要登录鉴权地址）!");
		}
	}


}
