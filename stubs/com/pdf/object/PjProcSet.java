package com.pdf.object;

import java.util.Vector;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a resource procedure set. */
public class PjProcSet extends PjArray {
	public PjProcSet(Vector v) {
		super(v);
	}
}
