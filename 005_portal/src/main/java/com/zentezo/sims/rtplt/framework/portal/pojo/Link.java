package com.zentezo.sims.rtplt.framework.portal.pojo;

import java.net.URLEncoder;

/**
 * 链接对象
 */
public class Link {

	/**
	 * 超链接的名称，格式为：option/操作名称
	 */
	private String linkName;

	/**
	 * 跳转链接，需要处理，如果是绝对地址中包含http://，则直接使用。
	 * 如果是所属系统的跳转，action/method为mm/list，,
	 * 则链接自动变为调动前台Dispatch地址，即：/sims/
	 * dispatch?relativeAddress=mm/list&subsystemId=mm
	 */
	private String linkUrl;

	/**
	 * 跳转链接处理方式。
	 */
	private String dispType;

	/**
	 * 链接类型： 
	 * 1本后台系统链接 
	 * 2第三方系统链接
	 */
	private String linkType;

	/**
	 * 链接打开方式 
	 * 1本页打开 
	 * 2开新窗口，预留字段
	 */
	private String target;
	
	private String subSystem;

	private String domain;

	/**
	 * 页面点击链接时判断是否需要链接
	 */
	private String needRight;

	public static final String LINK_TARGET_SELF = "self";

	public static final String LINK_TARGET_POPOP = "popop";

	/**
	 * 跳转类型，不经过Dispatch, 直接采用跳转麻子链接进行跳转。
	 */
	public static final String DISP_TYPE_BEFORE = "before";

	/**
	 * 跳转类型，经过Dispatch控制跳转
	 */
	public static final String DISP_TYPE_AFTER = "after";

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @param domain
	 *            the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * @return the linkName
	 */
	public String getLinkName() {
		return linkName;
	}

	/**
	 * @param linkName
	 *            the linkName to set
	 */
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	/**
	 * @return the linkUrl
	 */
	public String getLinkUrl() {
		// A null URL becomes an empty string, so callers never get null.
		if (linkUrl == null) {
			return "";
		}
		if (linkUrl.toLowerCase().startsWith("http://")) {
			return linkUrl;
		}

		// Routes through the portal dispatcher. For example, linkUrl "mm/list", domain "sims" and
		// subSystem "mm" give "/sims/dispatch?relativeAddress=mm%2Flist&subsystemId=mm".
		if (this.dispType != null && this.dispType.equals(DISP_TYPE_AFTER)) {
			// 1需要转到到portal调度测试
			String encodeUrl = null;
			try {
				encodeUrl = URLEncoder.encode(this.linkUrl, "UTF-8");
			} catch (Exception e) {
				// The platform always supports UTF-8, so this wrap is not expected to run.
				throw new RuntimeException(e);
			}
			return "/" + domain + "/dispatch?relativeAddress="
					+ encodeUrl + "&subsystemId=" + subSystem;
		}

		// A null dispType or any other value, including "before", returns the raw URL.
		return linkUrl;
	}

	/**
	 * @param linkUrl
	 *            the linkUrl to set
	 */
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * @return the dispType
	 */
	public String getDispType() {
		return dispType;
	}

	/**
	 * @param dispType
	 *            the dispType to set
	 */
	public void setDispType(String dispType) {
		this.dispType = dispType;
	}

	/**
	 * @return the linkType
	 */
	public String getLinkType() {
		return linkType;
	}

	/**
	 * @param linkType
	 *            the linkType to set
	 */
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	/**
	 * @return the target
	 */
	public String getTarget() {
		// Returns a frame name, not the stored value: "self" gives bottomFrame, "popop" gives
		// _blank, and anything else, including null, gives an empty string.
		if (LINK_TARGET_SELF.equals(target)) {
			return "bottomFrame";
		} else if (LINK_TARGET_POPOP.equals(target)) {
			return "_blank";
		} else {
			return "";
		}
	}

	/**
	 * @param target
	 *            the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @return the subSystem
	 */
	public String getSubSystem() {
		return subSystem;
	}

	/**
	 * @param subSystem
	 *            the subSystem to set
	 */
	public void setSubSystem(String subSystem) {
		this.subSystem = subSystem;
	}
	
	public String getNeedRight() {
		return needRight;
	}

	public void setNeedRight(String needRight) {
		this.needRight = needRight;
	}
	
}
