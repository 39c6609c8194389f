/*
 * Runs once at startup and prepares the shared environment in a fixed order: it sets the
 * configuration base paths, configures log4j, fills and schedules the cache of resources that need
 * no authentication, then initializes the Velocity runtime. Root-path setup comes first because
 * the later steps read the base path through ConfigurationHelper and build paths from getUserDir.
 * The static timer created in initAuthContext is the only state kept, and destroy cancels it.
 */
package com.zentezo.sims.rtplt.framework.portal.servlet;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;
import com.zentezo.sims.rtplt.component.security.util.AuthContextTimer;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.appender.TimeSizeRollingFileAppender;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;

import java.io.File;
import java.util.Properties;
import java.util.Timer;

import javax.servlet.http.HttpServlet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.RuntimeSingleton;
import org.apache.velocity.runtime.log.Log4JLogChute;

/**
 * 系统启动初始化
 */
public class PortalInitServlet extends HttpServlet {
	//序列化ID
	private static final long serialVersionUID = 7256917245188838800L;
	//初始化日志
	private static final Logger logger = Logger.getLogger(PortalInitServlet.class);
	//定时刷新不需鉴权资源的定时器
	private static Timer authContextTimer = null;

	/**
	 * System property naming the database type; when it is absent the value defaults to oracle.
	 */
	private static final String ENV_DBTYPE = "dbtype";
	
	private static final String ORACLE = "oracle";
	
	public PortalInitServlet() {
		super();
	}
	
	
	@Override
	public void destroy() {
		// The timer is null if initAuthContext never got as far as creating it, so destroy checks
		// before cancelling.
		if (authContextTimer != null) {
			authContextTimer.cancel();
		}
	}

	/**
	 * Initialization of the servlet. <br>
	 * 初始化方法
	 * 1.设置配置文件根目录
	 * 2.初始化日志
	 * 3.初始化不需鉴权的url
	 * 4.初始化velocity模板接口
	 */
	public void init() {
		//设置配置文件根目录
		initRootConfigPath();
		//初始化日志
		initLog4j();
		//初始化不需要鉴权的web资源
		initAuthContext();
		//初始化velocity模板接口
		initVmTemplate();
	}


	/**
	 * 初始化根配置文件路径。
	 */
	private void initRootConfigPath() {
		// Both roots hang off one directory, e.g. configPath=/app gives /app/config and
		// /app/deploy_config.
		String userDir = getUserDir();
		//设置系统配置文件根目录
		String configRootPath = userDir + "/config";
		ConfigurationHelper.setBasePath(configRootPath);
		//设置部署配置文件根目录
		String deployBasePath = userDir + "/deploy_config";
		ConfigurationHelper.setDeployBasePath(deployBasePath);
		logger.info("设置系统配置文件根目录成功, 配置文件根目录:" + configRootPath);
		logger.info("设置系统部署配置文件根目录成功, 配置文件根目录:" + deployBasePath);
		
		//非oracle数据库时加载对应的spring配置文件
		String dbtype = System.getProperty(ENV_DBTYPE, ORACLE).trim();
		// Trimmed blank values and oracle keep BeanLocator's default file; -Ddbtype=mysql selects
		// applicationContext-mysql.xml.
		if (!ORACLE.equals(dbtype) && !"".equals(dbtype)) {
			String springFileName = "applicationContext-" + dbtype + ".xml";
			BeanLocator.setConfigurationFileName(springFileName);
			logger.info("数据库类型：" + dbtype + ", 加载spring配置文件:" + springFileName);
		}
	}


	/**
	 * 初始化log4j日志系统
	 */
	public void initLog4j() {
		String userDir = getUserDir();
		// Set before the init-parameter check, so the log root is fixed even when no log4j file is
		// configured.
		TimeSizeRollingFileAppender.setLogRootPath(userDir + "/log");
			
		String log4jConfig = getInitParameter("log4jConfig");
		// Without the log4jConfig init parameter, log4j is never configured from a file and the
		// watch below is skipped.
		if (log4jConfig == null || log4jConfig.length() == 0) {
			logger.error("没有指定log4j配置文件相对路径！");
			return;
		}
		//获取配置文件名称
		String configFileName = ConfigurationHelper.getFullFileName(log4jConfig);
		//读取配置文件，1分钟刷新一次配置
		DOMConfigurator.configureAndWatch(configFileName, 60000L);
		logger.info("加载log4j配置文件成功！");
	}

	/**
	 * 初始化不需鉴权资源缓存信息，并按间隔定时刷新。
	 */
	public void initAuthContext() {
		//缺省情况下定时同步不需要鉴权资源参数
		int defaultAuthContextRefreshInterval = AuthContextTimer.DEFAULT_TIMER_INTERVAL;
		//取配置参数，配置有误时使用缺省间隔
		String authContextRefreshInterval = PortalConfig.getInstance().getAuthContextRefreshInterval();
		if (authContextRefreshInterval != null) {
			try {
				// The value is in milliseconds and serves as both the first delay and the period;
				// an unparsable value such as "5min" keeps the default. Zero or a negative number
				// passes parsing, but Timer.schedule rejects it with IllegalArgumentException.
				defaultAuthContextRefreshInterval = Integer.parseInt(authContextRefreshInterval);
			} catch (Exception e) {
				logger.warn("不鉴权资源缓存刷新间隔配置有误。AuthContextRefreshInterval=" + authContextRefreshInterval);
			}
		}
		// 初始化资源授权信息
		AuthContextTimer authContextTimerTask = new AuthContextTimer();
		//执行鉴权信息
		authContextTimerTask.run();
		//设定定时器
		authContextTimer = new Timer();
		//将定时器设置到鉴权定时器类中，设置定时间隔时间
		authContextTimer.schedule(authContextTimerTask, defaultAuthContextRefreshInterval, defaultAuthContextRefreshInterval);

		// The task ran once synchronously above, so the cache is filled before init returns; the
		// timer then reruns that same task object.
		logger.info("初始化鉴权容器成功, 己缓存不需要鉴权和只需要登录鉴权的地址！");
	}

	/**
	 * 初始化velocity模版接口。
	 */
	public void initVmTemplate() {
		try {
			Properties p = new Properties();
			p.setProperty("runtime.log.logsystem.class", Log4JLogChute.class.getName());
			p.setProperty("runtime.log.logsystem.log4j.logger", Velocity.class.getName());
			// Templates are loaded from the configuration base path, so file names are relative to
			// that directory.
			p.setProperty("file.resource.loader.path", ConfigurationHelper.getBasePath());
			//开启缓存以提高效率
			p.setProperty("file.resource.loader.cache", "true");
			//缓存修改检查间隔，单位秒
			p.setProperty("file.resource.loader.modificationCheckInterval", "3600");
			// The modification check interval is in seconds, so a changed template is picked up at
			// most an hour later.
			RuntimeSingleton.init(p);
		} catch (Exception e) {
			// Failure is only logged; startup goes on with Velocity left uninitialized.
			logger.error("加载velocity配置失败！");
			e.printStackTrace();
		}
	}

	/**
	 * 获取配置根目录：优先取系统属性configPath，其次为oracle.j2ee.home下的sims目录，最后为user.dir
	 */
	private String getUserDir() {
		// Precedence: configPath, then the oracle.j2ee.home directory plus sims (e.g. /opt/oc4j
		// gives /opt/oc4j/sims), then user.dir.
		String configPath = System.getProperty("configPath");
		if (!StringUtils.isEmpty(configPath)) {
			return configPath;
		}
		String userDir = System.getProperty("oracle.j2ee.home");
		if (!StringUtils.isEmpty(userDir)) {
			// 目录下要建立sims目录
			return userDir + File.separator + "sims";
		}
		userDir = System.getProperty("user.dir");
		return userDir;
	}
}
