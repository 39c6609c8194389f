/*
 * Checked exception for a failed metadata rollback; the no-argument form gives a fixed default
 * message, and the others forward message and cause.
 */
package com.zentezo.sims.rtplt.component.security.exception;

public class MetadataRecoverException extends Exception{

	private static final long serialVersionUID = 3106454740875782964L;

	public MetadataRecoverException() {
		super("回滚元数据异常！");
	}

	public MetadataRecoverException(String _message) {
		super(_message);
	}

	public MetadataRecoverException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
