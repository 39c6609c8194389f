/*
 * Adapts any OSCache EntryRefreshPolicy to the project's RefreshPolicy interface by delegation.
 * Implementing both lets one instance be handed to OSCache and also used through RefreshPolicy.
 */
package com.zentezo.sims.rtplt.component.cache.policy.oscache;

import com.zentezo.sims.rtplt.component.cache.policy.RefreshPolicy;
import com.opensymphony.oscache.base.CacheEntry;
import com.opensymphony.oscache.base.EntryRefreshPolicy;

public class OSCacheRefreshPolicy implements RefreshPolicy, EntryRefreshPolicy {
    /**
     * 数据刷新策略。
     */
    private EntryRefreshPolicy policy;

    /**
     * 构造函数。
     * 
     * @param policy 刷新策略。
     */
    public OSCacheRefreshPolicy(EntryRefreshPolicy policy) {
        // The policy must be non-null, because needsRefresh calls it without a check.
        this.policy = policy;
    }

    /**
     * 检查数据是否需要更新。
     * 
     * @param entry 缓存数据。
     * @return 缓存数据是否需要更新。
     */
    public boolean needsRefresh(CacheEntry entry) {
        return policy.needsRefresh(entry);
    }
}
