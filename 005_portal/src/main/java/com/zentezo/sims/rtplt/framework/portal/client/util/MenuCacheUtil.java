/*
 * Looks up and caches the long path of a menu entry for a URL. The URL is split into the part
 * before "?" and a map of its query parameters. For each such part the portal client supplies a
 * map from parameter maps to long paths; this is cached for the life of the class and never
 * evicted. A null answer from the portal is not cached, so that part is asked again on every call.
 */
package com.zentezo.sims.rtplt.framework.portal.client.util;

import com.zentezo.sims.rtplt.framework.portal.client.PortalClientFactory;
import com.zentezo.sims.rtplt.framework.portal.client.PortalClientInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 主要用于缓存菜单的长路径
 */
public class MenuCacheUtil {

    /**
     * Synchronized wrapper makes single get and put calls thread-safe; two threads missing
     * together may both fetch, and the later put wins.
     */
    private static Map<String, Map<Map<String, String>, String>> longPathCache = Collections.synchronizedMap(new HashMap());

    /**
     * Obtained once when the class loads, so a later change of client in the factory is not seen
     * here.
     */
    private static PortalClientInterface portalClientInterface = PortalClientFactory
            .getPortalClient();

    //获取菜单的长路径
    public static String getMenuLongPath(String url, String domain) {
        Map urlMap = splitParam(url);
        if (urlMap == null) {
            return "";
        }
        String beforeUrl = (String)urlMap.get("beforeUrl");
        Map afterUrl = (Map)urlMap.get("afterUrl");
        Map<Map<String, String>, String> paramPathMap = longPathCache
                .get(beforeUrl);
        if (paramPathMap == null) {
            paramPathMap = portalClientInterface.
                    getMenuLongPath(beforeUrl, domain);
            if (paramPathMap == null) {
                return "";
            }
            longPathCache.put(beforeUrl, paramPathMap);
        }
        // A blank exact match falls through to the subset scan below.
        String longPath = paramPathMap.get(afterUrl);
        if (!StringUtils.isBlank(longPath)) {
            return longPath;
        }
        // A candidate matches when each of its own parameters equals the request's value, so extra
        // request parameters are ignored. For "/m.do?id=5&t=x", the candidate {id=5} matches, and
        // an empty candidate matches any request. HashMap key order is unspecified, so when
        // several candidates match, which one wins is not fixed.
        for (Map<String, String> tempParamMap : paramPathMap.keySet()) {
            boolean isMatched = true;
            for (String paramName : tempParamMap.keySet()) {
                if (!tempParamMap.get(paramName).equals(afterUrl.get(paramName))) {
                    isMatched = false;
                    break;
                }
            }
            if (isMatched) {
                return paramPathMap.get(tempParamMap);
            }
        }
        return "";
    }

    //拆分参数
    private static Map splitParam(String url) {
        // Returns null for blank input, which the caller turns into "".
        if (StringUtils.isBlank(url)) {
            return null;
        }
        Map resultMap = new HashMap();
        // Only the text before the first "?" and the part after it are used; anything after a
        // second "?" is ignored.
        String strArray[] = url.split("\\?");
        resultMap.put("beforeUrl", strArray[0]);
        String paramStr = null;
        Map<String, String> paramMap = new HashMap();
        resultMap.put("afterUrl", paramMap);
        if (strArray.length >= 2) {
            paramStr = strArray[1];
        } else {
            return resultMap;
        }
        String paramArray[] = paramStr.split("\\&");
        for (int i = 0; i < paramArray.length; i++) {
            String keyValueArray[] = paramArray[i].split("\\=");
            // Pairs without exactly one "=" split are dropped, e.g. "flag" or "a=b=c"; a repeated
            // name keeps its last value.
            if (keyValueArray.length == 2) {
                paramMap.put(keyValueArray[0], keyValueArray[1]);
            }
        }
        return resultMap;
    }

}
