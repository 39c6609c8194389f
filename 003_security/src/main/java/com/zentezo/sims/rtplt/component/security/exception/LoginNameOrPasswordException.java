/*
 * Checked exception for a rejected login name or password; callers can pass their own message, or
 * a message plus a cause, but not a cause alone.
 */
package com.zentezo.sims.rtplt.component.security.exception;

public class LoginNameOrPasswordException extends Exception {

	private static final long serialVersionUID = -3312138778774612719L;

	public LoginNameOrPasswordException() {
		super("登录名或密码出现异常！");
	}

	public LoginNameOrPasswordException(String _message) {
		super(_message);
	}

	public LoginNameOrPasswordException(String _message, Throwable _cause) {
		super(_message, _cause);
	}
}
