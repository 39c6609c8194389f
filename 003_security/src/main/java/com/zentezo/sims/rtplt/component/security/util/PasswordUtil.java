/*
 * Turns a staff id and a plaintext password into the stored SHA-256 hex hash. buildPassword first
 * checks length and character classes against SecurityConfig, while buildPasswordWithoutVerify
 * skips those checks. Both paths end in cryptPassword, and a failed check throws
 * PasswordNotStrongException before any hashing happens.
 */
package com.zentezo.sims.rtplt.component.security.util;

import com.zentezo.sims.rtplt.component.security.constant.PasswordComplex;
import com.zentezo.sims.rtplt.component.security.exception.PasswordNotStrongException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang.StringUtils;

/**
 * 密码加密：存储值为 SHA-256(staffId + 密码) 的小写16进制串，三个方法对同一输入结果相同
 */
public final class PasswordUtil {

	private PasswordUtil() {
	}

	public static String cryptPassword(String staffId, String password) {
		try {
			// staffId is prefixed as a per-user salt, so one password hashes differently for each
			// staff member; a null staffId becomes the text "null".
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(
					(staffId + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff maps the signed byte to 0..255 and %02x pads it, so byte -1
				// becomes ff and 32 bytes yield 64 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 不校验密码强度，用于校验旧密码
	 */
	public static String buildPasswordWithoutVerify(String staffId, String password) {
		return cryptPassword(staffId, password);
	}

	/**
	 * 按security.xml的长度及复杂度规则校验后加密
	 */
	public static String buildPassword(String staffId, String password) throws PasswordNotStrongException {
		SecurityConfig config = SecurityConfig.getSecurityConfig();
		if (password == null || password.length() < config.getPasswordMinLength()
				|| password.length() > config.getPasswordMaxLength()) {
			throw new PasswordNotStrongException("密码长度必须在" + config.getPasswordMinLength() + "到"
					+ config.getPasswordMaxLength() + "位之间！");
		}
		String rule = config.getPasswordComplexRule();
		// A blank rule means no complexity check; an unknown rule name makes valueOf throw
		// IllegalArgumentException.
		PasswordComplex complex = StringUtils.isBlank(rule) ? PasswordComplex.NONE : PasswordComplex.valueOf(rule.trim());
		boolean digit = false, letter = false, symbol = false;
		for (char c : password.toCharArray()) {
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				letter = true;
			} else {
				symbol = true;
			}
		}
		switch (complex) {
			case SIMPLE:
				if (!digit) {
					throw new PasswordNotStrongException("密码必须包含数字！");
				}
				break;
			case COMPLEX:
				// COMPLEX needs a digit plus a letter or a symbol, so a1b2 passes and 1234 fails.
				if (!digit || !(letter || symbol)) {
					throw new PasswordNotStrongException("密码必须包含数字及字母或符号！");
				}
				break;
			case VERY_COMPLEX:
				if (!digit || !letter || !symbol) {
					throw new PasswordNotStrongException("密码必须包含数字、字母和符号！");
				}
				break;
			default:
				break;
		}
		return cryptPassword(staffId, password);
	}
}
