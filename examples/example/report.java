package example;

import jcx.servlet.common.pdfServlet;
import jcx.util.pdf;

/** A PDF table report over two pages, its rows read from an HTML table */
public class report extends pdfServlet {
	protected boolean paint(pdf pdf) {
		pdf.drawString(40, 20, "庫存報表 Stock report");
		String html = "<TABLE border=1>";
		for (int i = 0; i < 60; i++)
			html += "<TR><TD>A" + (1001 + i) + "</TD><TD>Bolt M" + (3 + i % 8) + "</TD><TD>" + (7 * i % 100) + "</TD></TR>";
		return drawTable(pdf, 0, 60, getHtmlTable(html + "</TABLE>"), "", "Stock", new String[] {"Item", "Name", "Qty"}, new int[0], "center", true);
	}
}
