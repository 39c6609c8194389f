/*
 * Checked exception for a wrong-password alert, built only from a message the caller supplies.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 密码错误告警异常
 *
 */
public class PasswordErrorTimeAlertExcpetion extends Exception {

	public PasswordErrorTimeAlertExcpetion(String _message) {
		super(_message);
	}
}
