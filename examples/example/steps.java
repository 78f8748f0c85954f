package example;

import jcx.servlet.common.multiStepServlet;

/** W2: step pages */
public class steps extends multiStepServlet {
	public void step0() {
		getOutputStream().println("<html><body><a href='?step=1'>next</a></body></html>");
	}

	public void step1() {
		getOutputStream().println("<html><body>step one for " + getParameter("name") + "</body></html>");
	}
}
