/*
 * Starts a GreenMail POP3S server on a free local port and delivers two messages to the account
 * reader. It then calls extractText's pop3() in this JVM, with settings that point mailhost,
 * mailuser and mailpassword at that server, and checks the printed count and each message's
 * sender, subject and body.
 */
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class Pop3Test {
	@Rule
	public StoreFixture store = new StoreFixture("mailhost=127.0.0.1", "mailuser=reader", "mailpassword=secret");

	GreenMail mailServer;
	Session session;

	@Before
	public void startMailbox() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port. The socket is closed before GreenMail
		// binds that same port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		mailServer = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_POP3S));
		mailServer.start();
		// javax.mail makes its default Session once: this one, with pop3()'s own protocol, sets the test server's port and trusts its certificate
		Properties properties = new Properties();
		properties.put("mail.store.protocol", "pop3s");
		properties.put("mail.pop3s.port", String.valueOf(port));
		properties.put("mail.pop3s.ssl.trust", "*");
		session = Session.getDefaultInstance(properties);
		// setUser creates the account with login reader and password secret, matching the settings
		// above. The second message goes straight into that user's mailbox.
		mailServer.setUser("reader@localhost", "reader", "secret").deliver(message("alice@example.com", "First subject", "first body"));
		mailServer.getManagers().getUserManager().getUser("reader").deliver(message("bob@example.com", "Second subject", "second body"));
	}

	@After
	public void stopMailbox() {
		mailServer.stop();
	}

	MimeMessage message(String from, String subject, String body) throws Exception {
		// Building messages on the test Session keeps the properties set above as the JVM's
		// default.
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress("reader@localhost"));
		message.setSubject(subject);
		message.setText(body);
		return message;
	}

	@Test
	public void pop3PrintsTheCountAndEachMessage() throws Exception {
		String printed = StoreFixture.printedBy(() -> {
			extractText reader = new extractText();
			reader.setEnvironment();
			reader.pop3();
		});

		// The printed count is followed by one entry per message, numbered from 0 in delivery
		// order. Each entry is "number: sender", a tab, the subject, then the body on the next
		// line.
		assertTrue(printed, printed.contains("\n2\n0: alice@example.com\tFirst subject\nfirst body"));
		assertTrue(printed, printed.contains("1: bob@example.com\tSecond subject\nsecond body"));
	}
}
