package server_java;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jcx.db.talk;
import jcx.util.base64;

/**
 * Stand-in for the JCX server's server_talk endpoint (/server-java/server_talk), the server that
 * jcx.db.ctalk and jcx.db.talk1 call. Written from those two clients: each call runs on a
 * jcx.db.talk built from the caller's identity (kept per identity until "close").
 * ctalk: caller and s2 hex-encoded with each byte XOR 0x3F; compress=true answers in a ZIP entry.
 * talk1 (no obj_id): caller = base64("db_type,ip,UID,PWD,port,sid"), s2 = base64 of the serialized argument.
 * Errors are answered as the String "!!<exception class>: <message>".
 */
public class server_talk extends HttpServlet {
	static Hashtable talks = new Hashtable();

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		doPost(req, res);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String s1 = req.getParameter("s1"), caller = req.getParameter("caller");
		Object ret;
		try {
			String[] id = null;
			Object arg;
			if (req.getParameter("obj_id") == null) { // talk1
				if (!caller.equals(""))
					id = base64.decoding(caller).split(",", -1);
				arg = read(base64.decoding(req.getParameter("s2")).getBytes(StandardCharsets.ISO_8859_1));
			} else {
				if (!caller.equals(""))
					id = (String[]) read(hex(caller));
				arg = read(hex(req.getParameter("s2")));
			}
			ret = call(id, s1, arg);
		} catch (Exception e) {
			ret = "!!" + (e instanceof SQLException ? "java.sql.SQLException" : e.getClass().getName()) + ": " + e.getMessage();
		}
		res.setContentType("application/octet-stream");
		OutputStream out = res.getOutputStream();
		ZipOutputStream z = null;
		if ("true".equals(req.getParameter("compress"))) {
			out = z = new ZipOutputStream(out);
			z.putNextEntry(new ZipEntry("object"));
		}
		ObjectOutputStream oo = new ObjectOutputStream(out);
		if (s1.equals("queryFromPoolHB") && ret instanceof Hashtable) {
			// first {head, data} with the first unit rows, then String[][] blocks of unit rows
			String[][] d = (String[][]) ((Hashtable) ret).get("data");
			int unit = Integer.parseInt(req.getParameter("unit"));
			if (unit < 1)
				unit = Math.max(1, d.length);
			for (int i = 0; i == 0 || i < d.length; i += unit) {
				String[][] b = Arrays.copyOfRange(d, i, Math.min(d.length, i + unit));
				if (i > 0)
					oo.writeObject(b);
				else {
					Hashtable h = new Hashtable((Hashtable) ret);
					h.put("data", b);
					oo.writeObject(h);
				}
				oo.flush();
			}
		} else
			oo.writeObject(ret);
		oo.flush();
		if (z != null)
			z.finish();
	}

	static Object call(String[] id, String s1, Object a) throws Exception {
		if (id == null)
			throw new Exception("no database given for " + s1);
		String key = String.join(",", id);
		talk t;
		synchronized (talks) {
			t = (talk) talks.get(key);
			if (s1.equals("close")) {
				if (t != null)
					t.close();
				talks.remove(key);
				return "";
			}
			if (t == null) {
				t = new talk(id[0], id[1] + (id[4].equals("") ? "" : "," + id[4]), id[2], id[3], id[5]);
				talks.put(key, t);
			}
		}
		if (s1.equals("queryFromPool"))
			return t.queryFromPool((String) a);
		if (s1.equals("queryFromPoolH") && a instanceof Vector) {
			Vector v = (Vector) a;
			return t.queryFromPoolH((String) v.elementAt(0), (Integer) v.elementAt(1), (Integer) v.elementAt(2));
		}
		if (s1.equals("queryFromPoolH") || s1.equals("queryFromPoolHB"))
			return t.queryFromPoolH((String) a);
		if (s1.equals("execFromPool"))
			return a instanceof String[] ? (Object) t.execFromPool((String[]) a) : t.execFromPool((String) a);
		if (s1.equals("getTablesFromPool"))
			return t.getTablesFromPool((String) a);
		if (s1.equals("getObjectsFromPool"))
			return t.getObjectsFromPool(((String[]) a)[0], ((String[]) a)[1]);
		if (s1.equals("getColumnsFromPool"))
			return t.getColumnsFromPool((String) a);
		if (s1.equals("getSqlTypes"))
			return t.getSqlTypes();
		if (s1.equals("pingServerFromPool"))
			return t.pingServerFromPool();
		if (s1.equals("callFromPool")) { // ctalk puts the call after its parameters
			Vector v = (Vector) a;
			return t.callFromPool((String) v.remove(v.size() - 1), v);
		}
		throw new NoSuchMethodException(s1);
	}

	// ctalk.encoding: hex of each byte XOR 0x3F
	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16) ^ 0x3F);
		return b;
	}

	static Object read(byte[] b) throws Exception {
		return new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
	}
}
