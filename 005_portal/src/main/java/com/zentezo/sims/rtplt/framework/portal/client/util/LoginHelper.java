/*
 * Static helpers that keep per-domain login data in the HTTP session and work out which domain a
 * request belongs to. Each value is stored under an attribute named domain plus a suffix, for
 * example domain "crm" gives "crm_LOGIN_STAFF", "crm_LOGIN_NAME" and "crm_REAL_NAME", so several
 * domains can share one session. An empty or null domain yields no attribute name: the setters
 * then do nothing and getLoginName returns null. getLoginStaff picks its domain from the
 * "LATEST_DOMAIN" session attribute, which nothing in this class writes, so a caller must store it
 * first.
 */
package com.zentezo.sims.rtplt.framework.portal.client.util;

import com.zentezo.sims.rtplt.framework.portal.client.config.PortalClientConfig;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.common.util.HttpUtils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/** 用于各应用封装执行portal相关的操作
 */
public class LoginHelper {

    /** <b>用于获取用户在domain中的登录名，用于Session中的数据隔离</b>
     */
    public static String getLoginName(String domain, HttpSession session){
        String loginNameAttr = getLoginNameAttrubuteName(domain);
        if(loginNameAttr == null){
            return null;
        }

        return (String)session.getAttribute(loginNameAttr);
    }

    /** <b>用于设置用户在domain中的登录名，用于Session中的数据隔离</b>
     */
    public static void setLoginName(String domain, String loginName, HttpSession session){
        String loginNameAttr = getLoginNameAttrubuteName(domain);
        if(loginNameAttr == null){
            return;
        }

        session.setAttribute(loginNameAttr, loginName);
    }

    /** <b>用于设置用户在domain中的真实姓名，用于Session中的数据隔离</b>
     */
    public static void setRealName(String domain, String realName, HttpSession session){
        String realNameAttr = getRealNameAttrubuteName(domain);
        if(realNameAttr == null){
            return;
        }
        session.setAttribute(realNameAttr, realName);
    }

    /** <b>设置用户在domain中的登录用户对象，用于Session中的数据隔离</b>
     */
    public static void setLoginStaff(String domain, Staff loginStaff, HttpSession session){
        String loginStaffAttr = getLoginStaffAttrubuteName(domain);
        if(loginStaffAttr == null){
            return;
        }

        session.setAttribute(loginStaffAttr, loginStaff);
    }

    /**
     * 获取登录的对象。按Session中最近一次的domain，从Session中取出当前用户的身份对象。
     *
     * @param session
     *            HTTP会话
     */
    public static Staff getLoginStaff(HttpSession session) {
        // The domain comes from the session, not the request, so this returns the staff of
        // whichever domain was last stored under "LATEST_DOMAIN".
        String domain = (String) session.getAttribute("LATEST_DOMAIN");
        String loginStaffAttr = getLoginStaffAttrubuteName(domain);
        return (Staff) session.getAttribute(loginStaffAttr);
    }

    private static String getLoginStaffAttrubuteName(String domain){
        if (StringUtils.isEmpty(domain)){
            return null;
        }
        // 规则为domain_LOGIN_STAFF
        return domain + "_" + "LOGIN_STAFF";
    }

    private static String getLoginNameAttrubuteName(String domain){
        if (StringUtils.isEmpty(domain)){
            return null;
        }
        // 规则为domain_LOGIN_NAME
        return domain + "_" + "LOGIN_NAME";
    }

    private static String getRealNameAttrubuteName(String domain){
        if (StringUtils.isEmpty(domain)){
            return null;
        }
        // 规则为domain_REAL_NAME
        return domain + "_" + "REAL_NAME";
    }


    /**
     * 从请求中获得域名。如果从参数中无法获得域名，则从Cookie中查找，如果Cookie中的域名仍然无法给出域名信息，则使用SESSION中所提供的最近一次的域名。
     * 如果仍然无法取得域名再使用配置中的缺省域名。
     *
     * @param httpRequest
     *            HTTP请求
     */
    public static String getDomain(HttpServletRequest httpRequest){
        // Only a null parameter triggers the fallbacks; "?domain=" yields an empty string that is
        // returned as is.
        String domain = httpRequest.getParameter("domain");
        //如果参数没有携带domain
        if (domain == null){
            //先从COOKIE中拿出domain
            Cookie domainCookie = HttpUtils.getCookie(httpRequest,
                "portal_domain");
            if (domainCookie != null){
                domain = domainCookie.getValue();
            }

            // Reached when there is no cookie or its value is blank; getSession() here creates a
            // session if the request has none.
            if(StringUtils.isBlank(domain)){
                domain = (String)(httpRequest.getSession().getAttribute("LATEST_DOMAIN"));
            }

            //仍然拿不到则使用配置中的缺省domain
            if(StringUtils.isBlank(domain)){
                // Last resort, so the result is null only if this config value is also null.
                domain = PortalClientConfig.domain;
            }
        }
        return domain;
    }

}
