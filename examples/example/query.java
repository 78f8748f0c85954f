/*
 * Answers a query inside a pre block. The item parameter is echoed HTML-escaped, and the stock
 * figure is fixed at 42.
 */
package example;

import jcx.servlet.common.queryServlet;
import jcx.util.convert;

/** A query answer (queryServlet) for ?item= */
public class query extends queryServlet {
	protected String getTitle() {
		return "<pre>";
	}

	protected String getTail() {
		return "</pre>";
	}

	protected String[][] getData() {
		return new String[][] {{"item=", convert.ToHtml(String.valueOf(getParameter("item")))}, {"stock=", "42"}};
	}
}
