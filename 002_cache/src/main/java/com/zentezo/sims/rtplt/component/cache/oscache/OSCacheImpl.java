/*
 * Template cache over the shared CacheAdmin: each instance namespaces its keys with keyPrefix and
 * tags its entries with a group equal to cacheName, so flush clears only this cache. get is a
 * plain read that returns null on a miss. getAndSet reads, and on a miss calls load, stores a
 * non-null result under the current refresh policy, and otherwise releases the update lock.
 * Subclasses supply load, as ExpiresRefreshCacheImpl does through a DataLoader; the base load
 * throws.
 */
package com.zentezo.sims.rtplt.component.cache.oscache;

import com.zentezo.sims.rtplt.component.cache.Cache;
import com.zentezo.sims.rtplt.component.cache.CacheAdmin;
import com.zentezo.sims.rtplt.component.cache.exception.NeedsRefreshException;
import com.zentezo.sims.rtplt.component.cache.oscache.util.CacheAdminFactory;
import com.zentezo.sims.rtplt.component.cache.policy.RefreshPolicy;
import com.zentezo.sims.rtplt.component.cache.policy.oscache.OSCacheExpiresRefreshPolicy;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 此类为OSCache的缓存模板
 * 
 * 注：若无特殊需求,一般无需实现Cache接口,直接使用本类
 * 已实现的具体Cache类清单为:
 * 
 * ExpiresRefreshCacheImpl ：采用相对失效策略，数据失效时间以load时间为基准 
 * </pre>
 * 
 * @param <K>
 * @param <V>
 */

public class OSCacheImpl<K, V> implements Cache<K, V> {

	/**
	 * 缓存实现
	 */
	protected static final CacheAdmin cacheAdmin = CacheAdminFactory.getCacheAdmin(OSCacheAdminImpl.CACHE_TYPE);

	private Logger logger = Logger.getLogger(OSCacheImpl.class);

	/**
	 * 缓存分组
	 */
	private String[] cacheGroup = null;

	/**
	 * 缓存名称
	 */
	private String cacheName;
	/**
	 * 缓存key前缀
	 */
	private String keyPrefix;
	/**
	 * 缓存刷新策略
	 */
	private RefreshPolicy refreshPolicy = new OSCacheExpiresRefreshPolicy(30 * 60);

	/**
	 * 构造函数
	 * 
	 * @param cacheName
	 * @param keyPrefix
	 * @param refreshPolicy
	 */
	public OSCacheImpl(String cacheName, String keyPrefix,
			RefreshPolicy refreshPolicy) {
		this.setCacheName(cacheName);
		this.setKeyPrefix(keyPrefix);
		this.setRefreshPolicy(refreshPolicy);
	}

	public V get(K key) throws NeedsRefreshException {
		V value = null;
		String strKey = getKey(key);

		try {
			// 从缓存中取值
			value = (V) cacheAdmin.getFromCache(strKey);
			if (logger.isDebugEnabled()) {
				logger.debug("缓存有效,从缓存中取值。CacheName:" + this.getCacheName()
						+ " key: " + key);
			}
		} catch (NeedsRefreshException e) {
			// The miss left OSCache's update lock on this key held; releasing it keeps other
			// readers from blocking, and null is returned instead of the exception.
			cacheAdmin.cancelUpdate(strKey);
		}
		return value;
	}

	public V getAndSet(K key) {
		V value = null;
		String strKey = getKey(key);
		boolean updated = false;
		try {
			// 从缓存中取值
			value = (V) cacheAdmin.getFromCache(strKey);
			if (logger.isDebugEnabled()) {
				logger.debug("缓存有效,从缓存中取值。CacheName:" + this.getCacheName()
						+ " key: " + key);
			}
		} catch (NeedsRefreshException nre) {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("缓存已失效,重建。CacheName:" + this.getCacheName()
							+ " key: " + key);
				}

				// 从数据来源获取该键对应的数据.
				value = this.load(key);

				// 获取数据并更新缓存
				if (value != null) {
					cacheAdmin.putInCache(strKey,
							value,
							new String[] { this.getCacheName() },
							getRefreshPolicy());
					// Marking the put as done keeps the finally block from cancelling an update
					// that has already completed.
					updated = true;

					if (logger.isDebugEnabled()) {
						logger.debug("缓存重建完成。CacheName:" + this.getCacheName()
								+ " key: " + key + " value:" + value);
					}

				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("缓存重建:从数据来源取到的值为null，未更新缓存。CacheName:"
								+ this.getCacheName() + " key: " + key);
					}
				}
			} catch (Exception ex) {
				// If putInCache throws, the loaded value is still returned but uncached; if load
				// throws, null is returned.
				logger.error("从数据库刷新缓存记录出错。CacheName:" + this.getCacheName()
						+ " key: " + key, ex);
			} finally {
				// Covers a null load result, a caught exception and an escaping Error alike;
				// without this the key would stay locked for other threads.
				if (!updated) {
					cacheAdmin.cancelUpdate(strKey);
				}
			}
		}
		return value;
	}

	/**
	 * 子类未实现时，抛出异常IllegalAccessError
	 */
	public V load(K key) {
		// An Error rather than an Exception, so it passes through getAndSet's catch instead of
		// being logged as a load failure.
		throw new IllegalAccessError("未实现");
	}

	public void putInCache(K key, V value) {
		cacheAdmin.putInCache(getKey(key), value, getCacheGroup(),
				getRefreshPolicy());
	}

	public void putInCache(K key, V value, int refreshInterval) {
		cacheAdmin.putInCache(getKey(key), value, getCacheGroup(),
				new OSCacheExpiresRefreshPolicy(refreshInterval));
	}

	public void putInCache(K key, V value, RefreshPolicy refreshPolicy) {
		cacheAdmin.putInCache(getKey(key), value, this.getCacheGroup(),
				refreshPolicy);
	}

	public void flushEntry(K key) {

		if (logger.isDebugEnabled()) {
			logger.debug("Flush CacheName:" + this.getCacheName() + " key:"
					+ key + "开始.");
		}

		cacheAdmin.flushEntry(getKey(key));

		if (logger.isDebugEnabled()) {
			logger.debug("Flush CacheName:" + this.getCacheName() + " key:"
					+ key + "结束.");
		}
	}

	public void flush() {
		if (logger.isDebugEnabled()) {
			logger.debug("全量Flush CacheName: " + this.getCacheName() + "开始.");
		}

		// Clears only entries stored with this cache's name as group, which is what the putInCache
		// methods and getAndSet write.
		cacheAdmin.flushGroup(this.getCacheName());

		if (logger.isDebugEnabled()) {
			logger.debug("全量Flush CacheName: " + this.getCacheName() + "结束.");
		}
	}

	public String[] getCacheGroup() {
		// Built lazily on first call, e.g. cacheName "user" gives {"user"}; while cacheName is
		// null it stays null and is retried next call.
		if (cacheGroup == null && this.getCacheName() != null) {
			cacheGroup = new String[] { this.getCacheName() };
		}
		return cacheGroup;
	}

	public String getCacheName() {
		return cacheName;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public String getKeyPrefix() {
		return keyPrefix;
	}

	public void setKeyPrefix(String keyPrefix) {
		this.keyPrefix = keyPrefix;
	}

	public String getKey(K key) {
		// The prefix keeps caches apart in the one shared OSCache: prefix "user_" and key 42 give
		// "user_42".
		return this.getKeyPrefix() + key.toString();
	}

	public int getCapacity() {
		// Fixed at 0; neither capacity nor size is computed here.
		return 0;
	}

	public int getSize() {
		return 0;
	}

	public RefreshPolicy getRefreshPolicy() {
		return refreshPolicy;
	}

	/**
	 * Used by putInCache(K,V) and getAndSet; replacing it affects only entries written afterwards.
	 */
	public void setRefreshPolicy(RefreshPolicy refreshPolicy) {
		this.refreshPolicy = refreshPolicy;
	}
}
