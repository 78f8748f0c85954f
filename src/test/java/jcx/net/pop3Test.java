package jcx.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.net.SocketFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

class pop3Test {
  /**
   * A text body part; given a name it becomes an attachment with that file name.
   */
  static MimeBodyPart part(String text, String name) throws Exception {
    MimeBodyPart p = new MimeBodyPart();
    p.setText(text);
    if (name != null) p.setFileName(name);
    return p;
  }

  /**
   * Incremented per socket created, decremented on its first close only.
   */
  static AtomicInteger open = new AtomicInteger(); // POP3 connections not closed

  @Test void mailbox(@TempDir Path dir) throws Exception {
    GreenMail mail = new GreenMail(new ServerSetup(110, "127.0.0.1", "pop3"));
    mail.start();
    System.getProperties().put("mail.pop3.socketFactory", new SocketFactory() {
      // The other overloads throw, so every connection that works came through this counted one.
      public Socket createSocket() {
        open.incrementAndGet();
        return new Socket() {
          public synchronized void close() throws IOException {
            // isClosed keeps a second close of the same socket from counting twice.
            if (!isClosed()) open.decrementAndGet();
            super.close();
          }
        };
      }
      public Socket createSocket(String h, int p) { throw new UnsupportedOperationException(); }
      public Socket createSocket(String h, int p, InetAddress a, int q) { throw new UnsupportedOperationException(); }
      public Socket createSocket(InetAddress h, int p) { throw new UnsupportedOperationException(); }
      public Socket createSocket(InetAddress h, int p, InetAddress a, int q) { throw new UnsupportedOperationException(); }
    });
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
      // Second message: a plain body, then two attachments, and no subject.
      mp.addBodyPart(part("body", null));
      mp.addBodyPart(part("alpha", "a.txt"));
      mp.addBodyPart(part("beta", "b.csv"));
      m.setContent(mp);
      u.deliver(m);

      // One row per message in delivery order; column 1 holds the sender, column 2 the subject,
      // empty when none was set.
      String[][] s = pop3.getSubject("127.0.0.1", "u", "pw");
      assertEquals("hello", s[0][2]);
      assertEquals("b@localhost", s[1][1]);
      assertEquals("", s[1][2]);
      // The body text comes first, then the attachment names joined by "||".
      String[] g = pop3.getMessage("127.0.0.1", "u", "pw", 1);
      assertEquals("body", g[0]);
      assertEquals("a.txt||b.csv", g[1]);
      assertEquals("first", pop3.getMessage("127.0.0.1", "u", "pw", 0)[0].trim());
      // Index 9 is past the last message: empty results and false, not an exception.
      assertEquals("", pop3.getMessage("127.0.0.1", "u", "pw", 9)[0]);
      assertEquals("", pop3.saveMailFile("127.0.0.1", "u", "pw", 9, 0, dir + "/"));
      assertFalse(pop3.delMessage("127.0.0.1", "u", "pw", new Integer[] {9}));
      // Checked after the failing calls too, so those paths must close their connection as well.
      assertEquals(0, open.get(), "every call closes its connection");
      // Part 2 is the second attachment; it is written under dir with its own name, which is
      // returned.
      assertEquals("b.csv", pop3.saveMailFile("127.0.0.1", "u", "pw", 1, 2, dir + "/"));
      assertEquals("beta", Files.readString(dir.resolve("b.csv")));
      assertTrue(pop3.delMessage("127.0.0.1", "u", "pw", new Integer[] {0}));
      // After deleting index 0 one message is left, and a wrong password yields null.
      assertEquals(1, pop3.getSubject("127.0.0.1", "u", "pw").length);
      assertNull(pop3.getSubject("127.0.0.1", "u", "wrong"));
      // a first part that is neither text nor a file, as multipart/alternative
      m = new MimeMessage(Session.getInstance(new Properties()));
      m.setFrom(new InternetAddress("c@localhost"));
      MimeBodyPart alt = new MimeBodyPart();
      // The first part is a multipart/alternative, neither plain text nor a named file; only the
      // attachment name is reported.
      alt.setContent(new MimeMultipart("alternative", part("body", null)));
      m.setContent(new MimeMultipart(alt, part("alpha", "a.txt")));
      u.deliver(m);
      assertEquals("a.txt", pop3.getMessage("127.0.0.1", "u", "pw", 1)[1]);
      assertEquals(0, open.get(), "every call closes its connection");
      // A target directory that does not exist gives an empty name.
      assertEquals("", pop3.saveMailFile("127.0.0.1", "u", "pw", 0, 2, dir + "/none/"), "not saved");
    } finally {
      System.getProperties().remove("mail.pop3.socketFactory");
      mail.stop();
    }
  }
}
