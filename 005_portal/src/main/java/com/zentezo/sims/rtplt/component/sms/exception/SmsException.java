/*
 * Checked exception that keeps the underlying failure as its cause when a message cannot be
 * queued.
 */
package com.zentezo.sims.rtplt.component.sms.exception;

/**
 * 短信发送异常
 */
public class SmsException extends Exception {

	private static final long serialVersionUID = -5297610327745961842L;

	public SmsException(String message, Throwable cause) {
		super(message, cause);
	}
}
