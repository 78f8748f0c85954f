package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a Type 0 (composite) font over a CID font and a CMap. */
public class PjFontType0 extends PjFont {
	public PjFontType0() {
		super("Type0");
	}

	public void setDescendantFonts(PjArray fonts) {
		set("DescendantFonts", fonts);
	}
}
