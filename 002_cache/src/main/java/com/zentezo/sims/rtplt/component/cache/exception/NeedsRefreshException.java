/*
 * Checked exception signalling a cache miss; this base form sets no cause of its own and offers no
 * stale content.
 */
package com.zentezo.sims.rtplt.component.cache.exception;

/**
 * 缓存没有命中时的Exception
 * 
 */
public class NeedsRefreshException extends Exception {

    private static final long serialVersionUID = -7260999973444338026L;

    /**
	 * 获取cause
	 */
	@Override
	public Throwable getCause() {
		return super.getCause();
	}

	public Object getCacheContent() {
		return null;
	}
}
