/*
 * Lazily creates one shared holder of the deploy configuration businesslog/businesslog.xml and
 * answers domain-name lookups from it.
 */
package com.zentezo.sims.rtplt.component.businesslog.config;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * 业务日志配置（单例），读部署配置businesslog/businesslog.xml
 */
public class BusinessLogConfig {

	private static final Logger logger = Logger.getLogger(BusinessLogConfig.class);

	private static final String CONFIGURATION_FILENAME = "businesslog/businesslog.xml";

	private static BusinessLogConfig config;

	private Configuration configuration;

	private BusinessLogConfig() {
		// 50000L is passed to ConfigurationHelper as it is. A null result is only logged, and the
		// instance is still created and kept by getInstance, so it is not loaded again and every
		// lookup returns null.
		configuration = ConfigurationHelper.getDeployConfiguration(CONFIGURATION_FILENAME, 50000L);
		if (configuration == null) {
			logger.error("读业务日志配置文件失败, 配置文件：" + CONFIGURATION_FILENAME);
		}
	}

	public static synchronized BusinessLogConfig getInstance() {
		if (config == null) {
			config = new BusinessLogConfig();
		}
		return config;
	}

	/**
	 * 取得编号为index的域名称（键domain-index），无配置时返回null
	 */
	public String getDomainName(int index) {
		return configuration == null ? null : configuration.getString("domain-" + index);
	}
}
