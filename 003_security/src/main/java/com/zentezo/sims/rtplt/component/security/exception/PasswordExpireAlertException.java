/*
 * Checked exception for a password-expiry warning, with a caller-supplied message.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 密码过期告警异常
 *
 */
public class PasswordExpireAlertException extends Exception {

	public PasswordExpireAlertException(String _message) {
		super(_message);
	}
}
