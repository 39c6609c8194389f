/*
 * A Spring factory bean that builds one DataSource from the deployment file
 * portal/jdbc.properties. afterPropertiesSet reads the file into the fields, checks the settings
 * for the chosen mode, and creates the data source. It uses a JNDI lookup when datasource.isJndi
 * is true, and otherwise a commons-dbcp BasicDataSource built from the JDBC settings. The result
 * is cached in the dataSource field, and getObject returns that instance; isSingleton tells Spring
 * to share it.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jndi.JndiLocatorSupport;

/**
 * 功能描述：根据portal/jdbc.properties配置创建数据源（JNDI或DBCP连接池）
 */
public class DataSourceFactoryBean implements FactoryBean, InitializingBean
{
	private final static Logger logger = Logger.getLogger(DataSourceFactoryBean.class);

	/**
	 * Once set, by createDataSource or by setDataSource, createDataSource returns it without
	 * building another.
	 */
	private DataSource dataSource;

	private boolean jndi;

	private String jndiName;

	private String driverClassName;

	private String url;

	private String username;

	private String password;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() throws Exception
	{
		// Values read here overwrite any that were set through the setters.
		Configuration configuration = ConfigurationHelper.getDeployConfiguration("portal/jdbc.properties");
		if (configuration == null)
		{
			logger.error("数据源配置文件portal/jdbc.properties不存在!");
			throw new IllegalArgumentException("数据源配置文件portal/jdbc.properties不存在!");
		}

		// In commons-configuration, getBoolean with no default throws when the key is absent.
		// getString returns null for a missing key, which the checks below catch.
		jndi = configuration.getBoolean("datasource.isJndi");
		jndiName = configuration.getString("datasource.jndiName");
		driverClassName = configuration.getString("jdbc.driverClassName");
		url = configuration.getString("jdbc.url");
		username = configuration.getString("jdbc.username");
		password = configuration.getString("jdbc.password");

		/**
		 * 配置检查
		 */
		if (isJndi())
		{
			// JNDI mode needs only a name; the JDBC keys are not checked or used.
			if (StringUtils.isEmpty(jndiName))
			{
				logger.error("数据源配置项jndiName不存在!");
				throw new IllegalArgumentException("数据源配置项jndiName不存在!");
			}
		}
		else
		{
			// Pool mode needs all four JDBC settings to be non-empty. Each missing one raises an
			// IllegalArgumentException, which fails creation of the bean.
			if (StringUtils.isEmpty(driverClassName))
			{
				logger.error("数据源配置项driverClassName不存在!");
				throw new IllegalArgumentException("数据源配置项driverClassName不存在!");
			}
			if (StringUtils.isEmpty(url))
			{
				logger.error("数据源配置项url不存在!");
				throw new IllegalArgumentException("数据源配置项url不存在!");
			}
			if (StringUtils.isEmpty(username))
			{
				logger.error("数据源配置项username不存在!");
				throw new IllegalArgumentException("数据源配置项username不存在!");
			}
			if (StringUtils.isEmpty(password))
			{
				logger.error("数据源配置项password不存在!");
				throw new IllegalArgumentException("数据源配置项password不存在!");
			}
		}

		// Building the data source here makes lookup and configuration errors show up at startup
		// rather than at the first getObject.
		createDataSource();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.beans.factory.FactoryBean#getObject()
	 */
	@Override
	public Object getObject()
	{
		// Returns the instance cached by afterPropertiesSet; if called first, it builds one from
		// whatever the fields hold.
		return createDataSource();
	}

	protected DataSource createDataSource()
	{
		DataSource dataSource = this.dataSource;
		// The field is read into a local and assigned back only after success, so a failed build
		// leaves the cache empty and the next call tries again.
		if (dataSource != null) { return dataSource; }

		try
		{
			if (isJndi())
			{
				dataSource = new JndiDataSourceSupport().lookupDataSource(jndiName);
			}
			else
			{
				BasicDataSource basicDataSource = new BasicDataSource();
				basicDataSource.setDriverClassName(this.driverClassName);
				basicDataSource.setUrl(this.url);
				basicDataSource.setUsername(this.username);
				basicDataSource.setPassword(this.password);
				dataSource = basicDataSource;
			}
		}
		catch (Throwable err)
		{
			// Any failure, including a NamingException from the lookup, is rethrown unchecked.
			throw new RuntimeException(err);
		}

		this.dataSource = dataSource;
		return dataSource;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.beans.factory.FactoryBean#getObjectType()
	 */
	@Override
	public Class getObjectType()
	{
		return DataSource.class;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.beans.factory.FactoryBean#isSingleton()
	 */
	@Override
	public boolean isSingleton()
	{
		return true;
	}

	/**
	 * Extends Spring's JndiLocatorSupport to reach its protected lookup, which fetches the named
	 * object and requires it to be a DataSource.
	 */
	private class JndiDataSourceSupport extends JndiLocatorSupport
	{
		public DataSource lookupDataSource(final String jndiName) throws NamingException
		{
			return super.lookup(jndiName, DataSource.class);
		}
	}

	/**
	 * @return Returns the dataSource.
	 */
	public DataSource getDataSource()
	{
		return dataSource;
	}

	/**
	 * @param dataSource
	 *            The dataSource to set.
	 */
	public void setDataSource(DataSource dataSource)
	{
		// A data source set here before the first build is returned as is by createDataSource.
		this.dataSource = dataSource;
	}

	/**
	 * @return Returns the jndiName.
	 */
	public String getJndiName()
	{
		return jndiName;
	}

	/**
	 * @param jndiName
	 *            The jndiName to set.
	 */
	public void setJndiName(String jndiName)
	{
		this.jndiName = jndiName;
	}

	/**
	 * @return Returns the driverClassName.
	 */
	public String getDriverClassName()
	{
		return driverClassName;
	}

	/**
	 * @param driverClassName
	 *            The driverClassName to set.
	 */
	public void setDriverClassName(String driverClassName)
	{
		this.driverClassName = driverClassName;
	}

	/**
	 * @return Returns the url.
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * @param url
	 *            The url to set.
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * @return Returns the username.
	 */
	public String getUsername()
	{
		return username;
	}

	/**
	 * @param username
	 *            The username to set.
	 */
	public void setUsername(String username)
	{
		this.username = username;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * @param password
	 *            The password to set.
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * @return Returns the jndi.
	 */
	public boolean isJndi()
	{
		return jndi;
	}

	/**
	 * @param jndi
	 *            The jndi to set.
	 */
	public void setJndi(boolean jndi)
	{
		this.jndi = jndi;
	}

}
