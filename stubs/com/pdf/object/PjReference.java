package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: an indirect reference, n g R. */
public class PjReference extends PjObject {
	PjNumber obj, gen;

	public PjReference(PjNumber obj) {
		this(obj, PjNumber.ZERO);
	}

	public PjReference(PjNumber obj, PjNumber gen) {
		this.obj = obj;
		this.gen = gen;
	}

	public String toPdf() {
		return obj.toPdf() + " " + gen.toPdf() + " R";
	}
}
