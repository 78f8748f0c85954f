package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a PDF object. */
public abstract class PjObject {
	/** the object in PDF syntax, one char per byte (ISO-8859-1) */
	public abstract String toPdf();
}
