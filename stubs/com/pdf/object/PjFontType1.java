package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a Type 1 font. */
public class PjFontType1 extends PjFont {
	public PjFontType1() {
		super("Type1");
	}
}
