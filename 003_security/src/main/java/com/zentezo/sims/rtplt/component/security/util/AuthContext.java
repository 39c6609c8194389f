/*
 * A process-wide cache of two URL sets used by access checks: addresses that need no
 * authorization, and addresses that need only a logged-in user. The single instance is built
 * lazily on the first getContext call, which fills both maps from the securityInterface bean.
 * Later refresh calls swap in new maps built from OperationAddress lists. A lookup counts a URL as
 * listed only when its map holds Boolean.TRUE for that exact string.
 */
package com.zentezo.sims.rtplt.component.security.util;

import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthContext {
	private static AuthContext context = null;
	// 不需要鉴权的地址
	private Map unauthMap = new HashMap();
	
	// 只需要登录鉴权的地址
	private Map loginAuthMap = new HashMap();
	
	public static synchronized AuthContext getContext(){
		if(context == null){
			context = new AuthContext();
		}
		return context;
	}
	
	private AuthContext(){
		// 初始化登录时需要鉴权/和登录不需要鉴权的列表
		SecurityInterface securityInterface = (SecurityInterface)BeanLocator.getBeanInstance("securityInterface");
		unauthMap = securityInterface.getExcludeUrl("UNAUTH");
		loginAuthMap = securityInterface.getExcludeUrl("LOGIN_AUTH");
	}
	
	public boolean isUnAuth(String url){
		// 请求地址为空时返回false
		if(url == null||url.length()==0){
			return false;
		}
		
		if(unauthMap.get(url) == null){
			return false;
		}
		else{
			return ((Boolean)unauthMap.get(url)).booleanValue();
		}
	}
	
	public boolean isLoginAuth(String url){
		// 请求地址为空时返回false
		if(url == null||url.length()==0){
			return false;
		}

		if(loginAuthMap.get(url) == null){
			return false;
		}
		else{
			return ((Boolean)loginAuthMap.get(url)).booleanValue();
		}
	}
	
	/**
	 * A null or empty list leaves the current map in place, so a refresh that finds no addresses
	 * never clears the cache.
	 */
	public void refreshUnauth(List<OperationAddress> addressList){
		if(addressList != null && addressList.size() > 0){
			unauthMap = toUrlMap(addressList);
		}
	}
	
	public void refreshLoginAuth(List<OperationAddress> addressList){
		if(addressList != null && addressList.size() > 0){
			loginAuthMap = toUrlMap(addressList);
		}
	}
	
	private static Map toUrlMap(List<OperationAddress> addressList){
		Map urlMap = new HashMap();
		for(OperationAddress address : addressList){
			// Each URL maps to TRUE, so duplicate addresses collapse into a single key.
			urlMap.put(address.getOperationAddressUrl(), Boolean.TRUE);
		}
		return urlMap;
	}
	
	public Map getUnauthMap() {
		return unauthMap;
	}

	public Map getLoginAuthMap() {
		return loginAuthMap;
	}

}
