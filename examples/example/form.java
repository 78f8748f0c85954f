/*
 * Writes an HTML form through jcx.html.input. When the request is a POST, it first prints each
 * posted field back, decoded and HTML-escaped by param.
 */
package example;

import java.io.PrintStream;

import jcx.html.input;
import jcx.servlet.Servlet;
import jcx.util.convert;

/** A form written with jcx.html.input; a posted form is read back with input.getParam */
public class form extends Servlet {
	public void run1() throws Exception {
		PrintStream out = getOutputStream();
		out.println("<html><body>");
		// Only a POST echoes the fields. A GET shows just the empty form, which posts back to this
		// same page.
		if (getMethod().equals("POST"))
			out.println("<p>name=" + param("name") + " size=" + param("size") + " pay=" + param("pay")
				+ " gift=" + param("gift") + " memo=" + param("memo") + " id=" + param("id") + "</p>");
		out.println("<form method=post>");
		input.text(this, "name", "20", "40", "");
		input.select(this, new String[][] {{"size", "1"}, {"S", "small"}, {"L", "large"}});
		input.select2(this, "city", new String[][] {{"TP", "台北"}, {"KH", "高雄"}}, 0);
		input.radio(this, new String[][] {{"pay", "0", "1"}, {"cash", "cash"}, {"card", "card"}});
		input.checkbox(this, new String[][] {{"0"}, {"gift", "gift wrap", "yes", "0"}});
		input.textarea(this, "memo", "3", "40", "");
		input.hidden(this, "id", "A001");
		input.submit(this, "send");
		out.println("</form></body></html>");
	}

	/** a posted field, decoded as the host hands it on (ISO-8859-1) */
	String param(String name) throws Exception {
		// Turns the raw posted value's bytes into a string with convert.ByteToStr, then escapes it
		// with ToHtml before it is printed.
		return convert.ToHtml(convert.ByteToStr(input.getParam(this, name)));
	}
}
