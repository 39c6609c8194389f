/*
 * Checked exception demanding a password reset; its default message says a first login must set a
 * new password, and the other constructors forward a message, a cause or both.
 */
package com.zentezo.sims.rtplt.component.security.exception;

public class PasswordMustChangeException extends Exception {

	private static final long serialVersionUID = -2918782004483573656L;

	public PasswordMustChangeException() {
		super("初次登录，密码必须重新设置！");
	}

	public PasswordMustChangeException(String _message) {
		super(_message);
	}

	public PasswordMustChangeException(Throwable _cause) {
		super(_cause);
	}

	public PasswordMustChangeException(String _message, Throwable _cause) {
		super(_message, _cause);
	}
}
