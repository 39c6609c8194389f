/*
 * Checked exception for a failure while creating an organization unit; the no-argument form
 * supplies a fixed default message, and the others forward message and cause.
 */
package com.zentezo.sims.rtplt.component.security.exception;

public class CreateDepartmentException extends Exception {

	private static final long serialVersionUID = 5689537574713416531L;

	public CreateDepartmentException() {
		super("创建组织出现异常！");
	}

	public CreateDepartmentException(String _message) {
		super(_message);
	}

	public CreateDepartmentException(Throwable _cause) {
		super(_cause);
	}

	public CreateDepartmentException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
