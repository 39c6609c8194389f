/*
 * Message-only runtime exception; being unchecked, it passes through callers that have no throws
 * clause.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 组织删除异常（非受检，deleteDepartment不声明异常）
 */
public class DepartmentDeleteException extends RuntimeException {

	private static final long serialVersionUID = -224856121028881693L;

	public DepartmentDeleteException(String _message) {
		super(_message);
	}

}
