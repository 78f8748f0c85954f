/*
 * Reads and manages a POP3 mailbox through JavaMail. Each of the four mailbox methods builds its
 * own session from the system properties, connects a pop3 store, opens INBOX, does its work and
 * closes folder and store again, so calls share no connection. Messages are addressed by
 * zero-based index into the array getMessages returns. Listing gives number, sender and subject,
 * getMessage gives body text and attachment names, deletion flags messages and expunges them on
 * close, and saveMailFile streams one body part to disk through saveFile.
 */
package jcx.net;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;

import jcx.util.convert;

/**
 * 取得 POP3 主機的信件內容
 */
public class pop3 {

  static boolean debug = false;

  /**
   * Demo run: lists subjects, prints the first message, then saves part 1 of message 1.
   */
  public static void main(String[] args) {
    System.out.println("Hello World!");
    String host,user,password;
    host = "mail.example";

    user = "mailuser";
    password = "PASSWORD";
    try {
      String ms[][] = getSubject(host, user, password);

      if (ms == null) {
        System.out.println("error 2");
      }
      else if (ms.length == 0){
        System.out.println("error 1");
      }

      for (int i=0;i<ms.length;i++){
        for (int j=0;j<ms[i].length;j++){

          System.out.println("#"+ms[i][j]);
        }
        System.out.println("<br>");
      } //for
      String ms2[] = getMessage(host, user, password, 0);
      for(int i=0;i<ms2.length;i++){
        System.out.println("#"+convert.ByteToStr(ms2[i]));
      }

      saveMailFile(host, user, password, 1,1, "d:\temp");
    }
    catch (Exception e) {}
  }


  /**
   * 取得信件的主旨
   * return String[][] : String[][0]::messagenum
   *                     String[][1]::sender
   *                     String[][2]::subject
   */
  public static String[][] getSubject(String host, String user, String password) {
   try {
     String result[][];
     // Mail settings for the session come from the JVM system properties.
     Properties props = System.getProperties();
     Session session = Session.getInstance(props, null);
     Store store = session.getStore("pop3");


     store.connect(host, user, password);
     Folder folder = store.getFolder("INBOX");
     // READ_ONLY is enough because nothing is changed, and close(false) below expunges nothing.
     folder.open(Folder.READ_ONLY);

     Message message[] = null;
     message = folder.getMessages();

     // One row per message: [0] the JavaMail message number, which starts at 1; [1] the first From
     // address; [2] the trimmed subject, or "" when there is none.
     result = new String[message.length][3];

     int mailcount = message.length;
     for (int i = 0; i < mailcount; i++) {
       result[i][0] = ""+message[i].getMessageNumber();
       // A message without a From header makes getFrom return null, so the whole call falls into
       // the catch and returns null.
       result[i][1] = message[i].getFrom()[0].toString().trim(); //寄件人
       result[i][2] = message[i].getSubject() == null ? "" : message[i].getSubject().trim(); //主旨

     }
     folder.close(false);
     store.close();

     return result;
   }
   catch (NoSuchProviderException e) {
     System.out.println(e);
     return null;
   }
   catch (Exception e) {
     System.out.println(e);
   return null;
   }

 }

  /**
   * 取得信件內容
   */
  public static String[] getMessage(String host, String user, String password, int idx) {
   try {
     Properties props = System.getProperties();
     Session session = Session.getInstance(props, null);
     Store store = session.getStore("pop3");

     store.connect(host, user, password);
     Folder folder = store.getFolder("INBOX");
     folder.open(Folder.READ_ONLY);

     // sz[0] receives the body text and sz[1] the attachment names joined with "||"; an index past
     // the end returns both empty.
     String sz[] = {"", ""};
     Message message[] = folder.getMessages();

     if (message.length - 1 < idx) { //idx 從 0 開始算起 , length 從 1 開始算起
       folder.close(false);
       store.close();
       return sz;
     }

     // Content other than Multipart is treated as a single body whose toString becomes the text.
     if (message[idx].getContent() instanceof Multipart) {

       String mailMessage = "";
       Object objMessage;

       Multipart mp = (Multipart) message[idx].getContent();
       int count = mp.getCount();

       System.out.println("count="+count);
       // Only part 0 can supply the text, and only when its content type starts with "text";
       // otherwise a named part 0 counts as an attachment.
       MimeBodyPart mb = (MimeBodyPart) mp.getBodyPart(0);
       String contentType = mb.getContentType();
       if (contentType.startsWith("text")) {
         objMessage = mb.getContent();
         sz[0] = objMessage.toString();
       }
       else if (mb.getFileName() != null) {
         String fileNM = mb.getFileName();
         // Turns the name's chars back into ISO-8859-1 bytes and decodes those with the platform
         // default charset.
         fileNM = new String(fileNM.getBytes("ISO-8859-1"));
         sz[1] = sz[1]+"||"+fileNM;
       }

       System.out.println("contentType_0=" + contentType);

       // Later parts are checked only for a file name; their content is not read.
       for (int i=1;i<count;i++){ //多個附檔

         mb = (MimeBodyPart) mp.getBodyPart(i);
         contentType = mb.getContentType();
         System.out.println("contentType_"+i+"=" + contentType);
         if (mb.getFileName() != null) sz[1] = sz[1]+"||"+new String(mb.getFileName().getBytes("ISO-8859-1"));
       }
     }
     else{
        sz[0] = message[idx].getContent().toString();
        folder.close(false);
        store.close();
        return sz;
      }

     folder.close(false);
     store.close();
     // Each name was added with a leading "||", so the first two characters are dropped:
     // "||a.txt||b.pdf" becomes "a.txt||b.pdf".
     if (sz[1].length() != 0) sz[1]=sz[1].substring(2);
     return sz;

   }
   catch (Exception e) {
     System.out.println("error");
     System.out.println(e);
     return null;
   }

 }

  /**
   * 刪除信件
   */
  public static boolean delMessage(String host, String user,
                                    String password, Integer idx[]) {
   try {
     Properties props = System.getProperties();
     Session session = Session.getInstance(props, null);
     Store store = session.getStore("pop3");

     store.connect(host, user, password);
     Folder folder = store.getFolder("INBOX");
     // READ_WRITE is needed to set the DELETED flag.
     folder.open(Folder.READ_WRITE);

     Message message[] = folder.getMessages();

     // Every index is checked before any flag is set, so one index past the end deletes nothing
     // and returns false.
     for (int i = 0; i < idx.length; i++) {
       if (message.length - 1 < idx[i].intValue()) { folder.close(false); store.close(); return false; }
     }

     for (int i = 0; i < idx.length; i++) {
       // Setting the flag only marks the message; close(true) below expunges the marked messages.
       message[idx[i].intValue()].setFlag(Flags.Flag.DELETED, true);
     }
     // Close & Expunge
     folder.close(true);

     store.close();
     return true;
   }
   catch (Exception e) {
     System.out.println(e);

     return false;
   }
 }

  /**
   * 取得信件內容(含附檔)
   * @param host
   * @param user
   * @param password
   * @param idx  第 1 封信件 : idx = 0
   * @param pos  第 1 個內容 : pos = 0
   * @param dest
   * @return String 檔名
   */
  public static String saveMailFile(String host, String user, String password, int idx, int pos, String dest) {
   try {
     String result="";
     Properties props = System.getProperties();
     Session session = Session.getInstance(props, null);
     Store store = session.getStore("pop3");

     store.connect(host, user, password);
     Folder folder = store.getFolder("INBOX");
     folder.open(Folder.READ_ONLY);

     Message message[] = folder.getMessages();

     // An idx past the end returns an empty name and writes nothing.
     if (message.length - 1 < idx) { folder.close(false); store.close(); return ""; }

     String sz[] = {"", ""};
     String content = message[idx].getContent().toString();

     // A message that is not multipart, a pos past its last part, or a part without a file name
     // raises an exception here or below, and the catch returns "".
     Multipart mp = (Multipart) message[idx].getContent();
     MimeBodyPart mb = (MimeBodyPart) mp.getBodyPart(pos); //附檔

     String filename = "";
     String contentType = mb.getContentType();
     System.out.println("contentType=" + contentType);
     filename = mb.getFileName();
     //檔名會有亂碼, 解中文亂碼
     filename = new String(filename.getBytes("ISO-8859-1"));
     // Only the last path segment of the attachment name is kept, so the file lands directly under
     // dest.
     filename = baseName(filename);
     InputStream ins = mb.getInputStream();

     System.out.println("know=" + filename);

     result = filename;

     // saveFile closes ins.
     saveFile(ins, filename, dest);

     folder.close(false);
     store.close();
     return result;
   }
   catch (Exception e) {
     System.out.println(e);
     return "";
   }

  }

  /**
   * 取得不含目錄的檔名
   */
  private static String baseName(String name) {
    // Takes the later of the last '/' and the last '\\': "dir/sub\\a.txt" gives "a.txt", and a
    // name with neither gives -1, so substring(0) returns it whole.
    int i = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    return name.substring(i + 1);
  }

  /**
   * filename產生的檔案
   */
  public static void saveFile(InputStream in, String filename, String dest) throws IOException {
   FileOutputStream fout = null;
   try {
     // dest and filename are joined with no separator added, so dest must end with one.
     fout = new FileOutputStream(dest + filename);
     byte data[] = new byte[10240];
     int count;
     // Copies in 10240-byte blocks until read returns 0 or -1.
     while ( (count = in.read(data)) > 0) {
       fout.write(data, 0, count);
     }

     // Both streams are closed on success; on an IOException the catch closes them and rethrows,
     // so the caller's stream is closed either way.
     fout.close();
     in.close();
     System.out.println("saveFile=" + filename);
   }
   catch (IOException e) { if (fout != null) fout.close(); in.close(); throw e; }
 }

}
