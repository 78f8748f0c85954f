package jcx.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 此類別提供讀取HTTP網址內容的方法.
 */

public class http {


  public   http() {}
  /**
   * Opens a stream on the URL; any failure, including a malformed URL, is printed to standard
   * output and rethrown as an IOException with a fixed message.
   */
  public static InputStream open(String url) throws IOException {
    URL u = null;
    try {
      u = new URL(url);
      return u.openStream();
    } catch (Exception e) {

      System.out.println(e.toString());
      throw new IOException("Http URL not available");
    }
  }
  /**
   * Reads the whole response body into memory before returning it as text.
   */
  public static String getContent(String url) throws IOException {
    URL u = null;
    try {

      u = new URL(url);
      java.io.ByteArrayOutputStream sb = new java.io.ByteArrayOutputStream();
      InputStream ins = u.openStream();
      byte buf[] = new byte[1024];
      int c;
      // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
      while ( (c = ins.read(buf)) != -1) {
        try {
          sb.write(buf, 0, c);
        } catch (Exception e) {

      System.out.println(e.toString());

          throw new IOException("Http Content encoding error");
        }
      }
      // Decodes the collected bytes with the platform default charset.
      return sb.toString();
    } catch (Exception e) {

      System.out.println(e.toString());
      throw new IOException("Http URL not available");
    }
  }
}
