/*
 * String keys shared across the portal, mostly for session attributes. Each constant's value
 * equals its name, except ROOT_MENU_ID, whose value "0" is the code of the menu tree's root menu.
 */
package com.zentezo.sims.rtplt.framework.portal.constant;

/**
 * 门户中定义的常量类
 */

public final class PortalConstants {
    
	/**
	 * Private so the class can't be created; it only holds constants.
	 */
	private PortalConstants(){
		
	}
	
	public static final String STAFF_ID = "STAFF_ID";	
	
	public static final String LOGIN_NAME = "LOGIN_NAME";

	public static final String REAL_NAME = "REAL_NAME";

	public final static String LOGIN_STAFF = "LOGIN_STAFF";

	/** 用户选择的样式属性
	 */		
	public final static String CSS_STYLE = "CSS_STYLE";

	/** 菜单树的根菜单编码
	 */		
	public final static String ROOT_MENU_ID = "0";

	/** 子系统名称
	 */		
	public final static String SUBSYSTEM_NAME = "SUBSYSTEM_NAME";
	
	/** 子系统会话ID
	 */		
	public final static String SUBSYSTEM_SESSION_ID = "SUBSYSTEM_SESSION_ID";

   /** 员工下所有的子系统会话ID列表
     */
    public final static String SUBSYSTEM_SESSION_MAP = "SUBSYSTEM_SESSION_MAP";

    /** 子系统登出url
     */
    public final static String SUBSYSTEM_LOGOUT_URL = "SUBSYSTEM_LOGOUT_URL";

	/** 
	 * 放在session里保存的菜单树	
	 */		
	public final static String STAFF_MENU_TREE = "STAFF_MENU_TREE";

	/**
	 * Value equals the constant's name.
	 */
	public final static String CACHE_MENUS_LOGNPATH = "CACHE_MENUS_LOGNPATH";
	
	/**
	 * Value equals the constant's name.
	 */
	public final static String LONG_PATH = "LONG_PATH";
	
}
