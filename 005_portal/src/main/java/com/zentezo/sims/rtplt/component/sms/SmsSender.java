/*
 * Queues a text message by inserting it with the Spring iBatis template under Sms_insertMessage,
 * and sets its creation time to now when it is unset. Data-access failures are rethrown as the
 * checked SmsException with the cause kept.
 */
package com.zentezo.sims.rtplt.component.sms;

import com.zentezo.sims.rtplt.component.sms.exception.SmsException;
import com.zentezo.sims.rtplt.component.sms.pojo.SmsMessage;

import java.util.Date;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 短信发送：将短信写入短信发送队列表，由短信网关从表中取出发送
 */
public class SmsSender extends SqlMapClientDaoSupport {

	public void send(SmsMessage message) throws SmsException {
		if (message.getCreateTime() == null) {
			message.setCreateTime(new Date());
		}
		try {
			getSqlMapClientTemplate().insert("Sms_insertMessage", message);
		} catch (DataAccessException e) {
			throw new SmsException("短信写入发送队列失败", e);
		}
	}
}
