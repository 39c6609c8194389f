/*
 * Returns the link list for the logged-in user. doList looks up the linkInterface bean and passes
 * it the link filter together with the current staff's login name. It keeps the answer in links,
 * which the getter exposes as data. A failure is logged, reported through setErrorReason and
 * returned as error.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.json.annotations.JSON;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.LinkInterface;
import com.zentezo.sims.rtplt.framework.portal.pojo.Link;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 链接Action
 */
public class LinkAction extends PortalAction {
    private static final long serialVersionUID = 5864477715024691488L;

	private static final Logger logger = Logger.getLogger(LinkAction.class);
	
	private Link link;

	private List links;

	public String doList() {
		try {
		    Staff staff = this.getLoginStaff();
		    // Having no logged-in staff is not an error here; listLinks is then called with a null
		    // login name.
		    String loginName = (null == staff) ? null : staff.getLoginName();
		    LinkInterface linkInterface = (LinkInterface) this.getBean("linkInterface");
		    
		    this.links = linkInterface.listLinks(link, loginName);
			return "success";
		} catch (Exception e) {
			logger.error("获取链接异常", e);
			this.setErrorReason("获取链接异常:" + e.getMessage(), e);
		}
		return "error";
	}

	public Link getLink() {
		return link;
	}

	public void setLink(Link link) {
		this.link = link;
	}

	@JSON(name = "data")
	public List getLinks() {
		return links;
	}

	public void setLinks(List links) {
		this.links = links;
	}
	
}
