package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a font dictionary. */
public class PjFont extends PjDictionary {
	public PjFont(String subtype) {
		set("Type", new PjName("Font"));
		set("Subtype", new PjName(subtype));
	}

	public void setBaseFont(PjName name) {
		set("BaseFont", name);
	}

	public void setEncoding(PjName encoding) {
		set("Encoding", encoding);
	}
}
