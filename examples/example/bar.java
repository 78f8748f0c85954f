/*
 * Supplies a bar chart servlet with its title, axis names, six value-series-group rows (two series
 * over three groups) and a 600 by 400 image size.
 */
package example;

import java.awt.Dimension;

import jcx.servlet.common.barServlet;

/** A bar chart, rows {value, series, group} */
public class bar extends barServlet {
	public void setEIS() {
		setTitle("Sales 2024");
		setXName("quarter");
		setYName("units");
	}

	public Object getData() {
		return new String[][] {
			{"120", "north", "Q1"}, {"90", "south", "Q1"},
			{"150", "north", "Q2"}, {"110", "south", "Q2"},
			{"170", "north", "Q3"}, {"60", "south", "Q3"},
		};
	}

	protected Dimension getImageSize() {
		return new Dimension(600, 400);
	}
}
