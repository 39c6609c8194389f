/*
 * Checked exception raised when deleting a metadata table fails; the no-argument constructor uses
 * a fixed default message, and the others forward message and cause.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 删除元数据表异常
 */
public class MetadataDeleteException extends Exception{

	private static final long serialVersionUID = 3106484740878682964L;

	public MetadataDeleteException() {
		super("删除元数据表异常！");
	}

	public MetadataDeleteException(String _message) {
		super(_message);
	}

	public MetadataDeleteException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
