/*
 * Tests password length bounds, complexity rules and hashing on a SecurityConfig built from
 * defaults. An empty deploy directory leaves no config file, and the shared Configuration object
 * is then changed in place. Each check sets the rule it needs first, because every test writes the
 * same shared object.
 */
package com.zentezo.sims.rtplt.component.security.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;
import com.zentezo.sims.rtplt.component.security.exception.PasswordNotStrongException;

import org.apache.commons.configuration.Configuration;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PasswordUtilTest {

	@ClassRule
	public static TemporaryFolder deployDir = new TemporaryFolder();

	/**
	 * One shared, mutable configuration; each helper call overwrites the complexity rule before
	 * building.
	 */
	private static Configuration config;

	/** 部署路径下无security.xml，SecurityConfig取默认值，再按用例修改 */
	@BeforeClass
	public static void setUp() {
		ConfigurationHelper.setDeployBasePath(deployDir.getRoot().getAbsolutePath());
		config = SecurityConfig.getConfig();
		config.setProperty(SecurityConfig.PASSWORD_MIN_LEN, "6");
		config.setProperty(SecurityConfig.PASSWORD_MAX_LEN, "20");
	}

	/**
	 * True when buildPassword accepts the password, false when it throws
	 * PasswordNotStrongException.
	 */
	private static boolean strong(String rule, String password) {
		config.setProperty(SecurityConfig.PASSWORD_COMPLEX_RULE, rule);
		try {
			PasswordUtil.buildPassword("1", password);
			return true;
		} catch (PasswordNotStrongException e) {
			return false;
		}
	}

	@Test
	public void lengthBounds() {
		// With bounds 6 to 20, null and a 5-character password fail, 6 and 20 characters pass, and
		// 21 fail.
		assertFalse(strong("NONE", null));
		assertFalse(strong("NONE", "abcde"));
		assertTrue(strong("NONE", "abcdef"));
		assertTrue(strong("NONE", "abcdefghij0123456789"));
		assertFalse(strong("NONE", "abcdefghij0123456789x"));
	}

	@Test
	public void complexRules() {
		assertTrue(strong("NONE", "abcdef"));
		// As asserted: SIMPLE accepts digits only but not letters only; COMPLEX needs letters with
		// digits or digits with symbols; VERY_COMPLEX needs letters, digits and symbols together.
		assertFalse(strong("SIMPLE", "abcdef"));
		assertTrue(strong("SIMPLE", "123456"));
		assertFalse(strong("COMPLEX", "123456"));
		assertFalse(strong("COMPLEX", "abc!ef"));
		assertTrue(strong("COMPLEX", "abc123"));
		assertTrue(strong("COMPLEX", "12345!"));
		assertFalse(strong("VERY_COMPLEX", "abc123"));
		assertFalse(strong("VERY_COMPLEX", "abc!ef"));
		assertTrue(strong("VERY_COMPLEX", "ab1!ef"));
	}

	@Test
	public void sameHash() throws Exception {
		config.setProperty(SecurityConfig.PASSWORD_COMPLEX_RULE, "NONE");
		String hash = PasswordUtil.cryptPassword("1001", "secret1");
		// The hash is a 64-character string.
		assertEquals(64, hash.length());
		// All three entry points give the same hash for the same inputs; only buildPassword checks
		// strength first.
		assertEquals(hash, PasswordUtil.buildPasswordWithoutVerify("1001", "secret1"));
		assertEquals(hash, PasswordUtil.buildPassword("1001", "secret1"));
		// The first argument changes the hash, so equal passwords under different ids store
		// differently.
		assertNotEquals(hash, PasswordUtil.cryptPassword("1002", "secret1"));
	}
}
