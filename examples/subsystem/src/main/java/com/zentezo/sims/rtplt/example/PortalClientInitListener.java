/*
 * Registered as a servlet context listener, it loads the client configuration once at application
 * start, before filters are initialised; shutdown does nothing.
 */
package com.zentezo.sims.rtplt.example;

import com.zentezo.sims.rtplt.framework.portal.client.PortalClientFactory;

import javax.servlet.ServletContextListener;
import javax.servlet.ServletContextEvent;

/**
 * 子系统启动时加载类路径上的portalclient/portalclient.xml，AuthFilter和PortalClient随后才可用
 */
public class PortalClientInitListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		PortalClientFactory.initPortalClientConfig("portalclient/portalclient.xml");
	}

	public void contextDestroyed(ServletContextEvent event) {
	}
}
