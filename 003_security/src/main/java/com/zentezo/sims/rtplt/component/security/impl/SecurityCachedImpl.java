/*
 * Wraps the inherited security lookups in caches so that repeated calls do not hit the database
 * each time. Per-user resource-to-operation maps sit in a lazily built expiring cache whose loader
 * calls the parent lookup, and the two refresh methods evict either one user or all users.
 * Operation addresses and exclude-URL rules go through the shared OSCACHE admin by key. On a
 * refresh miss these load from the parent, then either store the result or cancel the pending
 * update, so other readers are not left waiting.
 */
package com.zentezo.sims.rtplt.component.security.impl;

import com.zentezo.sims.rtplt.component.cache.Cache;
import com.zentezo.sims.rtplt.component.cache.CacheAdmin;
import com.zentezo.sims.rtplt.component.cache.dataload.DataLoader;
import com.zentezo.sims.rtplt.component.cache.exception.NeedsRefreshException;
import com.zentezo.sims.rtplt.component.cache.oscache.ExpiresRefreshCacheImpl;
import com.zentezo.sims.rtplt.component.cache.oscache.util.CacheAdminFactory;
import com.zentezo.sims.rtplt.component.security.pojo.OperationAddress;
import com.zentezo.sims.rtplt.component.security.util.SecurityConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 带缓存机制的安全组件SERVICE实现
 *
 */
public class SecurityCachedImpl extends SecurityImpl {
	// 日志
	private static Logger logger = Logger.getLogger(SecurityCachedImpl.class);

	// 缓存操作地址信息的KEY
	public static final String OPERATION_ADDRESS_CACHE_KEY = "OPERATION_ADDRESS_CACHE_KEY";

	/**
	 * Created on first use by getUserResOperCache; read it through that method, not directly.
	 */
	private Cache<String, Map<String, Set<String>>> userResOperCache = null;

	/**
	 * 取用户与资源、操作对应的关系缓存
	 * @return 用户与资源、操作对应的关系缓存
	 */
	private Cache<String, Map<String, Set<String>>> getUserResOperCache() {
		if (null == userResOperCache) {
			// Entries use the prefix U_R_O_ in the group user-resource-operation-group, and the
			// refresh interval comes from config with a default of 1800.
			userResOperCache = new ExpiresRefreshCacheImpl<String, Map<String, Set<String>>>(
					"user-resource-operation-group",
					"U_R_O_",
					SecurityConfig.getConfig().getInt(
							"user-resource-operation-refres-interval", 1800),
					new DataLoader<String, Map<String, Set<String>>>() {
						public Map<String, Set<String>> load(String key) {

							// Calls the parent's uncached lookup; calling this class's override
							// here would recurse back into the cache.
							return SecurityCachedImpl.super
									.getUserResOperationsMap(key);
						}
					});
		}
		return userResOperCache;
	}

	/**
	 * 返回所有的操作地址资源MAP，KEY为操作地址，VALUE为对应的操作地址列表。
	 * 优先从缓存读取，缓存需要刷新时从数据库重新加载。
	 */
	@SuppressWarnings("unchecked")
	public Map<String, List<OperationAddress>> getAllAddressMap() {
		Map<String, List<OperationAddress>> value = null;
		boolean updated = false;
		CacheAdmin cacheAdmin = CacheAdminFactory.getCacheAdmin("OSCACHE");

		try {
			/* from cache */
			value = (Map<String, List<OperationAddress>>) cacheAdmin
					.getFromCache(OPERATION_ADDRESS_CACHE_KEY);
		} catch (NeedsRefreshException nre) {
			/* from db */
			try {
				// Reached when the entry is missing or stale, so the full map is loaded from the
				// parent.
				value = super.getAllAddressMap();
			} catch (RuntimeException ex) {
				// The lookup failed: release the entry so later readers do not wait on it.
				cacheAdmin.cancelUpdate(OPERATION_ADDRESS_CACHE_KEY);
				throw ex;
			}
			try {
				/* write cache */
				int refreshInterval = SecurityConfig.getConfig().getInt(
						"operation-address-refresh-interval", 60 * 60 * 24);
				// The default interval is 60 * 60 * 24 = 86400 seconds, which is one day.
				cacheAdmin.putInCache(OPERATION_ADDRESS_CACHE_KEY, value, null,
						refreshInterval);
				updated = true;
				logger.debug("刷新了缓存。" + OPERATION_ADDRESS_CACHE_KEY);
			} catch (Exception ex) {
				logger.error("从数据库刷新操作地址记录出错。", ex);
			} finally {
				// If the write failed, the value is still returned but not cached; cancelling
				// releases the pending update so the next caller retries the load.
				if (!updated) {
					cacheAdmin.cancelUpdate(OPERATION_ADDRESS_CACHE_KEY);
				}
			}
		}

		return value;
	}

	/**
	 * 返回当前用户与资源、操作对应的Map
	 */
	public Map<String, Set<String>> getUserResOperationsMap(String loginName) {
		// The lookup goes through the per-user cache built above, keyed by login name.
		return getUserResOperCache().getAndSet(
				loginName);
	}

	/**
	 * 当更该用户与资源、操作对应的Map后刷新缓存
	 *
	 */
	public void refreshUserResOperationsMap(String loginName) {
		// Evicts one user's entry so the next read reloads it; call this after that user's
		// permissions change.
		getUserResOperCache().flushEntry(loginName);
	}

	/**
	 * 当更该用户与资源、操作对应的Map后刷新缓存
	 *
	 */
	public void refreshUserResOperationsMap() {
		// Flushes every user's entry, for changes that affect many users.
		getUserResOperCache().flush();
	}

	/**
	 * 根据排除规则类型，从数据库中取得排除规则MAP，缓存一天
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Boolean> getExcludeUrl(String excludeType) {
		Map<String, Boolean> value = null;
		boolean updated = false;
		CacheAdmin cacheAdmin = CacheAdminFactory.getCacheAdmin("OSCACHE");
		// Keeps one cache entry per exclude type; for example, type "A" is stored under
		// exclude_url_A.
		String cacheName = "exclude_url_" + excludeType;

		try {
			/* from cache */
			value = (Map<String, Boolean>) cacheAdmin.getFromCache(cacheName);
		} catch (NeedsRefreshException nre) {
			/* from db */
			try {
				// Follows the same load, store-or-cancel sequence as getAllAddressMap, but with a
				// fixed one-day interval that is not read from config.
				value = super.getExcludeUrl(excludeType);
			} catch (RuntimeException ex) {
				// The lookup failed: release the entry so later readers do not wait on it.
				cacheAdmin.cancelUpdate(cacheName);
				throw ex;
			}
			try {
				/* write cache */
				cacheAdmin.putInCache(cacheName, value, null, 60 * 60 * 24);
				updated = true;
				logger.debug("刷新了缓存。" + cacheName);
			} catch (Exception ex) {
				logger.error("从数据库刷新操作地址记录出错。", ex);
			} finally {
				if (!updated) {
					cacheAdmin.cancelUpdate(cacheName);
				}
			}
		}
		return value;
	}
}
