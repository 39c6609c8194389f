/*
 * Checked, message-only exception; PasswordUtil.buildPassword throws it naming the length or
 * complexity rule that failed.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 密码强度不够
 */
public class PasswordNotStrongException extends Exception {

	private static final long serialVersionUID = -1049063069733291092L;

	public PasswordNotStrongException(String _message) {
		super(_message);
	}

}
