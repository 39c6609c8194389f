/*
 * Checked exception with only the implicit no-argument constructor, hence no message.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 重置密码异常
 */
public class ResetPasswordException extends Exception {

	private static final long serialVersionUID = 780758517273640220L;

}
