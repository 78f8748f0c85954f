/*
 * Client side of a remote database bridge. Each call serializes its argument with Java
 * serialization, hex-encodes it with encoding(), and POSTs it with an operation name to a fixed
 * server_talk address, then reads one serialized reply through a class-filtered ObjectInputStream.
 * Instance methods also send their eight connection fields as an encoded array so the server can
 * pick the database; static helpers send a config file name instead. Most calls go through
 * getObject, which holds the class lock and runs getObject1; that method makes up to three
 * attempts, reads zipped or plain replies according to compress, and turns "!!Name: message"
 * replies into thrown exceptions. queryFromPoolHB returns the first block of rows at once and
 * hands the open stream to run() on a low-priority thread, which appends the remaining blocks to
 * caller-supplied vectors.
 */
package jcx.db;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipInputStream;

/**
 * Serialized only through the writeObject and readObject methods below, which carry the eight
 * connection fields; talk_name and background_data are not written to the stream.
 */
public class ctalk implements Runnable,Serializable{
 public static boolean isProxy=true;
 /**
  * Read on every request by getObject1 and queryFromPoolHB. When true, the body carries
  * compress=true and the reply is read from the first entry of a zip stream. When false, the reply
  * is read as raw serialized data.
  */
 public static boolean compress=true;
 /**
  * Path segment between the host and server_talk in every request address, and in the request line
  * that getSocket writes by hand.
  */
 public static String prefix="server-java";
 /**
  * Sent URL-encoded as the new_key parameter; an empty name sends an empty value.
  */
 public String talk_name="";
 /**
  * Hand-off from queryFromPoolHB to run(). It holds the open reply stream under "in", the notify
  * object, both vectors and hasMoreHash, and is replaced on each queryFromPoolHB call.
  */
 Hashtable background_data=null;
 
 /**
  * Set by getHTTP and disconnected by getObject1 after each attempt; this one field is shared by
  * every instance.
  */
 static HttpURLConnection   httpUrlConn  = null;
 /**
  * The socket that getSocket reuses across requests; null means a new one must be opened.
  */
 static Socket socket=null;
 static OutputStream outstream =null;
 static InputStream instream    =null;
 /**
  * Reader for the most recent reply. getHTTP, getSocket or the plain branch of getObject1 creates
  * it, and getObject1 reads it right afterwards; because it is class-wide, requests must not
  * overlap, which getObject's class lock enforces.
  */
 static ObjectInputStream objin        =null;
 static boolean useNative=true;
 static Socket sock=null;
 static DataInputStream datain;
 static DataOutputStream dataout;
 static ObjectInputStream dataobjin;
 static ObjectOutputStream dataobjout;
 static boolean UNICODE=false;
 // the classes the server answers with: String, String[], String[][], int[], Boolean, and Vector, Hashtable of them
 static ObjectInputFilter replies=ObjectInputFilter.Config.createFilter("java.lang.String;java.lang.Boolean;java.lang.Object;java.util.Vector;java.util.Hashtable;java.util.Map$Entry;!*");
 /**
  * Only handed to gethost, which returns a fixed address without consulting it.
  */
 public static Applet base=null;
 public String f_db_type;
 String f_ip;
 String f_UID;
 String f_PWD;
 String f_port;
 String f_sid;
 /**
  * Kept as text because all eight connection fields travel as one String array; the constructor
  * overwrites this default.
  */
 String f_timeout = "0";

 /**
  * When true, the SQL-taking methods echo their statement to stderr between # marks; execFromPool
  * echoes whatever this flag is.
  */
 public static boolean debug=false;
 /**
  * The constructor sets it to this object's hashCode in decimal, and setObjID can replace it. It
  * is sent both as the obj_id parameter and as the eighth caller field.
  */
 public String obj_id="";
 /**
  * Performs one remote call. s names the server operation, obj is its argument, and caller
  * supplies the connection fields (it is null for the static helpers). Returns the deserialized
  * reply, or throws when the reply encodes a server exception or when the third read fails.
  */
 private static Object getObject1(String s,Object obj,ctalk caller) throws Exception{
   String  ret1 ="";
   String objid="";
   if (caller!=null){
    // This field order must match writeObject and queryFromPoolHB. The eight strings go as one
    // serialized array, and since encoding() emits only hex digits, the caller parameter needs no
    // URL escaping.
    String[] s1={caller.f_db_type,caller.f_ip,caller.f_UID,caller.f_PWD,caller.f_port,caller.f_sid,caller.f_timeout,caller.obj_id};
    objid=encoding(getObjectByte(s1));
   }
   byte[] b=getObjectByte(obj);
   String data="";
   data=encoding(b);
   Object o=null;
   try {
   boolean loop=true;
   int count=0;
   // Each pass resends the whole request, and a failed read counts as one attempt; the third
   // failure is rethrown, so at most three requests go out. A failure while sending, inside
   // getHTTP or post, is rethrown at once with no retry.
   while (loop && count<3){
   URL u=null;
   if (compress){
   u= new URL(gethost(base)+"/"+prefix+"/server_talk");
   HttpURLConnection   httpUrlConn = null;
   try{
      ByteArrayOutputStream ba=new ByteArrayOutputStream();
      DataOutputStream dataout=new DataOutputStream(ba);
	  String talk_name="";
	  // The empty default covers both a null caller and a blank name. URLEncoder escapes spaces
	  // and symbols using the platform default charset.
	  if (caller!=null && !caller.talk_name.equals("")) talk_name= caller.talk_name;
	  String new_key=talk_name;
      try{new_key=URLEncoder.encode(new_key);}
      catch(Exception e){}
	  String obj_id="";
      if (caller!=null) obj_id=caller.obj_id;
      // Body layout, for example
      // obj_id=12345&new_key=&compress=true&caller=<hex>&s1=queryFromPool&s2=<hex>. The operation
      // name in s1 is trimmed but not URL-encoded.
      dataout.writeBytes("obj_id="+obj_id+"&new_key="+new_key+"&compress=true&caller="+objid+"&s1="+s.trim()+"&s2="+URLEncoder.encode(data));
      dataout.flush();
      byte[] body = ba.toByteArray();
      // getHTTP posts the body and leaves the reply reader in the static objin; the connection it
      // returns is kept only in this block's local.
      httpUrlConn=getHTTP(u,body);
   }
   catch(Exception e ) {
      e.printStackTrace();throw e;
   }
   }
   else{
   String talk_name="";
   if (caller!=null && !caller.talk_name.equals("")) talk_name= caller.talk_name;
   String new_key=talk_name;
   try{new_key=URLEncoder.encode(new_key);}
   catch(Exception e){}
   u= new URL(gethost(base)+"/"+prefix+"/server_talk");
   // Same parameters without compress=true, so the reply is read unzipped; obj_id comes from the
   // caller or is empty.
   InputStream in=post(u,"obj_id="+(caller==null?"":caller.obj_id)+"&new_key="+new_key+"&caller="+objid+"&s1="+s.trim()+"&s2="+URLEncoder.encode(data));
   DataInputStream datain=new DataInputStream(new BufferedInputStream(in));
   objin=new ObjectInputStream(datain);
   // The filter has to be set before the first readObject, because ObjectInputStream refuses to
   // change it once an object has been read.
   objin.setObjectInputFilter(replies);
   }
   try{
    // Exactly one object is read per request.
    o=objin.readObject();
    loop=false;
   }
   catch(Exception e){
    e.printStackTrace();
    // The connection variable declared in the compressed branch is out of scope here. This line
    // and the disconnect below therefore act on the static field that getHTTP sets.
    httpUrlConn=null;
    count++;
    if (count==3) throw e;
   }
   if (httpUrlConn!=null)
   httpUrlConn.disconnect();
   }
   }
   catch (Exception E){E.printStackTrace();throw E;}
    // the server reports errors as "!!<exception class>: <message>"
    if (o instanceof String){
     String o1=(String)o;
     // Example: "!!java.sql.SQLException: no such table" yields the name java.sql.SQLException and
     // the message "no such table", because the message starts two characters after the first
     // colon. A String not in this form is returned as an ordinary result.
     if (o1.startsWith("!!") && o1.indexOf("Exception") >0 && o1.indexOf(":") >0 ){
      try{
      String e_name=o1.substring(2,o1.indexOf(":")).trim();
      String msg=o1.substring(o1.indexOf(":")+2);
      // A name ending in one of these suffixes is rebuilt as the matching standard type carrying
      // only the message. Because the bare Exception suffix is checked last, a name such as
      // java.lang.NumberFormatException comes back as a plain Exception.
      if (e_name.endsWith("SQLException"))  throw new SQLException(msg);
      if (e_name.endsWith("ClassNotFoundException")) throw new ClassNotFoundException(msg);
      if (e_name.endsWith("IOException")) throw new IOException(msg);
      if (e_name.endsWith("Exception"))  throw new Exception(msg);
      // Reached only when the name itself does not end in Exception, for instance when the word
      // sits only in the message. The class is loaded without initialisation and must extend
      // Exception and have a String constructor; otherwise the resulting reflection error is what
      // gets thrown.
      Class c1=Class.forName(e_name,false,ctalk.class.getClassLoader()).asSubclass(Exception.class);
      Class[] cp=new Class[1];
      cp[0]="".getClass();
      Constructor const1=c1.getConstructor(cp);
      Object[] obj1={msg};
      System.err.println(s+"  sql="+obj);
      Object created = const1.newInstance(obj1);
      if (created instanceof SQLException)  throw (SQLException)created;
      if (created instanceof ClassNotFoundException) throw (ClassNotFoundException)created;
      if (created instanceof IOException) throw (IOException)created;
      if (created instanceof Exception)  throw (Exception)created;
      }
    catch(Exception ex){
    // Everything thrown in the try block, on purpose or not, is rethrown here; the instanceof
    // chain only narrows the declared type.
    ex.printStackTrace();
    if (ex instanceof SQLException)  throw (SQLException)ex;
    if (ex instanceof ClassNotFoundException) throw (ClassNotFoundException)ex;
    if (ex instanceof IOException) throw (IOException)ex;
    if (ex instanceof Exception)  throw ex;
    }
     }
    }
    // Non-error replies are returned unchanged for the caller to cast.
    return o;
  }
/**
 * Serializes obj into a fresh byte array. On any failure it prints the trace and returns null.
 */
private static byte[] getObjectByte(Object obj){
     try {
          ByteArrayOutputStream ba=new ByteArrayOutputStream();
          ObjectOutputStream out =new ObjectOutputStream(ba);
          out.writeObject(obj);
          out.flush();
          out.close();
          byte[] b=ba.toByteArray();
          return b;
          }
     catch (Exception e)
      {e.printStackTrace();}
     return null;
  }
/**
 * Replaces default serialization: it writes exactly the eight connection strings in this order and
 * nothing else, so readObject must read them in the same order.
 */
private synchronized void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException{
   Object[] o={f_db_type,f_ip,f_UID,f_PWD,f_port,f_sid,f_timeout,obj_id};
   for (int i=0;i<o.length;i++){
    s.writeObject(o[i]);
   }
  }
private synchronized void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException{
   // The array is built from the current values only to get eight slots; the stream overwrites
   // each one.
   Object[] o={f_db_type,f_ip,f_UID,f_PWD,f_port,f_sid,f_timeout,obj_id};
   for (int i=0;i<o.length;i++){
    o[i]=s.readObject();
   }
   // A non-String value in the stream fails here with ClassCastException; null values pass through
   // unchanged.
   f_db_type=(String)o[0];
   f_ip=(String)o[1];
   f_UID=(String)o[2];
   f_PWD=(String)o[3];
   f_port=(String)o[4];
   f_sid=(String)o[5];
   f_timeout=(String)o[6];
   obj_id=(String)o[7];
  }

 /**
  * The reply must be a String[][]; any other type makes the cast throw ClassCastException.
  */
 public String[][] queryFromPool(String s)throws SQLException,Exception {
   if (debug) System.err.println("#"+s+"#");
   Object o=getObject("queryFromPool",s,this);
   return (String[][])o;
 }
 /**
  * SQLException and ClassNotFoundException reach the caller. Any other failure, including
  * IOException or a wrong reply type, yields an empty array.
  */
 public String[] getTablesFromPool(String pattern) throws SQLException , ClassNotFoundException {
  try{
   Object o=getObject("getTablesFromPool",pattern,this);
   return (String[])o;}
  catch(SQLException e){throw e;}
  catch(ClassNotFoundException e){throw e;}
  catch(Exception e){}
  return new String[0];
 }
 public String[] getObjectsFromPool(String pattern,String type)
  throws SQLException , ClassNotFoundException{
  try{
   // Pattern and type travel together as a single String array.
   String[] s={pattern,type};
   Object o=getObject("getObjectsFromPool",s,this);
   return (String[])o;}
  catch(SQLException e){throw e;}
  catch(ClassNotFoundException e){throw e;}
  catch(Exception e){}
   return new String[0];
 }
 /**
  * Locks this instance first; getObject then also takes the class lock.
  */
 public synchronized String[][] getColumnsFromPool(String sql) throws SQLException , ClassNotFoundException{
   try{
   Object o=getObject("getColumnsFromPool",sql,this);
   return (String[][])o;}
  catch(SQLException e){throw e;}
  catch(ClassNotFoundException e){throw e;}
  catch(Exception e){}
  return new String[0][0];
 }
 public static void main(String arg[]){
 }
 // 參數以 POST 送出（不放在網址上），傳回伺服器的回覆
 static InputStream post(URL u,String body) throws IOException{
  HttpURLConnection c=(HttpURLConnection)u.openConnection();
  c.setDoOutput(true);
  // The body is converted to bytes with the platform default charset. getInputStream completes the
  // request and waits for the response.
  c.getOutputStream().write(body.getBytes());
  return c.getInputStream();
 }
 /**
  * Sends the body as a POST on a new connection and leaves a filtered reader over the reply's
  * first zip entry in the static objin. Returns the connection, or null when it cannot be opened.
  */
 private static HttpURLConnection getHTTP(java.net.URL  u,byte[] body) throws java.lang.Exception{
  httpUrlConn  = null;
  if (httpUrlConn == null ){
		 try {
			httpUrlConn = (HttpURLConnection)u.openConnection();
		 } catch (IOException e) {
			   e.printStackTrace();
			   return null;
		    }
         httpUrlConn.setDoInput(true);
         httpUrlConn.setDoOutput(true);
     try {
			 httpUrlConn.setRequestMethod("POST");
             // Content-Length is the byte count of the already-built body, so the body must not
             // change after this point.
             httpUrlConn.setRequestProperty("Content-Length", ""+body.length);
             httpUrlConn.setRequestProperty("Connection", "Keep-Alive");
	         try {
                httpUrlConn.connect();
               }
			 catch(Exception e) {throw e;}
  	         outstream = httpUrlConn.getOutputStream();
  			 outstream.write(body);
             outstream.flush();
			 outstream.close();
	         instream = httpUrlConn.getInputStream();
	             // The reply arrives as a zip archive. getNextEntry positions the stream at the
	             // first entry's data, and reads then stop at the end of that entry.
	             ZipInputStream zin=new ZipInputStream(instream);
	             zin.getNextEntry();
                 DataInputStream datain=new DataInputStream(new BufferedInputStream(zin));
                 objin=new ObjectInputStream(datain);
                 objin.setObjectInputFilter(replies);
         
   }
   catch(Exception eProtEx) {
      // Prints the address and rethrows, so getObject1 aborts without another attempt.
      System.err.println("url="+u);
	  eProtEx.printStackTrace();
	  throw eProtEx;
   }
 }
 else{
 try{
   outstream.write(("POST /"+prefix+"/server_talk HTTP/1.1\r\n").getBytes());
   outstream.write(("Content-Length: "+body.length+"\r\n").getBytes());
   outstream.write("Connection: Keep-Alive\r\n\r\n".getBytes());
   outstream.flush();
   outstream.write(body);
   outstream.flush();
    }
   catch(Exception e){e.printStackTrace();}
   }
 return httpUrlConn;
}
 /**
  * Static helpers have no caller, so the caller parameter and obj_id are empty. The config file
  * name travels as the third array element and defaults to talk.cfg.
  */
 public static String[][] sendmsgx(String s1,String s2){
  return sendmsgx(s1,s2,"talk.cfg");
 }
 public static String[][] sendmsgx(String s1,String s2,String cfgfile){
  try{
    String[] s={s1,s2,cfgfile};
    Object o=getObject("sendmsgx",s,null);
    System.err.println(o);
    return (String[][])o;
  }
  catch (Exception e) {e.printStackTrace();}
  // Any failure, including a wrong reply type, is printed and turns into an empty 0x0 array.
  return  new String[0][0];
 }
 /**
  * The statement is appended to the caller's own Vector as its last element before the whole
  * Vector is sent, so this call modifies v.
  */
 public Vector callFromPool(String s,Vector v) throws SQLException,Exception {
   if (debug) System.err.println("#"+s+"#");
   v.addElement(s);
   Object o=getObject("callFromPool",v,this);
   return (Vector)o;
 }
 /**
  * The argument sent is an empty string.
  */
 public String[][] getSqlTypes() throws SQLException,Exception {
   Object o=getObject("getSqlTypes","",this);
   return (String[][])o;
 }
  public static String[] getTables(String pattern)  throws Exception{
  return getTables(pattern,"talk.cfg");
 }
 /**
  * Unlike the instance variants, this method lets every failure propagate.
  */
 public static String[] getTables(String pattern,String cfgfile)  throws Exception{
  String[] s={pattern,cfgfile};
  Object o=getObject("getTables",s,null);
  return (String[])o;
 }
 /**
  * Both overloads take the class lock, the same lock getObject takes; Java lets a thread re-enter
  * a lock it already holds.
  */
 public static synchronized String[][] getColumns(String sql) throws IOException{
  return getColumns(sql,"talk.cfg");
 }
 public static synchronized String[][] getColumns(String sql,String cfgfile) throws IOException{
  // Only IOException propagates; any other failure gives an empty array.
  try{
  String[] s={sql,cfgfile};
  Object o=getObject("getColumns",s,null);
  return (String[][])o;}
  catch(IOException e){throw e;}
  catch(Exception e){}
  return new String[0][0];
 }
 private static Object getObject_keepAlive(String s,Object obj,ctalk caller)throws Exception{
   String  ret1 ="";
   String objid="";
   if (caller!=null){
    String[] s1={caller.f_db_type,caller.f_ip,caller.f_UID,caller.f_PWD,caller.f_port,caller.f_sid,caller.f_timeout,caller.obj_id};
    objid=encoding(getObjectByte(s1));
   }
   byte[] b=getObjectByte(obj);
   String data="";
   data=encoding(b);
   Object o=null;
   try {
   boolean loop=true;int count=0;
   while (loop & count<3){
   URL u=null;
   if (compress){
    try{
        URL url=base.getCodeBase();
        String host=url.getHost();int port=80;
        if (url.getPort()!=-1) port=url.getPort();
      ByteArrayOutputStream ba=new ByteArrayOutputStream();
      DataOutputStream dataout=new DataOutputStream(ba);
      dataout.writeBytes("compress=true&caller="+objid+"&s1="+s.trim()+"&s2="+URLEncoder.encode(data)+"");
      dataout.flush();
      byte[] body = ba.toByteArray();
      getSocket(host,port,body);
	}
    catch(Exception e) {e.printStackTrace();}
   }
    else{
	u= new URL(gethost(base)+"/"+prefix+"/server_talk");
    InputStream in=post(u,"obj_id="+(caller==null?"":caller.obj_id)+"&caller="+objid+"&s1="+s.trim()+"&s2="+URLEncoder.encode(data));
    DataInputStream datain=new DataInputStream(new BufferedInputStream(in));
    objin=new ObjectInputStream(datain);
    objin.setObjectInputFilter(replies);
   }
    try{
    o=objin.readObject();
    loop=false;
   }
   catch(Exception e){e.printStackTrace();socket=null;count++;if (count==3) throw e;}
   }
   }
   catch (Exception E){E.printStackTrace();throw E;}
    if (o instanceof String){
     String o1=(String)o;
     if (o1.startsWith("!!") & o1.indexOf("Exception") >0 & o1.indexOf(":") >0 ){
      try{
      String e_name=o1.substring(2,o1.indexOf(":")).trim();
      String msg=o1.substring(o1.indexOf(":")+2);
      if (e_name.endsWith("SQLException"))  throw new SQLException(msg);
      if (e_name.endsWith("ClassNotFoundException")) throw new ClassNotFoundException(msg);
      if (e_name.endsWith("IOException")) throw new IOException(msg);
      if (e_name.endsWith("Exception")) throw new Exception(msg);
      Class c1=Class.forName(e_name,false,ctalk.class.getClassLoader()).asSubclass(Exception.class);
      Class[] cp=new Class[1];
      cp[0]="".getClass();
      Constructor const1=c1.getConstructor(cp);
      Object[] obj1={msg};
      System.err.println(s+"  sql="+obj);
      Object created = const1.newInstance(obj1);
      if (created instanceof SQLException) throw (SQLException)created;
      if (created instanceof ClassNotFoundException) throw (ClassNotFoundException)created;
      if (created instanceof IOException) throw (IOException)created;
      if (created instanceof Exception)  throw (Exception)created;
      }
    catch(Exception ex){
    ex.printStackTrace();
    if (ex instanceof SQLException)  throw (SQLException)ex;
    if (ex instanceof ClassNotFoundException) throw (ClassNotFoundException)ex;
    if (ex instanceof IOException) throw (IOException)ex;
    if (ex instanceof Exception)  throw ex;
    }
     }
    }
    return o;
  }
/**
 * Returns the same fixed base address on every call; the applet argument is not consulted.
 */
static String gethost(Applet base){
  return "http://talkhost.example";
 }
 /**
  * The reply is discarded, but a server error still arrives as an exception through getObject1.
  */
 public void close() throws SQLException,Exception{
   if (debug) System.err.println( "#close#");
   Object o=getObject("close","",this);
 }
 // hex string of each byte xor 0x3f
 public static String encoding(byte[] source){
        StringBuffer sb=new StringBuffer();
        for (int i = 0; i < source.length; i++){
            int value=source[i];
            // Java bytes are signed, so negative values are shifted into 0..255 before the xor;
            // the xor with 63 keeps the value in that range.
            if (value<0) value=value+256;
            value=value^63;
            String hex=Integer.toHexString(value);
            if (hex.length()==1) sb.append("0");
            sb.append(hex);
        }
        return sb.toString();

 }
 
 /**
  * Uses a max_connections of 3.
  */
 public ctalk(String db_type,String ip,String uid,String pwd,String sid)
    {this(db_type,ip,uid,pwd,sid,3);}
 /**
  * Forwards to the full constructor with a max_connections of 3 and a timeout of 0.
  */
 public ctalk(String db_type,String ip,String uid,String pwd,String sid,int max_connections)
 {this(db_type,ip,uid,pwd,sid,3,0);}
 /**
  * Builds the connection fields that every instance call sends; obj_id starts as this object's
  * hash code in decimal.
  */
 public ctalk(String db_type,String ip,String uid,String pwd,String sid,int max_connections,int timeout)
	  {
		 obj_id=""+hashCode(); 
		 f_db_type="";
		 f_ip="";
		 f_UID="";
		 f_PWD="";
		 f_port="";
		 f_sid="";
	     f_db_type=db_type;
	     f_ip=ip;
	     f_UID=uid;
	     f_PWD=pwd;
	     f_sid=sid;
	     // Stored as decimal text; it is 0 when one of the shorter constructors is used.
	     f_timeout=""+timeout;
	     // A comma after the first character splits host and port: "dbhost,1500" gives f_ip
	     // "dbhost" and f_port "1500". With no comma, or one at the very start, ip stays whole and
	     // the port defaults to 5000 for sybase, 1433 for mssql or 1521 for oracle; any other type
	     // leaves the port empty.
	     if (f_ip.indexOf(",")>0){ 
	                     f_port=f_ip.substring(f_ip.indexOf(",")+1);
	                     f_ip=f_ip.substring(0,f_ip.indexOf(","));
                     }
		 else{
		         if (db_type.equals("sybase")) f_port="5000";
                 else if (db_type.equals("mssql")) f_port="1433";
                 else if (db_type.equals("oracle")) f_port="1521";
               } 
      }
  /**
   * Starts a streamed query. It returns the first reply, a Hashtable with "head" and "data", after
   * appending its rows to datav and their count to rowv, and leaves the stream open for run() to
   * read later blocks. size and rowcount go to the server as unit and rowcount.
   */
  public Hashtable queryFromPoolHB(String sql,Vector datav,Vector rowv,int size,Hashtable hasMoreHash,Object o2,int rowcount) throws SQLException,Exception {
  if (debug) System.err.println("#"+sql+"#");
  ctalk caller=this;
  Object obj=sql;
  String  ret1 ="";
  String objid="";
  String s="queryFromPoolHB";
  // Builds the same eight-field caller data as getObject1; it is built here because this call
  // reads its own stream instead of going through getObject.
  String[] s1={caller.f_db_type,caller.f_ip,caller.f_UID,caller.f_PWD,caller.f_port,caller.f_sid,caller.f_timeout,caller.obj_id};
  objid=encoding(getObjectByte(s1));
  byte[] b=getObjectByte(obj);
  String data="";
  data=encoding(b);
  Object o=null;
  try {
  URL u=null;
  DataInputStream datain;
  if (compress){
   String talk_name=caller.talk_name;
    if (caller.talk_name.equals("")) talk_name= "";
    String new_key=talk_name;
   try{new_key=URLEncoder.encode(new_key);}
   catch(Exception e){}
   u= new URL(gethost(base)+"/"+prefix+"/server_talk");
   // Unlike getObject1, the request is sent only once, with no retry.
   InputStream in=post(u,"obj_id="+obj_id+"&new_key="+new_key+"&compress=true&unit="+size+"&rowcount="+rowcount+"&caller="+objid+"&s1="+s.trim()+"&s2="+URLEncoder.encode(data));
   ZipInputStream zin=new ZipInputStream(in);
   zin.getNextEntry();
   datain=new DataInputStream(new BufferedInputStream(zin));
  }
  else{
   u= new URL(gethost(base)+"/"+prefix+"/server_talk");
   datain=new DataInputStream(new BufferedInputStream(post(u,"obj_id="+obj_id+"&unit="+size+"&rowcount="+rowcount+"&caller="+objid+"&s1="+s.trim()+"&s2="+URLEncoder.encode(data))));
   }
   // This is a local stream, not the static objin, so later calls through getObject cannot replace
   // it while run() is still reading it.
   ObjectInputStream objin=new ObjectInputStream(datain);
   objin.setObjectInputFilter(replies);
   o=objin.readObject();
   background_data=new Hashtable();
   // Everything run() needs is stored before the thread starts; background_data is the only
   // channel between the two.
   background_data.put("in",objin);
   background_data.put("object",o2);
   if  (o instanceof Hashtable){
   Hashtable ko=(Hashtable)o;
   String[][] rr=(String[][])ko.get("data");
   datav.addElement(rr);
   // For example, a first block of 50 rows appends that String[][] to datav and 50 to rowv.
   rowv.addElement(new Integer(rr.length));
   }
   background_data.put("datav",datav);
   background_data.put("rowv",rowv);
   // The "1" entry signals that more blocks may follow; run() clears the table when the stream
   // ends.
   hasMoreHash.put("1","1");
   background_data.put("hasMoreHash",hasMoreHash);
   // remaining row blocks are read in the background by run()
   Thread t=new Thread(this);
   t.setPriority(Thread.MIN_PRIORITY);
   t.start();
  }
   catch (Exception E){E.printStackTrace();throw E;}
    if (o instanceof String){
     String o1=(String)o;
     if (o1.startsWith("!!") & o1.indexOf("Exception") >0 & o1.indexOf(":") >0 ){
      try{
      String e_name=o1.substring(2,o1.indexOf(":")).trim();
      String msg=o1.substring(o1.indexOf(":")+2);
      if (e_name.endsWith("SQLException"))  throw new SQLException(msg);
      if (e_name.endsWith("ClassNotFoundException")) throw new ClassNotFoundException(msg);
      if (e_name.endsWith("IOException")) throw new IOException(msg);
      if (e_name.endsWith("Exception"))  throw new Exception(msg);
      Class c1=Class.forName(e_name,false,ctalk.class.getClassLoader()).asSubclass(Exception.class);
      Class[] cp=new Class[1];
      cp[0]="".getClass();
      Constructor const1=c1.getConstructor(cp);
      Object[] obj1={msg};
      System.err.println(s+"  sql="+obj);
      Object created = const1.newInstance(obj1);
      if (created instanceof SQLException)  throw (SQLException)created;
      if (created instanceof ClassNotFoundException) throw (ClassNotFoundException)created;
      if (created instanceof IOException) throw (IOException)created;
      if (created instanceof Exception)  throw (Exception)created;
      }
    catch(Exception ex){
    ex.printStackTrace();
    if (ex instanceof SQLException)  throw (SQLException)ex;
    if (ex instanceof ClassNotFoundException) throw (ClassNotFoundException)ex;
    if (ex instanceof IOException) throw (IOException)ex;
    if (ex instanceof Exception)  throw ex;
    }
     }
    }
  // The reply must be a Hashtable at this point; it is returned as is, including its "head" entry.
  Hashtable ret2=(Hashtable)o;
  String[] h=(String[])ret2.get("head");
  String[][] d=(String[][])ret2.get("data");
  return ret2;
 }
  
 public Hashtable queryFromPoolH(String s)
 throws SQLException,Exception {
   if (debug) System.err.println("#"+s+"#");
   // The reply is cast to Hashtable.
   Object o=getObject("queryFromPoolH",s,this);
   return (Hashtable)o;
 }
 /**
  * The paging variant sends a Vector holding the SQL, start and count (as Integers), under the
  * same operation name as the one-argument form.
  */
 public Hashtable queryFromPoolH(String s,int start,int count)
 throws SQLException,Exception {
   if (debug) System.err.println("#"+s+"#");
   Vector v=new Vector();
   v.addElement(s);
   v.addElement(new Integer(start));
   v.addElement(new Integer(count));
   Object o=getObject("queryFromPoolH",v,this);
   return (Hashtable)o;
 }
 public static String sendmsg(String s1,String s2){
  return sendmsg(s1,s2,"talk.cfg");
 }
 /**
  * Every failure, including a server error, is swallowed and gives an empty string.
  */
 public static String sendmsg(String s1,String s2,String cfgfile){
  try{
    String[] s={s1,s2,cfgfile};
    Object o=getObject("sendmsg",s,null);
    return (String)o;
  }
  catch (Exception e) {}
  return  "";
 }
  /**
   * Keeps one class-wide socket across calls and opens it only when none exists. It writes an
   * HTTP/1.0 request by hand, then points the static objin at the zipped reply. Returns null if
   * the socket cannot be opened.
   */
  private static Socket getSocket(String host,int port,byte[] body) {
   if (socket==null){
		 try {
			socket=new Socket(host, port);
		        }
		 catch(IOException e) {
			   e.printStackTrace();
			   return null;
		        }
		 try{
			outstream =new BufferedOutputStream(socket.getOutputStream());
           }
		 catch(Exception eProtEx) {eProtEx.printStackTrace();}
   }
 try{
   // Each header line ends in CRLF, and a blank line separates the headers from the body;
   // Content-Length counts only the body, not the CRLF written after it.
   outstream.write(("POST /"+prefix+"/server_talk HTTP/1.0\r\n").getBytes());
   outstream.write(("Content-Length: "+body.length+"\r\n").getBytes());
   outstream.write("Connection: Keep-Alive\r\n\r\n".getBytes());
   outstream.flush();
   outstream.write(body);
   outstream.write("\r\n".getBytes());
   outstream.flush();
   instream = socket.getInputStream();
   DataInputStream din=new DataInputStream(instream);
   String s="";
   // skip the HTTP response headers
   while ((s=din.readLine())!=null && s.length()!=0){
   }
   // readLine consumed the headers byte by byte, so the zip reader starts at the first body byte.
   ZipInputStream zin=new ZipInputStream(din);
   zin.getNextEntry();
   DataInputStream datain=new DataInputStream(new BufferedInputStream(zin));
   objin=new ObjectInputStream(datain);
   objin.setObjectInputFilter(replies);
 }
 catch(Exception e){e.printStackTrace();}
  return socket;
 }
/**
 * A Boolean reply becomes the result. Any failure other than SQLException or
 * ClassNotFoundException gives false.
 */
public boolean pingServerFromPool()  throws SQLException,ClassNotFoundException {
  try{
    Object o=getObject("pingServerFromPool","",this);
    return ((Boolean)o).booleanValue();
   }
  catch(SQLException e){throw e;}
  catch(ClassNotFoundException e){throw e;}
  catch(Exception e){}
  return false;
 }
 public int[] execFromPool(String[] sql)  throws SQLException,Exception {
  // Every statement is printed to stderr whether or not debug is set; the reply is cast to int[].
  for(int i=0;i<sql.length;i++)
   System.err.println("#"+sql[i]+"#");
   Object o=getObject("execFromPool",sql,this);
   return (int[])o;
 }
 /**
  * Single-statement form; its reply is cast to String.
  */
 public String execFromPool(String sql)  throws SQLException,Exception {
   System.err.println("#"+sql+"#");
   Object o=getObject("execFromPool",sql,this);
   return (String)o;
 }
 /**
  * Replaces the id sent with every later call, both as obj_id and inside the caller data.
  */
 public void setObjID(String id){obj_id=id;}
 /**
  * Background half of queryFromPoolHB. It reads further String[][] blocks from the stored stream,
  * appending each row count to rowv and each block to datav, until the stream ends.
  */
 public void run (){
   ObjectInputStream objin=(ObjectInputStream)background_data.get("in");
   Vector datav=(Vector)background_data.get("datav");
   Vector rowv=(Vector)background_data.get("rowv");
   Object o=background_data.get("object");
   Hashtable hasMoreHash=(Hashtable)background_data.get("hasMoreHash");
   try{
   while(true){
     // A reply that is not a String[][] ends the loop through the generic exception branch.
     Object obj=objin.readObject();
     String[][] rr=(String[][])obj;
     rowv.addElement(new Integer(rr.length));
     datav.addElement(obj);
     // The supplied object's equals is called with null after each block, so any override of
     // equals on that object runs here, on this thread, once per block and once more at the end.
     o.equals(null);
     }
    }
      catch(EOFException e){
       }
      catch(Exception e){e.printStackTrace();}
      // Reached after the normal end of the stream (a silent EOFException) or after any failure
      // (printed). Clearing removes the "1" entry that queryFromPoolHB added, marking that no more
      // blocks will arrive.
      hasMoreHash.clear();
      o.equals(null);
}
/**
 * Route for most remote calls. The class lock lets only one request at a time use the static objin
 * and connection fields that getObject1 writes and then reads.
 */
private  static synchronized Object getObject(String s,Object obj,ctalk caller) throws Exception{
   return getObject1(s,obj,caller);
 }
}
