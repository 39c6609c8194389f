package com.zentezo.sims.rtplt.component.security;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameter is a raw Map, so keys and values are unchecked and implementations must cast each
 * entry themselves.
 */
public interface ResourceAuth {
    /**
     * 用户对象的授权接口，可以添加一些自有逻辑，判断某用户是否可以判断某资源的权限
     * 
     * @param resourceParams 资源参数
     * @param request 请求对象
     * @return 是否有此资源的权限
     */
    public boolean authorizeResource(Map resourceParams, HttpServletRequest request);
}
