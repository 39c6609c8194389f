/*
 * Holds a subsystem id with two domain strings, hopDomain and domain, as plain properties without
 * validation.
 */
package com.zentezo.sims.rtplt.framework.portal.pojo;

/**
 * 子系统
 */
public class SubSystem {

	private String subSystemId;
	private String hopDomain;
	private String domain;

	public String getSubSystemId() {
		return subSystemId;
	}

	public void setSubSystemId(String subSystemId) {
		this.subSystemId = subSystemId;
	}

	public String getHopDomain() {
		return hopDomain;
	}

	public void setHopDomain(String hopDomain) {
		this.hopDomain = hopDomain;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
