/*
 * Checked exception for a failure while creating a member; the no-argument form uses a fixed
 * default message, and the others forward message and cause.
 */
package com.zentezo.sims.rtplt.component.security.exception;

public class CreateStaffException extends Exception {

	private static final long serialVersionUID = 961288818320391507L;

	public CreateStaffException() {
		super("创建成员出现异常！");
	}

	public CreateStaffException(String _message) {
		super(_message);
	}

	public CreateStaffException(Throwable _cause) {
		super(_cause);
	}

	public CreateStaffException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
