/*
 * Servlet filter that checks each request in turn. It first redirects an IP-addressed host to the
 * configured domain, then authenticates the user through a bean, then authorises the resource
 * through a second bean, and finally passes the request down the chain. AuthContext names the
 * paths that are exempt from login or from the resource check. A failure at either stage sends
 * ordinary requests to a login or no-permission page, and AJAX requests get a JSON body.
 */
package com.zentezo.sims.rtplt.framework.portal.filter;

import com.zentezo.sims.rtplt.component.security.ResourceAuth;
import com.zentezo.sims.rtplt.component.security.UserAuthReq;
import com.zentezo.sims.rtplt.component.security.util.AuthContext;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;
import com.zentezo.sims.rtplt.framework.portal.common.util.HttpUtils;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;
import com.zentezo.sims.rtplt.framework.portal.util.PortalUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PortalAuthFilter implements Filter {

  private static final Logger logger = Logger.getLogger(PortalAuthFilter.class);

  public static final String JSP_SUFFIX = "jsp";

  public static final String AJAX_SUFFIX = "ajax";

  public static final String DEFAULT_AUTH_FAIL_PAGE = "/portal/login.jsp";

  public static final String DEFAULT_NOGRANTAUTHORITY_PAGE = "/portal/noGrantAuthority.jsp";

  // 登陆后的主页面
  public static final String DEFAULT_MAIN_PAGE = "/portal/main.jsp";

  // 登陆前的主页面
  public static final String DEFAULT_START_PAGE = "/portal/start.jsp";

  private String authFailPage = DEFAULT_AUTH_FAIL_PAGE;

  private String mainPage = DEFAULT_MAIN_PAGE;

  private String noGrantAuthorityPage = DEFAULT_NOGRANTAUTHORITY_PAGE;

  private String startPage = DEFAULT_START_PAGE;

  /**
   * Built at construction from the default authFailPage, which is declared above it. init later
   * swaps that page inside this text for a configured one.
   */
  private String SESSION_INVALID_ERROR =
      "{\"data\":{\"errorStack\":\"\",\"msg\":\"用户登陆失败或用户会话已失效，系统将自动跳转到登录页面\",\"sessionInvalid\":\"true\",\"redirectUrl\":\"" +
      this.authFailPage + "\"},\"success\":false}";

  private static final String UNAUTH_ERROR = "{\"data\":{\"errorStack\":\"\",\"msg\":\"无权访问\"},\"success\":false}";

  public void destroy() {
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    HttpServletRequest httpRequest = (HttpServletRequest) request;
    HttpServletResponse httpResponse = (HttpServletResponse) response;
    // 规范化servletPath
    String servletPath = httpRequest.getServletPath();
    // The regex \// matches each pair of slashes, so '/portal//main.jsp' becomes
    // '/portal/main.jsp'. Every later path check uses this normalised value.
    servletPath = servletPath.replaceAll("\\//", "/");

    if (logger.isDebugEnabled()) {
      logger.debug("访问资源url：" + servletPath);
    }

    // 判断是否需要转换IP地址为域名地址
    if (PortalConfig.getInstance().enableIp2DN() && !servletPath.equals("/userAuth.ajax")) {
      String portalHostAddress = PortalUtils.getPortalHostAddress(httpRequest);
      String portalIp = StringUtils.substringAfter(portalHostAddress, "//");
      if (portalIp.indexOf(":") > 0) {
        portalIp = StringUtils.substringBefore(portalIp, ":");
      }
      // 如果是IP地址，跳转到域名地址
      if (PortalUtils.isIpAddress(portalIp)) {
        String domainName = PortalConfig.getInstance().getDomainName();
        String redirectAddr = PortalUtils.getDNUrl(httpRequest, domainName);
        httpResponse.sendRedirect(redirectAddr);
        return;
      }
    }

    // Null means not authenticated. Any Throwable in the block below also ends here as null,
    // except one thrown by the page or chain that the request was handed to.
    Map loginStaffMap = null;
    boolean handedOn = false;
    try {
      // 1、用户认证
      UserAuthReq userAuthReq = (UserAuthReq) BeanLocator.getInstance()
          .getBean("userAuthReq");
      loginStaffMap = userAuthReq.userAuth(httpRequest, httpResponse);

      // 访问登录相关页面且已认证时，转向主页面（隐藏登录则注销会话并转向登录页）
      if (("/".equals(servletPath) || "/portal/start.jsp".equals(servletPath) || "/portal/login.jsp"
          .equals(servletPath)) && loginStaffMap != null) {

        // The null check guards the unboxing. Invalidating before the forward means the login page
        // runs after the old session is discarded.
        Boolean isHidedLogin = (Boolean) httpRequest.getSession().getAttribute("isHidedLogin");
        if (isHidedLogin != null && isHidedLogin) {
          httpRequest.getSession().invalidate();
          handedOn = true;
          httpRequest.getRequestDispatcher("/portal/login.jsp").forward(request, response);
          return;
        }
        handedOn = true;
        httpRequest.getRequestDispatcher(mainPage).forward(request, response);

        return;
      }

      if (logger.isDebugEnabled()) {
        logger.debug("打印鉴权缓存中session不控制url:" +
            AuthContext.getContext().getUnauthMap());
        logger.debug("打印鉴权缓存中鉴权不控制url:" +
            AuthContext.getContext().getLoginAuthMap());
      }
      // Session-exempt paths pass here even when userAuth returned null, but not when it threw,
      // because the exception skips this check.
      if (AuthContext.getContext().isUnAuth(servletPath)) {
        handedOn = true;
        chain.doFilter(request, response);
        return;
      }
    } catch (Throwable e) {
      if (handedOn) {
        // This compiles because e is never reassigned, so Java's precise rethrow narrows it to
        // IOException, ServletException and unchecked types.
        throw e;
      }
      logger.error("用户认证失败,访问资源url为：" + servletPath +
          "失败原因：" + e.getMessage(), e);
      loginStaffMap = null;
    }

    // Reached when userAuth returned null or threw. Non-AJAX requests go to the login page with
    // their own URL attached, and AJAX requests get the session-invalid JSON.
    if (loginStaffMap == null) {
      // 用户认证未通过
      logger.debug("用户认证不通过。");
      if (!HttpUtils.isAjaxRequest(httpRequest)) {
        // 用户登陆失败,进入登陆页面
        String koaUrl = learnKoa(httpRequest);
        httpRequest.getRequestDispatcher(koaUrl).forward(request, response);
      } else {
        sendError(httpResponse, SESSION_INVALID_ERROR, HttpUtils.isJsonContextType(httpRequest));
      }
      return;
    }

    // 获取页面的菜单长路径（用户认证通过后再获取，失败时只记录日志，不影响正常业务进展）
    try {
      MenuInterface menuInterface = (MenuInterface) BeanLocator.getInstance().getBean(
          "menuInterface");
      // The menu key is the raw servlet path plus any query, for example '/a/b.jsp?x=1'. The
      // domain comes from the context path without its slash, so '/portal' gives 'portal'.
      String url = httpRequest.getServletPath();
      if (!StringUtils.isBlank(httpRequest.getQueryString())) {
        url = url + "?" + httpRequest.getQueryString();
      }
      String ctPath = StringUtils.substringAfter(httpRequest.getContextPath(), "/");
      String domain = PortalConfig.getInstance().getDomainName(ctPath);
      String longPath = menuInterface.getMenuLongPath(url, domain);
      httpRequest.setAttribute("LONG_PATH", longPath);
    } catch (Throwable e) {
      logger.error("获取页面菜单长路径失败," + e.getMessage(), e);
    }

    // 2、非公共url鉴权
    boolean authResult = false;
    try {
      // Paths that need a login but no resource grant go straight down the chain. All others are
      // checked by resourceAuth against the staff map from userAuth.
      if (AuthContext.getContext().isLoginAuth(servletPath)) {
        handedOn = true;
        chain.doFilter(request, response);
        return;
      }

      ResourceAuth resAuthInterface = (ResourceAuth) BeanLocator.getInstance().getBean(
          "resourceAuth");
      authResult = resAuthInterface.authorizeResource(loginStaffMap, httpRequest);
    } catch (Throwable e) {
      if (handedOn) {
        throw e;
      }
      logger.error("资源鉴权失败，访问资源url为：" + servletPath +
          ",失败原因:" + e.getMessage(), e);
      authResult = false;
    }

    if (!authResult) {
      if (!HttpUtils.isAjaxRequest(httpRequest))
        httpRequest.getRequestDispatcher(noGrantAuthorityPage).forward(request, response);
      else {
        sendError(httpResponse, UNAUTH_ERROR, HttpUtils.isJsonContextType(httpRequest));
      }
      return;
    }

    // 通过鉴权
    chain.doFilter(request, response);
  }

  /**
   * Writes a fixed error body in UTF-8, and isJson only picks the content type. reset() throws if
   * the response is already committed, and that error, like any write error, is only logged.
   */
  public void sendError(HttpServletResponse response, String jsonError, boolean isJson) {
    try {
      // 清空已有缓存内容，写入错误响应
      response.reset();
      if (isJson)
        response.setContentType("application/json;charset=UTF-8");
      else {
        response.setContentType("text/html;charset=UTF-8");
      }
      // The length is the UTF-8 byte count: each Chinese character in these messages takes three
      // bytes.
      response.setContentLength(jsonError.getBytes("UTF-8").length);
      response.getOutputStream().write(jsonError.getBytes("UTF-8"));
      response.getOutputStream().flush();
    } catch (Exception e) {
      logger.error(e);
    }
  }

  // 登陆失败时生成登录页地址，并将原请求url及其参数作为requestUrl带上
  private String learnKoa(HttpServletRequest httpRequest) {
    // Trace: servlet path '/a/b.jsp' with query 'x=1&y=2' gives
    // '/portal/login.jsp?requestUrl=/a/b.jsp?x%3D1%26y%3D2'. The query is URL-encoded so its own
    // '&' and '=' stay inside one parameter value.
    String requestUrl = "";
    try {
      // For '/' or an empty servlet path, requestUrl stays empty and the result ends in
      // '?requestUrl='.
      if ((!"/".equals(httpRequest.getServletPath()))
          && (!"".equals(httpRequest.getServletPath()))) {
        requestUrl = httpRequest.getServletPath().replaceAll("\\//", "/");
      }
      if (httpRequest.getQueryString() != null) {
        String queryString = URLEncoder.encode(httpRequest.getQueryString(), "UTF-8");
        requestUrl = requestUrl +
            (requestUrl.indexOf("?") > -1 ?
                StringEscapeUtils.escapeHtml("&") + queryString
                : StringEscapeUtils.escapeHtml("?") + queryString);
      }
      String loginPage = this.authFailPage;
      loginPage = loginPage +
          (requestUrl != null ? "?requestUrl=" + requestUrl : "");
      String mainjsp = "requestUrl=/portal/main.jsp?";
      // replaceAll reads mainjsp as a regex, where '.' matches any character and '?' makes the
      // preceding 'p' optional. For servlet path '/portal/main.jsp' with no query, the result is
      // '/portal/login.jsp?'.
      loginPage = loginPage.replaceAll(mainjsp, "");
      return loginPage;
    } catch (Exception e) {
      logger.error("学习koa出错：", e);
    }
    return null;
  }

  /**
   * Runs once before any request. Each init parameter that is present overrides its default page,
   * and an absent one keeps the default.
   */
  public void init(FilterConfig filterConfig) throws ServletException {
    String tmpAuthFailPage = filterConfig.getInitParameter("authFailPage");
    if (tmpAuthFailPage != null) {
      this.authFailPage = tmpAuthFailPage;
      // This keeps the redirectUrl in the AJAX JSON equal to the page that non-AJAX requests are
      // forwarded to.
      SESSION_INVALID_ERROR = SESSION_INVALID_ERROR.replace(DEFAULT_AUTH_FAIL_PAGE, tmpAuthFailPage);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("用户认证失败重定向页地址：" + this.authFailPage);
    }

    String tmpNoGrantAuthorityPage = filterConfig.getInitParameter("noGrantAuthorityPage");
    if (tmpNoGrantAuthorityPage != null) {
      this.noGrantAuthorityPage = tmpNoGrantAuthorityPage;
    }
    if (logger.isDebugEnabled()) {
      logger.debug("未授权重定向页地址：" + this.noGrantAuthorityPage);
    }
  }
}
