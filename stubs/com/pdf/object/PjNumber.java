package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a number object. */
public class PjNumber extends PjObject {
	public static final PjNumber ZERO = new PjNumber(0);
	float value;

	public PjNumber(float value) {
		this.value = value;
	}

	public String toPdf() {
		if (value == Math.rint(value))
			return "" + (long) value;
		return new java.math.BigDecimal(Float.toString(value)).toPlainString();
	}
}
