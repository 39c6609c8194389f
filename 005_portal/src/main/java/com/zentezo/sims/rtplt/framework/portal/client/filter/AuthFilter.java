/*
 * Servlet filter that checks each request. It finds the user's login name in the session or, on a
 * first visit, by posting a portal-issued ticket to the portal's auth URL. Addresses on the exempt
 * list pass straight through. When no user is found the filter redirects to the login page or
 * returns a JSON error. Otherwise, addresses that need only a login pass, and the rest go to the
 * portal client, which decides whether the user may reach them. The first request starts a timer
 * that refreshes the exempt and login-only address lists in AuthContext4Portal; init sets the
 * switch and interval the timer uses, and destroy cancels it.
 */
package com.zentezo.sims.rtplt.framework.portal.client.filter;

import com.zentezo.sims.rtplt.framework.portal.client.PortalClientFactory;
import com.zentezo.sims.rtplt.framework.portal.client.SessionCallback;
import com.zentezo.sims.rtplt.framework.portal.client.config.PortalClientConfig;
import com.zentezo.sims.rtplt.framework.portal.client.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.client.util.AuthContext4Portal;
import com.zentezo.sims.rtplt.framework.portal.client.util.AuthContextTimer4Portal;
import com.zentezo.sims.rtplt.framework.portal.client.util.LoginHelper;
import com.zentezo.sims.rtplt.framework.portal.client.util.MenuCacheUtil;
import com.zentezo.sims.rtplt.framework.portal.common.util.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 鉴权Filter，首先通过KOA系统进行鉴权，判断用户是否登录。对于未登录用户直接重定向到登录页面URL，对于登录用户，再通过Auth系统判断用户是否有权访，
 * 访问无权限统一定向到“未授权”提示页
 */
public class AuthFilter implements Filter {

	private static final Logger logger = Logger.getLogger(AuthFilter.class);

	public static final String DEFAULT_NOGRANTAUTHORITY_PAGE = "/portal/noGrantAuthority.jsp";

	public static final String DEFAULT_AUTH_FAIL_PAGE = "/portal/login.jsp";

	/**
	 * {
	 * "data":{
	 * "errorStack":"",
	 * "msg":"用户登陆失败",
	 * "sessionInvalid":"true",
	 * "redirectUrl":"*******"
	 * },
	 * "success":false
	 * }
	 * msg: 描述登录失败的原因
	 * sessionInvalid： 会话失效标志
	 * redirectUrl：登录URL
	 */
	private String SESSION_INVALID_ERROR = "{\"data\":{\"errorStack\":\"\",\"msg\":\"用户登陆失败或用户会话已失效，系统将自动跳转到登录页面\","
			+ "\"sessionInvalid\":\"true\",\"redirectUrl\":\"" + DEFAULT_AUTH_FAIL_PAGE + "\"},\"success\":false}";

	// 无权访问时返回的JSON错误信息
	private static final String UNAUTH_ERROR = "{\"data\":{\"errorStack\":\"\",\"msg\":\"无权访问\"},\"success\":false}";

	// 此标志控制Portal控件是否做权限校验
	private boolean bAuthType = true;

	/**
	 * Refresh period in milliseconds passed to Timer.schedule. It is set in init before any
	 * request can start the timer.
	 */
	private int timerInterval;

	/**
	 * 是否开启刷新缓存定时器
	 */
	private boolean startup = false;

	/**
	 * Created by startupTimerTask on the first request. It stays null if authType is off.
	 */
	private Timer timer;

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		// This unlocked check only avoids taking the lock. startupTimerTask checks the flag again
		// under synchronization, so concurrent first requests create a single timer.
		if (!startup) {
			startupTimerTask();
		}

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		// 设置P3P Header
		httpResponse.setHeader("P3P", "CP=\"CURa ADMa DEVa PSAo PSDo OUR BUS UNI PUR INT DEM STA PRE COM NAV OTC NOI DSP COR\"");

		/* 验证是否登录 */
		String loginName = getLoginName(httpRequest, httpResponse);

		String domain = LoginHelper.getDomain(httpRequest);

		// The login name was resolved before the authType switch is tested, so a ticket login
		// still fills the session even when checks are off.
		boolean isLogin = true;

		if (StringUtils.isEmpty(loginName)) {
			isLogin = false;
		}

		String contextPath = httpRequest.getContextPath();

		String requestUri = httpRequest.getRequestURI();

		// Collapses double slashes: "/app//a/b.do" becomes "/app/a/b.do", and addressUri is then
		// "/a/b.do". For an empty context path, substringAfter with an empty separator returns the
		// whole URI.
		requestUri = requestUri.replaceAll("\\//", "/");
		String addressUri = StringUtils.substringAfter(requestUri, contextPath);

		//如果不进行权限校验，直接进入下一页面
		if (!bAuthType) {
			chain.doFilter(request, response);
			return;
		}

		/* 验证是否在授权免掉列表 */
		if (AuthContext4Portal.getContext().isUnAuth(addressUri)) {
			chain.doFilter(request, response);
			return;
		}

		/* 验证是否是登录用户 */
		if (!isLogin) {
			if (logger.isDebugEnabled()) {
				logger.debug("未登录用户鉴权失败,请求URL：" + requestUri);
			}

			// Requests that pass isAjax=true get a JSON body with sessionInvalid and redirectUrl,
			// so client script can react instead of receiving a redirect.
			String isAjax = request.getParameter("isAjax");
			if (isAjax != null && isAjax.equals("true")) {
				sendError(httpResponse, SESSION_INVALID_ERROR, isJsonContextType(httpRequest));
			} else {
				// The target is the portal's external address followed by the login page, which
				// carries the original request built by learnKoa.
				httpResponse.sendRedirect(getFullFailPath(domain, learnKoa(httpRequest)));
			}
			return;
		}

		// 获取当前请求对应的菜单长路径
		try {
			// The menu lookup uses servlet path plus query string, not addressUri. Any failure is
			// only logged, so a menu-cache error never blocks the request.
			String url = httpRequest.getServletPath();
			// 拼接查询参数
			if (!StringUtils.isBlank(httpRequest.getQueryString())) {
				url += ("?" + httpRequest.getQueryString());
			}
			// 获取当前页面的菜单长路径
			String longPath = MenuCacheUtil.getMenuLongPath(url, domain);
			// 为当前请求设置长路径属性，方便前台页面获取
			httpRequest.setAttribute("LONG_PATH", longPath);
		} catch (Throwable e) {
			logger.error("获取页面菜单长路径失败," + e.getMessage(), e);
		}

		/* 判断是否是只验证登录权限的地址 */
		if (isLogin && AuthContext4Portal.getContext().isLoginAuth(addressUri)) {
			chain.doFilter(request, response);
			return;
		}

		/* 远程鉴权 */

		// 每个参数只取第一个值
		Map<String, String[]> params = request.getParameterMap();
		// Only the first value of each parameter is forwarded: "?id=1&id=2" sends id=1.
		Map<String, String> destParms = new HashMap<String, String>();
		for (String key : params.keySet()) {
			if (params.get(key) != null) {
				destParms.put(key, params.get(key)[0]);
			}
		}

		// Stays false if the remote call throws, so a portal client error counts as a denial.
		boolean bRet = false;

		try {
			// 如果当前用户和请求满足所传的条件，返回true，否则返回false
			bRet = PortalClientFactory.getPortalClient().authorizeAddress(loginName, addressUri, destParms, domain);
		} catch (Exception e) {
			logger.error("远程鉴权失败", e);
		}

		if (!bRet) {
			logger.error("登录用户鉴权失败,请求URL：" + requestUri + " 用户=" + loginName);

			String isAjax = request.getParameter("isAjax");
			if (isAjax != null && isAjax.equals("true")) {
				sendError(httpResponse, UNAUTH_ERROR, isJsonContextType(httpRequest));
			} else {
				// Denied page requests go to the no-authority page on the portal's external
				// address, not to the login page.
				httpResponse.sendRedirect(getFullFailPath(domain, DEFAULT_NOGRANTAUTHORITY_PAGE));
			}

			return;
		}

		chain.doFilter(request, response);
	}

	// 拼接门户外部地址与失败页面路径
	private String getFullFailPath(String domain, String failPage) {
		// The page path is appended directly to the configured address, with no separator added
		// between them.
		String portalAddress = PortalClientFactory.getPortalClientConfig().getPortalOutAdress(domain);
		return portalAddress + failPage;
	}

	/**
	 * Builds the login page path with a requestUrl pointing back to this request. For servlet path
	 * "/a.do", query "x=1" and context "/app", the steps run as follows: "/a.do?x=1" is encoded,
	 * then wrapped as "/dispatch?relativeAddress=<encoded>&subsystemId=app" and encoded again. The
	 * relative address is therefore double-encoded, but only when a query exists. Returns null if
	 * encoding throws.
	 */
	private String learnKoa(HttpServletRequest httpRequest) {

		String requestUrl = "";
		try {
			// A servlet path of "/" or "" with no query leaves requestUrl empty, giving
			// "/portal/login.jsp?requestUrl=".
			if (!"/".equals(httpRequest.getServletPath()) && !"".equals(httpRequest.getServletPath())) {
				requestUrl = httpRequest.getServletPath().replaceAll("\\//", "/");
			}
			if (httpRequest.getQueryString() != null) {
				String queryString = httpRequest.getQueryString();
				// Query text is joined with "&" if the path already holds "?", else with "?".
				requestUrl = requestUrl + (requestUrl.indexOf("?") > -1 ? "&" + queryString : "?" + queryString);
				// 按UTF-8编码请求地址
				requestUrl =  URLEncoder.encode(requestUrl,"UTF-8");
			}
			if (!StringUtils.isBlank(requestUrl)) {
				String subsystemId = StringUtils.substringAfter(httpRequest.getContextPath(), "/");
				requestUrl = URLEncoder.encode("/dispatch?relativeAddress=" + requestUrl + "&subsystemId=" + subsystemId,"UTF-8");
			}

			String loginPage = DEFAULT_AUTH_FAIL_PAGE;
			// 返回登录页面地址

			loginPage = loginPage + (requestUrl != null ? "?requestUrl=" + requestUrl : "");
			return loginPage;
		} catch (Exception e) {
			logger.error("学习koa出错：", e);
		}
		return null;
	}

	// 根据acceptContentType参数判断是否返回JSON，未设置时默认返回JSON
	public boolean isJsonContextType(HttpServletRequest request) {
		// 文件上传请求不返回JSON
		String contentType = request.getContentType();
		// File upload requests always get text/html, whatever acceptContentType says.
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			return false;
		}

		// Any non-empty acceptContentType value switches JSON off; only a missing or empty value
		// keeps it.
		String acceptContentType = request.getParameter("acceptContentType");
		return StringUtils.isEmpty(acceptContentType);
	}

	public void sendError(HttpServletResponse response, String jsonError, boolean isJson) {
		try {
			// reset discards buffered output and headers, including the P3P header set in
			// doFilter. If the response is already committed it throws, and the catch below only
			// logs.
			response.reset();

			// 根据返回类型设置Content-Type
			if (isJson) {
				response.setContentType("application/json;charset=UTF-8");
			} else {
				response.setContentType("text/html;charset=UTF-8");
			}

			// Length is the UTF-8 byte count, not the character count, because the messages hold
			// multi-byte characters.
			response.setContentLength(jsonError.getBytes("UTF-8").length);
			response.getOutputStream().write(jsonError.getBytes("UTF-8"));
			response.getOutputStream().flush();
		} catch (Exception e) {
			logger.error(e);
		}

	}

	/**
	 * 获取登录用户登录名。
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	public String getLoginName(HttpServletRequest request, HttpServletResponse response) {

		// Creates a session if none exists, so an id is always available for the id change and for
		// subsystemSessionId.
		HttpSession session = request.getSession(true);
		String ticket = request.getParameter("ticket");
		String domain = LoginHelper.getDomain(request);

		// 如果能从当前的session中抽取用户名则直接返回登录用户名
		String loginName = LoginHelper.getLoginName(domain, session);
		// A name already in the session for this domain wins, and any ticket parameter is then
		// ignored.
		if (loginName != null) {
			return loginName;
		}

		// 当认证requestParameter参数存在ticket和domain时说明为第一次进行登录。需要
		// 携带session信息前往portal进行远程认证，由portal告知登录用户名信息：
		if (StringUtils.isBlank(ticket) || StringUtils.isBlank(domain)) {
			// Without both ticket and domain there is no way to ask the portal, so the request
			// counts as not logged in.
			if (logger.isDebugEnabled()) {
				logger.debug("没有携带ticket或domain参数，用户鉴权失败");
			}
			return null;
		}

		String authUrl = PortalClientConfig.getInstance().getAuthUrl(domain);

		String logoutUrl = PortalClientConfig.getInstance().getLogoutUrl();

		// Both URLs must be configured. logoutUrl is sent to the portal, and authUrl is the post
		// target.
		if (StringUtils.isBlank(authUrl) || StringUtils.isBlank(logoutUrl)) {
			if (logger.isDebugEnabled()) {
				logger.debug("子系统名称或用户鉴权地址或退出登录地址没有配置，用户鉴权失败");
			}
			return null;
		}

		String myContext = request.getContextPath();

		// 以ticket登录前更换已有session的id，登录前的session id不能成为登录后的
		if (!session.isNew()) {
			// changeSessionId is the Servlet 3.1 call that keeps attributes under a new id. A
			// brand-new session is skipped because its id was never used before login.
			request.changeSessionId();
		}

		// A new HttpClient is built for each ticket login; no connection pool is shared.
		HttpClient httpclient = new HttpClient();
		PostMethod postMethod = new PostMethod(authUrl);

		// ignoreCookies stops HttpClient from managing cookies, so the hand-set Cookie header
		// below, carrying the ticket as the portal session id, is sent as given.
		postMethod.getParams().setCookiePolicy("ignoreCookies");
		// 设置门户提供的session，使得可以通过门户的session获得用户登录名
		postMethod.setRequestHeader("Cookie", "JSESSIONID=" + ticket);
		// 设置访问页面所在子系统的名称
		NameValuePair subsystemPair = new NameValuePair("subsystem", myContext);
		// 设置子系统的session
		NameValuePair sessionIdPair = new NameValuePair("subsystemSessionId", session.getId());
		// 设置子系统退出登录的URL
		NameValuePair logoutUrlPair = new NameValuePair("logoutUrl", logoutUrl);
		// The form posts the subsystem context path, the subsystem session id after any id change,
		// and the logout URL.
		postMethod.setRequestBody(new NameValuePair[]{subsystemPair, sessionIdPair, logoutUrlPair});
		String responseBody = null;
		try {
			// 开始携带session信息前往portal进行远程认证
			httpclient.executeMethod(postMethod);
			// The portal's reply is decoded as GBK.
			responseBody = new String(postMethod.getResponseBody(), "GBK");
		} catch (HttpException e) {
			logger.error("打开门户鉴权URL失败，URL：" + authUrl);
		} catch (IOException e) {
			logger.error("打开门户鉴权URL失败，URL：" + authUrl);
		} finally {
			// Frees the connection whether the call succeeded or threw.
			postMethod.releaseConnection();
		}

		//如果权限验证失败
		if (StringUtils.isBlank(responseBody)) {
			// A failed call leaves responseBody null, which is handled the same as an empty reply.
			if (logger.isDebugEnabled()) {
				logger.debug("用户鉴权失败，门户返回：" + responseBody);
			}
			return null;
		}

		// 从认证结果中提取用户登录名，结果为逗号分隔的键值对，如 LOGIN_NAME=xxx
		String staffId = null;
		String portalLoginName = null;
		String realName = null;
		String departmentId = null;
		String departmentName = null;
		// Reply is split on commas. "STAFF_ID=7,LOGIN_NAME=ab ,REAL_NAME=X" gives portalLoginName
		// "ab ", trimmed to "ab" below. A value that contains a comma is cut at the comma.
		String[] params = responseBody.split(",");
		for (int i = 0; i < params.length; i++) {
			if (params[i] != null) {
				if (params[i].startsWith("STAFF_ID=")) {
					staffId = params[i].substring("STAFF_ID=".length());
				}
				if (params[i].startsWith("LOGIN_NAME=")) {
					portalLoginName = params[i].substring("LOGIN_NAME=".length());
				}
				if (params[i].startsWith("REAL_NAME=")) {
					realName = params[i].substring("REAL_NAME=".length());
				}
				if (params[i].startsWith("department.departmentId=")) {
					departmentId = params[i].substring("department.departmentId=".length());
				}
				if (params[i].startsWith("department.departmentName=")) {
					departmentName = params[i].substring("department.departmentName=".length());
				}
			}
		}

		// 登录名为空时权限验证不通过
		if (StringUtils.isBlank(portalLoginName) || StringUtils.isBlank(portalLoginName.trim())) {
			if (logger.isDebugEnabled()) {
				logger.debug("用户鉴权失败，门户返回：" + responseBody);
			}
			return null;
		}

		// The trimmed name is stored, so later requests take the session path at the top of this
		// method.
		saveLoginInfo(session, domain, portalLoginName.trim());
		if (logger.isDebugEnabled()) {
			logger.debug("用户鉴权成功，门户名称：" + domain + "门户返回登录用户名：" + portalLoginName);
		}
		// 向客户端设置子系统sessionId、门户号和ticket
		HttpUtils.setCookie(request, response, "JSESSIONID", session.getId(), myContext);
		// Cookies are scoped to this subsystem's context path. The JSESSIONID cookie carries the
		// possibly changed session id.
		HttpUtils.setCookie(request, response, "portal_domain", domain, myContext);
		HttpUtils.setCookie(request, response, "ticket", ticket, myContext);
		return portalLoginName.trim();
	}

	/**
	 * 保存登录用户名、登录用户的基本信息、调用回调方法设置业务session属性。
	 *
	 * @param session
	 * @param domain
	 * @param loginName
	 */
	private void saveLoginInfo(HttpSession session, String domain, String loginName) {
		Staff loginStaff = null;
		try {
			// A lookup failure is only logged; login still completes, with the name alone and no
			// staff data.
			loginStaff = PortalClientFactory.getPortalClient().findStaffByLoginName(loginName, domain);
		} catch (Exception e) {
			logger.error("查询登录用户基本信息失败，登录用户名：" + loginName);
		}
		// 记录最近访问的门户
		session.setAttribute("LATEST_DOMAIN", domain);
		//设置当前门户号
		PortalClientConfig.domain = domain;
		// 设置登录用户名
		LoginHelper.setLoginName(domain, loginName, session);
		// Staff object and real name are stored only when the lookup returned a result.
		if (loginStaff != null) {
			// 设置当前登录用户信息中心用户对象
			LoginHelper.setLoginStaff(domain, loginStaff, session);
			// 设置用户真实姓名
			LoginHelper.setRealName(domain, loginStaff.getRealName(), session);
		}
		// 调用回调方法设置业务session属性
		SessionCallback sessionCallback = getSessionCallback(domain);
		// Callback errors are logged and do not undo the login.
		if (sessionCallback != null) {
			try {
				sessionCallback.bizSessionCallback(session);
			} catch (Exception e) {
				logger.error("回调业务session属性设置方法出错。", e);
			}
		}
	}

	/**
	 * A new instance is made on each login through the no-arg constructor. Every failure is logged
	 * and yields null, which skips the callback.
	 */
	private SessionCallback getSessionCallback(String portalName) {
		String sessionCallbackClass = PortalClientFactory.getPortalClientConfig().getSessionCallbackClass(portalName);
		if (StringUtils.isBlank(sessionCallbackClass)) {
			return null;
		}

		try {
			return (SessionCallback) Class.forName(sessionCallbackClass).newInstance();
		} catch (InstantiationException e) {
			logger.error("无法实例化类,请检查是否有缺省构造函数。类名:" + sessionCallbackClass, e);
		} catch (IllegalAccessException e) {
			logger.error("类无法访问,请检查是否类是否可被AuthFilter访问。类名:" + sessionCallbackClass, e);
		} catch (ClassNotFoundException e) {
			logger.error("类找不到，请检查指定类是否在类路径中。类名:" + sessionCallbackClass, e);
		}
		return null;
	}

	/**
	 * The timer runs with delay 0, so the first refresh of the address lists happens at once on
	 * the timer thread. When authType is off, startup stays false and every request re-enters this
	 * method.
	 */
	private synchronized void startupTimerTask() {
		if (bAuthType && !startup) {
			timer = new Timer();
			timer.schedule(new AuthContextTimer4Portal(), 0, timerInterval);
			startup = true;
			logger.info("初始化鉴权容器成功, 己缓存不需要鉴权和只需要登录鉴权的地址！鉴权数据刷新周期（毫秒）：" + timerInterval);
		}
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		String tmpAuthType = filterConfig.getInitParameter("authType");
		// Only "false", in any case, turns checks off; a missing or different value keeps them on.
		if ("false".equalsIgnoreCase(tmpAuthType)) {
			bAuthType = false;
		}
		logger.info("系统鉴权类型：" + bAuthType);

		String strInterval = filterConfig.getInitParameter("authRefreshInterval");
		timerInterval = AuthContextTimer4Portal.DEFAULT_TIMER_INTERVAL;// 缺省30分钟

		if (strInterval != null) {
			try {
				// A non-numeric value falls back to the default. Timer.schedule rejects a period
				// of zero or less when the timer starts.
				timerInterval = Integer.parseInt(strInterval);
			} catch (Exception e) {
				timerInterval = AuthContextTimer4Portal.DEFAULT_TIMER_INTERVAL;
			}
		}

		// 加载配置文件
		logger.info("filter加载portalclient配置文件开始");
		String configFilePath = filterConfig.getInitParameter("configFile");

		// 配置文件路径相对于 user.dir 下的 config 目录
		if (StringUtils.isNotBlank(configFilePath)) {

			// The file is looked up as user.dir/config/<configFile>. If it is absent, loading the
			// configuration is left to the application.
			String basePath = System.getProperty("user.dir") + File.separator + "config";

			String configFullPath = basePath + File.separator + configFilePath;
			File configFile = new File(configFullPath);
			if (configFile != null && configFile.exists()) {
				PortalClientFactory.initPortalClientConfig(configFullPath);
				logger.info("filter加载portalclient配置文件结束(configFilePath=" + configFullPath + ")");
			} else {
				logger.info("从filter的\"configFile\"参数设置的文件路径中没有找到配置文件(configFilePath=" + configFullPath + ") ，portalclient配置文件的加载工作交有业务系统完成");
			}
		} else {
			logger.info("filter的\"configFile\"参数没有设置，配置文件的加载工作交有业务系统完成");
		}
	}

	/**
	 * Stops the refresh timer if the first request started it.
	 */
	public void destroy() {
		if (timer != null) {
			timer.cancel();
		}
	}

}
