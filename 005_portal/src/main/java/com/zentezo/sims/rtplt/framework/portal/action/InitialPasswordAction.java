/*
 * Changes a user's initial password. doChange takes the login name from the session attribute
 * SET_PASSWORD_LOGIN_NAME and the context path without its leading slash, then passes both, with
 * the old and new passwords and the session, to the userLogin bean.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.security.UserLogin;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * 初始密码Action
 * 
 */
public class InitialPasswordAction extends PortalAction {

    private static final long serialVersionUID = -6008164399052044649L;

    private static final Logger logger = Logger.getLogger(InitialPasswordAction.class);

    private Staff staff;

    private String newPassword;

    private String oldPassword;

    /**
     * @return Staff
     */
    public Staff getStaff() {
        return staff;
    }

    /**
     * @param staff
     */
    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    /**
     * @return String
     */
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * @param newPassword
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * 修改初始密码
     * 
     * @return String
     */
    public String doChange() {
        try {
            String tmpContextPath = this.getHttpServletRequest().getContextPath();
            // substringAfter turns "/portal" into "portal" and returns an empty string when the
            // path has no "/".
            String contextPath = StringUtils.substringAfter(tmpContextPath, "/");

            UserLogin userLogin = (UserLogin) this.getBean("userLogin");
            // The login name is read from the session, not from a request parameter, so the name
            // can't be chosen by the request.
            String loginName = (String) this.getSession().getAttribute("SET_PASSWORD_LOGIN_NAME");
            userLogin.changePassword(loginName, oldPassword, newPassword, this.getSession(),
                    contextPath);
            return SUCCESS;
        } catch (Exception e) {
            logger.error(e);
            setErrorReason(e.getMessage());
            // Besides the message, the exception's simple class name is stored under
            // "exceptionName".
            setErrorReason("exceptionName", e.getClass().getSimpleName());
            return ERROR;
        }
    }

    /**
     * @return String
     */
    public String getOldPassword() {
        return oldPassword;
    }

    /**
     * @param oldPassword
     */
    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

}
