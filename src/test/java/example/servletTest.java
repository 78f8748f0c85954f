package example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;

/** The base servlet (parameters, authorization, upload) and the list, function, frame, login and data dump pages through the running host */
public class servletTest {
	static String basic(String userPassword) {
		return "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes());
	}

	/** a multipart/form-data body: name, value pairs; a value "@name:content" is a file */
	static byte[] multipart(String boundary, String... fields) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			sb.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"");
			String v = fields[i + 1];
			if (v.startsWith("@")) {
				sb.append("; filename=\"" + v.substring(1, v.indexOf(':')) + "\"\r\nContent-Type: application/octet-stream");
				v = v.substring(v.indexOf(':') + 1);
			}
			sb.append("\r\n\r\n" + v + "\r\n");
		}
		return sb.append("--" + boundary + "--\r\n").toString().getBytes("ISO-8859-1");
	}

	static int uploads() {
		String[] l = new File(System.getProperty("java.io.tmpdir")).list((d, n) -> n.startsWith("jcx") && n.endsWith(".upload"));
		return l == null ? 0 : l.length;
	}

	@Test
	void authorization() throws Exception {
		web.answer a = web.get("/secret?q=hi", "Authorization", basic("jcx:composer"));
		assertEquals(200, a.status);
		assertTrue(a.text().contains("welcome, GET hi"));
	}

	@Test
	void authorizationRefused() throws Exception {
		web.answer a = web.get("/secret");
		assertEquals(401, a.status);
		assertEquals("BASIC realm=\"user\"", a.conn.getHeaderField("WWW-Authenticate"));
		a = web.get("/secret", "Authorization", basic("jcx:wrong"));
		assertEquals(401, a.status);
		assertEquals("BASIC realm=\"Java Composer\"", a.conn.getHeaderField("WWW-Authenticate"));
		assertEquals(401, web.get("/secret", "Authorization", basic("nocolon")).status);
	}

	/** a servlet built straight on Servlet1, without authorization */
	public static class plain extends jcx.servlet.Servlet1 {
		public void run1() {
			returnNormalResponse("text/plain");
			getOutputStream().print(getClientProperty("ip") + " " + getClientProperty("host"));
		}
	}

	@Test
	void servlet1Subclass() throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(plain.class, "/plain");
		server.setHandler(context);
		server.start();
		try {
			assertEquals("127.0.0.1 null", new String(new URL("http://127.0.0.1:" + server.getURI().getPort() + "/plain").openStream().readAllBytes()));
		} finally {
			server.stop();
		}
	}

	@Test
	void upload() throws Exception {
		int before = uploads();
		web.answer a = web.request("/upfile", "POST", "multipart/form-data; boundary=XyZ", multipart("XyZ", "note", "abc", "file", "@a.txt:line one\r\nline two"));
		assertTrue(a.text().contains("note: abc / abc"), a.text());
		assertTrue(a.text().contains("<pre>line one\r\nline two</pre>"));
		assertEquals(before, uploads());
		// nothing carries over to the next request
		assertTrue(web.get("/upfile").text().contains("note: null / null</p><pre>no file</pre>"));
	}

	@Test
	void markupEscaped() throws Exception {
		assertTrue(web.get("/secret?q=%3Cb%3E%E9%99%B3", "Authorization", basic("jcx:composer")).text().contains("welcome, GET &lt;b&gt;陳</body>"));
		String page = web.request("/upfile", "POST", "multipart/form-data; boundary=XyZ", multipart("XyZ", "note", "<b>", "file", "@a.txt:<i>")).text();
		assertTrue(page.contains("note: &lt;b&gt; / &lt;b&gt;</p><pre>&lt;i&gt;</pre>"), page);
		assertEquals("<pre>item=&lt;b&gt;\r\nstock=42\r\n</pre>", web.get("/query?item=%3Cb%3E").text());
	}

	@Test
	void listPage() throws Exception {
		assertTrue(web.get("/list").text().contains("<ul><ul><li>Fruit\n<ul><li>Apple\n<li>Pear\n</ul><li>Tea"));
	}

	@Test
	void functionPage() throws Exception {
		String page = web.get("/func").text();
		assertTrue(page.contains("form1.action='/steps';"));
		assertTrue(page.contains("<form name=form1 method=post>\n<input type=button value=' Steps ' onClick=func1(this.form)><br>\n</form>"), page);
	}

	@Test
	void framePage() throws Exception {
		assertTrue(web.get("/frames").text().contains("<FRAMESET COLS='200,*'><FRAME SRC='/list' NAME=''><FRAME SRC='/table' NAME=''></frameset>"));
	}

	@Test
	void loginPage() throws Exception {
		String page = web.get("/login").text();
		assertTrue(page.contains("<h2 align=center>JCX 登入</h2>"));
		assertTrue(page.contains("name='id'") && page.contains("type='password' size='20' name='pwd'"));
	}

	@Test
	void signIn() throws Exception {
		assertEquals("image/gif", web.get("/image/corp_logo.gif").type.split(";")[0]);
		assertTrue(web.post("/server-java/wiz_login", "step=0&id=jcx&pwd=composer").text().contains("jcx 已登入"));
		assertTrue(web.post("/server-java/wiz_login", "step=0&id=jcx&pwd=bad").text().contains("登入失敗"));
	}

	@Test
	void dataDumpPages() throws Exception {
		assertEquals("<pre>no,item,qty\r\n1,bolt,100\r\n2,nut,25\r\n</pre>", web.get("/dump").text());
		assertEquals("<pre>item=bolt\r\nstock=42\r\n</pre>", web.get("/query?item=bolt").text());
	}
}
