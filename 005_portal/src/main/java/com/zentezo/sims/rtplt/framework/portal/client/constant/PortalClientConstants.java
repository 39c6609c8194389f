/*
 * Collects fixed string keys shared by portal client code. Each constant's value is the literal
 * key text, lowercase for some keys and upper case for others, so callers should use the constant
 * rather than retype the text.
 */
package com.zentezo.sims.rtplt.framework.portal.client.constant;

/**
 * 常量类
 */
public class PortalClientConstants {
	
	/**
	 * The private constructor means the class is never instantiated and only serves its static
	 * fields.
	 */
	private PortalClientConstants(){};
	
	/** web请求域名 */
    public static final String DOMAIN = "domain";
	
	/** 请求域名Key */
    public static final String COOKIE_DOMAIN = "portal_domain";
	
	/** 最近访问域名 */
	public final static String LATEST_DOMAIN = "LATEST_DOMAIN";
	
	/** 票据信息参数Key */
	public final static String TICKET = "ticket";
	
	/** 是否是异步请求 ajax */
	public final static String IS_AJAX = "isAjax";

	/** HTTP请求头中的Accept属性KEY */
	public final static String ACCEPT_CONTENT_TYPE = "acceptContentType";
	
	/** 登录用户名 */
	public final static String LOGIN_NAME = "LOGIN_NAME";
	
	/** 真实姓名 */
	public final static String REAL_NAME = "REAL_NAME";
	
	/** 登录用户信息 */
	public final static String LOGIN_STAFF = "LOGIN_STAFF";
	
	/** REQUEST中数据权限访问路径KEY */
	public final static String LONG_PATH = "LONG_PATH";
}
