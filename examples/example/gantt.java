package example;

import java.awt.Dimension;

import jcx.servlet.common.GunterServlet;

/** A Gantt chart, rows {label, start, end} in ROC dates yyymmdd */
public class gantt extends GunterServlet {
	public void setEIS() {
		setTitle("Project plan");
		setXName("date");
		setYName("phase");
	}

	public Object getData() {
		// Each row is {label, start, end}; the phases overlap, as build starts before design ends.
		return new String[][] {
			{"design", "1130101", "1130131"},
			{"build", "1130120", "1130310"},
			{"test", "1130301", "1130415"},
		};
	}

	protected Dimension getImageSize() {
		return new Dimension(640, 360);
	}
}
