package tiantian.healthy.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 通过 SMTP 发送一封邮件
 */
public class EmailSender {
	private Session session;
	private MimeMessage message;

	public void setProperties(String host, String port) {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", host);
		properties.put("mail.smtp.port", port);
		properties.put("mail.smtp.auth", "true");
		session = Session.getInstance(properties);
		message = new MimeMessage(session);
	}

	public void setMessage(String from, String subject, String body) throws MessagingException {
		message.setFrom(new InternetAddress(from));
		message.setSubject(subject);
		message.setText(body);
	}

	/** 地址有误时抛出 AddressException */
	public void setReceiver(String[] receivers) throws MessagingException {
		InternetAddress[] to = new InternetAddress[receivers.length];
		for (int i = 0; i < receivers.length; i++)
			to[i] = new InternetAddress(receivers[i]);
		message.setRecipients(Message.RecipientType.TO, to);
	}

	public void sendEmail(String host, String account, String password) throws MessagingException {
		Transport transport = session.getTransport("smtp");
		try {
			transport.connect(host, account, password);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			transport.close();
		}
	}
}
