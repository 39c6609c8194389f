/*
 * Adapts one process-wide OSCache GeneralCacheAdministrator to the CacheAdmin interface. Every key
 * is reduced to its toString() form, OSCache misses are rethrown as OSCacheNeedsRefreshException,
 * and groups let sets of entries be flushed together. The class is a singleton reached through
 * getInstance, and as a Spring FactoryBean it hands that same object to the container. A caller
 * that gets a miss holds OSCache's update lock for the key and must follow with putInCache or
 * cancelUpdate.
 */
package com.zentezo.sims.rtplt.component.cache.oscache;

import com.zentezo.sims.rtplt.component.cache.CacheAdmin;
import com.zentezo.sims.rtplt.component.cache.exception.NeedsRefreshException;
import com.zentezo.sims.rtplt.component.cache.exception.OSCacheNeedsRefreshException;
import com.zentezo.sims.rtplt.component.cache.policy.RefreshPolicy;
import com.opensymphony.oscache.base.EntryRefreshPolicy;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;
import com.opensymphony.oscache.web.filter.ExpiresRefreshPolicy;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.FactoryBean;

/**
 * OSCache管理类的代理
 * 
 */
public class OSCacheAdminImpl implements CacheAdmin, FactoryBean {

	public static final String CACHE_TYPE = "OSCACHE";

	/**
	 * OSCache基础类
	 */
	private static final GeneralCacheAdministrator generalCacheAdmin = new GeneralCacheAdministrator();

	private static final OSCacheAdminImpl osCacheAdmin = new OSCacheAdminImpl();

	private Logger logger = Logger.getLogger(OSCacheAdminImpl.class);

	/**
	 * 私有的构造方法
	 */
	private OSCacheAdminImpl() {
		super();
	}

	public static OSCacheAdminImpl getInstance() {
		return osCacheAdmin;
	}

	/**
	 * 从缓存中获取对象
	 * 
	 * @throws NeedsRefreshException
	 */
	public Object getFromCache(Object key) throws NeedsRefreshException {
		// A null key fails here with NullPointerException before OSCache is reached; OSCacheImpl
		// passes already-prefixed strings.
		String strKey = key.toString();
		Object value = null;
		try {
			value = generalCacheAdmin.getFromCache(strKey);
			if (logger.isDebugEnabled()) {
				logger.debug("缓存命中，从缓存中取值。 key: " + key);
			}

		} catch (com.opensymphony.oscache.base.NeedsRefreshException nre) {
			if (logger.isDebugEnabled()) {
				logger.debug("缓存未命中。 key: " + key);
			}

			// The OSCache exception is kept as cause so getCacheContent can still return its stale
			// value.
			throw new OSCacheNeedsRefreshException(nre);
		}

		return value;
	}

	public void putInCache(Object key, Object obj, String[] groups) {
		generalCacheAdmin.putInCache(key.toString(), obj, groups);
	}

	public void putInCache(Object key, Object obj, String[] groups,
			int refreshInterval) {
		// refreshInterval is in seconds, as CacheAdmin states, and becomes an OSCache
		// ExpiresRefreshPolicy.
		generalCacheAdmin.putInCache(key.toString(), obj, groups,
				new ExpiresRefreshPolicy(refreshInterval));
	}

	public void putInCache(Object key, Object value, String[] groups,
			RefreshPolicy refreshPolicy) {
		// Only policies that are also OSCache EntryRefreshPolicy objects can be handed to OSCache;
		// anything else, null included, is rejected.
		if (refreshPolicy instanceof EntryRefreshPolicy) {
			generalCacheAdmin.putInCache(key.toString(), value,
					groups, (EntryRefreshPolicy) refreshPolicy);
		} else {
			throw new IllegalArgumentException("policy必须是EntryRefreshPolicy的一个实例");
		}
	}

	public void flushEntry(Object key) {
		if (logger.isDebugEnabled()) {
			logger.debug("Flush key:" + key + "开始.");
		}
		generalCacheAdmin.flushEntry(key.toString());

		if (logger.isDebugEnabled()) {
			logger.debug("Flush key:" + key + "结束.");
		}
	}

	public void flushAll() {
		if (logger.isDebugEnabled()) {
			logger.debug("全量Flush 开始.");
		}
		generalCacheAdmin.flushAll();
		if (logger.isDebugEnabled()) {
			logger.debug("全量Flush 结束.");
		}
	}

	public static GeneralCacheAdministrator getGeneralCacheAdmin() {
		return generalCacheAdmin;
	}

	public void flushGroup(String group) {

		if (logger.isDebugEnabled()) {
			logger.debug("Flush 组" + group + "开始.");
		}

		generalCacheAdmin.flushGroup(group);

		if (logger.isDebugEnabled()) {
			logger.debug("Flush 组" + group + "结束.");
		}
	}

	public void cancelUpdate(Object key) {
		// Releases the update lock taken on a miss so other threads waiting on the same key can
		// proceed.
		generalCacheAdmin.cancelUpdate(key.toString());
	}

	public String getCacheType() {
		return CACHE_TYPE;
	}

	/**
	 * Spring gets the shared instance here since the constructor is private; isSingleton returning
	 * true lets it keep that one object.
	 */
	public Object getObject() throws Exception {
		return getInstance();
	}

	public Class getObjectType() {
		return OSCacheAdminImpl.class;
	}

	public boolean isSingleton() {
		return true;
	}
}
