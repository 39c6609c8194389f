/*
 * Checked exception for metadata validation failures, built either from a message alone or from a
 * message plus the underlying cause, which keeps the chain.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 元数据验证异常
 */
public class MetadataValidateException extends Exception {

	private static final long serialVersionUID = 2555855683328148752L;

	public MetadataValidateException(String _message) {
		super(_message);
	}

	public MetadataValidateException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
