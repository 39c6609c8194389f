/*
 * Serves a verification-code image and checks a submitted code against it. doView asks
 * CheckCodeUtil to build a 200x70 image with the configured code length for the current session,
 * then writes it as JPEG. doClientCheck compares the checkCode property with the code
 * CheckCodeUtil reports for the same session, so the image must be requested before the check.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;
import com.zentezo.sims.rtplt.framework.portal.util.CheckCodeUtil;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * 描述: 验证码action
 *
 */
public class CheckCodeAction extends PortalAction {
	/**
	 * long
	 */
	private static final long serialVersionUID = 9029312835950303164L;
	/**
	 * log
	 */
	private static final Logger logger = Logger
			.getLogger(CheckCodeAction.class);
	/**
	 * int
	 */
	private static final int DEFAULT_IMAGE_WIDTH = 200;
	/**
	 * int
	 */
	private static final int DEFAULT_IMAGE_HEIGHT = 70;
	/**
	 * int
	 */
	private static final int DEFAULT_RANDOM_LENGTH = PortalConfig.getInstance()
			.getCheckCodeLength();
	/**
	 * String
	 */
	private String checkCode;
	/**
	 * <p>
	 * 方法说明： <li>创建图片</li>
	 * </p>
	 * 
	 * @return
	 */
	public String doView() {
		HttpSession session = getSession();
		HttpServletResponse response = getHttpServletResponse();
		//这是根据提供的各个参数创建的图像实例
		BufferedImage image = CheckCodeUtil.createImage(session,
				DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT,
				DEFAULT_RANDOM_LENGTH);
		try {
			//清空response
			response.reset();
			//设置响应类型为jpeg图片类型
			response.setContentType("image/jpeg");
			// The three no-cache headers stop browsers and proxies from reusing an old image, so
			// each request shows a fresh code.
			response.setHeader("Pragma", "No-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
			//输出图像
			ImageIO.write(image, "JPEG", response.getOutputStream());
		} catch (IOException e) {
			// A write failure is only logged; the method still returns null.
			logger.error("输出校验码图片失败", e);
		}
		// No view name is returned because the response body is the image itself.
		return null;
	}

	/**
	 * <p>
	 * 方法说明： <li>核对验证码</li>
	 * </p>
	 * 
	 * @return
	 */
	public String doClientCheck() {
		// This guard also keeps the later equalsIgnoreCase call from running on a null checkCode.
		if (StringUtils.isBlank(checkCode)) {
			logger.error("校验码为空");
			this.setErrorReason("校验码为空");
			return ERROR;
		}

		String currentCheckCode = null;
		try {
			currentCheckCode = CheckCodeUtil.getCheckCode4Client(getSession());
		} catch (Exception e) {
			logger.error("取校验码失败", e);
			this.setErrorReason(e.getMessage());
			return ERROR;
		}

		// The match ignores case, so "ab3K" matches "AB3k". A null session code never matches and
		// reports a mismatch.
		if (!this.checkCode.equalsIgnoreCase(currentCheckCode)) {   // 不相等
			logger.error("校验码不相同");
			this.setErrorReason("校验码不相同");
			return ERROR;
		}
		return SUCCESS;
	}

	/**
	 * 
	 * <p>
	 * 方法说明： <li>得到校验码</li>
	 * </p>
	 * 
	 * @return
	 */
	public String getCheckCode() {
		return checkCode;
	}

	/**
	 * 
	 * <p>
	 * 方法说明： <li>设置校验码</li>
	 * </p>
	 * 
	 * @param checkCode
	 *            校验码
	 */
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

}
