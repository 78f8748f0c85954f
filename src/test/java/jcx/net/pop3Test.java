package jcx.net;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

class pop3Test {
  static MimeBodyPart part(String text, String name) throws Exception {
    MimeBodyPart p = new MimeBodyPart();
    p.setText(text);
    if (name != null) p.setFileName(name);
    return p;
  }

  @Test void mailbox(@TempDir Path dir) throws Exception {
    GreenMail mail = new GreenMail(new ServerSetup(110, "127.0.0.1", "pop3"));
    mail.start();
    try {
      GreenMailUser u = mail.setUser("u@localhost", "u", "pw");
      MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
      m.setFrom(new InternetAddress("a@localhost"));
      m.setRecipient(Message.RecipientType.TO, new InternetAddress("u@localhost"));
      m.setSubject("hello");
      m.setText("first");
      u.deliver(m);
      m = new MimeMessage(Session.getInstance(new Properties()));
      m.setFrom(new InternetAddress("b@localhost"));
      MimeMultipart mp = new MimeMultipart();
      mp.addBodyPart(part("body", null));
      mp.addBodyPart(part("alpha", "a.txt"));
      mp.addBodyPart(part("beta", "b.csv"));
      m.setContent(mp);
      u.deliver(m);

      String[][] s = pop3.getSubject("127.0.0.1", "u", "pw");
      assertEquals("hello", s[0][2]);
      assertEquals("b@localhost", s[1][1]);
      assertEquals("", s[1][2]);
      String[] g = pop3.getMessage("127.0.0.1", "u", "pw", 1);
      assertEquals("body", g[0]);
      assertEquals("a.txt||b.csv", g[1]);
      assertEquals("b.csv", pop3.saveMailFile("127.0.0.1", "u", "pw", 1, 2, dir + "/"));
      assertEquals("beta", Files.readString(dir.resolve("b.csv")));
      assertTrue(pop3.delMessage("127.0.0.1", "u", "pw", new Integer[] {0}));
      assertEquals(1, pop3.getSubject("127.0.0.1", "u", "pw").length);
      assertNull(pop3.getSubject("127.0.0.1", "u", "wrong"));
    } finally {
      mail.stop();
    }
  }
}
