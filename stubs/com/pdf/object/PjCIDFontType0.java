package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a CIDFontType0 font. */
public class PjCIDFontType0 extends PjFont {
	public PjCIDFontType0() {
		super("CIDFontType0");
	}

	public void setFontDescriptor(PjReference descriptor) {
		set("FontDescriptor", descriptor);
	}

	public void setCIDSystemInfo(PjReference info) {
		set("CIDSystemInfo", info);
	}
}
