/*
 * Checked exception for an expired member password, with either a fixed default message or the
 * caller's own.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 密码过期异常
 *
 */
public class PasswordExpiredException extends Exception {

	private static final long serialVersionUID = -2918782114483573656L;

	public PasswordExpiredException() {
		super("成员密码过期！");
	}

	public PasswordExpiredException(String _message) {
		super(_message);
	}
}
