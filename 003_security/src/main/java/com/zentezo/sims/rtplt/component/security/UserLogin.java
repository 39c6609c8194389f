package com.zentezo.sims.rtplt.component.security;

import com.zentezo.sims.rtplt.component.security.exception.IllegalStatusException;
import com.zentezo.sims.rtplt.component.security.exception.LoginNameOrPasswordException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordErrorTimeAlertExcpetion;
import com.zentezo.sims.rtplt.component.security.exception.PasswordErrorTimeException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpireAlertException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpiredException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordExpiredHanderUnLockException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordMustChangeException;
import com.zentezo.sims.rtplt.component.security.exception.PasswordNotStrongException;
import com.zentezo.sims.rtplt.component.security.exception.SmsVerifyCodeMustException;
import com.zentezo.sims.rtplt.component.security.exception.StaffAutoLockedException;
import com.zentezo.sims.rtplt.component.security.exception.StaffExpiredException;
import com.zentezo.sims.rtplt.component.security.exception.StaffLockedException;

import javax.servlet.http.HttpSession;

/**
 * Session-based login. Unlike SecurityInterface, both userLogin overloads also throw
 * SmsVerifyCodeMustException.
 */
public interface UserLogin {

    /**
     * Same contract as the hidingLogin overload without that flag. The two throws lists are
     * identical, so keep them in step when either one changes.
     */
    public void userLogin(String loginName, String password, HttpSession session, String contextPath)
            throws LoginNameOrPasswordException, IllegalStatusException,
            PasswordMustChangeException, PasswordErrorTimeException,
            StaffExpiredException, StaffLockedException,
            StaffAutoLockedException, PasswordExpiredException,
            PasswordNotStrongException, PasswordErrorTimeAlertExcpetion,
            PasswordExpireAlertException, PasswordExpiredHanderUnLockException, SmsVerifyCodeMustException;

    /**
     * Only this overload takes hidingLogin, which is passed on as the hidingLogin flag of
     * SecurityInterface.login. contextPath is the web application's context path.
     */
    void userLogin(String loginName, String password, HttpSession session, String contextPath, boolean hidingLogin)
            throws LoginNameOrPasswordException, IllegalStatusException,
            PasswordMustChangeException, PasswordErrorTimeException,
            StaffExpiredException, StaffLockedException,
            StaffAutoLockedException, PasswordExpiredException,
            PasswordNotStrongException, PasswordErrorTimeAlertExcpetion,
            PasswordExpireAlertException, PasswordExpiredHanderUnLockException, SmsVerifyCodeMustException;


    /**
     * 密码修改
     *
     * @param loginName 登录名
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param session 用户session
     * @param contextPath 应用上下文路径
     */
    void changePassword(String loginName, String oldPassword, String newPassword, HttpSession session, String contextPath) throws Exception;
}
