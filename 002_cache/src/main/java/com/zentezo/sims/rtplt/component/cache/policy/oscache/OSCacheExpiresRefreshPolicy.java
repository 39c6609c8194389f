/*
 * Builds a refresh policy that marks cached entries stale after a fixed interval. It hands
 * OSCache's ExpiresRefreshPolicy to the delegating OSCacheRefreshPolicy base, so callers pass only
 * the interval.
 */
package com.zentezo.sims.rtplt.component.cache.policy.oscache;

import com.opensymphony.oscache.base.CacheEntry;
import com.opensymphony.oscache.web.filter.ExpiresRefreshPolicy;

/**
 * 当有exprie时间到了之后，对对象的刷新策略，只需要调用构造函数传递刷新间隔即可。
 * 
 */
public class OSCacheExpiresRefreshPolicy extends OSCacheRefreshPolicy {
    /** serialVersionUID. */
    private static final long serialVersionUID = -6540050848486250018L;

    /**
     * 构造函数。
     * 
     * @param refreshInterval 刷新间隔。
     */
    public OSCacheExpiresRefreshPolicy(int refreshInterval) {
        super(new ExpiresRefreshPolicy(refreshInterval));
    }

    /**
     * 检查数据是否需要更新。
     * 
     * @param entry 缓存数据。
     * @return 缓存数据是否需要更新。
     */
    public boolean needsRefresh(CacheEntry entry) {
        // Adds no logic of its own: the decision comes from the wrapped ExpiresRefreshPolicy.
        return super.needsRefresh(entry);
    }
}
