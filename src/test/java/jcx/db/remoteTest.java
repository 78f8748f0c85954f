package jcx.db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.web;
import jcx.util.base64;

/** ctalk and talk1 through the web host's server_talk; their fixed hosts go to the host as a proxy. */
class remoteTest {
	@BeforeAll
	static void proxy() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		// web.url starts the web host if it is not running yet, so its port is known here.
		System.setProperty("http.proxyPort", "" + new java.net.URL(web.url("/")).getPort());
	}

	@AfterAll
	static void noProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	void ctalkCalls() throws Exception {
		ctalk c = new ctalk("mariadb", "127.0.0.1,3306", "root", "", "test");
		c.execFromPool("drop table if exists db_remote");
		c.execFromPool("create table db_remote(id int, name varchar(20))");
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1 }, c.execFromPool(new String[] { "insert into db_remote values(1,'甲')", "insert into db_remote values(2,'乙')",
				"insert into db_remote values(3,'丙')", "insert into db_remote values(4,'丁')", "insert into db_remote values(5,'戊')" }));
		assertEquals("1", c.execFromPool("update db_remote set name='甲甲' where id=1"));
		assertArrayEquals(new String[][] { { "甲甲" } }, c.queryFromPool("select name from db_remote where id=1"));
		assertThrows(SQLException.class, () -> c.queryFromPool("select nothing from db_remote"));
		// compress is static and shared with other tests, so it is turned back on in finally even
		// if an assertion fails.
		ctalk.compress = false;
		try {
			assertEquals("5", c.queryFromPool("select count(*) from db_remote")[0][0]);
			assertEquals("no database given for getTables", assertThrows(Exception.class, () -> ctalk.getTables("%")).getMessage());
		} finally {
			ctalk.compress = true;
		}
		Vector datav = new Vector(), rowv = new Vector();
		Hashtable more = new Hashtable();
		more.put("loading", "1");
		// The header comes back at once and the rows load in the background in blocks of 2. The
		// five rows give block sizes 2, 2, 1 in rowv, and the last block holds id 5. more is
		// emptied when loading ends.
		Hashtable h = c.queryFromPoolHB("select id from db_remote order by id", datav, rowv, 2, more, new Object(), 0);
		assertEquals("id", ((String[]) h.get("head"))[0]);
		// Polls up to 200 × 50 ms = 10 s for the background load.
		for (int i = 0; i < 200 && !more.isEmpty(); i++)
			Thread.sleep(50);
		assertTrue(more.isEmpty(), "the caller sees the background load finish");
		assertEquals("[2, 2, 1]", rowv.toString());
		assertEquals("5", ((String[][]) datav.lastElement())[0][0]);
		c.close();
	}

	@Test
	void talk1Calls() throws Exception {
		talk root = new talk("mariadb", "127.0.0.1,3306", "root", "", "test");
		// The user gets select rights only, so the update below must raise an SQLException.
		root.execFromPool("create user if not exists 'db_user'@'%' identified by 'jcx~1'");
		root.execFromPool("grant select on test.* to 'db_user'@'%'");
		root.close();
		// 此密碼的 base64 含 '+'；查詢字串含中文
		talk1 t = new talk1("mariadb", "127.0.0.1,3306", "db_user", "jcx~1", "test");
		assertArrayEquals(new String[][] { { "中文" } }, t.queryFromPool("select '中文'"));
		assertArrayEquals(new String[] { "c" }, new String[] { t.getColumnsFromPool("select 1 as c")[0][0] });
		assertThrows(SQLException.class, () -> t.execFromPool("update db_remote set id=0"));
		assertThrows(SQLException.class, () -> t.queryFromPool("select nothing from db_remote"));
	}

	/** what a call sends, to a listener standing as the proxy that answers each request with reply (null: 500): its parameters, "line", and "thrown" */
	static Hashtable sent(byte[] reply, Callable call) throws Exception {
		Hashtable h = new Hashtable();
		// The current proxy port is saved so finally can put it back for the other tests.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("http.proxyPort", "" + ss.getLocalPort());
			// The 100 ms accept timeout lets the loop check again whether the call thread has
			// ended; the timeout exception is swallowed for that reason.
			ss.setSoTimeout(100);
			Thread t = new Thread(() -> {
				try {
					call.call();
				} catch (Throwable e) {
					// Whatever the call throws is kept under "thrown" so the test can check its
					// type.
					h.put("thrown", e);
				}
			});
			t.start();
			while (t.isAlive())
				try (Socket s = ss.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					// Reads the request line, then header lines up to the blank line. Only
					// Content-Length is used, and without it the body is read as zero bytes.
					String line = in.readLine(), l;
					int n = 0;
					while (!(l = in.readLine()).isEmpty())
						if (l.toLowerCase().startsWith("content-length:"))
							n = Integer.parseInt(l.substring(15).trim());
					byte[] b = new byte[n];
					in.readFully(b);
					h.put("line", line);
					String u = line.split(" ")[1];
					// The query string and the body are joined with "&" and split into pairs. With
					// no '?', indexOf gives -1 and the whole URI is tried, but it holds no '='.
					// Pieces with no '=' or a leading '=' are skipped, values are URL-decoded as
					// UTF-8, and a later key overwrites an earlier one.
					for (String p : (u.substring(u.indexOf('?') + 1) + "&" + new String(b, "ISO-8859-1")).split("&"))
						if (p.indexOf('=') > 0)
							h.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
					OutputStream o = s.getOutputStream();
					// The HTTP/1.0 reply has no Content-Length, so the body ends when the socket
					// closes at the end of the try.
					o.write((reply == null ? "HTTP/1.0 500 Error\r\n\r\n" : "HTTP/1.0 200 OK\r\n\r\n").getBytes());
					if (reply != null)
						o.write(reply);
				} catch (SocketTimeoutException e) {
				}
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		return h;
	}

	static Object read(byte[] b) throws Exception {
		return new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
	}

	// ctalk's encoding: hex of each byte XOR 0x3F
	static byte[] hex(String s) {
		// Two hex digits make one byte; an odd last digit is ignored because the length is halved.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16) ^ 0x3F);
		return b;
	}

	@Test
	void wire() throws Exception {
		String[] args = { "hello", "10.0.0.9", "talk.cfg" };
		// The 500 reply makes the call fail, but s2 has been captured by then; it holds a
		// serialized String[] of message, host and config name.
		assertArrayEquals(args, (String[]) read(hex((String) sent(null, () -> ctalk.sendmsg("hello", "10.0.0.9")).get("s2"))));
		// decoding gives a String; its ISO-8859-1 bytes are the raw serialized bytes again.
		assertArrayEquals(args, (String[]) read(base64.decoding((String) sent(null, () -> talk1.sendmsg("hello", "10.0.0.9")).get("s2")).getBytes(StandardCharsets.ISO_8859_1)));
		// the user and password stay out of the URL; a call that fails raises
		talk1 t = new talk1("mariadb", "127.0.0.1,3306", "db_user", "jcx~1", "test");
		Hashtable h = sent(null, () -> t.queryFromPool("select 1"));
		assertFalse(((String) h.get("line")).contains("caller"), (String) h.get("line"));
		assertTrue(h.get("thrown") instanceof SQLException);
		ctalk c = new ctalk("mariadb", "127.0.0.1,3306", "db_user", "jcx~1", "test");
		h = sent(null, () -> c.queryFromPoolHB("select 1", new Vector(), new Vector(), 2, new Hashtable(), new Object(), 0));
		assertFalse(((String) h.get("line")).contains("caller"), (String) h.get("line"));
		// a reply that can't be read three times raises; one of a class the server does not send is refused
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream o = new ObjectOutputStream(b);
		o.flush();
		byte[] empty = b.toByteArray();
		o.writeObject(new Date(0));
		o.flush();
		// talk1 reports the unreadable reply as an SQLException.
		assertTrue(sent(b.toByteArray(), () -> t.queryFromPool("select 1")).get("thrown") instanceof SQLException);
		ctalk.compress = false;
		try {
			// A header with no object cannot be read, so the call must throw something.
			assertNotNull(sent(empty, () -> c.queryFromPool("select 1")).get("thrown"));
			// ctalk refuses the Date with InvalidClassException instead of returning it.
			assertTrue(sent(b.toByteArray(), () -> c.queryFromPool("select 1")).get("thrown") instanceof InvalidClassException);
		} finally {
			ctalk.compress = true;
		}
	}
}
