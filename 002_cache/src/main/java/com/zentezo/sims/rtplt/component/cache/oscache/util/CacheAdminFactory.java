/*
 * Maps a cache type name to its CacheAdmin. "OSCACHE" is the only name it accepts, and any other
 * name fails with an exception that lists SUPPORTED_TYPES.
 */
package com.zentezo.sims.rtplt.component.cache.oscache.util;

import java.util.Arrays;

import com.zentezo.sims.rtplt.component.cache.CacheAdmin;
import com.zentezo.sims.rtplt.component.cache.oscache.OSCacheAdminImpl;

/**
 * 缓存设施。Cache Admin的工厂类。
 * 
 */
public class CacheAdminFactory {
    /**
     * 支持的缓存类型，本工厂只能支持支持以下的缓存。
     */
    public static final String[] SUPPORTED_TYPES = { "OSCACHE" };

    /**
     * OS Cache类的类型。
     */
    public static final String OSCACHE = "OSCACHE";

    /**
     * 根据类型得到CacheAdmin。
     * 
     * @param typeName 缓存类型。
     * @return 对应类型的CacheAdmin。
     */
    public static CacheAdmin getCacheAdmin(String typeName) {
        // Calling equals on the constant sends a null typeName to the exception rather than
        // throwing NullPointerException. Matching is case-sensitive, so "oscache" is rejected.
        if (OSCACHE.equals(typeName)) {
            return OSCacheAdminImpl.getInstance();
        }
        else {
            throw new IllegalArgumentException("typeName必须是" + Arrays.toString(SUPPORTED_TYPES) + "之一。");
        }
    }
}
