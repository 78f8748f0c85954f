package example;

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
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		// parameters (query and form) decoded as ISO-8859-1, as the old engines did: convert.ByteToStr expects it
		connector.getConnectionFactory(HttpConnectionFactory.class).getHttpConfiguration().addCustomizer((c, h, r) -> { r.setQueryEncoding("ISO-8859-1"); r.setCharacterEncodingUnchecked("ISO-8859-1"); });
		server.addConnector(connector);

		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.setResourceBase(System.getProperty("jcx.webroot", "web"));
		context.addServlet(table.class, "/table");
		context.addServlet(steps.class, "/steps");
		// W1, W4-W8, W17, W18, H1, H2: pages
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

		// W9, W10: forum and multi-page output
		context.addServlet(forum.class, "/forum");

		// W11-W15: charts
		context.addServlet(bar.class, "/bar");
		context.addServlet(line.class, "/line");
		context.addServlet(pie.class, "/pie");
		context.addServlet(gantt.class, "/gantt");
		context.addServlet(stock.class, "/stock");

		// W16: pdf report
		context.addServlet(report.class, "/report");

		// D2, D3: server_talk
		context.addServlet(server_java.server_talk.class, "/server-java/server_talk");

		context.addServlet(new ServletHolder("default", DefaultServlet.class), "/");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		Server server = start(Integer.parseInt(System.getProperty("jcx.port", "8080")));
		System.out.println("jcx host on " + server.getURI());
		server.join();
	}
}
