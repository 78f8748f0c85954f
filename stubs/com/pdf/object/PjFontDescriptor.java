package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a font descriptor. */
public class PjFontDescriptor extends PjDictionary {
	public PjFontDescriptor() {
		set("Type", new PjName("FontDescriptor"));
	}

	public void setFontBBox(PjRectangle box) {
		set("FontBBox", box);
	}

	public void setFontName(PjString name) {
		set("FontName", name);
	}

	public void setFlags(PjNumber n) {
		set("Flags", n);
	}

	public void setStemV(PjNumber n) {
		set("StemV", n);
	}

	public void setAscent(PjNumber n) {
		set("Ascent", n);
	}

	public void setMissingWidth(PjNumber n) {
		set("MissingWidth", n);
	}

	public void setDescent(PjNumber n) {
		set("Descent", n);
	}

	public void setCapHeight(PjNumber n) {
		set("CapHeight", n);
	}

	public void setItalicAngle(PjNumber n) {
		set("ItalicAngle", n);
	}
}
