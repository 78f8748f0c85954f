package com.pdf.object;

import java.util.Hashtable;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: the dictionary of a stream. */
public class PjStreamDictionary extends PjDictionary {
	public PjStreamDictionary(Hashtable h) {
		super(h);
	}
}
