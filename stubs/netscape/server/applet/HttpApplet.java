package netscape.server.applet;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Stand-in for Netscape Enterprise Server's server applet API (netscape.server.applet.HttpApplet):
 * only the members jcx.html.input, jcx.html.extend and yen.util.upload1 call.
 * jcx.servlet.Servlet implements it, so a JCX servlet is what they take.
 */
public interface HttpApplet {
	/** the answer to the browser */
	PrintStream getOutputStream();

	/** the request's form fields, name -> value */
	Hashtable getFormData();

	/** the request body */
	InputStream getInputStream();
}
