/*
 * Checks callClient against a local listener on port 765. main, pointed at it through the
 * jcx.callserver property, sends two UTF strings. callclient sends the hashtable's callNumber to
 * its serverIp and then closes the connection, even when the number is too long to send.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class callClientTest {
  @Test void sendsCallNumbers() throws Exception {
    // Each later accept takes the connection that the call just before it opened, and the
    // 10-second accept timeout keeps a call that never connects from hanging the test.
    try (ServerSocket ss = new ServerSocket(765, 5, InetAddress.getByName("127.0.0.1"))) {
      ss.setSoTimeout(10000);
      System.setProperty("jcx.callserver", "127.0.0.1");
      callClient.main(new String[0]);
      try (Socket a = ss.accept()) {
        DataInputStream in = new DataInputStream(a.getInputStream());
        assertEquals("9000000000001", in.readUTF());
        assertEquals("1000000001", in.readUTF());
      }
      Hashtable h = new Hashtable();
      h.put("serverIp", "127.0.0.1");
      h.put("callNumber", "0042");
      callClient.callclient(h);
      try (Socket a = ss.accept()) {
        a.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(a.getInputStream());
        assertEquals("0042", in.readUTF());
        assertEquals(-1, in.read(), "callclient closes its connection");
      }
      h.put("callNumber", "0".repeat(70000)); // too long for writeUTF: the connection is closed all the same
      callClient.callclient(h);
      try (Socket a = ss.accept()) {
        a.setSoTimeout(5000);
        assertEquals(-1, a.getInputStream().read(), "callclient closes its connection when sending fails");
      }
    }
  }
}
