/*
 * Sends an HTML mail through the emailSender bean and checks what a local GreenMail SMTP server
 * receives: subject, sender, recipient and HTML content type.
 */
package com.zentezo.sims.rtplt.component.email;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zentezo.sims.rtplt.component.email.pojo.EmailMessage;
import com.zentezo.sims.rtplt.component.email.pojo.EmailType;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;
import com.zentezo.sims.rtplt.framework.portal.PortalTestServer;

/**
 * The emailSender bean sends through the SMTP settings of deploy_config/email/email.xml
 * (127.0.0.1:3025), here to a GreenMail server in this JVM.
 */
public class EmailSenderTest {

	@Test
	public void htmlMailReachesSmtpServer() throws Exception {
		// Port and host must equal the SMTP settings the bean is configured with. The server is
		// started before sending so the connection succeeds.
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			EmailMessage msg = new EmailMessage();
			msg.addTo("staff@example.com");
			msg.setSubject("重置密码");
			msg.setType(EmailType.HTML);
			msg.setHtmlMsg("<p>链接：<a href=\"http://x/\">重置</a></p>");
			PortalTestServer.base();
			((EmailSender) BeanLocator.getInstance().getBean("emailSender")).send(msg);

			// Waits up to 5000 ms for one message; the assertion fails if it has not arrived by
			// then.
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("重置密码", mail.getSubject());
			// The From address is not set on msg, so it comes from the sender's configuration.
			assertArrayEquals(new Address[] { new InternetAddress("portal@localhost") }, mail.getFrom());
			assertEquals("staff@example.com", mail.getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(mail).contains("text/html"));
		} finally {
			// Stopping in finally frees port 3025 even when an assertion fails.
			smtp.stop();
		}
	}
}
