package com.zentezo.sims.rtplt.component.security;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Returns a raw Map, so callers must cast whatever entries the implementation puts into it.
 */
public interface UserAuthReq {
    /**
     * 用户请求方的授权,可以判断某资源的权限
     *
     * @param request  request请求资源
     * @param response response请求资源
     * @return 返回请求携带用户信息
     */
    public Map userAuth(HttpServletRequest request, HttpServletResponse response);
}
