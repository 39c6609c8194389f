package com.zentezo.sims.rtplt.framework.portal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONObject;

import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.security.util.RSAUtil;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

/**
 * The real portal web app (src/main/webapp, configuration root sims/, context /admin) in an
 * embedded Jetty, started once per JVM on a free port; needs the database of db/start.sh. No JSP
 * engine is on the test classpath: a stand-in servlet answers every *.jsp with the path of the page
 * it was asked for ("/portal/login.jsp?requestUrl=..." after a forward).
 */
public final class PortalTestServer {

	private static ContextHandlerCollection contexts;
	private static WebAppContext portal;
	private static String base;

	private PortalTestServer() {
	}

	/** http://127.0.0.1:port, without the context path */
	public static synchronized String base() throws Exception {
		if (base == null) {
			System.setProperty("dbtype", "mysql");
			System.setProperty("configPath", new File("sims").getAbsolutePath());
			System.setProperty("java.awt.headless", "true");
			portal = new WebAppContext("src/main/webapp", "/admin");
			portal.setParentLoaderPriority(true);
			portal.setThrowUnavailableOnStartupException(true);
			portal.addServlet(new ServletHolder(new HttpServlet() {
				protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
					String query = req.getQueryString();
					resp.getWriter().print(req.getServletPath() + (query == null ? "" : "?" + query));
				}
			}), "*.jsp");
			Server server = new Server(0);
			contexts = new ContextHandlerCollection(portal);
			server.setHandler(contexts);
			server.setStopAtShutdown(true);
			server.start();
			base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return base;
	}

	/** adds and starts one more web context beside the portal, e.g. a stand-in subsystem */
	public static void addContext(ContextHandler context) throws Exception {
		base();
		contexts.addHandler(context);
		context.start();
	}

	/** a new staff (unique login name, returned) of user1's department with role PORTAL_USER and password
	 * abc123, INITIAL; normal: password changed to abc124, NORMAL */
	public static String staff(String prefix, boolean normal) throws Exception {
		base();
		SecurityInterface si = (SecurityInterface) BeanLocator.getInstance().getBean("securityInterface");
		Staff staff = new Staff();
		staff.setLoginName(prefix + Long.toString(System.nanoTime(), 36));
		staff.setPassword("abc123");
		staff.setRealName(prefix);
		staff.setDepartmentId(si.findStaff("user1").getDepartmentId());
		si.createStaffWithRoleKeys(staff, Arrays.asList("PORTAL_USER"));
		if (normal) {
			si.changePassword(staff.getLoginName(), "abc123", "abc124");
		}
		return staff.getLoginName();
	}

	/** the password as the login page sends it: RSA (PKCS#1 v1.5) with RSAUtil's public key, base64 */
	public static String rsa(String password) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(RSAUtil.getPublicKeyBase64()))));
		return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
	}

	public static class Response {
		public final int status;
		public final String body;
		public final String location;

		Response(int status, String body, String location) {
			this.status = status;
			this.body = body;
			this.location = location;
		}

		public JSONObject json() {
			return new JSONObject(body);
		}
	}

	/** a browser of the portal: its own cookie jar, paths relative to /admin */
	public static class Client {
		private final CookieManager cookies = new CookieManager();

		public Response get(String path) throws Exception {
			return send(path, null);
		}

		/** form post; params are name, value, name, value... */
		public Response post(String path, String... params) throws Exception {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			return send(path, form.toString());
		}

		private Response send(String path, String form) throws Exception {
			URI uri = new URI(base() + "/admin" + path);
			HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
			c.setInstanceFollowRedirects(false);
			for (String cookie : cookies.get(uri, new HashMap<String, List<String>>()).get("Cookie")) {
				c.addRequestProperty("Cookie", cookie);
			}
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = c.getResponseCode();
			cookies.put(uri, c.getHeaderFields());
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			return new Response(status, in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8), c.getHeaderField("Location"));
		}

		/** this client's session on the server, null when it has none */
		public HttpSession session() throws Exception {
			for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
				if ("JSESSIONID".equals(cookie.getName())) {
					return portal.getSessionHandler().getSession(
							portal.getSessionHandler().getSessionIdManager().getId(cookie.getValue()));
				}
			}
			return null;
		}

		/** the check code image is drawn into the session; its code is read there */
		public String checkCode() throws Exception {
			get("/checkCode.ajax");
			return (String) session().getAttribute("RANDOM_CHECK_CODE");
		}

		/** login.ajax as the login page calls it */
		public Response login(String loginName, String password) throws Exception {
			return post("/login.ajax", "loginName", loginName, "password", rsa(password), "checkCode", checkCode());
		}
	}
}
