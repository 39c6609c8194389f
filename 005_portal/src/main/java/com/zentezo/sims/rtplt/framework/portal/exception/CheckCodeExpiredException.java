/*
 * Checked exception for an expired check code; the no-argument form supplies a fixed default
 * message.
 */
package com.zentezo.sims.rtplt.framework.portal.exception;

public class CheckCodeExpiredException extends Exception{

	public CheckCodeExpiredException() {
		super("验证码失效！");
	}


	public CheckCodeExpiredException(String message) {
		super(message);
	}

}
