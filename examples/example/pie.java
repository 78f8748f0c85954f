/*
 * Supplies a pie chart servlet with its title, axis names, a 500 by 360 image size and three
 * {value, name} slices summing to 100.
 */
package example;

import java.awt.Dimension;

import jcx.servlet.common.pieServlet;

/** A pie chart, rows {value, name} */
public class pie extends pieServlet {
	public void setEIS() {
		setTitle("Market share");
		setXName("maker");
		setYName("share");
	}

	public Object getData() {
		return new String[][] {{"45", "alpha"}, {"30", "beta"}, {"25", "gamma"}};
	}

	protected Dimension getImageSize() {
		return new Dimension(500, 360);
	}
}
