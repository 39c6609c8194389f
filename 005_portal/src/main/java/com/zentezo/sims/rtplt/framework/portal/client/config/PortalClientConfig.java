package com.zentezo.sims.rtplt.framework.portal.client.config;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class PortalClientConfig {
	private static final Logger logger = Logger.getLogger(PortalClientConfig.class);

	private static Configuration configuration = null;

	private static PortalClientConfig portalClientConfig = null;

	/**
	 * Used when no file name is set before the first getInstance call.
	 */
	private static final String DEFAULT_CONFIGURATION_FILENAME = "portalclient/portalclient.xml";

	private static String configurationFileName = DEFAULT_CONFIGURATION_FILENAME;
	
	/**
	 * Public static fallback portal name, used only by getPortalServiceUrl and
	 * getSessionCallbackClass when their portalName is empty.
	 */
	public static String domain;

	/**
	 * Loads only when nothing is loaded yet, so a file set beforehand is not replaced by a second
	 * load.
	 */
	private PortalClientConfig() {
		if (configuration == null) {
			refresh();
		}
	}

	public static PortalClientConfig getInstance() {
		if (portalClientConfig == null) {
			portalClientConfig = new PortalClientConfig();
		}
		return portalClientConfig;
	}

	public static void setConfigurationFileName(String filename) {
		PortalClientConfig.configurationFileName = filename;
		refresh();
	}

	private static void refresh() {
		if (configurationFileName == null) {
			logger.error("配置文件文件名为空");
			return;
		}
		// Only a logged warning: loading continues, and any name containing "xml" anywhere, in any
		// case, passes.
		if (configurationFileName.toUpperCase().lastIndexOf("XML") == -1) {
			logger.error("配置文件格式必须是xml");
		}
		try {
			// If loading throws, configuration keeps its earlier value, which is null when nothing
			// loaded before.
			configuration = new XMLConfiguration(PortalClientConfig.configurationFileName);
		} catch (ConfigurationException e) {
			logger.error("打开配置文件失败，filename=" + configurationFileName);
		}
	}

	public String getAuthUrl(String portalName) {
		if (configuration == null) {
			logger.error("获取鉴权地址失败,配置实例不存在");
			return null;
		}
		logger.info("获取鉴权地址URL,先按模板一配置格式读取");
		String portalDomainAddress = getPortalDomainAddress();
		String portalAuthAddress = this.configuration.getString("portal.auth-url");
		// Template one needs both portal.domain and portal.auth-url non-blank; otherwise
		// per-portal keys are tried.
		if (StringUtils.isBlank(portalDomainAddress) || StringUtils.isBlank(portalAuthAddress)) {
			logger.info("按模板一配置格式取不到鉴权地址，转为按模板二配置格式读取");
			// No fallback to domain here; an empty portalName ends at the final return null.
			if ((portalName == null) || (portalName.length() == 0)) {
				logger.error("按模板二获取鉴权地址失败，入参portalName为空");
			} else {
				String portalIp = this.configuration.getString("portal." + portalName +
						".host");
				String portalPort = this.configuration.getString("portal." + portalName +
						".port");
				String portalAddress = this.configuration.getString("portal." + portalName
						+ ".auth-url");

				if ((StringUtils.isBlank(portalIp)) || (StringUtils.isBlank(portalPort))
						|| (StringUtils.isBlank(portalAddress))) {
					logger.error("铵模板二获取鉴权地址失败");
				} else {
					logger.info("按模板二配置格式读取鉴权地址成功");
					return "HTTP://" + portalIp + ":" + portalPort +
							portalAddress;
				}
			}
		} else {
			if (portalDomainAddress.endsWith("/")) {
				portalDomainAddress = portalDomainAddress
						.substring(0, portalDomainAddress.length() - 1);
			}
			if (!portalAuthAddress.startsWith("/")) {
				portalAuthAddress = "/" + portalAuthAddress;
			}
			logger.info("按模板一配置格式读取鉴权地址成功");
			return portalDomainAddress + portalAuthAddress;
		}
		return null;
	}

	public String getLogoutUrl() {
		if (configuration == null) {
			return null;
		}
		// Read from the subsystem section with no per-portal fallback.
		String logoutUrl = configuration.getString("subsystem.logout-url");
		if ((logoutUrl == null) || (logoutUrl.length() == 0)) {
			logger.error("<logout-url>配置项必须配置");
			return null;
		}
		return logoutUrl;
	}

	public String getPortalServiceUrl(String portalName) {
		if (configuration == null) {
			logger.error("获取PortalService URL失败，配置实例不存在");
			return null;
		}
		logger.info("获取PortalService URL,先按模板一配置格式读取");
		String portalDomainAddress = getPortalDomainAddress();
		String portalServcieAddress = this.configuration.getString("portal.portalservice-url");
		if (StringUtils.isBlank(portalDomainAddress) || StringUtils.isBlank(portalServcieAddress)) {
			logger.info("按模板一配置格式取不到portalservice地址，转为按模板二配置格式读取");
			// An empty portalName falls back to the static domain before the blank check.
			if ((portalName == null) || (portalName.length() == 0))
				portalName = domain;
			if (StringUtils.isBlank(portalName)) {
				logger.error("按模板二获取portalservice地址失败，入参portalName为空");
				return null;
			}
			String portalIp = this.configuration.getString("portal." + portalName +
					".host");
			String portalPort = this.configuration
					.getString("portal." + portalName + ".port");
			String portalAddress = this.configuration.getString("portal." + portalName +
					".portalservice-url");

			if ((StringUtils.isBlank(portalIp)) || (StringUtils.isBlank(portalPort))
					|| (StringUtils.isBlank(portalAddress))) {
				logger.error("铵模板二获取portalservice地址失败,门户：" + portalName +
						"的配置项<host><port><portalservice-url>必须配置");
				return null;
			} else {
				logger.info("按模板二配置格式读取portalservice地址成功");
				return "HTTP://" + portalIp + ":" + portalPort +
						portalAddress;
			}
		} else {
			if (portalDomainAddress.endsWith("/")) {
				portalDomainAddress = portalDomainAddress
						.substring(0, portalDomainAddress.length() - 1);
			}
			if (!portalServcieAddress.startsWith("/")) {
				portalServcieAddress = "/" + portalServcieAddress;
			}
			logger.info("按模板一配置格式读取portalservice地址成功");
			return portalDomainAddress + portalServcieAddress;
		}
	}

	private String getPortalDomainAddress() {
		if (configuration == null) {
			return null;
		}
		return configuration.getString("portal.domain");
	}

	public String getPortalOutAdress(String portalName) {
		if (configuration == null) {
			return null;
		}
		logger.info("获取outdomain URL,先按模板一配置格式读取");
		String portalOutDomainAddress = configuration.getString("portal.out-domain");
		if (StringUtils.isBlank(portalOutDomainAddress)) {
			if (StringUtils.isBlank(portalName)) {
				logger.error("按模板二获取门户外网地址时失败，入参portalName为空");
				return null;
			}
			String portalOutIP = configuration.getString("portal." + portalName +
					".out-host");
			String portalOutPort = configuration.getString("portal." + portalName +
					".out-port");
			if (StringUtils.isBlank(portalOutIP) || StringUtils.isBlank(portalOutPort)) {
				logger.error("按模板二获取门户外网地址时失败，门户：" + portalName +
						"的配置项<host><port>必须配置");
				return null;
			} else {
				logger.info(
						"按模板二配置格式读取outdomain地址成功，portalOutDomainAddress==HTTP://" + portalOutIP
						+ ":" + portalOutPort + "/" + portalName);
				return "HTTP://" + portalOutIP + ":" + portalOutPort + "/"
						+ portalName;
			}
		} else {
			if (portalOutDomainAddress.endsWith("/")) {
				portalOutDomainAddress = portalOutDomainAddress.substring(0, portalOutDomainAddress.length() - 1);
			}
			logger.info("按模板一配置格式读取outdomain地址成功，portalOutDomainAddress =="
					+ portalOutDomainAddress);
			return portalOutDomainAddress;
		}
	}

	public String getSessionCallbackClass(String portalName) {
		if (configuration == null) {
			logger.error("获取SessionCallbackClass失败，配置实例不存在");
			return null;
		}
		logger.info("获取SessionCallbackClass,先按模板一配置格式读取");
		String sessionCallbackClass = configuration.getString("portal.sessionCallbackClass");
		if (StringUtils.isBlank(sessionCallbackClass)) {
			logger.info("按模板一配置格式取不到SessionCallbackClass，转为按模板二配置格式读取");
			if ((portalName == null) || (portalName.length() == 0))
				portalName = domain;
			if (StringUtils.isBlank(portalName)) {
				logger.error("按模板二获取SessionCallbackClass失败，入参portalName为空");
				return null;
			} else {
				logger.info("按模板二配置格式读取SessionCallbackClass成功");
				// The per-portal value is returned without a blank check, so this may be null even
				// though success is logged.
				return configuration.getString("portal." + portalName +
						".sessionCallbackClass");
			}
		} else {
			logger.info("按模板一配置格式读取sessionCallbackClass成功");
			return sessionCallbackClass;
		}
	}
}
