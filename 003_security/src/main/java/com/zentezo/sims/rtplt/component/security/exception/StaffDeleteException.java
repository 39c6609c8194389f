/*
 * Unchecked exception for a failed member deletion, so callers need not declare it; it takes no
 * arguments, a custom message, or a message plus a cause.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 成员删除异常
 *
 */
public class StaffDeleteException extends RuntimeException {

	private static final long serialVersionUID = -6061151746565527835L;

	public StaffDeleteException() {
		super("组织删除失败！");
	}

	public StaffDeleteException(String _message) {
		super(_message);
	}

	public StaffDeleteException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
