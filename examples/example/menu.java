package example;

import jcx.html.extend;
import jcx.html.input;
import jcx.servlet.Servlet;

/** A tree menu written with jcx.html.extend; ?m= opens a branch */
public class menu extends Servlet {
	/**
	 * Row 0 holds the head, tail, this path and the parameter m; each later row a branch code and
	 * name, then its entries' codes and names.
	 */
	static final String[][] tree = {
		{"<html><body>", "</body></html>", "/menu", "m"},
		{"00", "Sales", "0001", "Orders", "0002", "Invoices"},
		{"01", "Stock", "0101", "Items"},
		{"02", "Help"},
	};

	public void run1() throws Exception {
		extend.frameExtend(this, tree, input.getParam(this, "m"));
	}
}
