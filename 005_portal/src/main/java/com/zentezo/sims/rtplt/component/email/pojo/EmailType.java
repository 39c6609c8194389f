/*
 * Single-constant enum that EmailSender compares against to choose between HTML and plain mail.
 */
package com.zentezo.sims.rtplt.component.email.pojo;

/**
 * 邮件类型，非HTML时按纯文本发送
 */
public enum EmailType {
	HTML
}
