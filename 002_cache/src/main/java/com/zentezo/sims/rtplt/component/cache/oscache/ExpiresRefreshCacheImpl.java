/*
 * OSCacheImpl subclass that fills misses through a supplied DataLoader: the base getAndSet calls
 * load, which delegates here, and stores the result under an expiry policy built from the
 * constructor's interval.
 */
package com.zentezo.sims.rtplt.component.cache.oscache;

import com.zentezo.sims.rtplt.component.cache.dataload.DataLoader;
import com.zentezo.sims.rtplt.component.cache.policy.oscache.OSCacheExpiresRefreshPolicy;

import org.apache.log4j.Logger;

/**
 * 基于失效时间的缓存刷新策略
 * 
 */
public class ExpiresRefreshCacheImpl<K, V> extends OSCacheImpl<K, V> {

	/**
	 * 缓存刷新间隔
	 */
	private int refreshInterval = 30 * 60;

	/**
	 * 缓存数据来源
	 */
	private DataLoader<K, V> dataLoader = null;

	private Logger logger = Logger.getLogger(ExpiresRefreshCacheImpl.class);

	public ExpiresRefreshCacheImpl(String cacheName, String keyPrefix,
			int refreshInterval, DataLoader<K, V> dataLoader) {
		// The policy is built once here from the interval; the field set next is a separate copy,
		// and the constructor always replaces its 30*60 default.
		super(cacheName, keyPrefix, new OSCacheExpiresRefreshPolicy(
				refreshInterval));
		this.setRefreshInterval(refreshInterval);
		this.setDataLoader(dataLoader);
	}

	@SuppressWarnings("unchecked")
	@Override
	public V load(K key) {
		return this.dataLoader.load(key);
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void setDataLoader(DataLoader<K, V> dataLoader) {
		this.dataLoader = dataLoader;
	}
}
