/*
 * Timer task that reloads both URL sets in AuthContext4Portal from the portal client each time it
 * runs. It asks the client for the "UNAUTH" list and then the "LOGIN_AUTH" list, both with the
 * argument "admin", and hands each list to the matching refresh method. Any exception is logged
 * and swallowed, so the timer thread survives and the next run tries again.
 */
package com.zentezo.sims.rtplt.framework.portal.client.util;

import com.zentezo.sims.rtplt.framework.portal.client.PortalClientFactory;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.OperationAddress;

import java.util.List;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 定时从portal中刷新不需要鉴权的地址列表和只需要登录鉴权的地址列表。
 */
public class AuthContextTimer4Portal extends TimerTask {
    private static final Logger logger =
            Logger.getLogger(AuthContextTimer4Portal.class);

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, thirty minutes; nothing in this class reads it, so whoever
     * schedules the task chooses the real period.
     */
    public static final int DEFAULT_TIMER_INTERVAL = 30 * 60 * 1000;

    public void run() {
        if(logger.isDebugEnabled()) {
            logger.debug("\u5f00\u59cb\u5237\u65b0\u9274\u6743\u7f13\u5b58\uff08\u4e0d\u9700\u8981\u9274\u6743\u5730\u5740\u548c\u53ea\u9700\u8981\u767b\u5f55\u9274\u6743\u5730\u5740\uff09");
        }

        // 一次刷新出错（如门户暂不可用）只记日志，定时器线程继续，下次照常刷新
        try {
            // If this call throws, the login-only refresh below is skipped for this run too; an
            // empty or null result leaves the old set in place.
            List<OperationAddress> addressList = PortalClientFactory.getPortalClient().listAddressByAuthType("UNAUTH", "admin");

            // 刷新不需要鉴权的地址列表
            AuthContext4Portal.getContext().refreshUnauth(addressList);

            addressList = PortalClientFactory.getPortalClient().listAddressByAuthType("LOGIN_AUTH", "admin");

            // 刷新只需要登录鉴权的地址列表
            AuthContext4Portal.getContext().refreshLoginAuth(addressList);
        } catch (Exception e) {
            logger.error("刷新鉴权缓存出错", e);
        }

        if(logger.isDebugEnabled()) {
            logger.debug("\u7ed3\u675f\u5237\u65b0\u9274\u6743\u7f13\u5b58\uff08\u4e0d\u9700\u8981\u9274\u6743\u5730\u5740\u548c\u53ea\u9700\u8981\u767b\u5f55\u9274\u6743\u5730\u5740\uff09!");
        }
    }
}
