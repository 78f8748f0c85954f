/*
 * Starts the web host once, on a port the system picks, and sends plain HTTP requests to it. Every
 * request goes through url, so the first call from any test starts the server and later calls
 * reuse it. request writes optional headers and a body, then reads the status, the content type
 * and the whole body into an answer.
 */
package example;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;

/** Test helper: the web host, started once on a free port, and plain HTTP requests to it. */
public class web {
	static Server server;

	/**
	 * synchronized so that two tests calling at the same time start only one server; port 0 lets
	 * the system pick a free port, which is read back from the server's URI.
	 */
	public static synchronized String url(String path) throws Exception {
		if (server == null)
			server = host.start(0);
		return "http://127.0.0.1:" + server.getURI().getPort() + path;
	}

	/** the answer: status, content type and body */
	public static class answer {
		public int status;
		public String type;
		public byte[] body;
		public HttpURLConnection conn;

		public String text() throws Exception {
			return new String(body, "UTF-8");
		}
	}

	public static answer request(String path, String method, String contentType, byte[] data, String... headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
		c.setRequestMethod(method);
		// Headers are given as name, value, name, value; an odd name left at the end is dropped by
		// the i + 1 < length test.
		for (int i = 0; i + 1 < headers.length; i += 2)
			c.setRequestProperty(headers[i], headers[i + 1]);
		if (data != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			try (OutputStream os = c.getOutputStream()) {
				os.write(data);
			}
		}
		answer a = new answer();
		a.conn = c;
		a.status = c.getResponseCode();
		a.type = c.getContentType();
		// From status 400 up, the body comes from the error stream, which can be null; the body is
		// then left as an empty array.
		InputStream in = a.status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in != null)
			in.transferTo(bos);
		a.body = bos.toByteArray();
		return a;
	}

	public static answer get(String path, String... headers) throws Exception {
		return request(path, "GET", null, null, headers);
	}

	public static answer post(String path, String form) throws Exception {
		return request(path, "POST", "application/x-www-form-urlencoded", form.getBytes("UTF-8"));
	}
}
