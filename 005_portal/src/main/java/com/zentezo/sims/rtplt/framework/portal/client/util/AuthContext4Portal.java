/*
 * Process-wide cache of two URL sets, reached through one lazily created instance: URLs open
 * without any check and URLs that need only a login. Each set is a map whose keys are URLs and
 * whose values are the marker "exist"; lookups test only for a non-null value. A refresh builds a
 * complete new map, swaps the field to it, then clears the old one, so a lookup sees either the
 * old set or the new one.
 */
package com.zentezo.sims.rtplt.framework.portal.client.util;

import com.zentezo.sims.rtplt.framework.portal.client.pojo.OperationAddress;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 缓存不需要鉴权就可以访问的地址，以及只需要登录鉴权就可以访问的地址。
 */
public class AuthContext4Portal {
    private static AuthContext4Portal context = null;

    private Map unauthMap = new HashMap(); // 存储不需要鉴权就可以访问的地址列表
    private Map loginAuthMap = new HashMap(); // 存储只需要登录就可以访问的地址列表

    /**
     * Synchronized so two first callers cannot each create an instance.
     */
    public static synchronized AuthContext4Portal getContext() {
        if (context == null) {
            context = new AuthContext4Portal();
        }

        return context;
    }

    private AuthContext4Portal() {

    }

    /**
     * Matching is exact on the whole string, so "/a?x=1" is found only if that exact key was
     * loaded; null or empty input is never treated as open.
     */
    public boolean isUnAuth(String url) {
        if (url == null || url.length() == 0) {
            return false;    // url为空，返回false
        }

        String exist = (String) unauthMap.get(url);

        if (exist != null) {
            return true;    // 地址存在，不需要鉴权
        }

        // 否则，需要鉴权
        return false;
    }

    /**
     * 判断地址url是否只需要登录就可以访问
     */
    public boolean isLoginAuth(String url) {
        if (url == null || url.length() == 0) {
            return false;    // url为空，返回false
        }

        String exist = (String) loginAuthMap.get(url);

        if (exist != null) {
            return true;    // 地址存在，只需要登录就可以访问
        }

        // 否则，不在只需要登录鉴权的地址列表中
        return false;
    }

    /**
     * A null or empty list returns early and keeps the previous set, so a refresh can never empty
     * the cache; duplicate URLs collapse into one key.
     */
    public void refreshUnauth(List<OperationAddress> addressList) {
        if (addressList == null || addressList.size() == 0) {
            return;
        }

        Map tmpMap = new HashMap();

        Iterator it = addressList.iterator();

        while (it.hasNext()) {
            OperationAddress address = (OperationAddress) it.next();

            tmpMap.put(address.getOperationAddressUrl(), "exist");
        }

        // The old map is cleared only after the field points at the filled new one.
        Map oldMap = unauthMap;

        unauthMap = tmpMap;

        oldMap.clear();
    }

    /**
     * 刷新只需要登录就可以访问地址列表
     */
    public void refreshLoginAuth(List<OperationAddress> addressList) {
        // Same swap-then-clear scheme as refreshUnauth, applied to the login-only set.
        if (addressList == null || addressList.size() == 0) {
            return;
        }

        Map tmpMap = new HashMap();

        Iterator it = addressList.iterator();

        while (it.hasNext()) {
            OperationAddress address =
                (OperationAddress) it.next();

            tmpMap.put(address.getOperationAddressUrl(), "exist");
        }

        Map oldMap = loginAuthMap;

        loginAuthMap = tmpMap;

        oldMap.clear();
    }
}
