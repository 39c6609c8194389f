/*
 * Generates image check codes and later verifies them through the HTTP session. createImage stores
 * a random word and its creation time in the session, then draws the word with one shared
 * CheckCode object. getCheckCode reads the word back once and rejects it when it is older than the
 * configured expiry. getCheckCode4Client reads it without consuming it.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;
import com.zentezo.sims.rtplt.framework.portal.exception.CheckCodeExpiredException;

import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Random;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 随机验证码的生成工具类
 * 
 */
public final class CheckCodeUtil
{
	private final static Logger logger = Logger.getLogger(CheckCodeUtil.class);

	private final static String CHECK_CODE = "RANDOM_CHECK_CODE";

	private final static String CHECK_CODE_TIMESTAMP = "RANDOM_CHECK_CODE_TIMESTAMP";

	/**
	 * 26 upper-case letters, 26 lower-case letters and 10 digits: 62 characters in all.
	 */
	private final static String DEFAULT_ACCEPTED_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * Read by generateRandomWord; no code here changes it from the default.
	 */
	private static String acceptedChars = DEFAULT_ACCEPTED_CHARS;

	/**
	 * One CheckCode is shared by all calls. Its words, width and height are overwritten before
	 * each image is drawn, under its lock.
	 */
	private static CheckCode checkCode = new CheckCode("1234", 200, 70, null);

	private CheckCodeUtil()
	{

	}

	/**
	 * 采用默认字体样式，生成验证码图片
	 * @param session
	 * @param width
	 * @param height
	 * @param randomLength
	 * @return BufferedImage 随机验证码图片
	 */
	public static BufferedImage createImage(HttpSession session, int width, int height, int randomLength)
	{
		// 随机得到验证码字符串
		String randomString = generateRandomWord(randomLength);
		// 保存验证码字符串
		session.setAttribute(CHECK_CODE, randomString);
		// 保存验证码生成的系统时间
		session.setAttribute(CHECK_CODE_TIMESTAMP, new Long(System.currentTimeMillis()));
		// 生成验证码图片
		String tmpString = (String) session.getAttribute(CHECK_CODE);
		// The lock stops concurrent requests from mixing one request's word with another's size
		// while the shared object is set and drawn.
		synchronized (checkCode) {
			checkCode.setWords(tmpString);
			checkCode.setWidth(width);
			checkCode.setHeight(height);
			return checkCode.generateCheckCodeImage();
		}
	}

	/**
	 * 取服务器端session中的验证码字符串，在使用之后，立即删除session中保存的验证串
	 * @param session
	 * @return 验证码字符串
	 * @throws CheckCodeExpiredException
	 */
	public static String getCheckCode(HttpSession session) throws CheckCodeExpiredException
	{
		String randomString = (String) session.getAttribute(CHECK_CODE);
		Long randomTimestamp = (Long) session.getAttribute(CHECK_CODE_TIMESTAMP);
		// Both attributes are removed before the expiry test, so each stored code can be fetched
		// only once, even when it turns out to be expired.
		session.removeAttribute(CHECK_CODE);
		session.removeAttribute(CHECK_CODE_TIMESTAMP);

		long now = System.currentTimeMillis();
		// The configured value is in seconds, and 1000L makes the product a long. Example: a code
		// created at 1,000,000 ms with a 60-second expiry is valid through 1,060,000 ms and
		// expired at 1,060,001.
		long expireTime = 1000L * PortalConfig.getInstance().getCheckCodeExpireTime();
		// A missing timestamp, for example when no image was made in this session, counts as
		// expired.
		if (randomTimestamp == null || (randomTimestamp.longValue() + expireTime) < now)
		{
			throw new CheckCodeExpiredException();
		}
		return randomString;
	}

	/**
	 * 取服务器端session中的验证码字符串
	 * @param session
	 * @return 验证码字符串
	 * @throws CheckCodeExpiredException
	 */
	public static String getCheckCode4Client(HttpSession session) throws CheckCodeExpiredException
	{
		// Unlike getCheckCode, this leaves the attributes in the session, so it can be called
		// repeatedly until expiry.
		String randomString = (String) session.getAttribute(CHECK_CODE);
		Long randomTimestamp = (Long) session.getAttribute(CHECK_CODE_TIMESTAMP);

		long now = System.currentTimeMillis();
		long expireTime = 1000L * PortalConfig.getInstance().getCheckCodeExpireTime();
		if (randomTimestamp == null || (randomTimestamp.longValue() + expireTime) < now)
		{
			throw new CheckCodeExpiredException();
		}
		return randomString;
	}

	/**
	 * 随机生成一个字符串
	 * 
	 * @return 随机字符串
	 */
	private static String generateRandomWord(int length)
	{
		char[] possiblesChars = acceptedChars.toCharArray();
		StringBuffer word = new StringBuffer(length);
		// Each character is picked uniformly from the accepted set using SecureRandom. A length of
		// 0 gives an empty string, and a negative length makes the StringBuffer constructor throw.
		Random myRandom = new SecureRandom();
		for (int i = 0; i < length; ++i)
		{
			word.append(possiblesChars[myRandom.nextInt(possiblesChars.length)]);
		}
		return word.toString();
	}

}
