/*
 * Builds portal and subsystem URLs from the current request.
 */
package com.zentezo.sims.rtplt.framework.portal.util;

import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * 门户地址工具类
 */
public final class PortalUtils {

	private PortalUtils() {
	}

	/**
	 * 在子系统地址后附加门户域名domain与门户会话标识ticket，子系统凭此到门户认证
	 */
	public static String packageURL(HttpServletRequest request, String url) throws Exception {
		// The context path without its leading slash (e.g. /admin gives admin) is the key
		// PortalConfig turns into the domain name.
		String domain = PortalConfig.getInstance().getDomainName(
				StringUtils.substringAfter(request.getContextPath(), "/"));
		// Appends with & when url already has a query, otherwise with ?, then adds domain= and
		// ticket= plus the session id. getSession() creates a session if there is none.
		return url + (url.indexOf('?') == -1 ? "?" : "&") + "domain=" + URLEncoder.encode(domain, "UTF-8")
				+ "&ticket=" + request.getSession().getId();
	}

	/**
	 * 门户的访问地址，形如http://host[:port]
	 */
	public static String getPortalHostAddress(HttpServletRequest request) {
		return request.getScheme() + "://" + request.getServerName() + getPort(request);
	}

	/**
	 * 是否IPv4地址
	 */
	public static boolean isIpAddress(String host) {
		return InetAddressValidator.getInstance().isValidInet4Address(host);
	}

	/**
	 * 将请求地址中的主机换为域名domainName
	 */
	public static String getDNUrl(HttpServletRequest request, String domainName) {
		String url = request.getScheme() + "://" + domainName + getPort(request) + request.getRequestURI();
		return request.getQueryString() == null ? url : url + "?" + request.getQueryString();
	}

	private static String getPort(HttpServletRequest request) {
		int port = request.getServerPort();
		// Default ports are dropped: http on 80 or https on 443 gives an empty string, while https
		// on 8443 gives :8443.
		if (("http".equals(request.getScheme()) && port == 80) || ("https".equals(request.getScheme()) && port == 443)) {
			return "";
		}
		return ":" + port;
	}
}
