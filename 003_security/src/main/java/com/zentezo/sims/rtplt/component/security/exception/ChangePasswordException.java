/*
 * Checked exception carrying only a message, for failures while changing a password.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 修改密码异常
 */
public class ChangePasswordException extends Exception {

	private static final long serialVersionUID = 50331256295183165L;

	public ChangePasswordException(String _message) {
		super(_message);
	}

}
