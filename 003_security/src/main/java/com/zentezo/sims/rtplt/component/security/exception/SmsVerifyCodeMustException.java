/*
 * Checked exception thrown when an SMS verification code step is required; its default message
 * tells the user to confirm in order to reach the code entry page.
 */
package com.zentezo.sims.rtplt.component.security.exception;

/**
 * 需要进行短信验证码验证时抛出的异常
 */
public class SmsVerifyCodeMustException extends Exception {

    public SmsVerifyCodeMustException() {
        super("点击确定进入短信验证码验证页面");
    }

    public SmsVerifyCodeMustException(String _message) {
        super(_message);
    }

    public SmsVerifyCodeMustException(Throwable _cause) {
        super(_cause);
    }

    public SmsVerifyCodeMustException(String _message, Throwable _cause) {
        super(_message, _cause);
    }
}
