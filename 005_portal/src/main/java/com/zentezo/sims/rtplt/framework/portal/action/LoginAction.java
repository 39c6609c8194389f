/*
 * Authenticates a user from the login form. doLogin runs its checks in a fixed order. First comes
 * the check code, unless this is a hidden login or a configured test login name. Then it checks
 * that a login name was given, and also a password outside hidden login. Hidden logins must then
 * pass the paramStr validity check. Finally the userLogin bean is called with the decrypted
 * password, the session and the context path. Each rejection logs, sets an error reason and
 * returns error. Known login exceptions are reported with their own message and class name, and
 * anything else with a fixed message.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.security.UserHidingLogin;
import com.zentezo.sims.rtplt.component.security.UserLogin;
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
import com.zentezo.sims.rtplt.component.security.util.RSAUtil;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;
import com.zentezo.sims.rtplt.framework.portal.exception.CheckCodeExpiredException;
import com.zentezo.sims.rtplt.framework.portal.util.CheckCodeUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 用户登陆Action
 * 
 */
public class LoginAction extends PortalAction {
    private static final long serialVersionUID = 4485790831367851482L;

    private static final Logger logger = Logger.getLogger(LoginAction.class);

    private String loginName;

    /**
     * Holds the text exactly as the client sent it until doLogin replaces it with the
     * RSA-decrypted value.
     */
    private String password;

    // 验证码
    private String checkCode;

    /** 是否隐藏登录 */
    private boolean hiddenLogin;

    /** 隐藏登录请求参数 */
    private String paramStr;

    /**
     * Returns the result name success or error and works from the values set through the setters;
     * password is overwritten with its decrypted form along the way.
     */
    public String doLogin() {
        // 是否启用验证码功能,判断隐藏登录和特殊用户名,隐藏登录或特殊用户名不启用验证码
        boolean isCheckCode = false;
        // isCallTestLoginName(null) returns false, so a missing login name still goes through the
        // check code step before the null check below rejects it.
        if (!this.hiddenLogin && !isCallTestLoginName(this.loginName)) {
            isCheckCode = PortalConfig.getInstance().enableCheckCode();
        }

        // 验证验证码是否正确
        if (isCheckCode) {
            String sourceCode = null;
            try {
                // An expired code ends the login at once with the exception's message, before the
                // typed code is compared.
                sourceCode = CheckCodeUtil.getCheckCode(this.getSession());
            } catch (CheckCodeExpiredException e) {
                logger.error("校验码失效", e);
                this.setErrorReason(e.getMessage());
                return "error";
            }
            // Case is ignored, so a typed aB3k matches a stored AB3K; a missing typed code, or a
            // stored code of null, always fails.
            if (this.checkCode == null || !this.checkCode.equalsIgnoreCase(sourceCode)) {
                logger.error("验证码不正确");
                this.setErrorReason("验证码不正确");
                return "error";
            }
        }

        if (this.loginName == null) {
            logger.error("请输入账户名");
            this.setErrorReason("请输入账户名");
            return "error";
        }

        // Hidden login may come without a password, but the normal form must send one; an empty
        // string still passes this check.
        if (!this.hiddenLogin && this.password == null) {
            logger.error("请输入密码");
            this.setErrorReason("请输入密码");
            return "error";
        }

        try {

            // 如果是隐藏登录,校验请求合法性
            if (this.hiddenLogin) {
                UserHidingLogin userHidingLogin = (UserHidingLogin) this.getBean("userHidingLogin");
                // Runs before the context path and userLogin lookups, so a hidden login with a bad
                // paramStr never reaches authentication.
                if (!userHidingLogin.checkRequestValidity(this.paramStr)) {
                    logger.error("请求合法性验证失败");
                    this.setErrorReason("请求合法性验证失败");
                    return "error";
                }
            }

            // 获取WEB应用的contextPath
            String tmpContextPath = this.getHttpServletRequest().getContextPath();
            // Drops the leading slash of the context path: /portal becomes portal, and an empty
            // root context path stays empty.
            String contextPath = StringUtils.substringAfter(tmpContextPath, "/");

            UserLogin userLogin = (UserLogin) this.getBean("userLogin");

            // 密码需要解码
            this.password = RSAUtil.decryptString(password);
            // Any failure surfaces as one of the exceptions caught below; returning normally here
            // means the login succeeded.
            userLogin.userLogin(this.loginName, this.password, this.getSession(), contextPath, this.hiddenLogin);

            // The guard avoids building the message, with its session lookup, when info logging is
            // off.
            if (logger.isInfoEnabled()) {
                logger.info("用户登录成功，登录用户名：" + this.loginName + ",本次登陆sessionId:"
                    + this.getHttpServletRequest().getSession().getId());
            }

            return "success";
        } catch (LoginNameOrPasswordException e) {
            logger.error("账户名或密码错误", e);
            // Each typed catch below does the same thing: the message goes into the error reason,
            // and the exceptionName entry records the simple class name, such as
            // LoginNameOrPasswordException, which lets a caller tell the cases apart by name.
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (IllegalStatusException e) {
            logger.error("账户状态不正常", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (PasswordMustChangeException e) {
            logger.error("必须修改密码", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        }
        catch (PasswordErrorTimeException e) {
            logger.error("账户密码错误次数超限", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (StaffExpiredException e) {
            logger.error("账户己过有效期", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (StaffLockedException e) {
            logger.error("账户己被锁定", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (StaffAutoLockedException e) {
            logger.error("您的账户已经被锁定，如想登录请联系系统管理员", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (PasswordExpiredException e) {
            logger.error("密码过期", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (PasswordNotStrongException e) {
            logger.error("密码强度不够", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (PasswordErrorTimeAlertExcpetion e) {
            logger.error("密码输入错误次数，达到一定值用户将被锁定", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (PasswordExpireAlertException e) {
            logger.error("密码将要过期", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (PasswordExpiredHanderUnLockException e) {
            logger.error("密码将要过期", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        } catch (SmsVerifyCodeMustException e) {	
            logger.error("登陆短信验证必须", e);
            this.setErrorReason(e.getMessage());
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        }
        catch (Exception e) {
            logger.error("数据异常", e);
            this.setErrorReason("数据异常");
            this.setErrorReason("exceptionName", e.getClass().getSimpleName());
            return "error";
        }
    }

    /**
     * 判断提供的loginName是否测试登录名,用于测试安全管理<br>
     * 如果是,可以不用验证码
     */
    private boolean isCallTestLoginName(String loginName) {
        // The match is exact and case-sensitive against the configured test names, and a blank or
        // null loginName never matches; for example, admin matches only a configured admin, not
        // Admin.
        boolean isCallTestLoginName = false;
        String[] callTestLoginNames = PortalConfig.getInstance().getCallTestLoginNames();
        for (String callTestLoginName : callTestLoginNames) {
            if (StringUtils.isNotBlank(loginName) && loginName.equals(callTestLoginName)) {
                isCallTestLoginName = true;
                break;
            }
        }
        return isCallTestLoginName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public boolean isHiddenLogin() {
        return hiddenLogin;
    }

    public void setHiddenLogin(boolean hiddenLogin) {
        this.hiddenLogin = hiddenLogin;
    }

    public String getParamStr() {
        return paramStr;
    }

    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }

}
