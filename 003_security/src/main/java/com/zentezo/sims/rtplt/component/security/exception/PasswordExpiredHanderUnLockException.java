/*
 * Checked exception tied to unlocking after a password expires; its no-argument default text is
 * the same as PasswordExpiredException's.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 密码过期解除锁定异常
 *
 */
public class PasswordExpiredHanderUnLockException extends Exception {

	private static final long serialVersionUID = -2588736241761478961L;

	public PasswordExpiredHanderUnLockException() {
		super("成员密码过期！");
	}

	public PasswordExpiredHanderUnLockException(String _message) {
		super(_message);
	}
}
