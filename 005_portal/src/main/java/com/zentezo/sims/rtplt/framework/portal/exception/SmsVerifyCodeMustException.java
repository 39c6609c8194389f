/*
 * Checked exception with a fixed default message when built without arguments; the other
 * constructors pass message and cause straight to Exception.
 */
package com.zentezo.sims.rtplt.framework.portal.exception;

public class SmsVerifyCodeMustException extends Exception{

	public SmsVerifyCodeMustException() {
		super("点击确定进入短信验证码验证页面");
	}


	public SmsVerifyCodeMustException(String message) {
		super(message);
	}

	public SmsVerifyCodeMustException(Throwable cause) {
		super(cause);
	}

	public SmsVerifyCodeMustException(String message, Throwable cause) {
		super(message, cause);
	}
}
