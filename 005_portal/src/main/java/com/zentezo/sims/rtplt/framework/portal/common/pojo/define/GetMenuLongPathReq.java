/*
 * Request carrying a URL and a domain, identified by the message type GetMenuLongPathReq. Its two
 * fields are written to and read from an XMLObject under the keys url and domain through the
 * BaseReq overrides.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseReq;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

public class GetMenuLongPathReq extends BaseReq {
	private String url;
	private String domain;

	@Override
	public String getMsgType() {
		return "GetMenuLongPathReq";
	}

	@Override
	public XMLObject getXMLObject() {
		XMLObject obj = new XMLObject();
		obj.setStringValue("url", url);
		obj.setStringValue("domain", domain);
		return obj;
	}

	@Override
	public void setXMLObject(XMLObject obj) {
		// Both fields are overwritten on each read, and a null object throws NullPointerException.
		url = obj.getStringValue("url");
		domain = obj.getStringValue("domain");
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
