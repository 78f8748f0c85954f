/*
 * Static helpers that query and authenticate against an LDAP directory through JNDI. getAllUser
 * runs a filtered search and returns entries keyed by their first name component, and query lists
 * the direct children of a name. bind finds the user's relative name with getAllOU, rebuilds the
 * full DN, binds with the user's password and returns the attributes of the matching entry.
 * getHost and getDN split an ldap URL after decode percent-decodes it, and parseHostPort
 * normalises host and port. Each method opens its own context and closes it in finally, so calls
 * share no connection.
 */
package jcx.db;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
*<PRE>
*<BR>LDAP 使用者查詢與驗證
*</PRE>
*<hr>
 */
public class ldap {
	String host="localhost";
	String dn="user name";
	String pwd="pwd";
	/**
	 * Simple authentication binds with a plain DN and password.
	 */
	static String AUTHENTICATION_TYPE="simple";
	/**
	 * JNDI context factory for the LDAP provider bundled with the JDK.
	 */
	static String driver="com.sun.jndi.ldap.LdapCtxFactory";

/**
 * Empty admin id and password leave the connection without a principal, so the search runs
 * unauthenticated, with no attribute filter and subtree scope.
 */
public static Hashtable getAllUser(String host,String query  )throws Exception {
    return getAllUser(host, query, "", "");
}
    public static Hashtable getAllUser(String host,String query  ,String admin_id,String admin_pwd)throws Exception {
        return getAllUser( host,  query,  admin_id,  admin_pwd , "", 3);
    }
/**
 * scope 1 searches only the base object, 2 its direct children, and any other value the whole
 * subtree; attribue is a comma-separated list of attribute names, or empty for all.
 */
public static Hashtable getAllUser(String host,String query  ,String admin_id,String admin_pwd,String attribue,int scope  )throws Exception {
    Hashtable h=new Hashtable();
		Properties env = new Properties( );
		env.put(Context.INITIAL_CONTEXT_FACTORY, driver);
		env.put(Context.PROVIDER_URL, host);
        // With an empty admin_id no security properties are set and the context is created without
        // credentials.
        if(admin_id.length()!=0){
            env.put(Context.SECURITY_AUTHENTICATION, AUTHENTICATION_TYPE);
            env.put (Context.SECURITY_PRINCIPAL,admin_id);
            env.put (Context.SECURITY_CREDENTIALS, admin_pwd);
        }
		DirContext ctx = null;
		NamingEnumeration nl = null;
		try {
			ctx = new InitialDirContext(env);
            String attrid[]=null;
            SearchControls ctls = new SearchControls();
            if(scope==1){ //object
                ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
            }else if(scope==2){//one_level
                ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            }else{ //subtree
                ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            }
            Vector v=new Vector();

            // "objectclass" is always added first and every name lowercased, so v holds more than
            // one element exactly when a filter was given; "CN,NAME,SN" becomes [objectclass, cn,
            // name, sn].
            if(attribue.trim().length()!=0){
            StringTokenizer st=new StringTokenizer(attribue,",");
            v.addElement("objectclass");
            while(st.hasMoreTokens()){  v.addElement(st.nextToken().toString().toLowerCase());}
            attrid= new String[v.size()];
            for(int i=0;i<attrid.length;i++){ attrid[i]=(String)v.elementAt(i);    }
            ctls.setReturningAttributes(attrid);
            }
			// The empty name searches from the DN given in the provider URL.
			nl = ctx.search("", query,ctls);
			while (nl.hasMore ()) {
				SearchResult result = (SearchResult)nl.next ();
                String full_path=result.getName();
				// Attributes are read again here rather than taken from the search result, and the
				// check below keeps only the ids whose lowercased form appears in v.
				Attributes attrs = ctx.getAttributes (result.getName());
				NamingEnumeration ids = attrs.getIDs( );
				Hashtable entry = new Hashtable( );
				while (ids.hasMore ()) {
					String key = ids.next ().toString( );
                    if(v.size()>1){
                        if(!v.contains(key.toLowerCase() ) ) continue;
                    }
                    Attribute attr = attrs.get(key);
					entry.put (key, attr);
                    // A userPassword value is cast to byte[] and stored as a String in the
                    // platform charset, replacing the Attribute stored just above.
                    if(key.equals("userPassword")){
                        byte[] bytes=(byte[])attr.get( );
                        entry.put (key, new String(bytes));
                    }
				}
                // A result named "cn=someone,ou=r4" is stored under "cn=someone" with "ou=r4"
                // added as its ou entry; a name without a comma is kept whole and gets no ou, and
                // a repeated key overwrites the earlier entry.
                String id=result.getName();
                if(id.indexOf(",")!=-1){
                    int pos=id.indexOf(",");
                     id=id.substring(0, pos);
                    entry.put("ou",result.getName().substring(pos+1));
                }
                h.put(id,   entry);
			}
	    }
	    catch(PartialResultException e)
	    { }
		catch(Exception e){ e.printStackTrace();throw e;}
		finally{ if(nl!=null) nl.close(); if(ctx!=null) ctx.close(); }
		return h;
}

public ldap(String ip,String domain_dn){
}

/**
 * <PRE>
 *<BR>由LDAP上驗證user authentication
 *<BR>exa:
 *<BR>String host="ldap://ldap.example/dc=example,dc=com";
 *<BR>String bindstr="cn=someone,ou=r4,dc=example,dc=com";
 *<BR>ldap.bind(host,bindstr,"password");
 * </PRE>
 *<hr>
 */

    public static Hashtable bind(String host,String bindStr,String pwd)throws Exception{
     return bind( host,bindStr,pwd,"","" );
}

/**
 * Given "cn=someone,ou=r4,dc=example,dc=com", uid is "cn=someone", ou is "ou=r4" and parent is
 * "ou=r4,dc=example,dc=com"; getAllOU searches under ou with uid as the filter, and its single hit
 * replaces the first component before binding.
 */
public static Hashtable bind(String host,String bindStr,String pwd,String admin_id ,String admin_pwd )throws Exception{
      Hashtable h=new Hashtable();
		Properties env = new Properties( );
        String uid=bindStr;
        if(uid.indexOf(",")!=-1){int pos=uid.indexOf(","); uid=uid.substring(0,pos);}
        String ou="";
        // Only the first "ou=" is used, up to the next comma or the end of bindStr.
        if(bindStr.indexOf("ou=")!=-1){  int pos=bindStr.indexOf("ou=");int pos1=bindStr.indexOf(",",pos+1);
            if(pos1==-1) pos1=bindStr.length();
            ou=bindStr.substring(pos,pos1);
        }
        Vector v= getAllOU(host,uid, ou,  admin_id ,admin_pwd);
        // Zero or several matches stop the bind with the match count in the message.
        if(v.size()!=1) throw new Exception("User count="+v.size());
        String parent=bindStr;
        if(parent.indexOf(",")!=-1){
            int pos=parent.indexOf(",");
            parent= parent.substring(pos+1);
        }
        bindStr=(String)v.elementAt(0)+","+parent;
        getHost(host);
        env.put(Context.PROVIDER_URL, host);
		env.put(Context.INITIAL_CONTEXT_FACTORY, driver);
        env.put(Context.SECURITY_AUTHENTICATION, AUTHENTICATION_TYPE);
        env.put (Context.SECURITY_PRINCIPAL,bindStr);
        env.put (Context.SECURITY_CREDENTIALS, pwd);
        if(pwd.length()==0) throw new Exception("Empty password"); // an empty password binds anonymously on many servers
        DirContext ctx = null;
        NamingEnumeration nl = null;
        try{
            // The bind with the user's DN and password happens here; a wrong password makes this
            // call throw, and the exception is printed and rethrown.
            ctx = new InitialDirContext( env );
            SearchControls se=new  SearchControls();
            se.setSearchScope( SearchControls.SUBTREE_SCOPE);
            nl = ctx.search("", "(objectclass=*)",  se  );
            while (nl.hasMore ()) {
                NameClassPair p= (NameClassPair)nl.next();
                // The first result with a non-empty name that is a prefix of bindStr supplies the
                // returned attributes and ends the loop; if none matches, the table is returned
                // empty.
                if(p.getName().length()!=0 && bindStr.startsWith(p.getName())){
                    Attributes attrs = ctx.getAttributes(p.getName());
                    NamingEnumeration ids = attrs.getIDs();
                    while(ids.hasMore( )){
                        String key=ids.next().toString();
                        Attribute attr = attrs.get(key);
                        h.put(key,attr);
                    }
                   break;
                }
            }
            nl.close();
        }catch(Exception e){  e.printStackTrace(); throw e;}
        finally{ if(nl!=null) nl.close(); if(ctx!=null) ctx.close(); }

        return h;
}
    public static String getHost(String url) throws Exception{
        String dn="",host="";
        try{
            url=ldap.decode(url);

		    // Find protocol
		    int p1 = url.indexOf("://");
		    if (p1 == -1)
			    throw new MalformedURLException("Missing '[protocol]://'");
		    String protocol = url.substring(0, p1);
		    p1 += 3;

		    // Find host and port
		    int p2 = url.indexOf('/', p1);
		    String hostport;
		    if (p2 == -1) {
			    hostport = url.substring(p1);
               host= parseHostPort(hostport);
		       dn="";
            }
		    else {
			    hostport = url.substring(p1, p2);
			    p2++;
			    dn = url.substring(p2);
			    int p3 = dn.indexOf('?');
			    if (p3 != -1)
				    dn = dn.substring(0, p3);
 			    host= parseHostPort(hostport);
            }
		} // end try
		catch(Exception e){
		 	throw e;
		}
		return host;
    }

    public static void main(String arg[])  throws Exception{
        String host="ldap://10.1.2.10/cn=users,dc=example,dc=com,dc=tw";
        Hashtable h=getAllUser(host,"(objectClass=user)","cn=admin,cn=users,dc=example,dc=com,dc=tw","<admin-password>","CN,NAME,SN",3);

        Enumeration e=h.keys();
        while(e.hasMoreElements()){
            String k=e.nextElement().toString();
            System.out.println(k);
            Object value=h.get(k);
            if(value instanceof Hashtable){
                Hashtable h1 = (Hashtable)value;
                Enumeration e1=h1.keys();
                while(e1.hasMoreElements()){
                    String k1=e1.nextElement().toString();
                    String mm="\t"+ k1+" = "+h1.get(k1)+"  "+h1.get(k1).getClass().getName();
                    System.out.println(mm)       ;
                }
            }
        }
        System.err.println("--------------------------------------------"+h.size());
 }

 /**
  * Percent-decodes the string, turning '+' into a space, and reassembles UTF-8 byte sequences into
  * chars. For "%C3%A9", C3 starts a new char with sumb = 0x03, then A9 is a continuation giving
  * (0x03 << 6) | 0x29 = 0xE9, which is appended when the string ends. A '%' must be followed by
  * two characters or charAt throws.
  */
 public static String decode(String s) {
    int l = s.length();
    StringBuffer sbuf = new StringBuffer(l);
    int ch = -1;
    int  sumb = 0;

    for (int i = 0; i < l; i++) {
        /* utf8 -> utf-16:
         * 1 byte: 0xxx xxxx                                -> 000 0000 0xxx xxxx
         * 2 byte: 110x xxxx   10xx xxxx                    -> 000 0xxx xxxx xxxx
         * 3 byte: 1110 xxxx   10xx xxxx   10xx xxxx        -> xxxx xxxx xxxx xxxx
         */
        switch (ch = s.charAt(i)) {
        case '%':
            ch = s.charAt(++i);
            // A digit counts as its value and a letter as 10 plus its offset from 'a',
            // case-insensitive, masked to four bits.
            int hb = (Character.isDigit ((char) ch) ? ch - '0': 10 + Character.toLowerCase ((char) ch) - 'a') & 0xF;
            ch = s.charAt(++i);
            int lb = (Character.isDigit ((char) ch) ? ch - '0': 10 + Character.toLowerCase ((char) ch) - 'a') & 0xF;
            ch = (hb << 4) | lb;
            break;
        case '+':
            ch = ' ';
            break;
        }

        // Each continuation byte adds its low six bits to the char being built.
        if ((ch&0xc0)==0x80) {  // 10xxxxxx (continuation byte)
            sumb = (sumb << 6) | (ch & 0x3f);  // Add 6 bits to sumb
        } else {                    // Otherwise, it's a new char
            // The char finished so far is written only when a new one starts, and not at index 0
            // because nothing has been built yet.
            if (i != 0)         // Ouput sumb/ch
                sbuf.append((char)sumb);
            if ((ch&0x80)==0)  // 0xxxxxxx
                sumb = ch;  // It's just an ASCII char
            else         // 11xxxxxx (start new sumb)
                sumb = ch & 0x1f;    // Take last 5 bits in 1st byte
        }
    }
    // Flushes the last char; a last value of zero is not appended.
    if (sumb != 0) sbuf.append((char)sumb);
    return sbuf.toString();
  }
    public static String getDN(String url) throws Exception{
        String dn="";
        try{
 		url=ldap.decode(url);
		// Find protocol
		int p1 = url.indexOf("://");
		if (p1 == -1)
			throw new MalformedURLException("Missing '[protocol]://'");
		String protocol = url.substring(0, p1);
		p1 += 3;

		// Find host and port
		int p2 = url.indexOf('/', p1);
		String hostport;
		if (p2 == -1) {
			hostport = url.substring(p1);
            String host= parseHostPort(hostport);
		    dn="";
        }
		else {
			hostport = url.substring(p1, p2);
			p2++;
			dn = url.substring(p2);
			int p3 = dn.indexOf('?');
			if (p3 != -1)
				dn = dn.substring(0, p3);
  		    String host= parseHostPort(hostport);
        }
        }catch(Exception e){
         throw e;
        }
      return dn;
    }
/**
 * Searches the subtree under ou using bindStr as the filter and returns the matching names
 * relative to ou. If iteration fails after some names were collected, those names are returned; if
 * none were, the exception is rethrown.
 */
private static   Vector getAllOU(String host,String bindStr,String ou ,String admin_id,String admin_pwd)throws Exception{
    Vector v=new Vector();
    Hashtable h=new Hashtable();
		Properties env = new Properties( );
		env.put(Context.INITIAL_CONTEXT_FACTORY, driver);
		env.put(Context.PROVIDER_URL, host);
        if(admin_id.length()!=0){
           env.put(Context.SECURITY_AUTHENTICATION, AUTHENTICATION_TYPE);
           env.put (Context.SECURITY_PRINCIPAL,admin_id);
           env.put (Context.SECURITY_CREDENTIALS, admin_pwd);
        }
		DirContext ctx = null;
		try {
			ctx = new InitialDirContext(env);
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			NamingEnumeration nl = ctx.search(ou, bindStr, ctls);
	       try{
			while (nl.hasMore ()) {
                NameClassPair p= (NameClassPair)nl.next();
                v.addElement(p.getName());
			}
	    }
	    catch(PartialResultException e) {  }
        catch(Exception e1){ e1.printStackTrace();
            if(v.size()!=0) return v;
            e1.printStackTrace(); throw e1;
        }
    }catch(Exception e){e.printStackTrace(); throw e;}
    finally{ if(ctx!=null) ctx.close(); }
    return v;
}



    /**
     * With an empty target the children of the DN in the host URL are listed.
     */
    public static Hashtable query(String host) throws Exception{
        return query(host ,"");
    }
    public static Hashtable query(String host,String target) throws Exception{
        Hashtable h=new Hashtable();
		Properties env = new Properties( );
		env.put(Context.INITIAL_CONTEXT_FACTORY, driver);
		env.put(Context.PROVIDER_URL, host);
		DirContext ctx = null;
		NamingEnumeration nl = null;
		try {
			ctx = new InitialDirContext(env);
			// list returns only the immediate children of target; each child's full attribute set
			// is then read with a second call and stored under the child's name.
			nl = ctx.list(target);
			while (nl.hasMore ()) {
                NameClassPair p= (NameClassPair)nl.next();
				Attributes attrs = ctx.getAttributes (p.getName() );
				NamingEnumeration ids = attrs.getIDs( );
				Hashtable entry = new Hashtable( );
				while (ids.hasMore ()) {
					String key = ids.next ().toString( );
					Attribute attr = attrs.get(key);
					entry.put (key, attr);
				}
                h.put(p.getName(),   entry);
			}
	    }
		catch(Exception e){
			 e.printStackTrace();
			 throw e;
		}
		finally{ if(nl!=null) nl.close(); if(ctx!=null) ctx.close(); }
		return h;
    }
  private static String parseHostPort(String str) throws MalformedURLException {
		String host;
		int port;
        int p1=str.indexOf(':');
		if (p1 == -1) {
            port= 389;
			host= str;
		} else {
            host= str.substring(0,p1);
            String pp= str.substring(p1+1);
			try {
				port= Integer.parseInt(pp);
			} catch (NumberFormatException ex) {
				throw new MalformedURLException("Invalid port number: " + pp);
			}
		}
		return "ldap://" + host + ":" + port;
	}

}
