package example;

import jcx.servlet.common.inputServlet;

/** A data dump (inputServlet), one row a line */
public class dump extends inputServlet {
	protected String getTitle() {
		return "<pre>no,item,qty\r\n";
	}

	protected String getTail() {
		return "</pre>";
	}

	protected String[][] getData() {
		// The commas sit in the cells themselves, matching the no,item,qty head.
		return new String[][] {{"1", ",bolt", ",100"}, {"2", ",nut", ",25"}};
	}
}
