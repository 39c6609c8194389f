/*
 * Resolves configuration files under two roots, a system base path and a deploy path, each falling
 * back to a directory under user.dir when unset or empty. Lookups build a File under the chosen
 * root and hand it to one loader. The loader picks XML or properties parsing by extension and can
 * attach a reload-on-change strategy. A missing or unreadable file gives null rather than an
 * exception, so callers must check the result. Every call builds a new configuration object;
 * nothing is cached.
 */
package com.zentezo.sims.rtplt.component.configuration;

import java.io.File;

import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.log4j.Logger;

/**
 * 配置文件读取类。
 * <p>
 * 系统配置文件相对于基础路径(basePath)，部署配置文件相对于部署路径(deployBasePath)。
 * 未设置时分别为${user.dir}/config与${user.dir}/deploy_config。
 * .xml文件读为XMLConfiguration，其它读为PropertiesConfiguration，文件不存在时返回null。
 */
public final class ConfigurationHelper {
	private static final Logger logger = Logger.getLogger(ConfigurationHelper.class);

	/**
	 * Set through the setter or filled lazily by the getter; an empty string counts as unset.
	 */
	private static String basePath = null;

	private static String deployBasePath = null;

	private ConfigurationHelper() {
	}

	public static void setBasePath(String path) {
		basePath = path;
	}

	public static void setDeployBasePath(String path) {
		deployBasePath = path;
	}

	public static String getBasePath() {
		if (basePath == null || basePath.length() == 0) {
			basePath = System.getProperty("user.dir") + File.separator + "config";
		}
		// Creates the base directory on every call, so later file writes under it find it present;
		// the deploy path is not created.
		new File(basePath).mkdirs();
		return basePath;
	}

	public static String getDeployBasePath() {
		if (deployBasePath == null || deployBasePath.length() == 0) {
			deployBasePath = System.getProperty("user.dir") + File.separator + "deploy_config";
		}
		return deployBasePath;
	}

	/**
	 * 取得基础路径下文件的绝对路径
	 */
	public static String getFullFileName(String fileName) {
		return new File(getBasePath(), fileName).getAbsolutePath();
	}

	public static Configuration getConfiguration(String fileName) {
		return load(new File(getBasePath(), fileName), 0);
	}

	public static Configuration getDeployConfiguration(String fileName) {
		return load(new File(getDeployBasePath(), fileName), 0);
	}

	/**
	 * 读取部署配置文件，文件修改后按refreshDelay(毫秒)间隔重新加载
	 */
	public static Configuration getDeployConfiguration(String fileName, long refreshDelay) {
		return load(new File(getDeployBasePath(), fileName), refreshDelay);
	}

	/**
	 * Returns null both when the path is not a regular file and when parsing fails.
	 */
	private static Configuration load(File file, long refreshDelay) {
		if (!file.isFile()) {
			logger.warn("配置文件不存在:" + file.getAbsolutePath());
			return null;
		}
		try {
			FileConfiguration config;
			// The extension check ignores case, so "SECURITY.XML" is also read as XML.
			if (file.getName().toLowerCase().endsWith(".xml")) {
				config = new XMLConfiguration();
			} else {
				config = new PropertiesConfiguration();
			}
			// Set before load so the file is decoded as UTF-8.
			config.setEncoding("UTF-8");
			config.load(file);
			// Records the source file so the reloading strategy knows which file to watch.
			config.setFile(file);
			// Zero or a negative delay means the configuration is never reloaded.
			if (refreshDelay > 0) {
				FileChangedReloadingStrategy strategy = new FileChangedReloadingStrategy();
				strategy.setRefreshDelay(refreshDelay);
				config.setReloadingStrategy(strategy);
			}
			return config;
		} catch (ConfigurationException e) {
			logger.error("读取配置文件失败:" + file.getAbsolutePath(), e);
			return null;
		}
	}
}
