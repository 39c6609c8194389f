/*
 * Checked exception raised when backing up a metadata table fails; the no-argument constructor
 * uses a fixed default message, and the others forward message and cause.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 备份元数据表异常
 */
public class MetadataBackupException extends Exception{

	private static final long serialVersionUID = 3106454740875682964L;

	public MetadataBackupException() {
		super("备份元数据表异常！");
	}

	public MetadataBackupException(String _message) {
		super(_message);
	}

	public MetadataBackupException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
