package com.zentezo.sims.rtplt.component.cache.policy;

import com.opensymphony.oscache.base.CacheEntry;

/**
 * 数据刷新策略接口。
 * 
 */
public interface RefreshPolicy {
    /**
     * 检查数据是否需要更新。
     * 
     * @param entry 缓存数据。
     * @return 缓存数据是否需要更新。
     */
    boolean needsRefresh(CacheEntry entry);
}
