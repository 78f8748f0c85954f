package example;

import jcx.servlet.common.pdfServlet;
import jcx.util.pdf;

/** W16: a PDF table report over two pages */
public class report extends pdfServlet {
	protected boolean paint(pdf pdf) {
		pdf.drawString(40, 20, "庫存報表 Stock report");
		String[][] rows = new String[60][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new String[] {"A" + (1001 + i), "bolt M" + (3 + i % 8), "" + (7 * i % 100)};
		return drawTable(pdf, 0, 60, rows, "", "Stock", new String[] {"Item", "Name", "Qty"}, new int[0], "center", true);
	}
}
