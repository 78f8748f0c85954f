package jcx.servlet.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import jcx.util.pdf;

/** drawTable: wrapping of long cells and page breaks, the subclass's page size, no border */
public class pdfServletTest {
	/**
	 * The document is written to memory and read back with PDFBox to check the text per page.
	 */
	static PDDocument load(pdf p) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		p.writeToStream(bos);
		return Loader.loadPDF(bos.toByteArray());
	}

	static String page(PDDocument doc, int n) throws Exception {
		PDFTextStripper s = new PDFTextStripper();
		s.setStartPage(n);
		s.setEndPage(n);
		return s.getText(doc);
	}

	@Test
	void wrapAndPageBreak() throws Exception {
		String[][] rows = new String[50][];
		rows[0] = new String[] {"#hd", "abcdefghijkl"};
		for (int i = 1; i < rows.length; i++)
			rows[i] = new String[] {"r" + i, "x"};
		// The page is 612 by 792 points.
		pdf p = new pdf(612, 792);
		pdfServlet s = new pdfServlet() {
			protected boolean paint(pdf pdf) {
				return false;
			}
		};
		assertTrue(s.drawTable(p, 0, 0, rows, "", "Title", new String[] {"A", "B"}, new int[] {48, 48}, "left", true));
		try (PDDocument doc = load(p)) {
			// Page 1 holds the 2 lines of "hd" plus r1 to r44, 46 lines, leaving r45 to r49 for
			// page 2.
			assertEquals(2, doc.getNumberOfPages());
			// "#" cells centred without the "#"; 12 letters in a 48 pt column wrap after 8; 46 lines fit on page 1
			String one = page(doc, 1);
			assertTrue(one.startsWith("Title\nA B\nhd abcdefgh\nijkl\nr1 x\n") && one.endsWith("r43 x\nr44 x\n"), one);
			// title and column header again on the next page
			assertEquals("Title\nA B\nr45 x\nr46 x\nr47 x\nr48 x\nr49 x\n", page(doc, 2));
		}
	}

	@Test
	void pageSizeWithoutBorder() throws Exception {
		String[][] rows = new String[30][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new String[] {"r" + i, "x"};
		pdf p = new pdf(400, 300);
		pdfServlet s = new pdfServlet() {
			// drawTable breaks pages by this height, not the default one.
			public Dimension getPageSize() {
				return new Dimension(400, 300);
			}

			protected boolean paint(pdf pdf) {
				return false;
			}
		};
		assertTrue(s.drawTable(p, 0, 0, rows, "", "Title", new String[] {"A", "B"}, new int[] {48, 48}, "right", false));
		try (PDDocument doc = load(p)) {
			// 15 rows fit on a page 300 high, and the cells show without the grid
			assertEquals(2, doc.getNumberOfPages());
			// With 30 rows at 15 per page, page 2 starts at r15.
			assertEquals("Title\nA B\nr15 x\nr16 x\nr17 x\nr18 x\nr19 x\nr20 x\nr21 x\nr22 x\nr23 x\nr24 x\nr25 x\nr26 x\nr27 x\nr28 x\nr29 x\n", page(doc, 2));
		}
	}
}
