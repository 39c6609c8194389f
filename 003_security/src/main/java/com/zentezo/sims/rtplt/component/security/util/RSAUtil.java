/*
 * Manages the server-side RSA key used for login passwords. The private key is loaded lazily on
 * first use, created if its file is absent, and then cached in a static field shared by both
 * public methods. The public key is rebuilt from that private key, and decryption uses the same
 * cached key.
 */
package com.zentezo.sims.rtplt.component.security.util;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 登录密码的RSA解密。
 * <p>
 * 浏览器端：登录页把 {@link #getPublicKeyBase64()} (X.509 SubjectPublicKeyInfo, Base64) 交给 JSEncrypt 一类的脚本库，
 * 以 RSA PKCS#1 v1.5 填充加密 UTF-8 编码的密码，提交 Base64 密文，例如
 * <pre>
 * var enc = new JSEncrypt(); enc.setPublicKey(publicKey); form.password.value = enc.encrypt(password);
 * </pre>
 * 密钥对(2048位)的私钥以 PKCS#8 DER 存于 ConfigurationHelper.getBasePath()/portal/keystore/login-rsa.key，不存在时生成。
 */
public final class RSAUtil {

	private static final String KEY_FILE = "portal" + File.separator + "keystore" + File.separator + "login-rsa.key";

	private static RSAPrivateCrtKey privateKey = null;

	private RSAUtil() {
	}

	private static synchronized RSAPrivateCrtKey getPrivateKey() throws Exception {
		// Class-level synchronization makes the first caller generate and load the key once; later
		// callers get the cached value without touching the file.
		if (privateKey == null) {
			File file = new File(ConfigurationHelper.getBasePath(), KEY_FILE);
			// Only the private key is written to disk; the public half is recovered from it
			// whenever it is needed.
			if (!file.isFile()) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), generator.generateKeyPair().getPrivate().getEncoded());
			}
			privateKey = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Files.readAllBytes(file.toPath())));
		}
		return privateKey;
	}

	/**
	 * 公钥(X.509 DER)的Base64编码，供登录页加密
	 */
	public static String getPublicKeyBase64() throws Exception {
		RSAPrivateCrtKey key = getPrivateKey();
		// A CRT private key carries the modulus and public exponent, so no separate public key
		// file is needed.
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
				new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
		return Base64.getEncoder().encodeToString(publicKey.getEncoded());
	}

	/**
	 * 解密登录页提交的Base64密文，null返回null
	 */
	public static String decryptString(String encrypted) throws Exception {
		if (encrypted == null) {
			return null;
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
		// The MIME decoder tolerates line breaks in the submitted Base64, and the decrypted bytes
		// are read as UTF-8.
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}
}
