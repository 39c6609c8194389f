/*
 * Mutable description of one email: its recipients, subject, type and HTML and plain bodies.
 * EmailSender reads it when building the outgoing mail.
 */
package com.zentezo.sims.rtplt.component.email.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件
 */
public class EmailMessage {

	private List<String> to = new ArrayList<String>();
	private String subject;
	private EmailType type;
	private String htmlMsg;
	private String msg;

	public void addTo(String address) {
		to.add(address);
	}

	/**
	 * Returns the live list, so recipients added through it are sent as well.
	 */
	public List<String> getTo() {
		return to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public EmailType getType() {
		return type;
	}

	public void setType(EmailType type) {
		this.type = type;
	}

	public String getHtmlMsg() {
		return htmlMsg;
	}

	public void setHtmlMsg(String htmlMsg) {
		this.htmlMsg = htmlMsg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
