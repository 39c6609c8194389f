package com.zentezo.sims.rtplt.component.security;

import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import javax.servlet.http.HttpSession;

/**
 * Gets the session along with the subsystem's name, session id and logout URL, so an
 * implementation can read or write session state while checking a login.
 */
public interface UserAuthResp {
    /**
     * 用户响应方的授权,可以在登录时，判断某用户是否可以登录此系统
     *
     * @param subsystem          子系统名称
     * @param subsystemSessionId 子系统session id
     * @param subsystemLogoutUrl 子系统注销地址
     * @param session            用户session
     * @return 返回用户信息
     */
    public Staff userAuth(String subsystem, String subsystemSessionId, String subsystemLogoutUrl, HttpSession session);
}
