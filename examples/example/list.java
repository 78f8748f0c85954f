/*
 * Supplies a nested list: each row pairs a level with its caption.
 */
package example;

import jcx.servlet.common.listServlet;

/** A nested list */
public class list extends listServlet {
	protected String[][] getList() {
		return new String[][] {{"1", "Fruit"}, {"2", "Apple"}, {"2", "Pear"}, {"1", "Tea"}};
	}
}
