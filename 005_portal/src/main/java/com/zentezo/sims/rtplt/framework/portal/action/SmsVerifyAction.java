/*
 * Second step of a login that needs an SMS code. sendSmsVarifyCode has SmsVerifyUtil send a code
 * bound to the session, and verifySmsCode compares the submitted code with the session's copy. On
 * a match it moves the temporary login name and staff in the session to their permanent attributes
 * and then calls userLogin, so the send action must run first in the same session.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.security.UserLogin;
import com.zentezo.sims.rtplt.framework.portal.util.SmsVerifyUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SmsVerifyAction extends PortalAction
{
	private static final Logger logger = Logger.getLogger(SmsVerifyAction.class);
	
	private String smsVarifyCode;

	public String sendSmsVarifyCode()
	{
		SmsVerifyUtil.sendSmsVerifyCode(getSession());
		
		return "success";
	}
	
	public String verifySmsCode()
	{
		String currentSmsVarifyCode = SmsVerifyUtil.getSmsVerifyCode(getSession());
		
		// A null submission always fails, and a null stored code cannot match a non-null
		// submission.
		if(smsVarifyCode == null
				|| !smsVarifyCode.equals(currentSmsVarifyCode))
		{
			logger.error("短信验证码不正确");
			setErrorReason("你输入的短信验证码不正确，请重新输入");
			return "error";
		}
		else
		{
			// 验证码正确：将临时登录信息转存到正式的session属性中，再完成登录
            try
            {
                UserLogin userLogin = (UserLogin)getBean("userLogin");
                
                String tmpContextPath = getHttpServletRequest().getContextPath();
                // Strips the leading slash, so "/portal" becomes "portal"; an empty root context
                // stays empty.
                String contextPath = StringUtils.substringAfter(tmpContextPath, "/");
                
                // Both attributes are copied before userLogin runs, so the session already holds
                // LOGIN_NAME and LOGIN_STAFF when that call is made with null arguments.
                getSession().setAttribute("LOGIN_NAME", getSession().getAttribute("TEMP_LOGIN_NAME"));
                getSession().setAttribute("LOGIN_STAFF", getSession().getAttribute("TEMP_LOGIN_STAFF"));
                
                userLogin.userLogin(null, null, getSession(), contextPath);
                
                return "success";
            }
            catch (Exception e)
            {
                logger.error(e);
                setErrorReason(e.getMessage());
                
                return "error";
            }
			
		}
	}
	
	public String getSmsVarifyCode()
	{
		return smsVarifyCode;
	}

	public void setSmsVarifyCode(String smsVarifyCode)
	{
		this.smsVarifyCode = smsVarifyCode;
	}
	
}
