/*
 * Plain holder for one resource-tree navigation step: the JSON annotations expose branch under the
 * name result and also expose nextUrl, while id, url and subsystem are carried with ordinary
 * getters and setters.
 */
package com.zentezo.sims.rtplt.framework.portal.pojo;

import com.zentezo.sims.rtplt.component.json.annotations.JSON;

/**
 * 资源树导航用
 */
public class ResourceNavigator {
    private String id;
    private String url;
    private String branch;
    private String nextUrl;
    private String subsystem;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * The JSON name differs from the field, so clients read this value as result.
	 */
	@JSON(name="result")
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	@JSON(name="nextUrl")
	public String getNextUrl() {
		return nextUrl;
	}
	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}
	public String getSubsystem() {
		return subsystem;
	}
	public void setSubsystem(String subsystem) {
		this.subsystem = subsystem;
	}
	
}
