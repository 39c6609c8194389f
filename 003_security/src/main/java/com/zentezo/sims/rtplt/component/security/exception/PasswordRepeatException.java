/*
 * Checked exception for a submitted password that repeats an old one, with a caller-supplied
 * message.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 密码重复法提交密码与旧的密码重复
 *
 */
public class PasswordRepeatException extends Exception {

	private static final long serialVersionUID = 5180757872908540340L;

	public PasswordRepeatException(String _message) {
		super(_message);
	}
}
