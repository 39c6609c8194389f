/*
 * Carries a login name, an address URL and a string parameter map as a request message tagged
 * "AuthorizeAddressReq". getXMLObject writes the two strings under their own keys and the map as a
 * nested XMLObject under "parameterMap". setXMLObject reads the same keys back, so the key names
 * in the two methods must stay in step.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.Map;

public class AuthorizeAddressReq extends BaseReq{
	private String loginName;
	private String addressUrl;
	private Map<String,String> parameterMap;
	
	public String getMsgType() {
		return "AuthorizeAddressReq";
	}

	public XMLObject getXMLObject() {
		XMLObject xmlObject = new XMLObject();
		xmlObject.setStringValue("loginName", this.getLoginName());
		xmlObject.setStringValue("addressUrl", this.getAddressUrl());
		// The map is wrapped in its own XMLObject named "parameterMap" and nested, rather than
		// written as flat keys beside the two strings.
		XMLObject tmpXmlObject = new XMLObject(parameterMap,"parameterMap");
		xmlObject.setXMLObjectValue("parameterMap", tmpXmlObject);
		return xmlObject;
	}
	public void setXMLObject(XMLObject obj) {
		loginName = obj.getStringValue("loginName");
		addressUrl = obj.getStringValue("addressUrl");
		
		// An absent nested object leaves the map null instead of calling getContainer on null.
		if(obj.getXMLObjectValue("parameterMap")==null){
			parameterMap = null;
		}else{
			parameterMap  = obj.getXMLObjectValue("parameterMap").getContainer();
		}
		
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getAddressUrl() {
		return addressUrl;
	}

	public void setAddressUrl(String addressUrl) {
		this.addressUrl = addressUrl;
	}

	public Map<String, String> getParameterMap() {
		return parameterMap;
	}

	public void setParameterMap(Map<String, String> parameterMap) {
		this.parameterMap = parameterMap;
	}
}
