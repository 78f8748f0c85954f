/*
 * Client-side database proxy that runs talk operations on a server over HTTP instead of opening a
 * direct connection. Each public method packs its arguments, names the remote method and calls
 * getObject, which serialises the argument, Base64-encodes it, posts it to server_talk and
 * deserialises the reply. Instance methods also send the connection settings captured by the
 * constructor; static methods send an empty caller. The server host comes from the static base
 * applet's code base, with a fixed fallback when that lookup throws, including when base is null.
 */
package jcx.db;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;

import jcx.util.base64;

public class talk1 extends talk  implements Runnable{
	static boolean UNICODE = false;
	static Applet  base=null;
	String f_db_type="";
	String f_ip="";
	String f_UID="";
	String f_PWD="";
	String f_port="";
  	static String gethost(Applet base) {
		try {
			URL url=base.getCodeBase();
			String host = url.getHost();
			String port = url.getPort()+"";
			return "http://"+host+":"+port;
		}catch(Exception e) {
			return "http://server.example";
		}
	}

	String f_sid="";
	public talk1() throws SQLException, ClassNotFoundException{

	}

 	public talk1(String db_type, String ip, String UID, String PWD,String sid) throws SQLException, ClassNotFoundException {
		this(db_type,  ip,  UID, PWD,sid, 3);
  	}


 	/**
 	 * An ip such as "dbhost,1522" is split into f_ip "dbhost" and f_port "1522"; otherwise sybase
 	 * gets 5000, mssql 1433 and oracle 1521, and any other type keeps an empty port. A comma at
 	 * index 0 fails the > 0 test and falls to the defaults.
 	 */
 	public talk1(String db_type, String ip, String UID, String PWD,String sid, int max_connections) throws SQLException, ClassNotFoundException {

       		// f_max_connections is inherited from talk.
       		f_max_connections = max_connections;

   	 	f_db_type = db_type;
    		f_ip = ip;
    		f_UID = UID;
    		f_PWD = PWD;
    		f_sid = sid;
		if(f_ip.indexOf(",")>0){
			f_port=f_ip.substring(f_ip.indexOf(",")+1);
			f_ip=f_ip.substring(0,f_ip.indexOf(","));
		}else {
		if ( db_type.equals( "sybase" ))
	    		f_port ="5000";
		else if(db_type.equals("mssql"))
            		f_port ="1433";
			else if(db_type.equals("oracle"))
            			f_port ="1521";
		}
	}


public   String[][] queryFromPool(String SQL) throws SQLException,Exception{

 Object o= getObject("queryFromPool",SQL,this);

    // The reply is cast to the expected type, so a reply of another type throws
    // ClassCastException.
    return (String[][]) (o);
  }
public   String[] getTablesFromPool( String SQL ) throws SQLException, ClassNotFoundException {
	Object o=getObject("getTablesFromPool",SQL,this);
    return (String[])(o);
}


public synchronized String[][] getColumnsFromPool( String SQL ) throws SQLException, ClassNotFoundException {
	Object o=getObject("getColumnsFromPool",SQL,this);
	return( (String [][]) (o));
}
	public static String sendmsg(String msg, String ip){
		return sendmsg(msg,  ip,"talk.cfg")    ;
    }

    public static String sendmsg(String msg, String ip, String cfg) {
    	String args[]=new String[3];
    	args[0]=msg;
    	args[1]=ip;
    	args[2]=cfg;
	Object o="";
	// A failed call is swallowed here and the empty string is returned instead.
	try{o=getObject("sendmsg",args,null);}catch(SQLException e){}

    	return((String)(o));
    }



	public static String[][] sendmsgx(String msg, String ip){
		return sendmsgx(msg,  ip,"talk.cfg")    ;
    }

    public static String[][] sendmsgx(String msg, String ip, String cfg) {
    	String args[]=new String[3];
    	args[0]=msg;
    	args[1]=ip;
    	args[2]=cfg;
	// Returned unchanged when the remote call fails.
	Object o=new String[0][0];
	try{o=getObject("sendmsgx",args,null);}catch(SQLException e){}

    	return((String[][])(o));
    }



  	public int[] execFromPool(String SQL[]) throws SQLException , Exception {
	Object o= getObject("execFromPool",SQL,this);

        return (int[]) (o);
 	}
 	public String execFromPool(String SQL) throws SQLException, Exception {
	Object o=getObject ("execFromPool",SQL,this);

        return (String)(o);
  	}

 public static String[] getTables( String pattern  ) throws Exception {
 return getTables(pattern,"talk.cfg");
  }
public static String[] getTables( String pattern ,String cfg ) throws Exception {
    	String args[]=new String[2];
    	args[0]=pattern;
    	args[1]=cfg;
	Object o=getObject("getTables",args,null);

        return (String[])(o);
  }
public static synchronized String[][] getColumns( String sql ) throws IOException {
    return getColumns(sql,"talk.cfg");
}

public static synchronized String[][] getColumns( String sql, String cfg ) throws IOException {
    String args[]=new String[2];
    args[0]=sql;
    args[1]=cfg;
Object o;
// A failed remote call is rethrown as an IOException carrying the same message.
try{o= getObject("getColumns",args,null);}catch(SQLException e){throw new IOException(e.getMessage());}

    return( (String [][]) (o));
}


    // 將呼叫序列化後送到伺服器執行，並讀回結果物件
    private static Object getObject(String methodName, Object obj, talk1 t) throws SQLException {
    String caller = "";
    if (t != null){
    // The six connection settings are joined with commas in a fixed order and Base64-encoded; with
    // t null the caller stays empty.
    caller = base64.encoding(t.f_db_type+ ","+t.f_ip +","+t.f_UID +","+t.f_PWD +","+ t.f_port+","+t.f_sid);
	}

    Object result;
    String s2 = "";
  try {
 	ByteArrayOutputStream arr = new ByteArrayOutputStream();
  	ObjectOutputStream ostream = new ObjectOutputStream( arr );
  	ostream.writeObject( obj );
 	// ISO-8859-1 maps each serialised byte to one char, so Base64 receives the raw bytes; a
 	// serialisation failure leaves s2 empty.
 	s2=base64.encoding( arr.toString("ISO-8859-1") );
    }catch(Exception e) {
    }
  try {
       URL url = new URL(gethost(base)+"/server-java/server_talk");
       // The form carries three fields: caller, s1 with the trimmed method name, and s2 with the
       // payload, both caller and s2 URL-encoded.
       DataInputStream  in1 = new DataInputStream(new BufferedInputStream(ctalk.post(url,"caller="+URLEncoder.encode(caller)+"&s1="+methodName.trim() +"&s2="+URLEncoder.encode(s2.trim()))));
       ObjectInputStream istream = new ObjectInputStream(in1);
       // The filter from ctalk.replies is applied before readObject, so classes it rejects fail
       // deserialisation and surface as SQLException.
       istream.setObjectInputFilter(ctalk.replies);
       result = istream.readObject( );
       istream.close( );
       // 伺服器以 "!!<例外類別>: <訊息>" 回報錯誤
       if (result instanceof String && ((String)result).startsWith("!!")) throw new SQLException(((String)result).substring(2));
       return result;
  }catch(SQLException e) {
	throw e;
  }catch(Exception e) {

// Any other failure is wrapped in an SQLException that keeps the original as its cause.
throw new SQLException(e.toString(), e);
   }
}

}
