package com.zentezo.sims.rtplt.component.security;

import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import javax.servlet.http.HttpSession;

/**
 * Gets the session along with the credentials and code, so an implementation can read or write
 * session state while checking a login.
 */
public interface UserAuthResp {
    /**
     * 用户响应方的授权,可以在登录时，判断某用户是否可以登录此系统
     *
     * @param loginName 用户名
     * @param password  密码
     * @param code      用户验证码
     * @param session   用户session
     * @return 返回用户信息
     */
    public Staff userAuth(String loginName, String password, String code, HttpSession session);
}
