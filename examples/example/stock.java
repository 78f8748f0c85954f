/*
 * Supplies a candlestick chart servlet with its title and axis names in setEIS, eight daily rows
 * in getData and a 640 by 420 image.
 */
package example;

import java.awt.Dimension;

import jcx.servlet.common.stockServlet;

/** A stock candlestick chart, rows {yyyymmdd, high, low, open, close} */
public class stock extends stockServlet {
	public void setEIS() {
		setTitle("ACME");
		setXName("date");
		setYName("price");
	}

	public Object getData() {
		// Rows follow the class comment's column order and run in ascending date order, with every
		// value given as a string.
		return new String[][] {
			{"20240102", "11.2", "10.1", "10.5", "11.0"},
			{"20240103", "11.8", "10.9", "11.0", "11.6"},
			{"20240104", "12.4", "11.3", "11.6", "11.4"},
			{"20240105", "12.9", "11.5", "11.4", "12.7"},
			{"20240108", "13.0", "12.2", "12.7", "12.3"},
			{"20240109", "12.6", "11.8", "12.3", "11.9"},
			{"20240110", "12.2", "11.1", "11.9", "11.3"},
			{"20240111", "11.9", "11.0", "11.3", "11.8"},
		};
	}

	protected Dimension getImageSize() {
		return new Dimension(640, 420);
	}
}
