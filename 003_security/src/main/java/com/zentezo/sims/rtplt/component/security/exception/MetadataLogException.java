/*
 * Checked exception for a failure while processing metadata; the no-argument constructor uses a
 * fixed default message, and the others forward message and cause.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 元数据处理异常
 */
public class MetadataLogException extends Exception{

	private static final long serialVersionUID = 1031591880401205722L;
	public MetadataLogException() {
		super("元数据处理出现异常！");
	}

	public MetadataLogException(String _message) {
		super(_message);
	}

	public MetadataLogException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
