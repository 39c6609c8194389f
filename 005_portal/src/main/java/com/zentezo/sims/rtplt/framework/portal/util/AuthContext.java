/*
 * A process-wide holder of two URL sets: addresses that need no authorization and addresses that
 * only need a login. A timer task refills them through the refresh methods. Request code queries
 * them with isUnAuth and isLoginAuth by exact string match. Each refresh builds a new map and
 * swaps it in, replacing the whole set in one assignment.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：
 * 是否需要鉴权容器，提供判断一个url有叫需要鉴权和只需要登录鉴权功能。
 */
public class AuthContext
{
	/**
	 * Created on the first getContext call and kept for the life of the process.
	 */
	private static AuthContext context = null;
	
	/**
	 * Maps each URL to the marker "exist"; only the presence of the key matters.
	 */
	private Map unauthMap = new HashMap();
	
	private Map loginAuthMap = new HashMap();
	
	/**
	 * 取AuthContext实例
	 * 
	 * @return AuthContext实例
	 */
	public static AuthContext getContext()
	{
		if(context == null)
		{
			context = new AuthContext();
		}
		return context;
		
	}
	
	private AuthContext()
	{
		
	}	
	
	/**
	 * 判断一个url是否需要鉴权
	 * 
	 * @param url
	 * @return 不需要鉴权返回true,需要鉴权返回false
	 */
	public boolean isUnAuth(String url)
	{
		// A null or empty URL is never treated as exempt.
		if(url == null || url.length() == 0)
		{
			return false;
		}
		String exist = (String) unauthMap.get(url);
		if(exist != null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断一个url是否只需要登录鉴权
	 * 
	 * @param url
	 * @return 只需要登录鉴权返回true,否则返回false
	 */
	public boolean isLoginAuth(String url)
	{
		// Same exact-key lookup as isUnAuth, run against the login-only set.
		if(url == null || url.length() == 0)
		{
			return false;
		}
		String exist = (String) loginAuthMap.get(url);
		if(exist != null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 根据数据库urlList刷新鉴权容器
	 * 
	 * @param addressList
	 */
	@SuppressWarnings("unchecked")
	public void refreshUnauth(List<OperationAddress> addressList)
	{
		// A null or empty list leaves the current set unchanged, so a refresh that finds nothing
		// never empties it.
		if(addressList == null || addressList.size() == 0)
		{
			return;
		}
		Map tmpMap = new HashMap();
		Iterator it = addressList.iterator();
		while(it.hasNext())
		{
			OperationAddress address = (OperationAddress) it.next();
			tmpMap.put(address.getOperationAddressUrl(), "exist");
		}
		// The new map replaces the field before the old one is cleared.
		Map oldMap = unauthMap;
		unauthMap = tmpMap;		
		oldMap.clear();		
	}
	
	/**
	 * 根据数据库urlList刷新鉴权容器
	 * 
	 * @param addressList
	 */
	@SuppressWarnings("unchecked")
	public void refreshLoginAuth(List<OperationAddress> addressList)
	{
		if(addressList == null || addressList.size() == 0)
		{
			return;
		}
		Map tmpMap = new HashMap();
		Iterator it = addressList.iterator();
		while(it.hasNext())
		{
			OperationAddress address = (OperationAddress) it.next();
			tmpMap.put(address.getOperationAddressUrl(), "exist");
		}
		Map oldMap = loginAuthMap;
		loginAuthMap = tmpMap;		
		oldMap.clear();		
	}	

}
