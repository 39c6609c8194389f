/*
 * Sends one message per call over SMTP using Commons Email. Each call reloads the deploy
 * configuration email/email.xml and picks an HTML or plain-text email from the message type. It
 * then applies the host, port, SSL flag, optional login and sender from that configuration, adds
 * every recipient and sends.
 */
package com.zentezo.sims.rtplt.component.email;

import com.zentezo.sims.rtplt.component.configuration.ConfigurationHelper;
import com.zentezo.sims.rtplt.component.email.pojo.EmailMessage;
import com.zentezo.sims.rtplt.component.email.pojo.EmailType;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.SimpleEmail;

/**
 * 邮件发送。SMTP设置读部署配置email/email.xml：host、port、ssl、username、password、from
 */
public class EmailSender {

	private static final String CONFIGURATION_FILENAME = "email/email.xml";

	public void send(EmailMessage message) throws EmailException {
		Configuration config = ConfigurationHelper.getDeployConfiguration(CONFIGURATION_FILENAME);
		if (config == null) {
			throw new EmailException("读邮件配置文件失败, 配置文件：" + CONFIGURATION_FILENAME);
		}
		Email email;
		// Any type other than HTML, including null, takes the plain-text branch.
		if (message.getType() == EmailType.HTML) {
			HtmlEmail htmlEmail = new HtmlEmail();
			htmlEmail.setHtmlMsg(message.getHtmlMsg());
			// For HTML mail, a non-null plain message is added as the text alternative.
			if (message.getMsg() != null) {
				htmlEmail.setTextMsg(message.getMsg());
			}
			email = htmlEmail;
		} else {
			email = new SimpleEmail();
			email.setMsg(message.getMsg());
		}
		email.setCharset("UTF-8");
		email.setHostName(config.getString("host"));
		// Falls back to port 25 and to no SSL when these keys are absent.
		email.setSmtpPort(config.getInt("port", 25));
		email.setSSLOnConnect(config.getBoolean("ssl", false));
		// Authentication is set only when the username is non-blank; the password is read only in
		// that case.
		if (StringUtils.isNotBlank(config.getString("username"))) {
			email.setAuthentication(config.getString("username"), config.getString("password"));
		}
		email.setFrom(config.getString("from"));
		email.setSubject(message.getSubject());
		for (String to : message.getTo()) {
			email.addTo(to);
		}
		email.send();
	}
}
