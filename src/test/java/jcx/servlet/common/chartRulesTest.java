/*
 * Checks chart servlets without a web request. A minimal EISServlet subclass feeds data and a sort
 * order into checkData. Anonymous bar and line servlets paint small data sets onto an off-screen
 * image. A stock servlet whose output goes to a buffer is given a bad date row and then a good
 * one. checkData sorts the given arrays in place, so the tests read the same arrays back to see
 * the order.
 */
package jcx.servlet.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** the rules the charts rest on: setOrderBy sorting, the stock date guard, the value axis of small data */
public class chartRulesTest {
	/**
	 * Smallest concrete EISServlet: getData returns what the constructor got, with setOrderBy
	 * applied before checkData.
	 */
	static class eis extends EISServlet {
		Object data;
		eis(Object data, String order) { this.data = data; setOrderBy(order); }
		public Object getData() { return data; }
		public void setEIS() {}
		protected boolean paint(Graphics g) { return false; }
		protected Dimension getImageSize() { return null; }
	}

	static String col(String[][] d, int c) {
		String s = "";
		for (String[] r : d) s += r[c] + " ";
		return s.trim();
	}

	@Test
	void orderBy() {
		// Sorting by y compares numbers: 2, 9, 10 puts x in the order 1.5 5 20, where text order
		// would put 10 before 2.
		String[][] d = {{"5", "9", "b"}, {"20", "10", "a"}, {"1.5", "2", "c"}};
		assertTrue(new eis(d, "y").checkData());
		assertEquals("1.5 5 20", col(d, 0));
		assertTrue(new eis(d, "-x").checkData());
		assertEquals("10 9 2", col(d, 1));
		// With two columns, ordering by x sorts the second column as text: apple fig pear.
		String[][] s = {{"1", "pear"}, {"2", "apple"}, {"3", "fig"}};
		assertTrue(new eis(s, "x").checkData());
		assertEquals("apple fig pear", col(s, 1));
		// A plain String[] is sorted by value, descending for -y: 10 9 2.5.
		String[] v = {"9", "10", "2.5"};
		assertTrue(new eis(v, "-y").checkData());
		assertEquals("10 9 2.5", String.join(" ", v));
		// A non-numeric value in a number column makes checkData return false.
		assertFalse(new eis(new String[][] {{"x", "1", "a"}}, "y").checkData());
	}

	@Test
	void smallData() {
		Graphics g = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).getGraphics();
		// all zero, or a maximum that scales to one digit of 4 or less, still gets its grid
		for (String[] d : new String[][] {{"0", "0"}, {"0.3", "0.1"}, {"0", "-2"}}) {
			// Each set must paint true in both bar and line charts; the set itself is the failure
			// message.
			assertTrue(new barServlet() {
				public Object getData() { return d; }
				public void setEIS() {}
				protected Dimension getImageSize() { return new Dimension(300, 200); }
			}.paint(g), String.join(",", d));
			assertTrue(new lineServlet() {
				public Object getData() { return d; }
				public void setEIS() {}
				protected Dimension getImageSize() { return new Dimension(300, 200); }
			}.paint(g), String.join(",", d));
		}
	}

	@Test
	void stockDate() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		stockServlet st = new stockServlet() {
			public Object getData() { return null; }
			public void setEIS() {}
			protected Dimension getImageSize() { return null; }
			public boolean returnNormalResponse(String type) { return true; }
			public PrintStream getOutputStream() { return new PrintStream(out, true); }
		};
		// The 30th of February is rejected, and the error text goes to the output stream.
		st.data2 = new String[][] {{"20240230", "11", "10", "10", "11"}};
		assertFalse(st.checkData());
		assertTrue(out.toString().contains("日期格式錯誤"), out.toString());
		// A leap day is accepted, and 11.25 comes back as 1125.
		st.data2 = new String[][] {{"20240229", "11.25", "10", "10.5", "11"}};
		assertTrue(st.checkData());
		assertEquals("1125", st.data2[0][1]);
	}
}
