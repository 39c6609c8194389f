/*
 * Three sex values; getValue returns the constant name, so MALE gives "MALE".
 */
package com.zentezo.sims.rtplt.framework.portal.client.constant;

/**
 * 性别
 *
 */
public enum Sex {
	/**
	 * 男
	 */
	MALE,
	/**
	 * 女
	 */
	FEMALE,
	/**
	 * 未知
	 */
	UNKNOWN;

	public String getValue(){
		return this.toString();
	}
}
