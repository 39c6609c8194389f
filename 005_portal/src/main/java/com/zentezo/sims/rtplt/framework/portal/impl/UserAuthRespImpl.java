/*
 * Registers a subsystem session against the portal login held in the HTTP session and returns the
 * logged-in Staff, or null if there is none. The first call for a subsystem session id records it
 * in SUBSYSTEM_SESSION_MAP and appends the subsystem name, session id and logout URL to three
 * lists in the session. Later calls with the same id return the Staff and leave the lists
 * unchanged.
 */
package com.zentezo.sims.rtplt.framework.portal.impl;

import com.zentezo.sims.rtplt.component.security.UserAuthResp;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 用户认证实现
 */
public class UserAuthRespImpl implements UserAuthResp {

    private static final Logger logger = Logger
            .getLogger(UserAuthRespImpl.class);


    @Override
    public Staff userAuth(String subsystem, String subsystemSessionId,
                          String subsystemLogoutUrl, HttpSession session) {
        if (logger.isDebugEnabled()) {
            logger.debug("子系统名称=" + subsystem + ",SESSION_ID="
                    + subsystemSessionId + ",LOGOUT_URL=" + subsystemLogoutUrl);
        }

        Staff loginStaff = (Staff) session.getAttribute("LOGIN_STAFF");
        if (loginStaff == null) {
            logger.debug("session中取登陆staff=null");
            return null;
        }
        Map sessionIdMap;
        // Locking this instance makes the check-and-create of the map atomic across calls on this
        // object, so two first calls on one session share a single map.
        synchronized (this) {
            sessionIdMap = (Map) session.getAttribute("SUBSYSTEM_SESSION_MAP");
            if (sessionIdMap == null) {
                sessionIdMap = new ConcurrentHashMap();
                session.setAttribute("SUBSYSTEM_SESSION_MAP", sessionIdMap);
            }
        }
        // Any non-null value marks the id as already registered; the stored value itself is never
        // read back.
        String isExist = (String) sessionIdMap.get(subsystemSessionId);
        if (isExist != null) {
            return loginStaff;
        } else {
            sessionIdMap.put(subsystemSessionId, "exist");
        }

        // 保存子系统名称
        List subsystems = (List) session.getAttribute("SUBSYSTEM_NAME");
        if (subsystems == null) {
            subsystems = new ArrayList();
            session.setAttribute("SUBSYSTEM_NAME", subsystems);
        }
        // All three lists are appended together, so index i in each describes the same
        // registration.
        subsystems.add(subsystem);

        // 保存SESSION_ID
        List sessionIds = (List) session.getAttribute("SUBSYSTEM_SESSION_ID");
        if (sessionIds == null) {
            sessionIds = new ArrayList();
            session.setAttribute("SUBSYSTEM_SESSION_ID", sessionIds);
        }
        sessionIds.add(subsystemSessionId);

        // 保存注销url
        List logoutUrls = (List) session.getAttribute("SUBSYSTEM_LOGOUT_URL");
        if (logoutUrls == null) {
            logoutUrls = new ArrayList();
            session.setAttribute("SUBSYSTEM_LOGOUT_URL", logoutUrls);
        }
        logoutUrls.add(subsystemLogoutUrl);
        return loginStaff;
    }

}
