/*
 * Answers a resource authorization call from a business system with a short text body. doAuth asks
 * the resourceAuthResp bean to judge the current request. It then resets the response, marks it
 * GBK and not cacheable, and writes authResult=true or authResult=false.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.security.ResourceAuth;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 资源鉴权服务接口
 *
 */
public class ResAuthRespAction extends PortalAction {
	private static final long serialVersionUID = -6986903984044961991L;

	private static final Logger logger = Logger.getLogger(ResAuthRespAction.class);

	private String url;

	public String doAuth() {
		
		
		// Stays false if the check throws, so any failure is answered as denied.
		boolean authResult = false;
		
		try {
			
			// 调用业务系统接口进行鉴权
			ResourceAuth resourceAuth = (ResourceAuth)this.getBean("resourceAuthResp");
			authResult = resourceAuth.authorizeResource(null, this.getHttpServletRequest());
			
		} catch(Exception e) {
			logger.error("portal鉴权中心对业务系统请求的资源鉴权过程中失败，原因：", e);
		}
		
		HttpServletResponse response = this.getHttpServletResponse();
        response.reset();
		response.setContentType("text/html;charset=GBK");
		response.setHeader("Pragma","No-cache"); 
        response.setHeader("Cache-Control","no-cache"); 
        response.setDateHeader("Expires", 0); 
		try {
			response.getWriter().print("authResult="+authResult);
			if(logger.isDebugEnabled()) {
				logger.debug("portal输出鉴权结果为：authResult="+authResult);
			}
		} catch (IOException e) {
			logger.error("输出鉴权结果失败，鉴权结果：" + authResult);
		}		
		// Null is returned instead of a result name because the answer has already been written to
		// the response.
		return null;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
