/*
 * Account status values, each giving its constant name through getValue or a Chinese label through
 * toCnString.
 */
package com.zentezo.sims.rtplt.framework.portal.client.constant;

/**
 * 状态枚举
 */
public enum Status {
	
	/**
	 * 初创
	 */
	INITIAL,
	
	/**
	 * 正常
	 */
	NORMAL,
	
	/**
	 * 自动锁定
	 */
	AUTO_LOCKED,
	
	/**
	 * 锁定
	 */
	LOCKED,
	
	/**
	 * 密码过期
	 */
	PASSWORD_EXPIRED,
	
	/**
	 * 帐号过期
	 */
	EXPIRED,
	
	/**
	 * 删除
	 */
	DELETED;
	
	public String getValue(){
		return this.toString();
	}
	
	/**
	 * Maps each of the seven constants to its Chinese label, so PASSWORD_EXPIRED gives 密码过期; the
	 * default branch returns 未知.
	 */
	public String toCnString(){
		switch (this) {
		case INITIAL:
			return "初创";
		case NORMAL:
			return "正常";
		case AUTO_LOCKED:
			return "自动锁定";
		case LOCKED:
			return "锁定";
		case PASSWORD_EXPIRED:
			return "密码过期";
		case EXPIRED:
			return "帐号过期";
		case DELETED:
			return "删除";
		default:
			return "未知";
		}
	}
}
