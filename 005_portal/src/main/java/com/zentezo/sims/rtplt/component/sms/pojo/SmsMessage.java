/*
 * Data record for one queued text message, giving its destination, content and creation time.
 */
package com.zentezo.sims.rtplt.component.sms.pojo;

import java.util.Date;

/**
 * 短信，times为发送次数
 */
public class SmsMessage {

	private String destination;
	private String content;
	private Date createTime;
	/**
	 * Starts at 0; SmsSender does not change it.
	 */
	private int times;

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
}
