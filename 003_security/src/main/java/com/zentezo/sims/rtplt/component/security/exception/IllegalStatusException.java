/*
 * Checked, message-only exception, so callers must catch it or declare it.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 成员状态异常，无法登录
 */
public class IllegalStatusException extends Exception {

	private static final long serialVersionUID = -971879191342574113L;

	public IllegalStatusException(String _message) {
		super(_message);
	}

}
