package com.pdf.object;

import java.util.Vector;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a rectangle [llx lly urx ury]. */
public class PjRectangle extends PjArray {
	public PjRectangle(Vector v) {
		super(v);
	}
}
