/*
 * Gives form scripts one entry point into the running client: opening forms and dialogs, the
 * shared key/value cache, dates, mail, LDAP, files and printing. Most methods delegate to static
 * state in performer (current form, function list, cache, command pipe) or to baApplet for server
 * calls. When isHtml is set, the cache, dates and reflective calls are handled inside this JVM
 * instead. Requests that need the other side of the pipe store their payload in the cache under a
 * timestamped key and then write a "verb:key" line to performer.pipe_out. upload and openURL then
 * poll the cache for the reply, while addApplet does not wait.
 */
package jcx.jform;

import java.applet.Applet;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JSlider;

import jcx.db.talk;
import jcx.util.datetime;

import unnamed.baApplet;
import unnamed.cLabel;
import unnamed.pResultSet;
import unnamed.performer;

/**
 * Base Class
 */

public abstract class bBase {
    /**
     * Selects the in-process path for getToday, getNow, getDate, put, get, getCache and call. When
     * true, the static cache and local clock are used instead of performer and baApplet.
     */
    public boolean isHtml=false;

    /**
     * Splits the list on double-quote characters, so input like "a.txt" "b.txt" yields a.txt, a
     * single-space separator token (skipped), and b.txt. Each file is stored under its bare name,
     * without its directory, in a zip named after the current millisecond count and created in the
     * working directory; that name is returned.
     */
    private String buildZipFile(String fileNames)throws IOException{
      StringTokenizer st=new StringTokenizer(fileNames,"\"");

      String ret= new Date().getTime()+".zip";
      FileOutputStream fout=new FileOutputStream(ret);
      ZipOutputStream zout=new ZipOutputStream(fout);
      while ( st.hasMoreTokens()){
          String file=st.nextToken();
          if ( file.equals(" ")) continue;
          File f= new File(file);
          FileInputStream fin=new FileInputStream( f );
          ZipEntry entry=new ZipEntry(f.getName());
          zout.putNextEntry(entry);
          byte[] buffer=new byte[2048];
          int count=0;
          long sum=0;
          while ( (count=fin.read(buffer)) != -1){
              zout.write(buffer,0,count);
              sum+=count;
          }
          zout.closeEntry();
          fin.close();
      }
      zout.close();
      fout.close();
      return ret;
    }

    /**
     * Returns an empty string here; the method is public and non-final, so subclasses may override
     * it.
     */
    public String getInformation(){
      return "";
    }

    /**
     * 漲出一個對話方塊,上面有以 args 為名字的Form
     * @param args
     */
    public JDialog showDialog(String args) {
      return showDialog(args,null);
    }

    /**
     * Writes the text to the shared status component; it does not log or wait.
     */
    public void message(String args) {
        performer.status.setText( args );
    }
    /**
     * 漲出一個對話方塊,上面有以 args 為名字的Form
     * @param args
     */
    public JDialog showDialog(String args,String tab) {
        // Finds the first function-list entry whose "name" equals args; its index, as a string,
        // identifies the form to show_dialog2.
        Vector func_data=performer.getFuncData();
        String num1="0";
        String caption1="";

        Hashtable hh=null;
        for (int i = 0; i < func_data.size(); i++) {
            hh = (Hashtable) func_data.elementAt(i);
            if (args.equals(hh.get("name"))) {
                caption1 = hh.get("name").toString();
                num1=i+"";
                break;
            }

        }
        // hh is null only for an empty function list. Otherwise it holds the last entry examined,
        // so the name is checked again to tell a match from a loop that ran out.
        if ( hh == null || !args.equals(hh.get("name"))) return null;
        String tname = args;
        int level=0;
        try {
            // A missing or non-numeric "level" leaves level at 0. Each level adds one leading
            // space, so level 2 turns "Orders" into "  Orders".
            level = Integer.parseInt(hh.get("level").toString());
        }
        catch (Exception e) {}
        for (int j = 0; j < level; j++) {
            tname = " " + tname;
        }

        return performer.current.show_dialog2(num1,tname,tab);
    }

    /**
     * 取得今天的日期 yymmdd
     */
    public int getToday() {
      if (isHtml)
        return datetime.getToday();
      Date d = getDate();
      // Date.getYear counts from 1900, so a date in 2024 gives 124.
      int y = d.getYear();
      int offset = 11910000;
      if (y < 1900)
        offset = 110000;
      // Gives the date with the year counted from 1911. For 2024-03-05, getYear is 124, so 1240000
      // + 300 + 5 - 110000 = 1130305.
      return d.getYear() * 10000 + (1 + d.getMonth()) * 100 + d.getDate() - offset;
    }

    public String getToday(String str){
      String err= "0";
      int today=getToday();
      // Unpacks the yymmdd number: 1130305 gives year 113, month 3 and date 5.
      int year=today/10000;
      int month=(today/100)%100;
      int date=today%100;
      String out_str ="";
      String YY = "";
      String yy = "";
      String mm = "";
      String dd = "";
      String YYYY = "";
      yy = String.valueOf(year);

      // Adds 1911 back to give the four-digit year (113 becomes "2024"); YY keeps its last two
      // digits, "24". yy stays the unpadded value since 1911, "113".
      YY = String.valueOf(year+1911);
      YY = (YY).substring(YY.length()-2);
      YYYY = String.valueOf(year+1911);

      if (month<10) {
        mm = "0" +String.valueOf(month);
      }else {
        mm = month + "";
      }
      if (date<10) {
        dd = "0" +String.valueOf(date);
      }else {
        dd = date + "";
      }
      if (str.equals("yy/mm/dd")){
        out_str = yy+"/"+mm+"/"+dd;
      } else if (str.equals("mm/dd/yy")){
        out_str = mm+"/"+dd+"/"+yy;
      } else if (str.equals("yymmdd")){
        out_str = yy+mm+dd;
      } else if (str.equals("mmddyy")){
        out_str = mm+dd+yy;
      } else if (str.equals("yymm")){
        out_str = yy+mm;
      } else if (str.equals("yy/mm")){
        out_str = yy+"/"+mm;
      } else if (str.equals("mmdd")){
        out_str = mm+dd;
      } else if (str.equals("YYYY/mm/dd")){
        out_str = YYYY+"/"+mm+"/"+dd;
      } else if (str.equals("mm/dd/YYYY")){
        out_str = mm+"/"+dd+"/"+YYYY;
      } else if (str.equals("YYYYmmdd")){
        out_str = YYYY+mm+dd;
      } else if (str.equals("mmddYYYY")){
        out_str = mm+dd+YYYY;
      } else if (str.equals("YY/mm/dd")){
        out_str = YY+"/"+mm+"/"+dd;
      } else if (str.equals("mm/dd/YY")){
        out_str = mm+"/"+dd+"/"+YY;
      } else if (str.equals("YYmmdd")){
        out_str = YY+mm+dd;
      } else if (str.equals("mmddYY")){
        out_str = mm+dd+YY;
      } else if (str.equals("YY,mm,dd")){
        out_str = YY+","+mm+","+dd;
      } else if (str.equals("mm,dd,YY")){
        out_str = mm+","+dd+","+YY;
      } else if (str.equals("YYmm")){
        out_str = YY+mm;
      } else if (str.equals("YY/mm")){
        out_str = YY+"/"+mm;
      } else if (str.equals("YYYYmm")){
        out_str = YYYY+mm;
      } else if (str.equals("YYYY/mm")){
        out_str = YYYY+"/"+mm;
      } else {
        // Any pattern not listed, matched case-sensitively, returns "0".
        out_str = err;
      }
      return out_str;
    }

    /**
     * 這個 Form 的 title 是什麼?(不包括"(id)"名稱
     */
    public String getState() {
      try {
          // Reads the selected tab's title and drops everything from the first "(", so
          // "Orders(A01)" becomes "Orders". Any failure, such as no current form, prints the trace
          // and returns "".
          String tt=performer.current.pp.btp.getTitleAt( performer.current.pp.btp.getSelectedIndex() );
          if ( tt.indexOf("(") != -1 ) tt=tt.substring( 0 , tt.indexOf("(") );
          return tt;
      }catch(Exception e){
          e.printStackTrace();
          return "";
      }



    }

    /**
     * 存入 key-value 資料在 cache 中
     * @param key
     * @param value
     */
    public void put(Object key, Object value) {
      // In HTML mode, values go to the static cache, which is shared by every instance in this
      // JVM.
      if (isHtml) {
        cache.put(key, value);
        return;
      }
      performer.putToCache(key, value);
    }

    static Hashtable classes = new Hashtable();

    /**
     * 取得以 name 為名的欄位 的輸入 Stream(檔案或上傳檔案
     * @param name
     */
    public InputStream getInputStream(String name) {
      // Returns null unless a label with this name exists and is a file-upload field.
      cLabel label = cLabel.getcLabel(name);
      if (label == null)
        return null;
      if (!label.isFileUpload())
        return null;
      if (!label.isLocalFile()) {
        Hashtable data = label.getData();
        String upath = (String) data.get("upload_path");
        if (upath == null)
          upath = "";
        String s = label.getValue();
        // With no upload_path, the path is "files/" plus the trimmed first tab title, so value
        // "a.pdf" under tab " Orders " opens "files/Orders/a.pdf". With an upload_path, it is
        // cleared and only the value is used, prefixed with "../" when neither string starts with
        // "/".
        if (upath.length() == 0) {
          upath = "files/" + label.ppanel1.btp.getTitleAt(0).trim();
        }
        else {
          if (!s.startsWith("/") && !upath.startsWith("/")) {
            s = "../" + s;
          }
          upath = "";
        }
        String sep = "/";
        if (upath.length() == 0)
          sep = "";
        try {
          return baApplet.getInputStream(upath + sep + s);
        }
        catch (Exception e) {
          return null;
        }
      }
      String filename = label.getValue();
    // A local value containing double quotes is a list of several files; it is zipped and the zip
    // is opened. If zipping fails, the original string is kept and the open below usually fails,
    // returning null.
    if ( filename.indexOf("\"")!= -1) {
            try{
                filename=buildZipFile(filename);
            }catch(Exception e){}

    }
    try {
      return new FileInputStream(filename);
    }
    catch (Exception e) {
      System.err.println("File " + filename + " error!\r\n" + e);
      return null;
    }
  }
  /**
   * Backing store for put, get and getCache when isHtml is true; static, so all instances share
   * it.
   */
  static Hashtable cache = new Hashtable();

  /**
   * 取得 ldap server 上的資料
   * @param host
   * @param id
   * @param pwd
   * @param filter
   * @param attribute
   * @param scope
   * @throws Exception
   */
  public Hashtable ldap_query(String host, String id, String pwd, String filter, String attribute, int scope) throws Exception {
    return baApplet.ldap_query(host, id, pwd, filter, attribute, scope);
  }

  /**
   * 取得現在在做那一個檔案
   */
  public String getDatName() {
    return performer.edit_file_name;
  }

  /**
   * 取得使用者的 ID
   */
  public String getUser() {
    return performer.user_id;
  }

  /**
   * 取得 upload file 的 root &nbsp; (瀏覽器 code base)
   */
  public URL getCodeBase() {
    return baApplet.JNLP_URL;
  }

  /**
   * 取得目前 server 的時間
   */
  public String getNow() {
    if (isHtml)
      return datetime.getToday("yymmdd") + " " + datetime.getTime("h:m:s");
    try {
      return baApplet.getNow();
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * 開啟等待畫面
   */
  public void showWait() {
    performer.startWait0();
  }

  /**
   * 修改 ldap server 上的資料
   * @param host
   * @param target
   * @param pwd
   * @param admin_id
   * @param admin_pwd
   * @throws Exception
   */
  public Hashtable ldap_bind(String host, String target, String pwd, String admin_id, String admin_pwd) throws Exception {
    return baApplet.ldap_bind(host, target, pwd, admin_id, admin_pwd);
  }

  /**
   * 關閉等待畫面
   */
  public void stopWait() {
    performer.stopWait();
  }

  /**
   * 取得目前畫面上所有的 cLabel 元件
   */
  public Hashtable getAllcLabels() {
    return cLabel.getAllcLabels();
  }

  public void save(byte[] data, String filename) throws IOException {
    // The "?" prefix makes the branch below always run, so the user always picks the target
    // through a save dialog preset to the given name. Cancelling returns without writing anything.
    filename = "?" + filename;
    if (filename.startsWith("?")) {
      JFileChooser chooser = new JFileChooser();
      chooser.setSelectedFile(new File(filename.substring(1)));
      int returnVal = chooser.showSaveDialog(performer.current);
      if (returnVal != JFileChooser.APPROVE_OPTION) {
        return;
      }
      File f = chooser.getSelectedFile();
      filename = f.getAbsolutePath();
    }

    // A null data array still shows the dialog but creates no file.
    if (data != null) {
      FileOutputStream fout = new FileOutputStream(filename);
      fout.write(data, 0, data.length);
      fout.close();
    }
  }

  public String sendMailbcc(String host, String from, String[] bcc, String subject, String content, String[] filename, String File_path, String content_type) throws Exception {
    // Turns each MS950-encoded byte into one ISO-8859-1 character, so the text reaches baApplet as
    // raw MS950 bytes.
    subject = new String(subject.getBytes("MS950"), "8859_1");
    content = new String(content.getBytes("MS950"), "8859_1");

    return baApplet.sendMailbcc(host, from, bcc, subject, content, filename, File_path, content_type);
  }

  /**
   * 漲出一個畫面,上面有以 args 為名字的Form
   * @param args
   */
  public JFrame showForm(String args) {
    return showForm(args,null);
  }

  /**
   * 漲出一個畫面,上面有以 args 為名字的Form
   * @param args
   */
  public JFrame showForm(String args,String tab) {
    // Same lookup and level indenting as showDialog, but the match opens as a frame through
    // show_form2.
    Vector func_data=performer.getFuncData();
    String num1="0";
    String caption1="";

    Hashtable hh=null;
    for (int i = 0; i < func_data.size(); i++) {
        hh = (Hashtable) func_data.elementAt(i);
        if (args.equals(hh.get("name"))) {
            caption1 = hh.get("name").toString();
            num1=i+"";
            break;
        }

    }
    if ( hh == null || !args.equals(hh.get("name"))) return null;
    String tname = args;
    int level=0;
    try {
        level = Integer.parseInt(hh.get("level").toString());
    }
    catch (Exception e) {}
    for (int j = 0; j < level; j++) {
        tname = " " + tname;
    }

    return performer.current.show_form2(num1,tname,tab);
  }

  /**
   * 開啟一個 form,此form 名稱為 args
   * @param args
   */
  public void changeForm(String args) {
      changeForm( args,null);
  }
  public String getParameter(String key) {
      // Returns null when no applet instance is registered.
      if ( baApplet.applet== null) return null;
      return baApplet.applet.getParameter(key);
  }

  /**
   * 開啟一個 form,此form 名稱為 args,並且跳到名字為 "tab" 的tab 項
   * @param args
   * @param tab
   */
  public void changeForm(String args,String tab) {
      // Same lookup as showForm, but returns nothing and does nothing when no entry matches. The
      // match is shown through show_form1 and, when tab is given, that tab is selected.
      Vector func_data=performer.getFuncData();
      String num1="0";
      String caption1="";

      Hashtable hh=null;
      for (int i = 0; i < func_data.size(); i++) {
          hh = (Hashtable) func_data.elementAt(i);
          if (args.equals(hh.get("name"))) {
              caption1 = hh.get("name").toString();
              num1=i+"";
              break;
          }

      }
      if ( hh == null || !args.equals(hh.get("name"))) return ;
      String tname = args;
      int level=0;
      try {
          level = Integer.parseInt(hh.get("level").toString());
      }
      catch (Exception e) {}
      for (int j = 0; j < level; j++) {
          tname = " " + tname;
      }

      performer.current.show_form1(num1,tname,tab);
  }

  /**
   * 取得名字是 name 的 talk
   * @param name
   */
  public talk getTalk(String name) {
    return performer.getTalk(name);
  }

  /**
   * 取得目前 flow 的 result set
   */
  public bResultSet getFlowResultSet() {
    // Wraps the current form's flow result set; gives null when the form has none.
    pResultSet p = performer.current.pp.getFlowResultSet();
    if (p == null)
      return null;
    return new bResultSet(p);
  }

  public Vector getAllUsers() {
    return performer.getUsers();
  }

  public String getEmail(String id) {
    return performer.getEmail(id);
  }

  /**
   * 取得目前 cache 值
   */
  public Hashtable getCache() {
    // In HTML mode this is the static table itself, so removals through it affect later get calls.
    if (isHtml)
      return cache;
    return performer.getCache();
  }

  /**
   * 取得 key 的值
   * @param key
   */
  public Object get(Object key) {
    if (isHtml) {
      return cache.get(key);
    }
    return performer.getFromCache(key);
  }

  /**
   * 上傳檔案
   * @param local_file
   * @param server_file
   */
  public boolean upload(String local_file, String server_file) {
    // Packs the local and server paths as a two-element array under a timestamped key. The command
    // "upload:key" then asks the other side of the pipe to transfer them.
    String[] files = new String[2];
    files[0]=local_file;
    files[1]=server_file;
    String key = "key_" + (new Date()).getTime();
    String cmd = "upload:" + key + "\r\n";

    put(key, files);

    // The reply is expected in the cache under the command text without its CRLF, "upload:key_…",
    // not under the payload key.
    String cmd1 = cmd.substring(0, cmd.length() - 2);

    try {
        performer.pipe_out.write(cmd.getBytes("8859_1"));
        performer.pipe_out.flush();

        // Polls up to 300 more times at 300 ms, about 90 seconds in all. If no Boolean arrives,
        // returning null unboxes to a NullPointerException, which the catch turns into false.
        Thread.sleep(100);
        Boolean in = (Boolean) get(cmd1);
        int counter=0;
        while (in == null) {
            if ( counter >= 300) break;
            Thread.sleep(300);
            in = (Boolean) get(cmd1);
            counter++;
        }

        return in;
    }catch(Exception e){

        return false;
    }

  }

  /**
   * 顯示網頁, show document to _self browser
   * @param url
   */
  public void showDocument(String url) {	showDocument(url,"_self"); }

  /**
   * 顯示網頁, show document to browse with "self" tag
   * @param url
   * @param self
   */
  public void showDocument(String url,String self) {
	// Passes the URL and target frame name straight to baApplet; "_self" replaces the current
	// page.
	baApplet.showDocument(url,self );
  }

  public void changeTab(String tabName) {
      performer.current.pp.changeTab(tabName);
  }
  /**
   * 取得 sytem date
   */
  public java.util.Date getDate() {
    // HTML mode uses this JVM's clock. Otherwise the date comes from baApplet, and a failure there
    // yields null, which makes getToday throw.
    if (isHtml)
      return new java.util.Date();
    try {
      return baApplet.getDate();
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public Applet getApplet() {
      // Falls back to applet1 when no primary applet is set; either may be null.
      if ( baApplet.applet==null) return baApplet.applet1;
      return baApplet.applet;
  }

  public String[] generateJPG(){
      // Passes -1 for both start and end, with the same output mode 2 that the ranged overload
      // uses.
      return performer.current.pp.show_print_jpg(2,-1,-1);
  }
  public String[] generateJPG(int start,int end){
      return performer.current.pp.show_print_jpg(2,start,end);
  }

  /**
   * email
   * @param host
   * @param from
   * @param cc
   * @param subject
   * @param content
   * @param filename
   * @param File_path
   * @param content_type
   * @throws Exception
   */
  public String sendMailcc(String host,String from,String cc[],String subject,String content,String filename[],String File_path,String content_type) throws Exception{
    // Unlike sendMailbcc, this encodes with the platform default charset before the ISO-8859-1
    // repacking.
    subject=new String(subject.getBytes(),"8859_1");
    content=new String(content.getBytes(),"8859_1");

    return baApplet.sendMailcc(host,from,cc,subject,content,filename,File_path,content_type);
  }

  /**
   * 取得目前使用者所在的畫面
   */
  public String getFormName() {
      // Reads "name" from the current form's data; the form must exist or this throws.
      Hashtable h=performer.current.pp.getFormData();
      return (String)h.get("name");
  }

  /**
   * 產生 PDF , 由 performer 產生 pdf
   */
  public String generatePDF() {
    return performer.current.pp.show_print_pdf(2);
  }

  /**
   * 設定使用者 id
   * @param userID
   */
  public void setUserID(String userID){
      performer.setUserID(userID);
  }

  /**
   * 設定 document base 位置
   * @param url
   */
  public void setDocumentBase(String url) {
    baApplet.documentbase=url;
  }

  /**
   * 取得 Form menu 中, 下面用 JtalbePanel 所設計的 result set
   */
  public bResultSet getResultSet() {
    pResultSet p=performer.current.pp.getResultSet();
    if ( p ==null ) return null;
    return new bResultSet( p );
  }

  /**
   * 設定 current form 列印的 DPI
   * @param dpi
   */
  public void setPrintDPI(int dpi) {
    performer.current.pp.setPrintDPI(dpi);
  }

  /**
   * 使用 reflect 呼叫程式
   * @param classname
   * @param method
   * @param parameter
   * @throws Exception
   */
  public Object call(String classname,String method,Object parameter)throws Exception{
      // In HTML mode the target must be a public static method in this JVM, taking no arguments
      // when parameter is null and exactly one java.lang.Object otherwise. An overload with a
      // narrower parameter type is not found.
      if ( isHtml){
          Class targetClass = Class.forName(classname);
          Method reflectMethod = null;
          if ( parameter==null){
              reflectMethod= targetClass.getMethod(method);
              return reflectMethod.invoke(null);
          }else{
              reflectMethod= targetClass.getMethod(method,Class.forName("java.lang.Object") );
              return reflectMethod.invoke(null,parameter);
          }
      }
      return baApplet.call(classname,method,parameter);

  }

  /**
   * 開啟一個 URL
   * @param url
   * @throws Exception
   */
  public InputStream openURL(java.net.URL url)throws Exception{
      InputStream in=null;

      // Stores the URL under "u" plus the current milliseconds and sends "url:key". The other side
      // is expected to replace that cache entry with an InputStream or an Exception.
      String key = "u" + (new Date()).getTime();
      String cmd = "url:" + key + "\r\n";
      performer.putToCache(key,url);
      try {
          performer.pipe_out.write( cmd.getBytes());
          performer.pipe_out.flush();

          Thread.sleep(100);
          Object o = null;
          // wait while the cache still holds the request URL
          do {
              Thread.sleep(30);
              o = get(key);
              in = (InputStream) performer.getFromCache(cmd);
          } while (o instanceof java.net.URL);

          // A failure stored in place of the stream is rethrown to the caller. On success, the key
          // is removed so the stream is not kept in the cache.
          if (o instanceof Exception) {
            throw (Exception) o;
          }
          in = (InputStream) o;
          getCache().remove(key);
          return in;
        }
        catch (Exception e) {
          throw e;
        }
  }

  /**
   * 取得現在使用者有權限使用的功能
   */
  public Vector getFunctions(){
      // Returns the "name" of each function-list entry, in list order; entries without a name add
      // null.
      Vector v=performer.getFuncData();
      Vector v1=new Vector();
      for (int i=0;i<v.size();i++){
          Hashtable h=(Hashtable)v.elementAt(i);
          v1.addElement( h.get("name") );
      }
      return v1;
  }
  public JButton getButton(int ButtonNum) {
    return performer.current.pp.getButton(ButtonNum);
  }
  public JSlider getSlider() {
    return performer.current.pp.getSlider();
  }
  public void action(int ButtonNum){action( ButtonNum,null);}
  /**
   * Numbers 1 to 9 map to add, query, update, delete, two print modes, list all, history and
   * reload; any other number does nothing. Only 2 (query) uses param.
   */
  public void action(int ButtonNum,java.util.Hashtable param) {
    if (ButtonNum == 1)
      performer.current.pp.pre_add();
    else if (ButtonNum == 2)
      performer.current.pp.query(param);
    else if (ButtonNum == 3)
      performer.current.pp.update_row();
    else if (ButtonNum == 4)
      performer.current.pp.delete_row();
    else if (ButtonNum == 5)
      performer.current.pp.show_print(0);
    else if (ButtonNum == 6)
      performer.current.pp.show_print(2);
    else if (ButtonNum == 7)
      performer.current.pp.list_all();
    else if (ButtonNum == 8){
      performer.current.pp.show_history(0);
    } else if (ButtonNum==9)
      performer.current.pp.reload();
  }

  /**
   * 儲存匯出檔案
   * @param data
   * @param ft
   * @throws IOException
   */
  public void saveExportData(String data[][],String ft) throws IOException{
      baApplet.saveExportData( data,ft);
  }

  /**
   * 動態新增一個 applet
   * @param container
   * @param applet
   * @param parameter
   * @throws Exception
   */
  public void addApplet(Container container,String applet,Hashtable parameter) throws Exception{
   // Sends "applet:key" with the container, applet name and parameters stored under a timestamped
   // key. It does not wait for a reply, and write errors are ignored, so callers cannot tell
   // whether the applet was added.
   String key = "key_" + (new Date()).getTime();
   Hashtable h=new Hashtable();
   h.put("container",container);
   h.put("applet",applet);
   h.put("parameter",parameter);
   put(key, h);
   String cmd="applet:"+key+"\r\n";
   try {
      performer.pipe_out.write( cmd.getBytes());
      performer.pipe_out.flush();
   }catch(Exception e){}

  }

  public void setPrintVertical(boolean b) {
    performer.current.pp.setPrintVertical( b);
  }
  public String getFunctionName() {
      // Returns the raw title of the first tab, unlike getState, which uses the selected tab and
      // cuts the "(…)" suffix.
      return performer.current.pp.btp.getTitleAt(0);
  }

}
