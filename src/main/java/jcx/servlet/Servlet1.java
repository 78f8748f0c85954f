/*
 * Base for servlets that may require HTTP Basic credentials and that load form fields, from
 * ordinary parameters or from a multipart upload, before passing control to a subclass. service
 * saves the request and response in fields. If a class in the chain declares
 * jcx.servlet.HttpAuthorization, it decodes the Authorization header and asks a reflectively found
 * Authorize(String,String) to accept the user, answering 401 otherwise. run then resets the upload
 * state, fills formdata, calls the abstract run1, and finally closes opened file streams and
 * deletes temporary upload files. The helper methods work through the saved request and response,
 * so they apply only during service.
 */
package jcx.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jcx.util.upload;

import java.util.Base64;

/**
	Base servlet handling HTTP basic authorization and file upload.
*/
public abstract class Servlet1 extends HttpServlet implements SingleThreadModel {
	/** for receiving form data */
	Hashtable formdata = new Hashtable();

	/** upload flag */
	boolean file_upload = false;
	/** filename */
	String filename = "";

	Hashtable client_properties = new Hashtable();

	/** store the filename */
	Hashtable files = new Hashtable();
	/** store the fileinputstream */
	Hashtable file_ins = new Hashtable();
	/** the multipart body, kept so getInputStream() can still read it */
	byte[] body = null;

	/** the HttpServletRequest */
	HttpServletRequest req = null;
	/** the HttpServletResponse */
	HttpServletResponse resp = null;

	/** check authorization */
	private boolean isHttpAuthorization(Class c) {
 	// Walks up the superclass chain from the concrete class and returns false on reaching null or
 	// the class named jcx.servlet.Servlet; at each level only the interfaces that class itself
 	// declares are compared by name.
 	if (c == null || c.getName().equals("jcx.servlet.Servlet")) {
		return false;
	} else {
		Class[] classes = c.getInterfaces();
		if (classes.length != 0) {
			for (int z = 0; z < classes.length; z++) {
				if (classes[z].getName().equals("jcx.servlet.HttpAuthorization")) {
					return true;
				}
			}
		}
		return isHttpAuthorization(c.getSuperclass());
	}
	}
	/** return normal response */
	public boolean returnNormalResponse(String type) {
	resp.setStatus(HttpServletResponse.SC_OK);
	resp.setContentType(type);
	return true;
	}
	public boolean returnAuthenticateResponse(String realmname)
	{
	resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
	resp.setHeader("WWW-Authenticate","BASIC realm=\""+realmname+"\"");
	return true;
	}
	public boolean returnAuthenticateResponse()
	{
	return returnAuthenticateResponse("Java Composer");
	}
	public String getClientProperty(String key)
	{
	// The key "ip" is answered from the remote address; other keys are looked up in
	// client_properties, and an absent key gives null. The key must not be null, since equals is
	// called on it.
	if (key.equals("ip"))
		return (req.getRemoteAddr());
	else
		return (client_properties.get(key) == null ? null : client_properties.get(key).toString());
	}
	public void addCookie (Cookie cookie)
	{
	resp.addCookie(cookie);
	}
	public InputStream getInputStream() {
	try {
		// Once a multipart body is buffered, each call returns a fresh stream over the same bytes,
		// so it can be read more than once; otherwise the container's single-use stream is
		// returned. An IOException gives null.
		if (body != null) return new java.io.ByteArrayInputStream(body);
		return req.getInputStream();
	} catch(IOException e) {
		return null;
	}
	}
	/** return the result InputStream for users */
	public final FileInputStream getFileInputStream(String name) throws IOException {
	String filename1 = (String) files.get(name);
	if (filename1 == null) {
		return null;
	} else {
		// The opened stream is recorded under the field name so clean_up can close it after run1.
		FileInputStream filein1 = new FileInputStream(filename1);
		file_ins.put(name,filein1);
		return filein1;
	}
	}

	/**
	* decoding line string.
	* 将原始字符串BASE64解码，即还原成用户名及口令明文
	*/
	private static String decoding(String line)
	{
	try {
		// The MIME decoder skips characters outside the Base64 alphabet, and the bytes become text
		// in the platform default charset; a failure gives an empty string, which has no colon and
		// so ends in a 401.
		return new String(Base64.getMimeDecoder().decode(line));
	} catch (Exception e) {
		System.err.println(e);
		return "";
	}
	}
	/** return the result OutputStream for users */
	public PrintStream getOutputStream() {
	try{
		return new PrintStream(resp.getOutputStream());
	}catch(IOException e){
		return null;
	}
	}

	public abstract void run1() throws Exception;
	/** return the form data */
	public Hashtable getFormData() {
	return formdata;
	}

	/** return the request method */
	public String getMethod() {
	return req.getMethod();
	}

	private final void clean_up() throws Exception {
	/* clean up the resource */
	Enumeration keys = file_ins.keys();
	// Streams are closed before their files are deleted, so no temp file is still held open; each
	// failure is ignored so one bad entry does not stop the rest.
	while(keys.hasMoreElements()){
		String name = keys.nextElement().toString();
		try{
			((FileInputStream) file_ins.get(name)).close();
		}catch(Exception e){}
	}
	/* delete the tmp file name */
	keys = files.keys();
	while(keys.hasMoreElements()){
		String name = keys.nextElement().toString();
		try{
			new File((String) files.get(name)).delete();
		}catch(Exception e){}
	}
	}
	/** return error response */
	public boolean returnErrorResponse(String error,int code){
	resp.setStatus(code);
	resp.setContentType(error);
	return true;
	}

	/** return the servlet path */
	public String getPath() {
	return req.getServletPath();
	}
	private final boolean upload_process() throws Exception {
	Hashtable ht = new Hashtable();
	// The whole body is read into memory first; the getInputStream call below then replays those
	// bytes, and the same copy stays readable for run1.
	body = getInputStream().readAllBytes();
	/* return is failed */
	if (!upload.SaveBinaryFile(getInputStream(),ht,files)){
		/* exit from here */
		return false;
	}
	// Form data is replaced only on success; files meanwhile maps each file field name to its
	// temporary path.
	formdata = ht;
	return true;
	}
	/**
	* 得到所有的参数名和其对应的值
	* 注意：这里的处理方法不能对付来自一个字段的多个值
	* 即如果同一个字段（参数）填了多次，该方法只得到其中的一个值；
	* 对于多选情况，这样是无法处理的
	*/
	private Hashtable getFormData1() {
	Hashtable ht1 = new Hashtable();
	for (Enumeration names = req.getParameterNames(); names.hasMoreElements(); ) {
		String name = names.nextElement().toString();
		// 依次存放所有参数名和其对应的值
		ht1.put(name,req.getParameter(name));
	}
	return ht1;
	}

	protected void service(HttpServletRequest req1,HttpServletResponse resp1) throws ServletException,IOException{
	// SingleThreadModel has the container run one request at a time per instance, so these
	// per-request fields are not shared by concurrent requests on one instance.
	req = req1;
	resp = resp1;
	req.getMethod();
	if (isHttpAuthorization (this.getClass())) {
		String s1 = req1.getHeader("Authorization");
		boolean b1 = false;
		/* 如果验证信息为null */
			if (s1==null) {
			resp1.setHeader("WWW-Authenticate","BASIC realm=\"user\"");
			resp1.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			resp1.getWriter().println("<h3>Authorization fail ! Please try again or call your service</h3>");
			return;
		} else {
			/* 去掉认证方式前缀 "Basic " */
			if (s1.regionMatches(true, 0, "Basic ", 0, 6)) {
				// The prefix is removed case-insensitively; a header without it is decoded whole.
				s1 = s1.substring(6).trim();
			}
			/* 将客户提供的用户和口令作解码处理 */
			String s2 = decoding(s1);
			/* 检查是否存在":"，这是用户名和口令之间的分隔字符 */
			int j = s2.indexOf(":");
			/* 如果不存在":"，即验证信息不合法 */
			if (j==-1) {
			resp1.setHeader("WWW-Authenticate","BASIC realm=\"user\"");
			resp1.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			resp1.getWriter().println("<h3>Authorization fail ! Please try again or call your service</h3>");
			return;
			} else {
			// The split is at the first colon, so a user name cannot hold one but a password can:
			// "user:pa:ss" gives "user" and "pa:ss".
			String s3 = s2.substring(0,j);
			String s4 = s2.substring(j+1);
			try {
				Object[] objs = new Object[2];
				objs[0]= s3;
				objs[1]= s4;
				Class[] classes = new Class[2];
				classes[0] =objs[0].getClass();
				classes[1] =objs[1].getClass();
				// Both parameter types are String, so a public Authorize(String,String) returning
				// Boolean is needed; a missing method, a thrown exception, or a null or
				// non-Boolean result all fall into the catch and count as refusal.
				Method method = this.getClass().getMethod("Authorize",classes);
				Object result = method.invoke(this,objs);
				b1 = ((Boolean) result).booleanValue();
			} catch (Exception e) {
				b1 = false;
			}
			/* 如果经比较后发现用户和口令不正确 */
			if (!b1) {
				// A refused login gets its 401 through setStatus in returnAuthenticateResponse,
				// while the two earlier failures use sendError.
				returnAuthenticateResponse();
				resp1.getWriter().println("<h3>Authorization fail ! Please try again or call your service</h3>");
				return;
			}
			}
		}
	}
	try {
		run();
	} catch (Throwable ex1) {
		// Only the throwable's toString text is carried into the ServletException.
		throw new ServletException (ex1.toString());
	}
	}

	/**
	* return the value of the form.
	*/
	public String getParameter(String s){
	// After a multipart upload, values parsed from the body come first; names not found there fall
	// back to the container's parameters.
	if (file_upload && formdata.get(s) != null) return (String) formdata.get(s);
	return req.getParameter(s);
	}
	/** return cookies */
	public Cookie [] getCookies(){
	return req.getCookies();
	}
	public final void run() throws Exception {
	// Upload state is reset each request because the instance is reused; formdata is not reset
	// here but is replaced by each successful parse.
	file_upload = false; files = new Hashtable(); file_ins = new Hashtable(); body = null;
	try {
	try {
		/* Jetty does not throw for multipart requests as old engines did */
		if (String.valueOf(req.getContentType()).toLowerCase().startsWith("multipart/form-data")) throw new IOException("illegal content type");
		formdata = getFormData1();
	} catch (Exception e) {
		/* multipart upload */
		if (e.toString().trim().equals("java.io.IOException: illegal content type")) {
			file_upload = true;
			// On failure a message is written and run1 is skipped, but the finally block still
			// deletes any temp files.
			if (!upload_process()) {
				/* exit from here */
				getOutputStream().println("<html><h3>Upload fail ,please call service</h3>");
				return;
			}
		}
	}
	run1();
	} finally {
	if (file_upload) {
		clean_up();
	}
	}
	}
}
