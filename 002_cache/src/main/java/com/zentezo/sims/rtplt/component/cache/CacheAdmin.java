package com.zentezo.sims.rtplt.component.cache;

import com.zentezo.sims.rtplt.component.cache.exception.NeedsRefreshException;
import com.zentezo.sims.rtplt.component.cache.policy.RefreshPolicy;

/**
 * 本接口定义缓存相关操作接口。此接口定义是本缓存体系的核心。
 * 
 */
public interface CacheAdmin {

	/**
	 * 从缓存中获取对象
	 * 
	 * @param key
	 *            缓存键对象
	 * @return 返回取得的对象
	 * @throws NeedsRefreshException
	 */
	Object getFromCache(Object key) throws NeedsRefreshException;

	/**
	 * 根据给定Key刷新（即清除）掉该对象缓存
	 * 
	 * @param key
	 *            缓存键对象
	 */
	void flushEntry(Object key);

	/**
	 * 刷新清除所有缓存
	 */
	void flushAll();

	/**
	 * 刷新清除指定的缓存分组
	 * 
	 * @param group
	 *            缓存分组名称
	 */
	void flushGroup(String group);

	/**
	 * 增加或更新缓存内容
	 * 
	 * @param key
	 *            缓存键对象
	 * @param obj
	 *            缓存值对象
	 * @param groups
	 *            缓存对象所属分组
	 */
	void putInCache(Object key, Object obj, String[] groups);

	/**
	 * 获取缓存实体类型名称
	 * 
	 * @return string 返回缓存实现的类型名称
	 */
	String getCacheType();

	/**
	 * 增加或更新缓存内容，并指定缓存对象的有效期
	 * 
	 * @param key
	 *            缓存键对象
	 * @param obj
	 *            缓存值对象
	 * @param groups
	 *            缓存对象所属分组
	 * @param refreshInterval
	 *            缓存失效期，单位：秒
	 */
	void putInCache(Object key, Object obj, String[] groups,
			int refreshInterval);

	/**
	 * 更新缓存内容，并指定刷新策略
	 * 
	 * @param key
	 * @param value
	 * @param groups
	 * @param policy
	 */
	void putInCache(Object key, Object value, String[] groups,
			RefreshPolicy policy);

	/**
	 * 如果数据未命中缓存， 取消缓存更新（释放更新锁）
	 * 
	 * @param key
	 */
	void cancelUpdate(Object key);
}
