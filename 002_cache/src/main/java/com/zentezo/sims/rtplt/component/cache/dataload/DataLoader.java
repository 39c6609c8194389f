package com.zentezo.sims.rtplt.component.cache.dataload;

/**
 * 待缓存对象的载入
 * 
 */
public interface DataLoader<K,V> {
	/**
	 * 加载待缓存的数据
	 */
    V load(K key);
}
