/*
 * A table page: getTitle gives three column headers and getData gives two rows, one holding <, >
 * and & characters.
 */
package example;

import jcx.servlet.common.tableServlet;

/** A table page */
public class table extends tableServlet {
	protected String[] getTitle() {
		return new String[] {"料號", "品名", "數量"};
	}

	protected String[][] getData() {
		return new String[][] {
			{"A001", "螺絲 <M3>", "100"},
			{"A002", "Nuts & Bolts", "25"},
		};
	}
}
