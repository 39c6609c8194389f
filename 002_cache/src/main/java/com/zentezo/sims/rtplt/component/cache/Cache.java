package com.zentezo.sims.rtplt.component.cache;

import com.zentezo.sims.rtplt.component.cache.exception.NeedsRefreshException;
import com.zentezo.sims.rtplt.component.cache.policy.RefreshPolicy;

/**
 * 缓存实现的接缝类 缓存的获取优先实现类层级的方法，其次为模板方法。 inner用来定义最基础的方法。
 * 
 * @param <K>
 * @param <V>
 */
public interface Cache<K, V> {

    /**
     * 模板方法
     */
    V get(K key) throws NeedsRefreshException;

    /**
     * 模板方法 获取并填充缓存
     * 
     * @param key
     * @return V
     */
    V getAndSet(K key);

    /**
     * 模板方法 加载数据的方法
     * 
     * @param key
     * @return V
     */
    V load(K key);

    /**
     * 模板方法 Flush执行实体
     * 
     * @param key
     */
    void flushEntry(K key);

    /**
     * 模板方法 Flush全部
     */
    void flush();

    /**
     * 模板方法 根据Cache的规则，放置指定对象至缓存
     * 
     * @param key
     * @param value
     */
    void putInCache(K key, V value);

    /**
     * 关键inner方法，缓存的名称
     * 
     */
    String getCacheName();

    /**
     * 关键inner方法，获得缓存的键名前缀
     * 
     */
    String getKeyPrefix();

    /**
     * 关键inner方法,放置指定对象至缓存，缓存刷新间隔设置 单位为秒
     * 
     * @param key
     * @param value
     * @param refreshInterval
     */
    void putInCache(K key, V value, int refreshInterval);

    /**
     * 关键inner方法,放置指定对象至缓存，缓存刷新策略设置
     * 
     * @param key
     * @param value
     * @param policy
     */
    void putInCache(K key, V value, RefreshPolicy policy);

    /**
     * 关键inner方法 获取cache容量
     */
    int getCapacity();

    /**
     * 关键inner方法 获取cache当前大小
     */
    int getSize();
}
