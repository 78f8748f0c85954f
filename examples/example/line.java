package example;

import java.awt.Dimension;

import jcx.servlet.common.lineServlet;

/** A line chart, one line per series, rows {value, series, group} */
public class line extends lineServlet {
	public void setEIS() {
		setTitle("Visitors");
		setXName("month");
		setYName("people");
	}

	public Object getData() {
		// Each row is {value, series, group}: shop and web over Jan to Mar, one line each.
		return new String[][] {
			{"320", "shop", "Jan"}, {"180", "web", "Jan"},
			{"280", "shop", "Feb"}, {"260", "web", "Feb"},
			{"300", "shop", "Mar"}, {"340", "web", "Mar"},
		};
	}

	protected Dimension getImageSize() {
		return new Dimension(640, 400);
	}
}
