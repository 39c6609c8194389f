/*
 * Runs the portal's forgotten-password flow across several requests, tied together by a CheckPath
 * object kept in the HTTP session under CHECK_PATH. doUserNameCheck checks the image code, the
 * account, its department domain and its status, then stores a fresh CheckPath with the first pass
 * set. With that first pass, doDetailStaff shows masked contact details, doGetMobileCheckCode
 * sends a six-digit SMS code and doMobileCheck sets the second pass. doSendCheckEmail instead
 * mails a link with an encrypted sign, and doEmailCheck accepts that sign without any earlier
 * session state. doResetPwd needs the second pass, resets the password and removes the session
 * entry.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.businesslog.BusinessLogger;
import com.zentezo.sims.rtplt.component.businesslog.pojo.BusinessLog;
import com.zentezo.sims.rtplt.component.email.EmailSender;
import com.zentezo.sims.rtplt.component.email.pojo.EmailMessage;
import com.zentezo.sims.rtplt.component.email.pojo.EmailType;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.constant.Status;
import com.zentezo.sims.rtplt.component.security.pojo.Department;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.component.security.util.CryptUtil;
import com.zentezo.sims.rtplt.component.sms.SmsSender;
import com.zentezo.sims.rtplt.component.sms.pojo.SmsMessage;
import com.zentezo.sims.rtplt.framework.portal.config.PortalConfig;
import com.zentezo.sims.rtplt.framework.portal.exception.CheckCodeExpiredException;
import com.zentezo.sims.rtplt.framework.portal.util.CheckCodeUtil;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 登录界面 忘记密码action 
 *
 */
public class FindPwdAction extends PortalAction {

    private static final Logger logger = Logger.getLogger(FindPwdAction.class);
    // 手机短信验证码的可接受字符
    private static final String DEFAULT_MOBILE_ACCEPT_CHARS = "0123456789";
    // 短信验证码可接受的字符
    private static String mobileAcceptChars = DEFAULT_MOBILE_ACCEPT_CHARS;
    // 实用作为检验保存会话内容的
    private static final String CHECK_PATH = "CHECK_PATH";

    /**
     * Business log type used both to look up earlier uses of an email link and to record a new
     * use, so the lookup and the record must share this value.
     */
    private static final String logType = "12010106";

    // 用户账号
    private String userName;

    // 图形验证码
    private String imgCheckCode;

    // 短信验证码
    private String mobileCheckCode;

    // 验证路径的标示
    private String sign;

    // 重置密码
    private String password;

    // 帐号信息
    private Map<String, String> staffInfo = new HashMap<String, String>();

    /**
     * 第一步：验证图形验证码和帐号信息
     * 
     * @return String
     */
    public String doUserNameCheck() {
        if (StringUtils.isBlank(this.imgCheckCode)) {
            logger.error("验证码不能为空");
            this.setErrorReason("验证码不能为空");
            return ERROR;
        }

        String currentCheckCode = "";
        try {
            // Reads the image code stored in the session; if it has expired, the exception's own
            // message becomes the error shown.
            currentCheckCode = CheckCodeUtil.getCheckCode(this.getSession());
        } catch (CheckCodeExpiredException e) {
            logger.error("验证码获取失败", e);
            this.setErrorReason(e.getMessage());
            return ERROR;
        }

        // The comparison ignores case, so "aB3x" typed against a stored "AB3X" passes.
        if (!this.imgCheckCode.equalsIgnoreCase(currentCheckCode)) {
            logger.error("验证码不正确");
            this.setErrorReason("验证码不正确");
            return ERROR;
        }

        // 验证帐号
        if (StringUtils.isBlank(this.userName)) {
            logger.error("帐号名不能为空");
            this.setErrorReason("帐号名不能为空");
            return ERROR;
        }
        Staff staff = null;
        Department department = null;
        try {
            SecurityInterface securityInterface = (SecurityInterface) getBean("securityInterface");
            staff = securityInterface.findStaff(this.userName);
            // The department is only fetched when the staff has a department id; otherwise it
            // stays null and the account is rejected below.
            if (staff != null && staff.getDepartmentId() != null) {
                department = securityInterface.findDepartment(staff.getDepartmentId());
            }
        } catch (Exception e) {
            logger.error("获取用户信息失败", e);
            this.setErrorReason("获取用户信息失败");
            return ERROR;
        }

        // Drops the leading slash of the context path, e.g. "/portal" becomes "portal", which is
        // the key for the configured domain name.
        String ctPath = this.getHttpServletRequest().getContextPath().substring(1);
        String domain = PortalConfig.getInstance().getDomainName(ctPath);
        // The department domain is lowercased and must contain the configured domain as a
        // substring. A missing account and a domain mismatch give the same message.
        if (staff == null || department == null || department.getDomain() == null
                || department.getDomain().toLowerCase().indexOf(domain) == -1) {
            logger.error("帐号名不存在");
            this.setErrorReason("帐号名不存在");
            return ERROR;
        }

        // Only NORMAL, INITIAL and PASSWORD_EXPIRED accounts may continue; any other status is
        // named in the error.
        if (staff.getStatus() != Status.NORMAL && staff.getStatus() != Status.INITIAL
                && staff.getStatus() != Status.PASSWORD_EXPIRED) {
            logger.error("帐号状态=" + staff.getStatus() + "，不能使用忘记密码");
            this.setErrorReason("您的帐号处于" + staff.getStatus().toCnString() + "状态，不能使用忘记密码功能");
            return ERROR;
        }

        // 标示first验证已通过
        CheckPath checkPath = new CheckPath();
        // A new CheckPath replaces any earlier one, which discards an earlier SMS code or second
        // pass in this session.
        checkPath.setFirstPass(true);
        checkPath.setFirstPassTime(System.currentTimeMillis());
        checkPath.setStaff(staff);
        this.getSession().setAttribute(CHECK_PATH, checkPath);
        return SUCCESS;
    }

    /**
     * 获取脱敏后的用户手机号和邮箱
     * 
     * @return String
     */
    public String doDetailStaff() {
        CheckPath checkPath = (CheckPath) this.getSession().getAttribute(CHECK_PATH);
        if (checkPath == null || !checkPath.isFirstPass()) {
            logger.error("未找到first验证路径或已失效");
            this.setErrorReason("验证路径不存在");
            return ERROR;
        }

        String mobile = checkPath.getStaff().getMobile();
        if (StringUtils.isNotBlank(mobile)) {
            // Keeps the first three characters and everything from index 8, e.g. "13812345678"
            // becomes "138*****678".
            mobile = mobile.substring(0, 3) + "*****" + mobile.substring(8);
        }
        String email = checkPath.getStaff().getEmail();
        if (StringUtils.isNotBlank(email)) {
            email = email.substring(0, 1) + "*****" + email.substring(email.indexOf("@") - 1);
        }
        // A blank or null value is stored unmasked, as it was read.
        this.staffInfo.put("mobile", mobile);
        this.staffInfo.put("email", email);

        return SUCCESS;
    }

    /**
     * 发送验证邮件
     * 
     * @return String
     */
    public String doSendCheckEmail() {
        CheckPath checkPath = (CheckPath) this.getSession().getAttribute(CHECK_PATH);
        if (checkPath == null || !checkPath.isFirstPass()) {
            this.setErrorReason("验证路径不存在");
            return ERROR;
        }

        Staff staff = checkPath.getStaff();
        if (staff == null || StringUtils.isBlank(staff.getEmail())) {
            logger.error("用户不存在或用户没有设定邮箱地址");
            this.setErrorReason("用户不存在或用户没有设定邮箱地址");
            return ERROR;
        }

        try {
            EmailSender sender = (EmailSender) this.getBean("emailSender");
            EmailMessage msg = new EmailMessage();

            msg.addTo(staff.getEmail());
            msg.setSubject("重置密码");
            msg.setType(EmailType.HTML);

            // The link is built for the stored login name, not for the name typed in this request.
            String html = this.createHTML(staff.getLoginName());

            msg.setHtmlMsg(html);
            // The same HTML is set both as the HTML body and as the plain message.
            msg.setMsg(html);

            sender.send(msg);
        } catch (Exception e) {
            logger.error("发送邮件出错", e);
            this.setErrorReason("邮件发送出错");
            return ERROR;
        }

        return SUCCESS;
    }

    /**
     * 创建一个html
     * 
     * @param userName
     *            用户名称
     * @return 生成的html
     * @throws Exception
     */
    private String createHTML(String userName) throws Exception {
        String desKey = PortalConfig.getInstance().getPasswordKey();
        // The sign is the login name, "&" and the current milliseconds; doEmailCheck splits on "&"
        // and uses the time to enforce the validity window.
        String sign = userName + "&" + System.currentTimeMillis();
        sign = CryptUtil.desCryptWithBase64(sign, desKey);
        // Base64 output can contain "+", "/" and "=", so it is URL-encoded before it goes into the
        // query string.
        sign = URLEncoder.encode(sign, "UTF-8");

        String getPwdLink = "";

        // 链接主机取配置项getpassword-admin-host，不取请求头中可被客户端改写的HOST
        String apacheHost = PortalConfig.getInstance().getPasswordAdminHost();
        String serverUrl = "http://" + apacheHost;
        String portalContextPath = this.getHttpServletRequest().getContextPath();

        getPwdLink = serverUrl + portalContextPath + "/portal/findpwd/resetPassword.jsp" + "?sign=" + sign;
        // The debug line logs the link without its sign.
        logger.debug(serverUrl + portalContextPath + "/portal/findpwd/resetPassword.jsp");

        String sysName = PortalConfig.getInstance().getSystemName();

        String htmlTmpl = "<div style=\"font-size:12px;font-family:Helvetica, 'Microsoft Yahei', verdana; \" >"
                + "<p ><Strong>尊敬的用户${userName},您好：</Strong></p>"
                + "<p >您在${systemName}点击了“忘记密码”按钮，故系统自动为您发送了这份邮件。"
                + "您可以点击以下链接修改您的密码：<br/>"
                + "<a href=\"${getPwdLink}\" style=\"color:#008810\">${getPwdLink}</a></p>"
                + "<p >此链接有效期为${hours}个小时，请在${hours}小时内点击链接进行修改。如果您不"
                + "需要修改密码，或者您从未点击过“忘记密码”按钮，请忽略本邮件。"
                + "</p><p style=\"padding-top:5px; border-top: dashed #999999 1.0pt\">"
                + "<span style=\"color: #999999\">您之所以收到这封邮件，是因为您曾经注册成为"
                + "${systemName}系统的用户。<br/>本邮件由${systemName}系统自动发出，请勿直接回复！</span>"
                + "</p></div>";

        Integer hours = PortalConfig.getInstance().getPasswordUsefulHours();

        // StringUtils.replace substitutes every occurrence, so "${hours}" is filled twice and
        // "${systemName}" three times.
        String html = StringUtils.replace(htmlTmpl, "${userName}", userName);
        html = StringUtils.replace(html, "${systemName}", sysName);
        html = StringUtils.replace(html, "${getPwdLink}", getPwdLink);
        html = StringUtils.replace(html, "${hours}", hours.toString());

        return html;
    }

    /**
     * 获取手机短信验证码
     * 
     * @return String
     */
    public String doGetMobileCheckCode() {
        CheckPath checkPath = (CheckPath) this.getSession().getAttribute(CHECK_PATH);
        if (checkPath == null || !checkPath.isFirstPass()) {
            logger.error("未找到first验证路径或已失效");
            this.setErrorReason("验证路径不存在");
            return ERROR;
        }
        // CheckPath decides whether enough time has passed since the last code was issued.
        if (!checkPath.isGetMobileCheckCodeAgain()) {
            logger.error("间隔时间少于60s，不能重新获取短信验证码");
            this.setErrorReason("时间间隔太短，不能重新获取短信验证码");
            return ERROR;
        }

        char[] possiblesChars = mobileAcceptChars.toCharArray();
        // Six characters drawn with SecureRandom from ten digits give 1,000,000 possible codes.
        int length = 6;
        StringBuffer word = new StringBuffer(length);
        Random myRandom = new SecureRandom();
        for (int i = 0; i < length; i++) {
            word.append(possiblesChars[myRandom.nextInt(possiblesChars.length)]);
        }

        // The code and its time are stored in the session object before the mobile number is
        // checked and the SMS is sent.
        checkPath.setMobileCheckCode(word.toString());
        checkPath.setMobileCheckCodeTime(System.currentTimeMillis());

        Staff staff = checkPath.getStaff();

        if (staff == null || StringUtils.isBlank(staff.getMobile())) {
            logger.error("用户不存在或用户没有设定手机号码");
            this.setErrorReason("用户不存在或用户没有设定手机号码");
            return ERROR;
        }

        SmsMessage smsMessage = new SmsMessage();
        smsMessage.setDestination(staff.getMobile());
        // The SMS text states 30 minutes, while the actual expiry is judged by
        // CheckPath.isInvalidateForMobileCode in doMobileCheck.
        smsMessage.setContent("验证码：" + word.toString() + "，切勿告知他人，否则会存在帐号被盗风险。验证码"
                + 30L + "分钟有效，超时请重新获取。【"
                + PortalConfig.getInstance().getSystemName() + "】");
        try {
            SmsSender smsSender = (SmsSender) this.getBean("smsSender");
            smsSender.send(smsMessage);
        } catch (Exception e) {
            logger.error("找回密码短信验证码发送失败", e);
            this.setErrorReason("系统错误");
            return ERROR;
        }

        return SUCCESS;
    }

    /**
     * 解析邮箱中点击连接传递过来的参数，发现存在合法用户，则通过
     * 
     * @return String
     */
    public String doEmailCheck() {
        // The sign comes from the email link's query parameter. No session state is needed, so the
        // link works in a new browser session.
        String orign = "";
        String desKey = PortalConfig.getInstance().getPasswordKey();

        try {
            orign = CryptUtil.desDecryptWithBase64(sign, desKey);
        } catch (Exception e) {
            logger.error("验证路径解密失败", e);
            this.setErrorReason("系统错误");
            return ERROR;
        }

        // After decryption, temp[0] is the login name and temp[1] is the issue time in
        // milliseconds.
        String[] temp = orign.split("&");
        String userName = temp[0];
        long time = Long.parseLong(temp[1]);

        Integer hours = PortalConfig.getInstance().getPasswordUsefulHours();
        // The window is the configured hours in milliseconds, e.g. 24 hours gives 86,400,000 ms.
        if ((System.currentTimeMillis() - time) > hours * 60 * 60 * 1000) {
            logger.error("email验证链接已超过了有效期");
            this.setErrorReason("验证链接已失效");
            return ERROR;
        }

        SecurityInterface securityInterface = (SecurityInterface) this.getBean("securityInterface");
        Staff staff = securityInterface.findStaff(userName);
        if (staff == null) {
            logger.error("email验证链接的用户不存在");
            this.setErrorReason("验证链接已失效");
            return ERROR;
        }

        // Queries log entries with this type, staff id, login name and the sign as description.
        // Finding any entry rejects the link as already used.
        BusinessLogger businessLogger = (BusinessLogger) this.getBean("businessLogger");
        BusinessLog log = new BusinessLog();
        log.setLogType(logType);
        log.setBusinessId(staff.getStaffId());
        log.setBusinessName(staff.getLoginName());
        log.setDescription(sign);

        List<BusinessLog> currentSignLogList = businessLogger.listBusinessLog(log);
        if (currentSignLogList != null && currentSignLogList.size() >= 1) {
            logger.error("重置密码链接已无效");
            this.setErrorReason("重置密码链接已无效");
            return ERROR;
        }

        // 打印日志
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("login_name", staff.getLoginName());
        logMap.put("sign", sign);

        // Records this use of the link with the sign in the map, before the session is marked.
        businessLogger.nouserInfo(logType, BusinessLogger.BUSINESS_TYPE_AUTH, staff.getStaffId(),
                staff.getLoginName(), "成功", logMap);

        // 标示second验证已通过
        CheckPath checkPath = new CheckPath();
        // Replaces the session CheckPath with one that has only the second pass set, which is all
        // that doResetPwd checks.
        checkPath.setSecondPass(true);
        checkPath.setSecondPassTime(System.currentTimeMillis());
        checkPath.setStaff(staff);
        this.getSession().setAttribute(CHECK_PATH, checkPath);

        return SUCCESS;
    }

    /**
     * 校验短信验证码，正确则通过
     * 
     * @return String
     */
    public String doMobileCheck() {
        CheckPath checkPath = (CheckPath) this.getSession().getAttribute(CHECK_PATH);
        if (checkPath == null || !checkPath.isFirstPass()) {
            logger.error("未找到first验证路径或已失效");
            this.setErrorReason("验证路径不存在");
            return ERROR;
        }

        // CheckPath judges whether the stored code is too old.
        if (checkPath.isInvalidateForMobileCode()) {
            logger.error("短信验证码已过有效期");
            this.setErrorReason("短信验证码已失效，请重新获取");
            return ERROR;
        }

        String saveMobileCheckCode = checkPath.getMobileCheckCode();
        // The comparison is exact and case-sensitive. After a wrong entry clears the stored code,
        // every later entry fails until a new code is fetched.
        if (this.mobileCheckCode == null || !this.mobileCheckCode.equals(saveMobileCheckCode)) {
            logger.error("短信验证码不正确");
            // 输错一次即作废，须重新获取
            checkPath.clearMobileCode();
            this.setErrorReason("短信验证码不正确，请重新获取");
            return ERROR;
        }

        // 标示second验证已通过
        checkPath.setSecondPass(true);
        checkPath.setSecondPassTime(System.currentTimeMillis());
        // Clearing the code after success makes each SMS code usable only once.
        checkPath.clearMobileCode();

        return SUCCESS;
    }

    /**
     * 重置密码
     * 
     * @return String
     */
    public String doResetPwd() {
        CheckPath checkPath = (CheckPath) this.getSession().getAttribute(CHECK_PATH);
        // The second pass can come from either doMobileCheck or doEmailCheck.
        if (checkPath == null || !checkPath.isSecondPass()) {
            logger.error("未找到second验证路径或已失效");
            this.setErrorReason("验证路径不存在");
            return ERROR;
        }

        Staff staff = checkPath.getStaff();
        SecurityInterface securityInterface = null;
        try {
            securityInterface = (SecurityInterface) this.getBean("securityInterface");
            securityInterface.resetPassword(staff.getLoginName(), this.password, false);
        } catch (Exception e) {
            logger.error("密码重置失败", e);
            // The message of the reset exception is shown to the user as the error reason.
            this.setErrorReason(e.getMessage());
            return ERROR;
        }

        // The session entry is removed right after a successful reset, so the same second pass
        // can't reset again.
        this.getSession().setAttribute(CHECK_PATH, null);

        SmsMessage smsMessage = new SmsMessage();
        smsMessage.setDestination(staff.getMobile());
        smsMessage.setContent("您的登录密码重置成功，如非本人操作，请联系系统管理员【"
                + PortalConfig.getInstance().getSystemName() + "】");
        // A failed notification SMS is only logged; the reset still returns SUCCESS.
        try {
            SmsSender smsSender = (SmsSender) this.getBean("smsSender");
            smsSender.send(smsMessage);
        } catch (Exception e) {
            logger.error("重置密码短信提醒发送失败", e);
        }

        return SUCCESS;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImgCheckCode() {
        return imgCheckCode;
    }

    public void setImgCheckCode(String imgCheckCode) {
        this.imgCheckCode = imgCheckCode;
    }

    public String getMobileCheckCode() {
        return mobileCheckCode;
    }

    public void setMobileCheckCode(String mobileCheckCode) {
        this.mobileCheckCode = mobileCheckCode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Map<String, String> getStaffInfo() {
        return staffInfo;
    }

    public void setStaffInfo(Map<String, String> staffInfo) {
        this.staffInfo = staffInfo;
    }

}
