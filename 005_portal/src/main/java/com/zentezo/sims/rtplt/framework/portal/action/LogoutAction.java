/*
 * Ends portal sessions. doLogout invalidates the current session on request. doNeedLogout asks the
 * portalSessionInterface service whether this staff's session has been marked to leave. If so, it
 * invalidates the session and fills data with msg and isNeedLogout for the caller. Both methods
 * log failures and return error.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.PortalSessionInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 用户退出Action
 * 
 */
public class LogoutAction extends PortalAction {
    private static final long serialVersionUID = 3909813748919150994L;

	private static final Logger logger = Logger.getLogger(LogoutAction.class);
	
	/**
	 * Stays empty unless doNeedLogout finds a forced logout, so an empty map together with success
	 * means the session may stay.
	 */
	private Map data = new HashMap();

	/**
	 * 用户退出登录
	 * 
	 * @return String 返回结果视图映射。
	 */
	public String doLogout() { 

		// Read before the session is invalidated, so the login name is still at hand for the log
		// line.
		Staff loginStaff = this.getLoginStaff();

		try {
			if (this.getSession() != null) {
				this.getSession().invalidate();
			}
			logger.debug("退出登录成功，登录用户名：" + (loginStaff == null ? null : loginStaff.getLoginName()));
			return "success";
		} catch (Exception e) {
			logger.error("退出异常",e);
			this.setErrorReason("退出异常:" + e.getMessage(),e);
			return "error";
		}
	}
	
	/**
	 * 判断用户是否被要求退出
	 * 
	 * @return String 返回结果视图映射。
	 */
	public String doNeedLogout() { 
		Staff loginStaff = this.getLoginStaff();

		try {
			//获取portal会话服务接口
			PortalSessionInterface portalSessionImpl = (PortalSessionInterface) BeanLocator
			    .getInstance().getBean("portalSessionInterface");
			
			// Without a session or a logged-in staff there is nothing to check, and the call still
			// returns success with empty data.
			if (this.getSession() != null && loginStaff != null){
			    //判断当前session是否被要求退出
			    if(portalSessionImpl.isNeedLogout(loginStaff.getStaffId(), this.getSession().getId())){
			        String msg = "由于不允许重复登录，当前session注销。staffId=" + loginStaff.getStaffId() + ",sessionId=" + this.getSession().getId();
			        data.put("msg", msg);
			        data.put("isNeedLogout", true);
			        
			        this.getSession().invalidate();
			        
			        if(logger.isDebugEnabled()){
					    logger.debug(msg);
					}
			    }
				
			}
			
			return "success";
		} catch (Exception e) {
			logger.error("判断当前在线用户是否需要退出异常",e);
			this.setErrorReason("判断当前在线用户是否需要退出异常:" + e.getMessage(),e);
			return "error";
		}
	}

    public Map getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }
	
}
