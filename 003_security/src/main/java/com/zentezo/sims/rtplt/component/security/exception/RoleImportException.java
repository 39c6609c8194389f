/*
 * Checked exception for role import failures, offering a fixed default message, a custom message,
 * or a message with a chained cause.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 角色导入异常
 */
public class RoleImportException extends Exception {

	private static final long serialVersionUID = -4566931400490967502L;

	public RoleImportException() {
		super("角色导入出现异常！");
	}

	public RoleImportException(String _message) {
		super(_message);
	}

	public RoleImportException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
