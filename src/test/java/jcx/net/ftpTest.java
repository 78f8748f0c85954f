package jcx.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ftpTest {
  @TempDir static Path home;
  static FtpServer server;

  @BeforeAll static void start() throws Exception {
    FtpServerFactory f = new FtpServerFactory();
    ListenerFactory l = new ListenerFactory();
    l.setServerAddress("127.0.0.1");
    // Fixed at 21, as open is given only a host, a user and a password.
    l.setPort(21);
    f.addListener("default", l.createListener());
    BaseUser u = new BaseUser();
    u.setName("jcx");
    u.setPassword("pw");
    u.setHomeDirectory(home.toString());
    // WritePermission lets the client create directories, upload, rename and delete.
    u.setAuthorities(List.<Authority>of(new WritePermission()));
    f.getUserManager().save(u);
    server = f.createServer();
    server.start();
  }

  @AfterAll static void stop() { server.stop(); }

  /**
   * Reads to the end in the platform charset and closes the stream that dir and get hand back.
   */
  static String read(DataInputStream in) throws IOException {
    String s = new String(in.readAllBytes());
    in.close();
    return s;
  }

  @Test void transfers() throws Exception {
    ftp t = new ftp();
    assertTrue(t.open("127.0.0.1", "jcx", "pw"));
    assertTrue(t.mkdir("docs"));
    assertTrue(t.chdir("docs"));
    assertTrue(t.put("hello ftp".getBytes(), "a.txt"));
    assertTrue(read(t.dir("")).contains("a.txt"));
    assertTrue(t.put("second".getBytes(), "b.txt"));
    assertEquals("hello ftp", read(t.get("a.txt")));
    assertTrue(t.rename("a.txt", "c.txt"));
    assertTrue(t.delete("b.txt"));
    // Checked on the server's disk: the rename kept the uploaded content and the delete removed
    // the file.
    assertEquals("hello ftp", Files.readString(home.resolve("docs/c.txt")));
    assertFalse(Files.exists(home.resolve("docs/b.txt")));
    t.close();
  }

  @Test void loginRefused() {
    // A wrong password makes open throw IOException rather than return false.
    assertThrows(IOException.class, () -> new ftp().open("127.0.0.1", "jcx", "wrong"));
  }
}
