/*
 * Checks a signed implicit-login query string. It splits the string into pairs and URL-decodes
 * loginName, requestUrl and sign. It then rejects the request when a required field is empty, when
 * ts is more than five minutes from now, or when the subsystem has no key. Otherwise it compares
 * sign with the MD5 of the fields followed by the key.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.component.security.UserHidingLogin;
import com.zentezo.sims.rtplt.component.security.util.CryptUtil;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 隐式登录实现
 */
public class UserHidingLoginImpl implements UserHidingLogin {
	
	  private static final Logger logger = Logger.getLogger(UserHidingLoginImpl.class);

	@Override
	public boolean checkRequestValidity(String params) throws Exception {
		String[] paramArray = params.split("&");
		Map<String,String> paramsMap = new HashMap<String,String>();
		for(int i =0 ; i < paramArray.length;i++)
		{
			// Each pair is split at its first equals sign. A pair without one maps its whole text
			// to an empty value, and a repeated name keeps its last value.
			paramsMap.put(StringUtils.substringBefore(paramArray[i],"="), StringUtils.substringAfter(paramArray[i], "="));
		}
		String loginName = URLDecoder.decode(StringUtils.defaultString(paramsMap.get("loginName")),"UTF-8");
		String subSystemId = paramsMap.get("subSystemId");
		String requestUrl = paramsMap.get("requestUrl");
		// requestUrl is optional; when it is missing, it enters the signature as empty text.
		if(null==requestUrl){
			requestUrl="";
		}else{
			requestUrl=URLDecoder.decode(requestUrl, "UTF-8");		
		}	
		// ts is compared as epoch milliseconds with System.currentTimeMillis. A non-numeric ts
		// makes Long.parseLong throw out of this method instead of returning false.
		String ts = paramsMap.get("ts");
		String sign = URLDecoder.decode(StringUtils.defaultString(paramsMap.get("sign")),"UTF-8");
		if(StringUtils.isEmpty(loginName)||StringUtils.isEmpty(subSystemId)||StringUtils.isEmpty(ts)||StringUtils.isEmpty(sign))
		{
			logger.error("解析请求合法性参数:loginName或subSystemId或ts或sign为空");
			System.err.println("解析请求合法性参数:loginName或subSystemId或ts或sign为空");
			return false;
		}
		if(logger.isDebugEnabled())
		{
			logger.debug("解析请求合法性参数:loginName="+loginName+",subSystemId="+subSystemId
					+",reuquestUrl="+requestUrl+",ts="+ts+",sign="+sign);
			System.out.println("解析请求合法性参数:loginName="+loginName+",subSystemId="+subSystemId
					+",reuquestUrl="+requestUrl+",ts="+ts+",sign="+sign);
		}
		//获取key
		String key = PortalConfig.getInstance().getHidingLoginKey(subSystemId);

		//验证访问时间戳(前后5分钟内有效)
		if(System.currentTimeMillis()-Long.parseLong(ts)>300000L
		||Long.parseLong(ts)-System.currentTimeMillis()>300000L)
		{
			logger.error("登录链接已失效");
			System.err.println("登录链接已失效");
			return false;
		}
		
		//验证合法性请求密文
		if(StringUtils.isEmpty(key))
		{
			logger.error("没有约定隐式登录密钥");
			System.err.println("没有约定隐式登录密钥");
			return false;
		}

		// The fields are joined with no separators. For example, loginName a, subSystemId 3,
		// requestUrl /p, ts 1000 and key K give a3/p1000K. The decoded sign must equal the MD5 of
		// that text exactly, case included.
		String text = loginName+subSystemId+requestUrl+ts+key;
		if(!CryptUtil.md5(text).equals(sign))
		{
			logger.error("登录链接不合法,验证请求参数密文不相符");
			System.err.println("登录链接不合法,验证请求参数密文不相符");
			return false;
		}
		return true;
	}

}
