/*
 * Checked, message-only exception for failures while writing metadata; there is no constructor
 * taking a cause.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 元数据写入异常
 */
public class MetadataWriteException extends Exception {

	private static final long serialVersionUID = 552304184849001613L;

	public MetadataWriteException(String _message) {
		super(_message);
	}

}
