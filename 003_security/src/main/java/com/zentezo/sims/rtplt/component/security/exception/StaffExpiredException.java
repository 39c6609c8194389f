/*
 * Checked exception for an expired member account, with a fixed default message or a
 * caller-supplied one.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 成员过期异常
 *
 */
public class StaffExpiredException extends Exception {

	private static final long serialVersionUID = -2918782014483573656L;

	public StaffExpiredException() {
		super("成员账户过期！");
	}

	public StaffExpiredException(String _message) {
		super(_message);
	}
}
