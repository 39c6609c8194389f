/*
 * Authorizes a request for a logged-in staff member. It reduces the request to a context-relative
 * path and a flat parameter map, then passes both, with the staff login name, to a
 * securityInterface bean looked up on every call.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.component.security.ResourceAuth;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 资源权限验证实现
 */
public class ResourceAuthImpl implements ResourceAuth{
	
	  private static final Logger logger = Logger.getLogger(ResourceAuthImpl.class);

	@Override
	public boolean authorizeResource(Map staffMap,HttpServletRequest request) {
		String contextPath = request.getContextPath();
		String requestUri = request.getRequestURI();
		String addressUri = StringUtils.substringAfter(requestUri,contextPath);
		// Collapses each double slash into one, so URI /app/x//y with context /app becomes /x//y
		// and then /x/y.
		addressUri = addressUri.replaceAll("\\//", "/");
		Map<String,String[]> params = request.getParameterMap();
		Map<String,String> destParms = new HashMap<String,String>();
		// Only the first value of each multi-valued parameter is passed on, and keys whose value
		// array is null are dropped.
		for(String key : params.keySet())
		{
			if(null != params.get(key)){
				destParms.put(key, params.get(key)[0]);
			}
		}
		try {
			SecurityInterface securityInterface=(SecurityInterface)BeanLocator.getInstance().getBean("securityInterface");
			return securityInterface.authorizeAddress((String)staffMap.get("loginName"), addressUri,destParms);
		} catch (Exception e) {
			// A failed lookup or authorization check surfaces as an unchecked exception, not as a
			// false result.
			throw new RuntimeException(e);
		}
	
	}
}
