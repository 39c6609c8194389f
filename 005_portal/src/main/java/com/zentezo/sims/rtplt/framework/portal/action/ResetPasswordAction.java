/*
 * Runs a three-step forgotten-password flow for portal staff. doEmail checks three things before
 * it mails a link carrying an encrypted sign: that the login name, e-mail and department domain
 * match the requesting portal, that the account status allows a reset, and that the session check
 * code matches. doCheck decrypts that sign when the link is opened, rejects it once it is older
 * than the configured hours, and stores the sign and login name in the session. doReset reads only
 * those session values, refuses a sign already logged the configured number of times, then resets
 * the password and logs the use. So doCheck must run in the same session before doReset.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.businesslog.BusinessLogger;
import com.zentezo.sims.rtplt.component.businesslog.pojo.BusinessLog;
import com.zentezo.sims.rtplt.component.email.EmailSender;
import com.zentezo.sims.rtplt.component.email.pojo.EmailMessage;
import com.zentezo.sims.rtplt.component.email.pojo.EmailType;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.constant.Status;
import com.zentezo.sims.rtplt.component.security.exception.ResetPasswordException;
import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.security.util.CryptUtil;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;
import com.zentezo.sims.rtplt.framework.portal.exception.CheckCodeExpiredException;
import com.zentezo.sims.rtplt.framework.portal.util.CheckCodeUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 忘记登录密码Action类
 */
public class ResetPasswordAction extends PortalAction {

  private static final long serialVersionUID = -3386723852545343180L;
  private static final Logger logger = Logger.getLogger(ResetPasswordAction.class);

  /**
   * Key that createHTML uses to encrypt the sign and doCheck uses to decrypt it; it is read from
   * PortalConfig once, when the class loads, like the other settings here.
   */
  private static final String DESKEY = PortalConfig.getInstance().getPasswordKey();
  private static final String urlPath = PortalConfig.getInstance().getPasswordUrl();
  private static final int hours = PortalConfig.getInstance().getPasswordUsefulHours();
  private static final int urlTimes = PortalConfig.getInstance().getPasswordUrlTimes();
  /**
   * Link lifetime in milliseconds; for example, 24 configured hours gives 24*60*60*1000 =
   * 86,400,000.
   */
  private static final long MAX_AGE = hours * 60 * 60 * 1000;

  /**
   * Business log type under which each successful reset is recorded, and against which doReset
   * counts earlier uses of the same sign.
   */
  private static final String logType = "12010106";

  private String loginName;
  private String password;
  /**
   * Encrypted "loginName&millis" token, filled from the link's query parameter before doCheck
   * runs.
   */
  private String sign;// 密文
  private String email;
  private String checkCode;

  //========================================
  // 发送重置密码邮件
  //========================================
  public String doEmail() {

    // 检查用户身份信息--------------------------------------
    Staff staff = null;
    Department department = null;
    try {
      // Any exception in either lookup ends the request with an error; an unknown staff or
      // department is not an exception here but is rejected by the identity check below.
      SecurityInterface securityInterface = (SecurityInterface) this.getBean("securityInterface");
      staff = securityInterface.findStaff(loginName); // 该用户
      if ((staff != null) && (staff.getDepartmentId() != null)) {
        department = securityInterface.findDepartment(staff.getDepartmentId()); // 该用户所属的department
      }
    }
    catch (Exception e) {
      logger.error("获取用户身份信息失败");
      this.setErrorReason("获取用户身份信息失败");
      return "error";
    }
    // Context path without its leading slash, so "/portal" becomes "portal", used as the key for
    // the portal's configured domain name.
    String ctPath = StringUtils.substringAfter(this.getHttpServletRequest().getContextPath(), "/"); //不包括第一个“/”
    String domain = PortalConfig.getInstance().getDomainName(ctPath);

    // The submitted e-mail must equal the stored one exactly, including case, and the lowercased
    // department domain must contain the configured domain as a substring; every mismatch gives
    // the same error text.
    if ((staff == null)
        || (!email.equals(staff.getEmail())) || (department == null)
        || (department.getDomain() == null)
        || (department.getDomain().toLowerCase().indexOf(domain) == -1)) {
      logger.error("用于重置密码的身份信息不正确");
      this.setErrorReason("用于重置密码的身份信息不正确");
      return "error";
    }

    // Only NORMAL, INITIAL and PASSWORD_EXPIRED accounts may receive a reset mail; any other
    // status is named in the error.
    if ((staff.getStatus() != Status.NORMAL) 
        && (staff.getStatus() != Status.INITIAL)
        && (staff.getStatus() != Status.PASSWORD_EXPIRED)) {
      logger.error("帐号状态=" + staff.getStatus() + "，不能使用忘记密码");
      this.setErrorReason("您的帐号处于" + staff.getStatus().toCnString() + "状态，不能使用忘记密码");
      return "error";
    }

    // 校验验证码-------------------------------------------
    String currentCheckCode = null;
    try {
      // The expected code is kept in the session; an expired code gets its own message, distinct
      // from a wrong one.
      currentCheckCode = CheckCodeUtil.getCheckCode(this.getSession());
    } catch (CheckCodeExpiredException e) {
      logger.error("校验码失效", e);
      this.setErrorReason("校验码已失效");
      return "error";
    }
    // Case is ignored; a missing submitted code always fails.
    if ((checkCode == null) || (!checkCode.equalsIgnoreCase(currentCheckCode))) {
      logger.error("校验码不正确");
      this.setErrorReason("校验码不正确");
      return "error";
    }

    //发送邮件
    try {
      EmailSender sender = (EmailSender) this.getBean("emailSender");
      EmailMessage msg = new EmailMessage();     
      msg.addTo(staff.getEmail()); //邮件接收者，对应的是邮件地址
      msg.setSubject("【重置密码】");
      msg.setType(EmailType.HTML);//邮件的类型，可以设置为多种
      // The same HTML string is set both as the HTML body and as the plain message.
      String html = this.createHTML();

      msg.setHtmlMsg(html);//邮件正文为超文本文本
      msg.setMsg(html);//正文,设置msg,html和基本的文本都需要编辑这个.
      sender.send(msg);
      return "success";
    }
    catch (Exception e) {
      logger.error("发送邮件出错", e);
      this.setErrorReason("发送邮件出错:" + e.getMessage(), e);
      return "error";
    }
  }

  /**
   * Builds the mail body with the reset link. The sign is the login name, '&' and the current
   * millis, DES-encrypted into Base64, then URL-encoded because Base64 output may contain '+', '/'
   * and '='.
   */
  private String createHTML() throws Exception {
    String sign = this.loginName + "&" + System.currentTimeMillis();
    sign = CryptUtil.desCryptWithBase64(sign, DESKEY);
    sign = URLEncoder.encode(sign, "UTF-8"); //URL编码

    // HOST
    // 链接主机取配置项getpassword-admin-host（门户经代理访问时填代理的主机名），不取请求头中可被客户端改写的HOST
    String apacheHost = PortalConfig.getInstance().getPasswordAdminHost();

    String getPwdLink = "";
    String serverUrl = "http://" + apacheHost;
    String portalContextPath = this.getHttpServletRequest().getContextPath();
    getPwdLink = serverUrl + portalContextPath + urlPath + "?sign=" + sign;
    // 链接中的sign不写入日志
    logger.debug(serverUrl + portalContextPath + urlPath);

    // The heading shows the same configured hours that MAX_AGE is built from.
    String html = "<h2 align=\"center\">重置密码(有效期" + hours + "小时)</h2><hr>";
    html += "<pre>";
    html += "您已经点击了重置密码功能，系统自动给您发送这封邮件。\n";
    html += "如果您没有点击重置密码功能，请速与管理员联系。\n";
    html += "\n";
    html += "重置密码链接：\n";
    html += "<a href=\"" + getPwdLink + "\">" + getPwdLink + "</a>\n";
    html += "点击上面的链接(或者将地址复制到浏览器地址栏中回车)，在出现界面中输入新的密码就可以重置密码了。\n";
    html += "</pre>";

    return html;
  }

  //========================================
  // 校验用户点击了链接
  //========================================
  public String doCheck() {
    try {
      // Reverses createHTML: decrypts the sign and splits it at '&' into login name and issue
      // time. Any decryption, index or number-format failure lands in the catch block as an
      // invalid link.
      String orign = CryptUtil.desDecryptWithBase64(sign, DESKEY);
      String[] temp = orign.split("&");
      loginName = temp[0];
      long time = Long.parseLong(temp[1]);
      // Age is the only check made here; with 24 hours, a link issued 25 hours earlier fails. The
      // use-count limit is applied later, in doReset.
      if (System.currentTimeMillis() - time > MAX_AGE) {// 超出了有效期
        logger.debug("链接超出了有效期");
        this.setErrorReason("链接超出了有效期");
        return "error";
      }
      // These two attributes are what doReset relies on to know which account to reset.
      this.getSession().setAttribute("RESET_PASSWORD_SIGN", sign);
      this.getSession().setAttribute("RESET_PASSWORD_LOGIN_NAME", loginName);
      return "success";
    }
    catch (Exception e) {
      logger.error("无效的链接", e);
      this.setErrorReason("无效的链接:" + e.getMessage(), e);
      return "error";
    }
  }

  //========================================
  // 重置密码
  //========================================
  public String doReset() {
    try {
      SecurityInterface securityInterface = (SecurityInterface) this.getBean("securityInterface");

      // 提取出登录名
      String sign = (String) this.getSession().getAttribute("RESET_PASSWORD_SIGN");
      String loginName = (String) this.getSession().getAttribute("RESET_PASSWORD_LOGIN_NAME");
      if (StringUtils.isBlank(loginName) || StringUtils.isBlank(sign)) {
        logger.error("重置密码出错:非法请求");
        this.setErrorReason("重置密码出错:非法请求");
        return "error";
      }
      
      Staff staff = securityInterface.findStaff(loginName); // 该用户
      
      BusinessLogger businessLogger = (BusinessLogger) this.getBean("businessLogger");
      BusinessLog log = new BusinessLog();
      log.setLogType(logType);
      log.setBusinessId(staff.getStaffId());
      log.setBusinessName(staff.getLoginName());
      log.setDescription(sign);
      // Counts earlier log entries of this type for this staff whose description is this sign;
      // with urlTimes 1, a second reset with the same link is refused.
      List<BusinessLog> currentSignLogList = businessLogger.listBusinessLog(log);
      if (currentSignLogList != null && (currentSignLogList).size() >= urlTimes) {
        //链接已经被使用,超出使用允许次数
        logger.error("重置密码链接使用超过限制，使用次数：" + currentSignLogList.size() + "，配置参数值：" + urlTimes);
        this.setErrorReason("重置密码链接使用超过限制的次数");
        return "error";
      }
 
      // 重置密码
      securityInterface.resetPassword(loginName, password, false);
      
      Map<String, String> logMap = new HashMap<String, String>();
      logMap.put("login_name", staff.getLoginName());
      logMap.put("sign", sign);
      // Records the successful reset under the same log type, with the login name and sign in the
      // detail map.
      businessLogger.nouserInfo(logType, BusinessLogger.BUSINESS_TYPE_AUTH, staff.getStaffId(), staff.getLoginName(), "成功", logMap);

      // Clearing the attributes means any further doReset needs a fresh doCheck.
      this.getSession().removeAttribute("RESET_PASSWORD_SIGN");
      this.getSession().removeAttribute("RESET_PASSWORD_LOGIN_NAME");

      return "success";
    }
    catch (ResetPasswordException e) {
      logger.error("重置密码出错", e);
      this.setErrorReason("重置密码出错:" + e.getMessage(), e);
      return "error";
    }
    catch (Exception e) {
      logger.error("重置密码出错", e);
      this.setErrorReason("重置密码出错:" + e.getMessage(), e);
      return "error";
    }
  }

  public String getLoginName() {
    return loginName;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getSign() {
    return sign;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public String getCheckCode() {
    return checkCode;
  }

  public void setCheckCode(String checkCode) {
    this.checkCode = checkCode;
  }

}
