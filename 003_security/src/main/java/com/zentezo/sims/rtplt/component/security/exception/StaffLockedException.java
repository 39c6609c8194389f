/*
 * Checked exception for a locked member account, with a fixed default message or a caller-supplied
 * one.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 成员被锁定异常
 *
 */
public class StaffLockedException extends Exception {

	private static final long serialVersionUID = -2918782014483593656L;

	public StaffLockedException() {
		super("成员帐户锁定！");
	}

	public StaffLockedException(String _message) {
		super(_message);
	}
}
