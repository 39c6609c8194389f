/*
 * Reads portal settings from one deploy configuration file, "portal/portal.xml" by default, and
 * exposes each setting through a typed getter on a lazily created single instance. The loaded
 * Configuration is held in a static field shared by every caller, so reloading through
 * setConfigurationFileName changes what all getters return from then on. Every getter first checks
 * whether loading failed (configuration is null) and then returns a fixed fallback. With a loaded
 * file, a missing key gives the getter's own default where one is passed, otherwise null or false.
 */
package com.zentezo.sims.rtplt.framework.portal.config;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 门户配置读取类（单例）。<br>
 */
public class PortalConfig {
	/**
	 * 记录日志对象
	 */
	private static final Logger logger = Logger.getLogger(PortalConfig.class);
	/**
	 * Compared case-insensitively, so "TRUE" or "True" in the file also switch a flag on; any
	 * other text or a missing key means off.
	 */
	private static final String TRUE = "true";
	/**
	 * Null both before the first load and after a failed load; every getter tests it before
	 * reading.
	 */
	private static Configuration configuration = null;
	private static PortalConfig config;
	private static final String DEFAULT_CONFIGURATION_FILENAME = "portal/portal.xml";
	/**
	 * Static and changeable only through setConfigurationFileName, which reloads at once.
	 */
	private static String configurationFileName = DEFAULT_CONFIGURATION_FILENAME;

	/**
	 * 构造方法，初始化时调用更新方法
	 */
	private PortalConfig() {
		// Loads only when nothing is loaded yet, so a file already loaded through
		// setConfigurationFileName is kept, not replaced by a second read.
		if(configuration == null){
			refresh();
		}
	}

	/**
	 * 单例模式，静态获得实例的方法
	 * 
	 * @return PortalConfig类的实例
	 */
	public static PortalConfig getInstance() {
		// The instance is created on the first call and then reused; it holds no state of its own,
		// since all reads go through the static configuration.
		if (config == null) {
			config = new PortalConfig();
		}
		return config;
	}
	public static void setConfigurationFileName(String fileName){
		
		configurationFileName = fileName;

		// Reloads immediately, and the new file replaces the shared configuration for every
		// existing caller; if loading fails, all getters fall back to their unloaded defaults.
		refresh();
	}
	/***
	 * 刷新配置文件
	 */
	private static void refresh(){
		// The file name and a fixed long value are passed to the helper, and whatever it returns,
		// null included, becomes the shared configuration.
		configuration = ConfigurationHelper.getDeployConfiguration(
				configurationFileName,
				50000L);
		// A failed load is only logged, not thrown; callers cannot tell a failed load from a
		// loaded file that lacks the key, apart from the fallback values.
		if (configuration == null) {
			logger.error("读portal配置文件失败, 配置文件："+configurationFileName);
		}
	}
	

	/**
	 * 获得是否允许验证码登录的标志
	 */
	public boolean enableCheckCode() {
		if (configuration == null)
			return false;
		String checkCode = configuration.getString("checkCode");
		return TRUE.equalsIgnoreCase(checkCode);
	}

	/**
	 * 获得验证码位数
	 */
	public int getCheckCodeLength() {
		if (configuration == null)
			return 4;
		// The same default of 4 digits is used whether the file failed to load or only the key is
		// missing.
		return configuration.getInt("checkCodeLength", 4);
	}




	/**
	 * 获得是否允许用短信验证码登录的标志
	 */
	public boolean enableSmsVerify() {
		if (configuration == null)
			return false;
		String smsVarify = configuration.getString("smsVarify");
		return TRUE.equalsIgnoreCase(smsVarify);
	}

	/**
	 * 获得短信验证码位数
	 */
	public int getSmsVarifyLength() {
		if (configuration == null)
			return 6;
		return configuration.getInt("smsVarifyLength", 6);
	}

	/**
	 * 短信验证码过期时间，单位秒
	 * 
	 * @return
	 */
	public long getCheckCodeExpireTime() {
		if (configuration == null)
			return 5 * 60;
		// The default is 5 * 60 = 300 seconds.
		return configuration.getLong("checkCodeExpireTime", 5 * 60);
	}

	/**
	 * 获取帮助页面的URL
	 * 
	 * @param contextPath 
	 * @return
	 */
	public String getHelpUrl(String contextPath) {
		if (configuration == null) {
			return null;
		}
		// The key is built from the argument, e.g. contextPath "/admin" reads key
		// "/admin-help-url"; a missing key gives null.
		return configuration.getString(contextPath + "-help-url");
	}

	/**
	 * 是否启用SPOA
	 * 
	 * @return
	 */
	public boolean isSpOAEnable() {
		if (configuration == null) {
			return false;
		}
		String spoaEnable = configuration.getString("spoa-enable");
		return TRUE.equalsIgnoreCase(spoaEnable);
	}

	/**
	 * 获取SPOA的URL
	 * 
	 * @return
	 */
	public String getSpOAUrl() {
		if (configuration == null) {
			return null;
		}
		return configuration.getString("spoa-url");
	}

	/**
	 * 获取登录后面系统LOGO路径
	 * 
	 * @return
	 */
	public String getLoginLogoUrl() {
		if (configuration == null) {
			return null;
		}
		return configuration.getString("login-logo-url");
	}

	/**
	 * 获取主界面系统LOGO路径
	 * 
	 * @return
	 */
	public String getMainLogoUrl() {
		if (configuration == null) {
			return null;
		}
		return configuration.getString("main-logo-url");
	}

	/**
	 * 获取界面系统LOGO路径
	 * @return
	 */
	public String getContainerLogoUrl() {
		if (configuration == null) {
			return null;
		}
		return configuration.getString("container-logo-url");
	}

	/**
	 * 获取系统标题描述
	 * @return
	 */
	public String getTitle() {
		if (configuration == null) {
			return null;
		}
		return configuration.getString("title");
	}

	/**
	 * 安全上下文刷新时间
	 * 
	 * @return
	 */
	public String getAuthContextRefreshInterval() {
		if (configuration == null) {
			return null;
		}
		return configuration.getString("authContextRefreshInterval");
	}

    /**
     * The fallbacks in this group apply only when the file failed to load. With a loaded file, a
     * missing key makes the string getters return null. The key has no fallback: without the file
     * it is null, and no reset link can be made or read.
     */
    public String getPasswordKey() {
        if (configuration == null) {
            return null;
        }
        // Unlike the other getters in this group, an unloaded file gives null here, so callers
        // must handle a null key.
        return configuration.getString("getpassword-key");
    }
    public String getPasswordUrl() {
        if (configuration == null) {
            return "/portal/resetPassword.jsp";
        }
        return configuration.getString("getpassword-url");
    }
    public String getPasswordAdminHost() {
        if (configuration == null) {
            return "";
        }
        return configuration.getString("getpassword-admin-host");
    }
    public String getPasswordSpHost() {
        if (configuration == null) {
            return "";
        }
        return configuration.getString("getpassword-sp-host");
    }
    public int getPasswordUsefulHours() {
        if (configuration == null) {
            return 24;
        }
        return configuration.getInt("getpassword-useful-hours", 24);
    }
    public int getPasswordUrlTimes() {
        if (configuration == null) {
            return 1;
        }
        return configuration.getInt("getpassword-url-times", 1);
    }
    public String getHomePageUrl() {
        if (configuration == null) {
            return "portal/defaultHomepage.jsp";
        }
        // With a loaded file but no "homepage-url" key this returns null, not the default page.
        return configuration.getString("homepage-url");
    }

	/**
	 * 待办任务自动刷新时间间隔
	 * @return
	 */
	public int getPendingTaskRefreshInterval() {
		if (configuration == null) 
			return 60;
		// The key is read exactly as spelled here; the file must use the same spelling, or the
		// default of 60 applies.
		return configuration.getInt("PendingTaskTefreshInterval",60);
	}


    /**
     * 获得隐藏登录系统的参数名称.
     */
    public String getHidingLoginKey(String subSystemId) {
        if (configuration == null) {
            return null;
        }
        // For subSystemId "crm" the key is "hiddingLogin-crm-key".
        return configuration.getString("hiddingLogin-" + subSystemId + "-key");
    }
    /**
     * 系统名称.
     */
    public String getSystemName() {
        if (configuration == null) {
            return "Portal";
        }
        // "Portal" is returned only when loading failed; a loaded file without "system-name" gives
        // null.
        return configuration.getString("system-name");
    }

    /**
     * 动态正文页面的上下文.
     */
    public String getBizContext() {
        if (configuration == null) {
            return "server";
        }
        return configuration.getString("biz-context", "server");
    }

    /**
     * 主页定制页面的上下文.
     */
    public String getCustomRoot() {
        if (configuration == null) {
            return "portal";
        }
        //空串也默认为portal
        String value = configuration.getString("custom-root", "portal");
        // A value that is present but empty or whitespace would otherwise pass through, because
        // the default only covers a missing key.
        return StringUtils.isBlank(value)?"portal":value;
    }

    public String getLoadExtraInfoPlugin() {
        if(configuration==null)
            return null;
        return configuration.getString("extra-info-plugin");
    }

    public String getLoginAfterPlugin() {
        if(configuration==null)
            return null;
        return configuration.getString("login-after-plugin");
    }

    public String getDispatch3rdUrl(String systemId) {
        if (configuration == null) {
            return null;
        }
        // Dots in the key address nested elements, so systemId "crm" reads the url element under
        // crm under dispatch3rd.
        return configuration.getString("dispatch3rd." + systemId + ".url");
    }
    
    public Map<String, String> getDispatch3rdEffectiveAlgorithm(String systemId) {
    	if(configuration == null) {
    		return null;
    	} else {
            //取systemId节点下所有algorithm子节点的type属性
        	List algorithms = configuration.getList("dispatch3rd." + systemId +".algorithm"+"[@type]");
        	Map<String,String> algorithmInfoMap = new HashMap<String,String>();
        	boolean effective = false;
        	String algorithmType = null;
        	//遍历systemId节点下面的algorithm子节点
        	for(int i = 0; i < algorithms.size(); i++) {
        		//获取第i个algorithm节点上的effective属性值
        		effective = configuration.getBoolean("dispatch3rd."+systemId+".algorithm(" + i + ")[@effective]", false);
        		//获取第i个algorithm节点的type的属性值
        		algorithmType = configuration.getString("dispatch3rd."+systemId+".algorithm(" + i + ")[@type]");
        		//如果第i个algorithm节点的effective属性值为true,则记录第i个algorithm节点的子节点信息
        		if(effective) {
        			algorithmInfoMap.put("algorithmType", algorithmType);
        			// Only the exact string "DES" takes this branch; any other type, null
        			// included, is treated as keystore based.
        			if("DES".equals(algorithmType)) {
        				String desKey = configuration.getString("dispatch3rd."+systemId+".algorithm(" + i + ").deskey");
        				algorithmInfoMap.put("desKey", desKey);
        			} else {
            			// The keystore file path is the deploy base path, then
            			// "/portal/keystore/", then the configured keystore name.
            			String keystoreFile = ConfigurationHelper.getBasePath()+"/portal/keystore/" + configuration.getString("dispatch3rd."+systemId+".algorithm(" + i + ").keystore.name");
            			String keystoreAlias = configuration.getString("dispatch3rd."+systemId+".algorithm(" + i + ").keystore.alias");
            			String keystorePassword = configuration.getString("dispatch3rd."+systemId+".algorithm(" + i + ").keystore.password");
            			String keypassword = configuration.getString("dispatch3rd."+systemId+".algorithm(" + i + ").keystore.keypassword");
            			algorithmInfoMap.put("keystoreFile", keystoreFile);
            			algorithmInfoMap.put("keystoreAlias", keystoreAlias);
            			algorithmInfoMap.put("keystorePassword", keystorePassword);
            			algorithmInfoMap.put("keypassword", keypassword);
        			}
        		}
        	}
        	// The map is empty when no node is marked effective. When several are effective, later
        	// ones overwrite "algorithmType" and the keys they set, while keys set only by an
        	// earlier one stay: a DES node and then a keystore node both effective leave the
        	// second type, the first "desKey" and the four keystore entries.
        	return algorithmInfoMap;
    	}
    }

    public boolean enableAccountApply() {
        if (configuration == null)
            return false;
        String value = configuration.getString("enableAccountApply");
        return "true".equalsIgnoreCase(value);
    }

    public String getUploadImageFolder() {
        if(configuration==null)
            return "/portal/uploadImages";
        String value = configuration.getString("uploadImageFolder","/portal/uploadImages");
        // As in getCustomRoot, a blank configured value falls back to the default folder.
        return StringUtils.isBlank(value) ? "/portal/uploadImages" : value;
    }

    public String[] getSupportedImageExtenstions() {
        if(configuration==null)
            return new String[]{};
        String[] value = configuration.getStringArray("imageExtenstions");
        // Always returns an array, empty when nothing is configured.
        return value==null?new String[]{}:value;
    }


    public String getPageMapConfig() {
        if(configuration==null)
            return null;
        return configuration.getString("pageMapConfig");
    }

	/**
	 * 是否需要使用dn来进行ip域名映射
	 * @return
	 */
	public boolean enableIp2DN() {
		if(configuration==null)
			return false;
		// Unlike the string flags, this one is parsed as a boolean by the configuration library.
		return configuration.getBoolean("enableIp2DN", false);
	}

	/**
	 * 在配置文件写的domain，不管是用dn还是ip
	 * @return
	 */
	public String getDomainName() {
		if(configuration==null)
			return "unknown";
		return configuration.getString("domainName", "unknown");
	}
    public String getBottomHtmlFragment() {
        String defaultHtml="<div class='index-style-copyright'><a href='http://www.carrier.example/' target='_blank' class='ft_black' >版权所有 示例公司</a></div>";
        if(configuration==null)
            return defaultHtml;
        return configuration.getString("bottom-html-fragment",defaultHtml);
    }

    public boolean enableRelogin() {
        if(configuration==null)
            return true;
        // Relogin defaults to enabled in both cases, unlike the other flags, which default to off.
        return configuration.getBoolean("enableRelogin", true);
    }

	/***
	 * 按上下文路径获取域名，未配置时返回ctPath
	 * @return
	 */
	public String getDomainName(String ctPath) {
		// Reads key "<ctPath>-domain.name" and falls back to ctPath itself when loading failed or
		// the key is absent, so the result is null only if ctPath is null.
		Object domainName=getDomainConfig(ctPath,"name");
		if(domainName==null){
			logger.info("domainName==null,取ctpath值"+ctPath);
			return ctPath;
		}
		return (String)domainName;
	}

	public Object getDomainConfig(String ctPath, String configName) {
		if(configuration==null)
			return null;
		// Returns the raw stored value without conversion, e.g. ctPath "admin" and configName
		// "name" read "admin-domain.name".
		return configuration.getProperty(ctPath+"-domain."+configName);
	}
	/**
	 * An unloaded file gives an empty array.
	 */
	public String[] getCallTestLoginNames(){
		if(configuration==null)
			return new String[]{};
		String[] value = configuration.getStringArray("callTestLoginNames");
		return value==null?new String[]{""}:value;
	}
	
	
	
}
