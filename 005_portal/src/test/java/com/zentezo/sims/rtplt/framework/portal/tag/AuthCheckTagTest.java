package com.zentezo.sims.rtplt.framework.portal.tag;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * AuthCheckTag reused for several uses, as a JSP container pools its handlers. The test
 * classpath has no JSP engine, so the tag on main.jsp is checked in a running portal only.
 */
public class AuthCheckTagTest {

	@Test
	public void orKeysAfterAndKeysOnOneHandler() throws Exception {
		AuthCheckTag tag = new AuthCheckTag();
		Field isOr = AuthCheckTag.class.getDeclaredField("isOr");
		isOr.setAccessible(true);
		tag.setResourceKey("PORTAL_CACHE");
		tag.setOperationKey("FLUSH&NOPE");
		tag.doStartTag();
		assertFalse(isOr.getBoolean(tag));
		tag.setOperationKey("NOPE|FLUSH");
		tag.doStartTag();
		assertTrue(isOr.getBoolean(tag));
	}
}
