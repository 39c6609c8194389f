/*
 * Holds the security settings as an Apache Commons Configuration, loaded once from
 * security/security.xml, with a built-in map of defaults used when that file cannot be loaded.
 * getConfig and getSecurityConfig both go through the lazily created singleton, so the first call
 * to either one triggers loading. The typed getters then read single keys, most with an inline
 * default. Those inline defaults apply only when a loaded file lacks the key, and they can differ
 * from the fallback map.
 */
package com.zentezo.sims.rtplt.component.security.util;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.MapConfiguration;
import org.apache.log4j.Logger;

public class SecurityConfig {
    /**
     * 最小长度
     */
    public static final String PASSWORD_MIN_LEN     = "password.minimum-length";

    /**
     * 最大长度
     */
    public static final String PASSWORD_MAX_LEN     = "password.maximum-length";

    /**
     * 复杂规则
     */
    public static final String PASSWORD_COMPLEX_RULE  = "password.complex-rule";

    /**
     * 密码错误多少次锁定用户
     */
    public static final String PASSWORD_ERROR_TIME   = "login-history.password-error-time";

    /**
     * 周期时间(以小时计）
     */
    public static final String PASSWORD_ERROR_PERIOD = "login-history.password-error-period";

    /**
     * 用户锁定持续时间（以小时计）
     */
    public static final String PASSWORD_LOCK_HOUR = "login-history.password-lock-hour";

    /**
     * 密码连续多少次不能重复
     */
    public static final String PASSWORD_REPEAT_TIME = "password-history.password-repeat-time";
    
    public static final String OPERATION_ADDRESS_REFRESH_INTERVAL ="operation-address-refresh-interval";
    
    public static final String USER_RES_OPER_REFRESH_INTERVAL = "user-resource-operation-refres-interval";
    
    private static final Logger logger = Logger.getLogger(SecurityConfig.class);

    private static Configuration config = null;

    private static SecurityConfig sConfig = null;

    

    /**
     * Used only when the file cannot be loaded; keys absent from this map, such as
     * password-expire-alert, fall back to the getters' inline defaults.
     */
    private static Map<String,String> defaultConfig = new HashMap<String,String>();
    static{
    	defaultConfig.put(PASSWORD_MIN_LEN, "6");
    	defaultConfig.put(PASSWORD_MAX_LEN, "20");
    	defaultConfig.put(PASSWORD_COMPLEX_RULE, "NONE");
    	defaultConfig.put(PASSWORD_ERROR_TIME, "5");
    	defaultConfig.put(PASSWORD_ERROR_PERIOD, "24");
    	defaultConfig.put(PASSWORD_LOCK_HOUR, "3");
    	defaultConfig.put(PASSWORD_REPEAT_TIME, "5");
    	defaultConfig.put(OPERATION_ADDRESS_REFRESH_INTERVAL, "86400");
    	defaultConfig.put(USER_RES_OPER_REFRESH_INTERVAL, "1800");
    	
    }
    private SecurityConfig()
    {
        init();
    }

    /**
     * Calling getSecurityConfig first makes sure config is populated before it is returned.
     */
    public static Configuration getConfig()
    {
        getSecurityConfig();
        return config;
    }

    public synchronized static SecurityConfig getSecurityConfig()
    {
        if (sConfig == null)
        {
            sConfig = new SecurityConfig();
        }
        return sConfig;
    }

    private synchronized void init()
    {
        // 如果已初始化则返回
        if (config == null)
        {
            config = ConfigurationHelper.getDeployConfiguration("security/security.xml",50000L);
            
            // A null result means the file could not be loaded; the defaults map then stands in,
            // so later getters never see a null config.
            if(config==null){
            	logger.error("权限配置文件[security/security.xml]无法加载!");
            	logger.info("");
            	config = new MapConfiguration(defaultConfig);
            }
        }
    }

    public int getPasswordExpireAlert(){
        return config.getInt("login-history.password-expire-alert", 7);
    }
    /**
     * 是否在密码到期后并登录后，处理完提示信息，才能录入新密码自动解lock
     * 
     * @return
     */
    public boolean getPasswordExpiredHanderUnlock()
    {
        // Returns true when the key is absent or empty; any non-empty value, including "true",
        // returns false.
        String lock = config.getString("passwordExpired-handerUnLock", "");
        return "".equals(lock);
    }

    /**
     * 密码连续多少次不能相同
     * 
     * @return
     */
    public int getPasswordRepeatTime()
    {
        return config.getInt("password-history.password-repeat-time", 5);
    }

    /**
     * 密码存在的天数,默认30天.
     * 
     * @return
     */
    public int getPasswordExpirePeriod()
    {
        return config.getInt("password-history.password-expire-period", 30);
    }

    /**
     * 密码错误多少次后冻结用户
     * 
     * @return
     */
    public int getPasswordErrorTime()
    {
        // The inline default of 0 applies only when a loaded file omits the key; with the fallback
        // map the value is 5.
        return config.getInt("login-history.password-error-time", 0);
    }

    /**
     * 密码错误统计时间段(小时)
     * 
     * @return
     */
    public int getPasswordErrorPeriod()
    {
        return config.getInt("login-history.password-error-period", 24);
    }

    /**
     * 差多少次就被锁定时，提示用户.
     * 
     * @return count
     */
    public int getPasswordErrorAlert()
    {
        return config.getInt("login-history.password-error-alert", 3);

    }

    /**
     * 多少小时后自动解冻
     * 
     * @return
     */
    public int getPasswordLockHour()
    {
        return config.getInt("login-history.password-lock-hour", 3);
    }

    /**
     * @return the password min lenght
     */
    public int getPasswordMinLength()
    {
        // There is no default here. With the fallback map this returns 6, but if a loaded file
        // lacks the key, Commons Configuration throws NoSuchElementException; the maximum length
        // behaves the same way.
        return config.getInt(PASSWORD_MIN_LEN);
    }

    /**
     * @return the password max lenght
     */
    public int getPasswordMaxLength()
    {
        return config.getInt(PASSWORD_MAX_LEN);
    }

    /**
     * 取密码复杂规则配置
     * 
     * @return
     */
    public String getPasswordComplexRule()
    {
        // getString without a default returns null when a loaded file lacks the key; the fallback
        // map gives "NONE".
        return config.getString(PASSWORD_COMPLEX_RULE);
    }
}
