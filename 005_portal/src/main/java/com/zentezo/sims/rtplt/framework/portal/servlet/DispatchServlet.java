package com.zentezo.sims.rtplt.framework.portal.servlet;

import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.security.util.CryptUtil;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;
import com.zentezo.sims.rtplt.framework.portal.SubsystemInterface;
import com.zentezo.sims.rtplt.framework.portal.common.util.HttpUtils;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;
import com.zentezo.sims.rtplt.framework.portal.pojo.Menu;
import com.zentezo.sims.rtplt.framework.portal.pojo.SubSystem;
import com.zentezo.sims.rtplt.framework.portal.util.PortalUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 统一入口servlet，通过配置的资源，将用户的访问请求转发到相应的URL。
 */
public class DispatchServlet extends HttpServlet {

	private static final Logger logger = Logger.getLogger(DispatchServlet.class);

	/**
	 * 未登录时跳转的登录页面
	 */
	private static final String INDEX_PAGE = "/portal/login.jsp";
	

	/**
	 * 构造函数
	 */
	public DispatchServlet() {
		super();
	}


	/**
	 * @see javax.servlet.GenericServlet#destroy()
	 */
	public void destroy() {
		super.destroy(); 
	}


	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Object objLoginName = request.getSession().getAttribute("LOGIN_NAME");
		if (objLoginName == null) {
			response.sendRedirect(request.getContextPath() + INDEX_PAGE);
			return;
		}
		String relativeAddress = request.getParameter("relativeAddress");//子系统地址
		String subsystemId = request.getParameter("subsystemId");//子系统ID
		String secretDispatchTarget = request.getParameter("secretDispatchTarget");//待调度的目标系统标识名称
		String param = request.getParameter("param");//额外业务相关的参数
		//如果子系统地址和子系统ID均不为空
		SubSystem subSystem = null;
		if (relativeAddress != null && subsystemId != null) {
			try {
				SubsystemInterface subsystemInterface = (SubsystemInterface)BeanLocator.getInstance().getBean("subsystemInterface");
				//根据子系统ID，获得子系统实体对象
				subSystem = subsystemInterface.findsubSystem(subsystemId);
			} catch (Exception e) {
				throw new ServletException(e);
			}
			String url = "";
			if (subSystem == null) {
				url += "/" + subsystemId;
			} else {
				url = subSystem.getHopDomain();
			}
			if (!url.endsWith("/")) {
				url += "/";
			}
			//将相对地址UTF-8解码
			relativeAddress = URLDecoder.decode(relativeAddress, "UTF-8");
			if (relativeAddress.startsWith("/")) {
				url += relativeAddress.substring(1);
			} else {
				url += relativeAddress;
			}
			//未找到子系统时，地址保持为本站内的路径
			if (subSystem == null) {
				url = "/" + url.replaceFirst("^[/\\\\\\s\\p{Cntrl}]+", "");
			}
			try {
				url = PortalUtils.packageURL(request, url);
			} catch (Exception e) {
				throw new ServletException(e);
			}
			response.sendRedirect(url);
		}//if (relativeAddress != null && subsystemId != null) end
		//如果menuKey不为空
		else if (!StringUtils.isBlank(request.getParameter("menuKey"))) {
			String menuKey = request.getParameter("menuKey");
			try {
				MenuInterface menuInterface = (MenuInterface)BeanLocator.getInstance().getBean("menuInterface");
				Menu menu = menuInterface.findMenuByMenuKey(menuKey);//将菜单键值获取菜单对象
				String menuUrl = menuInterface.getAccessUrl(menu, (String)request.getSession().getAttribute("LOGIN_NAME"));
				if (!menuUrl.startsWith("/")) {
					menuUrl = "/" + menuUrl;
				}
				String url = "";
				//如果子系统标识为空，菜单地址在本站上下文内
				if (subsystemId == null) {
					url = url + request.getContextPath();
				}
				url = url + menuUrl;
				String host = HttpUtils.getHost(request);
				if (StringUtils.isNotBlank(host)) {
					url = "http://" + host + url;//如果有host直接拼接
				}
				response.sendRedirect(url);
			} catch (Exception e) {
				logger.error(e.getMessage());
				throw new ServletException(e);
			}
		}
		
		
		else {
			//消息转发给第三方
			//加入密钥检验后的跳转
			if (secretDispatchTarget == null) {
				throw new ServletException("传入参数不正确");
			}
			//将需要传给目标系统的数据转成string，拼装
			try {
				//消息转发的目标系统的地址
				String dispatchUrl = PortalConfig.getInstance().getDispatch3rdUrl(secretDispatchTarget);
				//映射表
				Map<String, String> algorithmMap = PortalConfig.getInstance().getDispatch3rdEffectiveAlgorithm(secretDispatchTarget);
				//加密算法
				String algorithmType = algorithmMap.get("algorithmType");
				//从session中获取登录的员工信息
				Staff loginStaff = (Staff)request.getSession().getAttribute("LOGIN_STAFF");
				String loginName = loginStaff.getLoginName();//用户名称
				String staffId = loginStaff.getStaffId();//用户工号
				String timestamp = String.valueOf(System.currentTimeMillis());//时间戳
				//编码字符集 UTF-8
				String charsetName = "UTF-8";
				if (param != null){
					//对param参数进行16进制解码，同时param中的参数值需要进行URL编码
					param = new String(CryptUtil.base16Decode(param));
					StringBuffer paramSB = new StringBuffer();
					//将参数放进一个字符串数组里，通过&符分离的
					String[] paramArray = param.split("&");
					//对每个参数的值进行URL编码
					if (paramArray != null && paramArray.length > 0) {
						for (int i = 0; i < paramArray.length; i++) {
							//将参数分解成数组，等号为标志符
							String[] singleParamArray = paramArray[i].split("=", 2);
							paramSB.append(singleParamArray[0]).append("=").append(URLEncoder.encode(singleParamArray.length > 1 ? singleParamArray[1] : "", charsetName));
							//如果不是最后一个参数在后面加参数之间的分离符&
							if (i != paramArray.length - 1) {
								paramSB.append("&");
							}
						}
					}
					param = paramSB.toString();
					System.out.println(charsetName + "转码后的param为：" + param);
				}
				StringBuffer url = new StringBuffer();
				//拼接url，如果采用加密方式为DES
				if (algorithmType != null && "DES".equals(algorithmType)) {
					//拼接url，对参数使用UTF-8编码
					url.append(dispatchUrl).//地址
					append("?staffId=").append(URLEncoder.encode(staffId, charsetName)).//工号
					append("&loginName=").append(URLEncoder.encode(loginName, charsetName)).//登录名
					append("&timestamp=").append(URLEncoder.encode(timestamp, charsetName)).//时间戳
					append("&target=").append(URLEncoder.encode(secretDispatchTarget, charsetName)).//目标系统标识
					append(param == null ? "" : "&" + param).//如果有param再拼接&符
					append("&secret=").//密钥字段前部分
					//密钥：对原始串做MD5后DES加密，再进行base64编码
					append(
							URLEncoder.encode(
									CryptUtil.base64Encode(
											CryptUtil.desCrypt(
													CryptUtil.md5byte(("staffId=" + staffId + "&loginName=" + loginName + "&timestamp=" + timestamp + "&target=" + secretDispatchTarget + (param == null ? "" : "&" + param)).getBytes("UTF-8")),algorithmMap.get("desKey")
												)
											)
										, charsetName));
				}
				//如果密钥采用RSA算法（参数的固定，参数加密）
				else {					
					//拼接url
					url.append(dispatchUrl).//地址
					append("?staffId=").append(URLEncoder.encode(staffId, charsetName)).//工号
					append("&loginName=").append(URLEncoder.encode(loginName, charsetName)).append(//名称
							"&timestamp=").append(timestamp).//时间戳
					append("&target=").append(secretDispatchTarget).//目标系统标识
					append("&secret=").//密钥字段前部分
					append(
						URLEncoder.encode(
							CryptUtil.rsaSignWithBase64(algorithmMap.get("keystoreFile"), algorithmMap.get("keystorePassword"), algorithmMap.get("keypassword"), algorithmMap.get("keystoreAlias"), "staffId=" + staffId + "&loginName=" + loginName + "&timestamp=" + timestamp + "&target=" + secretDispatchTarget), charsetName));
				}
				response.sendRedirect(url.toString());
			} catch (Exception e) {
				e.printStackTrace();
				throw new ServletException("传入的参数不正确:" + e.getMessage());
			}
		}
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occurs
	 */
	public void init() throws ServletException {
	}

	/**
	 * @see javax.servlet.GenericServlet#getServletInfo()
	 */
	public String getServletInfo() {
		return "This is my default servlet created by Eclipse";
	}

}
