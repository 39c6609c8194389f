package com.zentezo.sims.rtplt.framework.portal.constant;

/**
 * 系统相关的操作日志类型常量
 */
public class PortalBusinessLogTypeConstants {
    /**
     * 管理员-用户登陆
     */
    public static final String ADMIN_LOGIN="12010103";
    /**
     * SP-用户登陆
     */
    public static final String SP_LOGIN="61010103";
    /**
     * 管理员-用户退出
     */
    public static final String ADMIN_LOGOUT="12010104";
    /**
     * SP-用户退出
     */
    public static final String SP_LOGOUT="61010104";
}
