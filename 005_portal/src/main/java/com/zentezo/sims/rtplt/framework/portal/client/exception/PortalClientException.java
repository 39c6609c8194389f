/*
 * Unchecked portal client exception, so callers need not declare it; each constructor passes its
 * message and cause unchanged to RuntimeException.
 */
package com.zentezo.sims.rtplt.framework.portal.client.exception;

/**
 * 异常类
 */
public class PortalClientException extends RuntimeException{

	public PortalClientException() {
		super();
	}
	
	public PortalClientException(String msg) {
		super(msg);
	}
	
	public PortalClientException(Throwable cause) {
		super(cause);
	}

	public PortalClientException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
