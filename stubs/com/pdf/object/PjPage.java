package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a page (com.pdf.Pdf adds /Parent and /Contents). */
public class PjPage extends PjPagesNode {
	public PjPage() {
		set("Type", new PjName("Page"));
	}
}
