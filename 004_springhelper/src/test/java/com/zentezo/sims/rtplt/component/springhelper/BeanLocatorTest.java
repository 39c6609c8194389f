/*
 * Test that sets the configuration base path and the Spring context file name, then checks three
 * beans through both the static and the instance lookups of BeanLocator. It also checks that a
 * temporary context file now exists on disk.
 */
package com.zentezo.sims.rtplt.component.springhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;

public class BeanLocatorTest {

	@Test
	public void mergesImportAndExtendIntoOneContext() {
		ConfigurationHelper.setBasePath(new File("target/config").getAbsolutePath());
		BeanLocator.setConfigurationFileName("springhelper/context.xml");

		assertEquals("extended", BeanLocator.getBeanInstance("greeting"));
		assertEquals("name", BeanLocator.getInstance().getBean("name"));
		assertEquals(Arrays.asList("extended", "name"), BeanLocator.getInstance().getBean("list"));
		// This path sits under the same target/config base that was set at the start of the test.
		assertTrue(new File("target/config/applicationContext_temp.xml").isFile());
	}
}
