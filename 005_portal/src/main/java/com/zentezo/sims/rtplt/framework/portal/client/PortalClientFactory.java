/*
 * Holds process-wide static singletons: initPortalClientConfig must run first to load
 * PortalClientConfig from the given file. getPortalClient and getSendMsg then build their
 * implementation by reflection on the first call and return that cached instance afterwards.
 * Before initialisation, getPortalClientConfig throws PortalClientException while the other two
 * getters throw NullPointerException.
 */
package com.zentezo.sims.rtplt.framework.portal.client;

import com.zentezo.sims.rtplt.framework.portal.client.config.PortalClientConfig;
import com.zentezo.sims.rtplt.framework.portal.client.exception.PortalClientException;
import com.zentezo.sims.rtplt.framework.portal.common.SendMsgInterface;

import org.apache.log4j.Logger;

public class PortalClientFactory {
	private static PortalClientInterface portalClientInterface = null;

	private static PortalClientConfig portalClientConfig = null;

	private static SendMsgInterface sendMsgInterface = null;

	private static final Logger logger = Logger.getLogger(PortalClientFactory.class);

	/**
	 * 初始化PortalClientConfig
	 * 
	 */
	public static void initPortalClientConfig(String filename) {
		logger.debug("初始化portaclient配置文件开始");
		// Setting the file name loads it at once, so the getInstance call below finds a
		// configuration already present and does not load the default file.
		PortalClientConfig.setConfigurationFileName(filename);
		portalClientConfig = PortalClientConfig.getInstance();
		logger.debug("初始化portaclient配置文件结束");
	}

	/**
	 * 返回已初始化的PortalClientConfig实例
	 * 
	 */
	public static PortalClientConfig getPortalClientConfig() {
		if (portalClientConfig == null) {
			throw new PortalClientException("PortalClient配置文件还没初始化，请先初始化");
		}
		return portalClientConfig;
	}

	/**
	 * 获取PortalClient实例，首次调用时通过反射创建
	 */
	public static PortalClientInterface getPortalClient() {
		// The config is not passed to the client; this guard only enforces that initialisation
		// happened first.
		if (portalClientConfig == null) {
			throw new NullPointerException("portalClientConfig为空");
		}
		if (portalClientInterface != null) {
			return portalClientInterface;
		}
		Class clazz;
		try {
			// The implementation is named by a fixed string and needs an accessible no-argument
			// constructor; each reflection failure is logged at debug level and rethrown wrapped
			// in PortalClientException.
			clazz = Class.forName("com.zentezo.sims.rtplt.framework.portal.client.impl.PortalClientImpl");
			portalClientInterface = (PortalClientInterface) clazz.newInstance();
			return portalClientInterface;
		} catch (InstantiationException e) {
			logger.debug("无法实例化类,请检查是否有缺省构造函数", e);
			throw new PortalClientException("无法实例化类,请检查是否有缺省构造函数", e);
		} catch (IllegalAccessException e) {
			logger.debug("类无法访问,请检查是否类是否可被PortalClientFactory访问", e);
			throw new PortalClientException("类无法访问,请检查是否类是否可被PortalClientFactory访问", e);
		} catch (ClassNotFoundException e) {
			logger.debug("类找不到，请检查指定类是否在类路径中", e);
			throw new PortalClientException("类找不到，请检查指定类是否在类路径中", e);
		}
	}

	public static SendMsgInterface getSendMsg() {
		if (portalClientConfig == null) {
			throw new NullPointerException("portalClientConfig为空");
		}
		// Same caching and reflection pattern as getPortalClient, with its own static field.
		if (sendMsgInterface != null) {
			return sendMsgInterface;
		}
		Class clazz;
		try {
			clazz = Class.forName("com.zentezo.sims.rtplt.framework.portal.common.impl.SendMsgImpl");
			sendMsgInterface = (SendMsgInterface) clazz.newInstance();
			return sendMsgInterface;
		} catch (InstantiationException e) {
			logger.debug("无法实例化类,请检查是否有缺省构造函数", e);
			throw new PortalClientException("无法实例化类,请检查是否有缺省构造函数", e);
		} catch (IllegalAccessException e) {
			logger.debug("类无法访问,请检查是否类是否可被EAFClientFactory访问", e);
			throw new PortalClientException("类无法访问,请检查是否类是否可被EAFClientFactory访问", e);
		} catch (ClassNotFoundException e) {
			logger.debug("类找不到，请检查指定类是否在类路径中", e);
			throw new PortalClientException("类找不到，请检查指定类是否在类路径中", e);
		}
	}

}
