/*
 * Checked exception for a member account that was locked automatically, with a default or
 * caller-supplied message.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 成员自动锁定异常
 *
 */
public class StaffAutoLockedException extends Exception {

	private static final long serialVersionUID = -2918782014483593656L;

	public StaffAutoLockedException() {
		super("成员帐户自动锁定！");
	}

	public StaffAutoLockedException(String _message) {
		super(_message);
	}
}
