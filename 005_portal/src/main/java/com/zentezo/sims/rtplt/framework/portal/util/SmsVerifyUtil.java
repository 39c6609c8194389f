/*
 * Creates a numeric SMS login code, stores it with a timestamp in the HTTP session, and texts it
 * to the staff member stored under TEMP_LOGIN_STAFF. getSmsVerifyCode reads the code back once and
 * clears both attributes, so a second read returns null until another send.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.sms.SmsSender;
import com.zentezo.sims.rtplt.component.sms.exception.SmsException;
import com.zentezo.sims.rtplt.component.sms.pojo.SmsMessage;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 短信验证工具类。
 */
public class SmsVerifyUtil {
	
	private static final Logger logger = Logger.getLogger(SmsVerifyUtil.class);
	
	//短信验证码长度。
	private static final int DEFAULT_RANDOM_LENGTH = PortalConfig.getInstance().getSmsVarifyLength();
	
	//会话中存储验证码的键。
	private static final String SMS_CODE="RANDOM_SMS_CODE";
	
	//会话中存储验证码时间戳的键。
	private static final String SMS_CODE_TIMESTAMP = "RANDOM_SMS_CODE_TIMESTAMP";
	
	public static void sendSmsVerifyCode(HttpSession session){
		
		String randomString = createRandom(DEFAULT_RANDOM_LENGTH);
		// The login flow must already have stored the staff here; otherwise getMobile fails.
		Staff staff = (Staff)session.getAttribute("TEMP_LOGIN_STAFF");
		session.setAttribute(SMS_CODE, randomString);
		session.setAttribute(SMS_CODE_TIMESTAMP, System.currentTimeMillis());
		
		SmsSender smsSender = (SmsSender) BeanLocator.getInstance().getBean("smsSender");
		SmsMessage smsMessage = new SmsMessage();
		smsMessage.setDestination(staff.getMobile());
		smsMessage.setContent("您的登录短信验证码："+randomString);
		smsMessage.setCreateTime(new Date());
		smsMessage.setTimes(1);
		// A send failure is only logged. The code stays in the session and the caller is not told.
		try {
			smsSender.send(smsMessage);
		} catch (SmsException e) {
			logger.error("发送登录短信验证码失败",e);
		}
		
		
	}
	
	
	public static String getSmsVerifyCode(HttpSession session){
		String randomString = (String) session.getAttribute(SMS_CODE);
		session.removeAttribute(SMS_CODE);
		session.removeAttribute(SMS_CODE_TIMESTAMP);
		return randomString;
	}
	
	private static String createRandom(int length) {
		Random random = new SecureRandom();
		// Appends the decimal digits of random ints until the string reaches the target length,
		// then cuts it. For length 6, a first int of 48213 gives five chars, so another int is
		// appended and the first six chars are kept.
		String randomString = String.valueOf(Math.abs(random.nextInt()));
		while (randomString.length() < length)
			randomString += String.valueOf(Math.abs(random.nextInt()));
		return randomString.substring(0, length);
	}
	
}
