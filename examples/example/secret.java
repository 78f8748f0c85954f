package example;

import jcx.servlet.HttpAuthorization;
import jcx.servlet.Servlet;
import jcx.util.convert;

/** A page behind HTTP Basic authorization; user and password are the settings jcx.auth.user, jcx.auth.password */
public class secret extends Servlet implements HttpAuthorization {
	public boolean Authorize(String user, String password) {
		// Both must match exactly, case included; jcx and composer apply when the properties are
		// unset.
		return user.equals(System.getProperty("jcx.auth.user", "jcx")) && password.equals(System.getProperty("jcx.auth.password", "composer"));
	}

	public void run1() throws Exception {
		getOutputStream().println("<html><body>welcome, " + getMethod() + " " + convert.ToHtml(convert.ByteToStr(String.valueOf(getParameter("q")))) + "</body></html>");
	}
}
