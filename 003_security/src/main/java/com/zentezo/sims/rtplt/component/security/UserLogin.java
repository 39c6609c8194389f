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
     * Same contract as the rememberMe overload without that flag. The two throws lists are
     * identical, so keep them in step when either one changes.
     */
    public void userLogin(String loginName, String password, HttpSession session, String code)
            throws LoginNameOrPasswordException, IllegalStatusException,
            PasswordMustChangeException, PasswordErrorTimeException,
            StaffExpiredException, StaffLockedException,
            StaffAutoLockedException, PasswordExpiredException,
            PasswordNotStrongException, PasswordErrorTimeAlertExcpetion,
            PasswordExpireAlertException, PasswordExpiredHanderUnLockException, SmsVerifyCodeMustException;

    /**
     * Only this overload takes rememberMe, matching the remember flag of SecurityInterface.login.
     * Its code parameter is a separate argument from the password.
     */
    void userLogin(String loginName, String password, HttpSession session, String code, boolean rememberMe)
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
     * @param code 验证码
     */
    void changePassword(String loginName, String oldPassword, String newPassword, HttpSession session, String code) throws Exception;
}
