/*
 * Two step pages: step0 links to ?step=1, and step1 greets the name parameter, decoded from bytes
 * and HTML-escaped.
 */
package example;

import jcx.servlet.common.multiStepServlet;
import jcx.util.convert;

/** Step pages */
public class steps extends multiStepServlet {
	public void step0() {
		getOutputStream().println("<html><body><a href='?step=1'>next</a></body></html>");
	}

	public void step1() throws Exception {
		getOutputStream().println("<html><body>step one for " + convert.ToHtml(convert.ByteToStr(String.valueOf(getParameter("name")))) + "</body></html>");
	}
}
