/*
 * Spring factory bean that builds one DataSource from a properties configuration named by
 * dataSourceFile. afterPropertiesSet reads the settings, checks them for either JNDI mode or plain
 * JDBC mode, and creates the data source. The data source is cached in a field, and getObject
 * returns that same instance. In JNDI mode the data source is looked up by name; otherwise a DBCP
 * BasicDataSource is built, and destroy closes it only in that mode.
 */
package com.zentezo.sims.rtplt.component.springhelper;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jndi.JndiLocatorSupport;

/**
 * 获取数据源的FactoryBean
 */
public class DataSourceFactoryBean implements FactoryBean ,InitializingBean ,DisposableBean{
	private static final Logger logger = Logger
			.getLogger(DataSourceFactoryBean.class);

	private DataSource dataSource;
	private boolean jndi;
	private String jndiName;
	private String driverClassName;
	private String url;
	private String username;
	private String password;
	private String dataSourceFile;

	public void afterPropertiesSet() throws Exception {
		// dataSourceFile must be set before Spring calls this method.
		if (getDataSourceFile()==null) throw new IllegalArgumentException("dataSourceFile属性必须设置!");
		Configuration configuration = ConfigurationHelper.getConfiguration(getDataSourceFile());
		if (configuration == null) {
			logger.error("数据源配置文件portal/jdbc.properties不存在!");
			throw new IllegalArgumentException("数据源配置文件"+getDataSourceFile()+"不存在!");
		}
		// Commons Configuration's getBoolean without a default throws when the key is missing, so
		// datasource.isJndi is needed in both modes.
		jndi = configuration.getBoolean("datasource.isJndi");
		jndiName = configuration.getString("datasource.jndiName");
		driverClassName = configuration.getString("jdbc.driverClassName");
		url = configuration.getString("jdbc.url");
		username = configuration.getString("jdbc.username");
		// These reads replace any values given earlier through the setters.
		password = configuration.getString("jdbc.password");
		
		//检查配置,抛出异常
		if (isJndi()){
			// JNDI mode checks only jndiName, and the jdbc.* keys are ignored.
			if (StringUtils.isEmpty(jndiName)){
				logger.error("数据源配置项jndiName不存在!");
				throw new IllegalArgumentException("数据源配置项jndiName不存在!");
			}
		}else{
			// isEmpty treats both null and "" as missing, but a value of spaces passes.
			if (StringUtils.isEmpty(driverClassName)){
				logger.error("数据源配置项driverClassName不存在!");
				throw new IllegalArgumentException("数据源配置项driverClassName不存在!");
			}
			if (StringUtils.isEmpty(url)){
				logger.error("数据源配置项url不存在!");
				throw new IllegalArgumentException("数据源配置项url不存在!");
			}
			if (StringUtils.isEmpty(username)){
				logger.error("数据源配置项username不存在!");
				throw new IllegalArgumentException("数据源配置项username不存在!");
			}
			if (StringUtils.isEmpty(password)){
				logger.error("数据源配置项password不存在!");
				throw new IllegalArgumentException("数据源配置项password不存在!");
			}
		}
		
		//创建数据源
		createDataSource();
	}

	/**
	 * After the first creation this returns the cached instance, which matches isSingleton.
	 */
	public Object getObject() {
		return createDataSource();
	}

	protected DataSource createDataSource() {
		DataSource dataSource = this.dataSource;
		// Only a null field leads to creation, so a data source passed to setDataSource is
		// returned as it is.
		if (dataSource == null)
			try {
				if (isJndi()){
					dataSource = new JndiDataSourceSupport().lookupDataSource(jndiName);
				}else{
					BasicDataSource basicDataSource = new BasicDataSource();
					basicDataSource.setDriverClassName(driverClassName);
					basicDataSource.setUrl(url);
					basicDataSource.setUsername(username);
					basicDataSource.setPassword(password);
					dataSource = basicDataSource;
				}
			} catch (Throwable err) {
				// Any failure, including a NamingException from the lookup, is rethrown unchecked.
				throw new RuntimeException(err);
			}
		this.dataSource = dataSource;
		return dataSource;
	}

	public void destroy() throws Exception {
		// Only the pool built here is closed when the context closes; a JNDI data source belongs
		// to the container.
		if (!isJndi() && dataSource instanceof BasicDataSource) {
			((BasicDataSource) dataSource).close();
		}
	}

	public Class getObjectType() {
		return DataSource.class;
	}

	public boolean isSingleton() {
		return true;
	}

	/**
	 * Subclasses Spring's JndiLocatorSupport so the protected typed lookup can be called. That
	 * lookup fails if the bound object is not a DataSource.
	 */
	private class JndiDataSourceSupport extends JndiLocatorSupport {
		public DataSource lookupDataSource(String jndiName)
				throws NamingException {
			return super.lookup(jndiName, DataSource.class);
		}
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isJndi() {
		return jndi;
	}

	public void setJndi(boolean jndi) {
		this.jndi = jndi;
	}

	public String getDataSourceFile() {
		return dataSourceFile;
	}

	public void setDataSourceFile(String dataSourceFile) {
		this.dataSourceFile = dataSourceFile;
	}
}
