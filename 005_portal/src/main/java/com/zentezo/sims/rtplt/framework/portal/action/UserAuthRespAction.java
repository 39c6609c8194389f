/*
 * Answers a subsystem's request to confirm a portal login. doAuth passes the subsystem name, its
 * session id, its logout URL and the current session to the userAuthResp bean, then writes a plain
 * reply directly to the response. On success the reply is a comma-separated key=value list of the
 * staff's id, login name, real name, mobile, department id and department name. On failure it is a
 * message echoing the HTML-escaped inputs. The action returns null, so no result view renders
 * after the written body.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.security.UserAuthResp;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class UserAuthRespAction extends PortalAction
{
	private static final long serialVersionUID = -7184525068213415019L;
	
	private static final Logger logger = Logger.getLogger(UserAuthRespAction.class);

	//子系统名称
	private String subsystem;
	//子系统SESSION
	private String subsystemSessionId;
	//退出子系统URL
	private String logoutUrl;
	
	public String doAuth()
	{
		// All three parameters must be non-empty; otherwise "error" is returned and nothing is
		// written.
		if(subsystem == null || subsystem.length() == 0 || subsystemSessionId == null
				|| subsystemSessionId.length() == 0 || logoutUrl == null || logoutUrl.length() == 0)
		{
			logger.error("子系统名称、SESSION ID或退出URL为空");
			
			return "error";
		}

		Staff loginStaff = null;
		try
		{
			UserAuthResp userAuthResp = (UserAuthResp)getBean("userAuthResp");
			
			loginStaff = userAuthResp.userAuth(subsystem, subsystemSessionId,
					logoutUrl, getSession());
		}
		catch (Exception e)
		{
			// Any exception is logged and treated as a failed authentication, so the caller still
			// receives the failure text.
			logger.error(e);
			loginStaff = null;
		}
		
		String authResult = null;
		if(loginStaff == null)
		{
			// 请求参数回显到HTML响应前先转义
			authResult = "门户认证失败！输入参数subsystem:" + StringEscapeUtils.escapeHtml(subsystem)
				+ " subsystemSessionId:" + StringEscapeUtils.escapeHtml(subsystemSessionId) + " logoutUrl:"
				+ StringEscapeUtils.escapeHtml(logoutUrl);
		}
		else
		{
			StringBuffer buffer = new StringBuffer();
			
			buffer.append("STAFF_ID").append("=").append(
					loginStaff.getStaffId()).append(",");
			buffer.append("LOGIN_NAME").append("=").append(
					loginStaff.getLoginName()).append(",");
			
			// A null field is appended as the text "null".
			buffer.append("REAL_NAME=").append(loginStaff.getRealName()).append(",");
			buffer.append("MOBILE=").append(loginStaff.getMobile()).append(",");
			buffer.append("department.departmentId=").append(loginStaff.getDepartmentId()).append(",");
			buffer.append("department.departmentName=");
			
			// With no department the name is left empty, so the reply ends with
			// "department.departmentName=".
			if(loginStaff.getDepartment() != null)
			{
				buffer.append(loginStaff.getDepartment().getDepartmentName());
			}
			

			authResult = buffer.toString();
		}

		HttpServletResponse response = getHttpServletResponse();
		
		//清空响应缓冲区
		response.reset();
		// reset first clears buffered output and headers, so the content type and the no-cache
		// headers have to be set after it.
		response.setContentType("text/html;charset=GBK");
		
		// 设置不要缓存页面
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		try
		{
			response.getWriter().print(authResult);
		}
		catch (IOException e)
		{
			// A write failure is only logged; the method still returns null.
			logger.error("输出鉴权结果失败，鉴权结果：" + authResult);
		}
		
		return null;
	}

	public String getSubsystem()
	{
		return subsystem;
	}

	public void setSubsystem(String subsystem)
	{
		this.subsystem = subsystem;
	}

	public String getSubsystemSessionId()
	{
		return subsystemSessionId;
	}

	public void setSubsystemSessionId(String subsystemSessionId)
	{
		this.subsystemSessionId = subsystemSessionId;
	}

	public String getLogoutUrl()
	{
		return logoutUrl;
	}

	public void setLogoutUrl(String logoutUrl)
	{
		this.logoutUrl = logoutUrl;
	}
}
