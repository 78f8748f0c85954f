package com.pdf.object;

import java.util.Vector;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: an array of PjObjects; it keeps the Vector, so elements added later show. */
public class PjArray extends PjObject {
	Vector v;

	public PjArray(Vector v) {
		this.v = v;
	}

	public String toPdf() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < v.size(); i++)
			sb.append(i == 0 ? "" : " ").append(((PjObject) v.elementAt(i)).toPdf());
		return sb.append(']').toString();
	}
}
