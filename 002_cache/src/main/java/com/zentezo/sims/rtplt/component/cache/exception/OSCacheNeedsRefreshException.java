/*
 * Wraps OSCache's own miss exception, so callers depend only on this package's
 * NeedsRefreshException but can still reach the stale entry OSCache attached for fail-over.
 */
package com.zentezo.sims.rtplt.component.cache.exception;

/**
 * 缓存没有命中时的Exception
 * 
 */
public class OSCacheNeedsRefreshException extends NeedsRefreshException {

    private static final long serialVersionUID = 3825779274487299373L;

    private Throwable cause;

    /**
	 * 构造方法
	 * 
	 * @param cause
	 */
    public OSCacheNeedsRefreshException(Throwable cause) {
        this.cause = cause;
    }

    /**
	 * 获取cause
	 */
    @Override
    public Throwable getCause() {
        return cause;
    }

    /**
	 * 获取缓存中的值,针对fail-over,如果当前出现错误，则返回旧值
	 */
    @Override
    public Object getCacheContent() {
        // Only an OSCache miss holds old content; any other cause falls back to the base class's
        // null.
        if (cause instanceof com.opensymphony.oscache.base.NeedsRefreshException) {
            com.opensymphony.oscache.base.NeedsRefreshException nre = (com.opensymphony.oscache.base.NeedsRefreshException) cause;
            return nre.getCacheContent();
        } else {
            return super.getCacheContent();
        }
    }
}
