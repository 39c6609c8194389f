/*
 * Checked exception for a wrong password, carrying only the message its caller supplies.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 密码错误
 *
 */
public class PasswordErrorTimeException extends Exception {

	private static final long serialVersionUID = 5180757872908540340L;

	public PasswordErrorTimeException(String _message) {
		super(_message);
	}
}
