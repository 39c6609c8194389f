package com.zentezo.sims.rtplt.framework.portal.action;

import org.apache.log4j.Logger;

/**
 * 
 * 描述: CSS 风格
 *
 */
public class CssStyleAction extends PortalAction {

	/**
	 * long
	 */
	private static final long serialVersionUID = 6632593384396959720L;
	/**
	 * log
	 */
	private static final Logger logger = Logger.getLogger(CssStyleAction.class);
	/**
	 * CSS风格
	 */
	private String cssStyle;

	/**
	 * 
	 * <p>
	 * 方法说明： <li>尝试设置CSS Style</li>
	 * </p>
	 * 
	 * @return
	 */
	public String doSet() {
		// Only null or empty input is rejected. A whitespace-only value passes.
		if (cssStyle == null || cssStyle.length() == 0) {
			logger.debug("CSS style为空");
			// 设置错误原因
			setErrorReason("CSS style为空");
			return ERROR;
		}
		// Goes through the overriding setter below, which writes this action's own field.
		setCssStyle(cssStyle);
		return SUCCESS;
	}
	
	/**
	 * 
	 * <p>
	 * 方法说明： <li>取css样式</li>
	 * </p>
	 * 
	 * @return css样式字符串
	 */
	@Override
	public String getCssStyle(){	
		return this.cssStyle;
	}

	/**
	 * 
	 * <p>
	 * 方法说明： <li>设置CSS Style</li>
	 * </p>
	 * 
	 * @param cssStyle
	 *            CSS风格
	 */
	@Override
	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

}
