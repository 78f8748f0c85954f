/*
 * Serves 600 three-byte UTF-8 characters from a local HttpServer and checks that http.getContent
 * returns the text unchanged across several reads.
 */
package jcx.net;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class httpTest {
  @Test void chineseOverManyChunks() throws Exception {
    String page = "中文網頁內容".repeat(100);
    // Port 0 lets the system pick a free port, read back through getAddress.
    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    s.createContext("/", x -> {
      byte[] b = page.getBytes("UTF-8");
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    s.start();
    try {
      assertEquals(page, http.getContent("http://127.0.0.1:" + s.getAddress().getPort() + "/"));
    } finally {
      s.stop(0);
    }
  }
}
