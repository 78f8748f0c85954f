/*
 * A function-button page: getFunc pairs each caption with the path it submits to, and getList
 * gives no list rows.
 */
package example;

import jcx.servlet.common.functionServlet;

/** Function buttons, each submitting to its page */
public class func extends functionServlet {
	public void run1() throws Exception {
		runServlet();
	}

	protected String[][] getFunc() {
		return new String[][] {{"Table", "/table"}, {"Steps", "/steps"}};
	}

	protected String[][] getList() {
		return new String[0][];
	}
}
