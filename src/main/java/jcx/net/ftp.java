/*
 * Implements an FTP client over a control socket plus active-mode data connections. open connects
 * to host:port, reads the greeting and logs in with USER and PASS. Commands then go through
 * write1, which sends the command, waits, reads until a final three-digit reply line and appends
 * that line to replyLog. Each transfer (dir, put, get) listens on a free local port, announces it
 * with PORT, sends its command and accepts the server's connection into the shared sock1 fields.
 * close sends QUIT and returns the whole reply log.
 */
package jcx.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class ftp {
  /**
   * sock and its streams carry the control connection opened by open; sock1 and its streams hold
   * the data connection of the latest transfer and are replaced by the next one.
   */
  Socket sock, sock1;
  DataInputStream datain, datain1;
  DataOutputStream dataout, dataout1;

  /**
   * Every final reply returned by write1 is appended here in order; close joins them into its
   * result.
   */
  Vector replyLog = new Vector();

  /**
   * A final reply line starts with three digits followed by a space.
   */
  private boolean check_command(String rep) {
    // At least one character must follow the code: "230 Login ok" passes, while a bare "230 " of
    // length 4 or a continuation line such as "230-Welcome" does not.
    if (rep.length() <= 4) return false;
    char[] rep1 = rep.toCharArray();
    if (Character.isDigit(rep1[0]) &&
        Character.isDigit(rep1[1]) &&
        Character.isDigit(rep1[2]) &&
        rep1[3] == ' ') return true;
    return false;
  }

  void ftp() {}

  /**
   * Stores the credentials that open(host) passes on; until set, the id and pwd field defaults are
   * used.
   */
  void ftp(String id, String pwd) {
    this.id = id;
    this.pwd = pwd;
  }

  void ftp(String id, String pwd, int port) {
    this.id = id;
    this.pwd = pwd;
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  /**
   * Switches to binary transfer mode.
   */
  public void bin() {
    // The reply from write1 is not checked.
    write1("TYPE I\r\n");
  }

  /**
   * Switches to ASCII transfer mode.
   */
  public void ASCII() {
    write1("TYPE A\r\n");
  }



  public static void main(String[] args) throws IOException {
    ftp t = new ftp();
    t.open("203.0.113.10","ftpuser","");
     t.mkdir("asd");

    t.close();
  }

  public static void ftptest(String[] args) throws IOException {
    ftp ftd = new ftp();
    ftd.open("ftp.example","ftpuser","PASSWORD");
    ftd.chdir("EMS");
    ftd.put("strBuf.toString().getBytes()".getBytes(),"strFileName");
    ftd.close();
  }


  /**
   *換目錄
   */
  public boolean chdir(String dir) throws IOException {

    // Only reply 250 counts as success. Any other reply, including the empty string write1 returns
    // on error, is printed and becomes an IOException, unlike rmdir and mkdir, which return false.
    String s = write1("CWD " + dir + "\r\n");

    if (s.startsWith("250"))
      return true;
    else
    {
      System.out.println(s);
      throw new IOException("ftp chdir  fail");
    }
  }

  /**
   *刪目錄
   */
  public boolean rmdir(String dir) throws IOException {
    String s = write1("RMD " + dir + "\r\n");
    if (s.startsWith("250"))
      return true;
    else
      return false;
  }

  /**
   *建目錄
   */
  public boolean mkdir(String dir) throws IOException {
    String s = write1("MKD " + dir + "\r\n");

    // MKD reports success with 257 (path created), not the 250 the other directory commands
    // expect.
    if (s.startsWith("257"))
      return true;
    else
      return false;
  }

  /**
   * 改名
   */
  public boolean rename(String s1,String s2) throws IOException {
    // RNFR must be answered with 350 before RNTO is sent; otherwise the method returns false
    // without sending RNTO.
    String s = write1("RNFR " + s1 + "\r\n");
    if (!s.startsWith("350"))
      return false;
    s = write1("RNTO " + s2 + "\r\n");
    if (s.startsWith("250"))
      return true;
    else
      return false;
  }


  /**
   *  下載目錄
   */
  public DataInputStream dir(String dir) throws IOException {
    String s, t;
    boolean done = true;
    ServerSocket ds = null;
    int localport, p1, p2;
    s = "";
    try {
      s = InetAddress.getLocalHost().getHostAddress();
    } catch (Exception e) {
      System.out.println(e.toString());
      return null;
    }
    // PORT expects the host address as four comma-separated numbers, so the dots of a dotted IPv4
    // address become commas.
    t = s.replace('.', ',');
    ds=null;
    try {
      // Port 0 asks the system for any free port, which the server connects back to in active
      // mode.
      ds = new ServerSocket(0);
    } catch (Exception e) {
      System.out.println(e.toString());
      return null;
    }
    localport = ds.getLocalPort();
    // PORT splits the port into high and low bytes. For example, 50000 gives p1 = 195 and p2 = 80,
    // since 195 * 256 + 80 = 50000.
    p1 = localport / 256;
    p2 = localport % 256;

    try {
      s = write1("PORT " + t + "," + p1 + "," + p2 + "\r\n");
      if (!s.startsWith("200")) {
        System.err.println("data=" + s);
        return null;
      }
      // 150 means the server is about to open the data connection; the listing arrives there, not
      // on the control connection.
      s = write1("LIST " + dir + "\r\n");
      if (!s.startsWith("150")) {
        System.err.println("data=" + new String(s.getBytes("8859_1")));

        return null;
      }

      // accept blocks until the server connects. The caller reads the listing from the returned
      // stream. The transfer's 226 completion reply stays on the control connection, and the next
      // command's write1 reads past it.
      sock1 = ds.accept();
      datain1 = new DataInputStream(new BufferedInputStream(sock1.getInputStream()));
      return datain1;

    } catch (IOException e) {
      return null;
    }

  }

  /**
   *
   * open
   */
  public boolean open(String host) throws IOException {
    // Uses the id and pwd fields, which are "anonymous" unless set through ftp(id, pwd).
    return open(host, id, pwd);
  }

  /**
   *  實作登入
   */
  public boolean open(String host, String id, String pwd) throws IOException {
    try {
      this.host = host;
      sock = new Socket(host, port);

      datain = new DataInputStream(
          sock.getInputStream());

      dataout = new DataOutputStream(
          sock.getOutputStream());
      // An empty command sends nothing and only reads the server's greeting.
      String rep = write1("");

      // The USER reply is not checked; only the PASS reply must be 230.
      rep = write1("USER " + id + "\r\n");

      if (!(rep = write1("PASS " + pwd + "\r\n")).startsWith("230"))
        throw new IOException("ftp login fail");

      return true;
    } catch (Exception e) {
      // Every failure, including the failed 230 check above, is printed and rethrown as the same
      // IOException.
      System.out.println(e.toString());
      throw new IOException("ftp login fail");
    }
  }


  /**
   * open records host, and getHost returns it; id, pwd and port are the defaults for open(host).
   */
  String host = "";

  String id = "anonymous";

  String pwd = "anonymous";

  int port = 21;



  /**
   *上傳檔案
   */
  public boolean put(byte buf[], String dest) {
    String s, t;
    boolean result = true;
    int localport, p1, p2;
    s = "";

    try {
      s = InetAddress.getLocalHost().getHostAddress();

    } catch (Exception e) {
      System.out.println(e.toString());

      return false;
    }
    t = s.replace('.', ',');

    ServerSocket ss=null;
    try {
      ss = new ServerSocket(0);
    } catch (Exception e) {
      System.out.println(e.toString());
      return false;
    }
    localport = ss.getLocalPort();
    p1 = localport / 256;
    p2 = localport % 256;


    try {
      s = write1("PORT " + t + "," + p1 + "," + p2 + "\r\n");
      if (!s.startsWith("200")) {
        return false;
      }
      // STOR must be answered with 150 before any data is sent.
      s = write1("STOR " + dest + "\r\n");
      if (!s.startsWith("150")) {
        System.err.println(s);
        return false;
      }

      // Closing the data connection after the buffer is flushed marks end of file for the server,
      // which then sends the completion reply read below.
      sock1 = ss.accept();

      dataout1 = new DataOutputStream(
          new BufferedOutputStream(sock1.getOutputStream()));
      dataout1.write(buf, 0, buf.length);
      dataout1.flush();
      dataout1.close();
      sock1.close();
      ss.close();
      // An empty command only reads. 226 confirms the transfer; any other reply makes the result
      // false, even though the data has already been sent.
      s = write1("");
      if (!s.startsWith("226")) {
        System.err.println(s);
        result = false;
      }
      return result;
    } catch (IOException e) {
      return false;
    }

  }



  /**
   *上傳檔案
   */
  public boolean put(InputStream ins, String dest) {
    String s, t;
    boolean result = true;
    ServerSocket ss = null;
    int localport, p1, p2;
    s = "";
    try {
      s = InetAddress.getLocalHost().getHostAddress();
    } catch (Exception e) {
      System.out.println(e.toString());
      return false;
    }
    t = s.replace('.', ',');
    ss = null;
    try {
      ss = new ServerSocket(0);
    } catch (Exception e) {
      System.out.println(e.toString());
      return false;
    }
    localport = ss.getLocalPort();
    p1 = localport / 256;
    p2 = localport % 256;
    try {
      s = write1("PORT " + t + "," + p1 + "," + p2 + "\r\n");
      if (!s.startsWith("200")) {
        return false;
      }
      s = write1("STOR " + dest + "\r\n");
      if (!s.startsWith("150")) {
        return false;
      }

      sock1 = ss.accept();

      dataout1 = new DataOutputStream(
          new BufferedOutputStream(sock1.getOutputStream()));
      // Copies in 1024-byte chunks until read returns -1; ins itself is not closed here.
      byte buf[] = new byte[1024];
      int c;
      while ( (c = ins.read(buf)) != -1)
        dataout1.write(buf, 0, c);
      dataout1.flush();
      dataout1.close();
      sock1.close();
      ss.close();
      s = write1("");
      if (!s.startsWith("226"))
        result = false;
      return result;
    } catch (IOException e) {
      return false;
    }

  }

  /**
   *取得檔案資料串流
   */
  public DataInputStream get(String dest) {

    String s, t;

    boolean done = true;
    int localport, p1, p2;
    s = "";
    try {
      s = InetAddress.getLocalHost().getHostAddress();
    } catch (Exception e) {
      System.out.println(e.toString());
      return null;
    }
    t = s.replace('.', ',');
    ServerSocket ss=null;
    try {
      ss = new ServerSocket(0);
    } catch (Exception e) {
      System.out.println(e.toString());
      return null;
    }
    localport = ss.getLocalPort();
    p1 = localport / 256;
    p2 = localport % 256;
    try {
      s = write1("PORT " + t + "," + p1 + "," + p2 + "\r\n");
      if (s.startsWith("226")) {
        s = write1("");
      }

      if (!s.startsWith("200")) {
        System.err.println("data=" + s);
        ss.close();
        return null;
      }

      // RETR must get 150; on any failure the listener is closed and null is returned.
      s = write1("RETR " + dest + "\r\n");
      if (!s.startsWith("150")) {
        System.err.println("data=" + new String(s.getBytes("8859_1")));
        ss.close();
        return null;
      }
      // Once the server has connected, the listener is no longer needed. The caller reads the file
      // from the returned stream, and its 226 reply is left for the next write1 to skip.
      sock1 = ss.accept();
      ss.close();
      datain1 = new DataInputStream(new BufferedInputStream(sock1.getInputStream()));
      return datain1;
    } catch (IOException e) {
      try { ss.close(); } catch (IOException e1) { }
      return null;
    }

  }



  /**
   *實際送指令的方法
   */
  private String write1(String cmd) {
    String rec = "";
    try {
      // An empty cmd skips the write, so callers can read a reply the server sends unprompted,
      // such as the greeting or a transfer completion.
      if (cmd.length() != 0) {
        dataout.writeBytes(cmd);
        dataout.flush();
      }
      // Every call waits 200 ms before reading.
      Thread.sleep(200);
      while (true) {
        // At end of stream readLine returns null, check_command throws on it, and the catch
        // returns an empty string, which every caller's startsWith test treats as failure.
        rec = datain.readLine();

        System.err.println("<- "+rec);
        // Skips continuation lines. After a sent command, a final 226 line is also skipped,
        // because it can be the late completion of an earlier dir or get; an empty cmd accepts
        // 226.
        if (check_command(rec) && (cmd.length() == 0 || !rec.startsWith("226")))
          break;
      }
      replyLog.addElement(rec);
      return rec;
    } catch (java.lang.Exception e) {
      System.out.println(e.toString());
      return "";
    }
  }

  /**
   * 刪除檔案
   */
  public boolean delete(String dest) throws IOException {
    String s = write1("DELE " + dest + "\r\n");
    if (s.startsWith("250"))
      return true;
    else
      return false;
  }

  /**
   *結束
   */
  public String close() {
    try {
      write1("QUIT\r\n");
      // write1 never throws, so the streams and socket are closed whatever the QUIT reply was.
      dataout.close();
      datain.close();
      sock.close();
    } catch (IOException e) {
      System.out.println(e.toString());
    }

    // Every logged reply, including the QUIT reply, is joined one per line with CRLF endings.
    String s="";
    for(int i=0;i<replyLog.size();i++)
      s =s+replyLog.elementAt(i).toString()+"\r\n";
    return s;
  }

  /**
   * Sizes the array to the file's length; a missing file gives an empty array rather than an
   * exception.
   */
  private static byte[] getfile(String f) throws IOException{
    java.io.File ff = new java.io.File(f);
    if (ff.exists()){
      FileInputStream fins = new FileInputStream(ff);
      byte buf[] = new byte[(int)ff.length()];
      fins.read(buf);
      fins.close();
      return buf;
    }else
      return new byte[0];
  }
}
