/*
 * Holds public string constants naming the caches that security data is stored under.
 */
package com.zentezo.sims.rtplt.component.security.constant;

public class SecurityCacheNames {
    public static final String USER_RESOURCE_OPERATION_CACHE = "user-resource-operation-group";
    public static final String EXCLUDE_URL_CACHE_PREFIX = "exclude_url_";
}
