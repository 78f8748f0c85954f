package example;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The web host: runs the JCX example servlets in an embedded Jetty.
 * Settings (system properties): jcx.port (8080), jcx.webroot (web).
 * Run it with the working directory that holds config/ (and forum/).
 */
public class host {
	public static Server start(int port) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// Listens on the loopback address only.
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		// parameters (query and form) decoded as ISO-8859-1, as the old engines did: convert.ByteToStr expects it
		connector.getConnectionFactory(HttpConnectionFactory.class).getHttpConfiguration().addCustomizer((c, h, r) -> { r.setQueryEncoding("ISO-8859-1"); r.setCharacterEncodingUnchecked("ISO-8859-1"); });
		server.addConnector(connector);

		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		// Static files come from jcx.webroot, by default web under the working directory.
		context.setResourceBase(System.getProperty("jcx.webroot", "web"));
		// Only on direct requests, not on forwards or includes.
		context.addFilter(charset.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(table.class, "/table");
		context.addServlet(steps.class, "/steps");
		// pages
		context.addServlet(secret.class, "/secret");
		context.addServlet(upfile.class, "/upfile");
		context.addServlet(list.class, "/list");
		context.addServlet(func.class, "/func");
		context.addServlet(frames.class, "/frames");
		context.addServlet(login.class, "/login");
		context.addServlet(dump.class, "/dump");
		context.addServlet(query.class, "/query");
		context.addServlet(form.class, "/form");
		context.addServlet(menu.class, "/menu");
		context.addServlet(card.class, "/card");
		context.addServlet(save.class, "/save");

		// forum and multi-page output
		context.addServlet(forum.class, "/forum");
		context.addServlet(pages.class, "/pages");

		// charts
		context.addServlet(bar.class, "/bar");
		context.addServlet(line.class, "/line");
		context.addServlet(pie.class, "/pie");
		context.addServlet(gantt.class, "/gantt");
		context.addServlet(stock.class, "/stock");

		// pdf report
		context.addServlet(report.class, "/report");

		// server_talk, which ctalk and talk1 call
		context.addServlet(server_java.server_talk.class, "/server-java/server_talk");
		// the sign-in that the login form posts to
		context.addServlet(server_java.wiz_login.class, "/server-java/wiz_login");

		// The default servlet serves the resource base for every path no servlet above claims.
		context.addServlet(new ServletHolder("default", DefaultServlet.class), "/");
		server.setHandler(context);
		server.start();
		return server;
	}

	/**
	 * Pages, servlet and static alike, are written in the JVM's charset: each text type names it,
	 * and a page whose servlet sets no type goes out as text/html.
	 */
	public static class charset implements Filter {
		public void init(FilterConfig config) {
		}

		public void destroy() {
		}

		public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
			chain.doFilter(req, new HttpServletResponseWrapper((HttpServletResponse) res) {
				String type; // the type the servlet set

				public void setContentType(String t) {
					type = t;
					// A text type without a charset gets the JVM's; text/plain becomes
					// text/plain;charset=UTF-8 on a UTF-8 JVM. Other types and those naming a
					// charset pass unchanged.
					super.setContentType(t != null && t.startsWith("text/") && !t.contains("charset") ? t + ";charset=" + Charset.defaultCharset().name() : t);
				}

				/* none until the servlet sets one: the static files' servlet sets its type after it took the stream */
				public String getContentType() {
					return type == null ? null : super.getContentType();
				}

				void html() {
					// Only when the servlet set no type; it runs before the stream or writer is
					// taken, as the charset can no longer change after getWriter.
					if (type == null)
						super.setContentType("text/html;charset=" + Charset.defaultCharset().name());
				}

				public ServletOutputStream getOutputStream() throws IOException {
					html();
					return super.getOutputStream();
				}

				public PrintWriter getWriter() throws IOException {
					html();
					return super.getWriter();
				}
			});
		}
	}

	public static void main(String[] args) throws Exception {
		// jcx.port defaults to 8080; a value that is not a number throws NumberFormatException.
		Server server = start(Integer.parseInt(System.getProperty("jcx.port", "8080")));
		System.out.println("jcx host on " + server.getURI());
		// Blocks until the server stops.
		server.join();
	}
}
