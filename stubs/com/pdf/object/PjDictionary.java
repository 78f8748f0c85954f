package com.pdf.object;

import java.util.Enumeration;
import java.util.Hashtable;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a dictionary, PjName -> PjObject; it keeps the Hashtable, so entries added later show. */
public class PjDictionary extends PjObject {
	Hashtable h;

	public PjDictionary(Hashtable h) {
		this.h = h;
	}

	public PjDictionary() {
		this(new Hashtable());
	}

	public void set(String key, PjObject value) {
		h.put(new PjName(key), value);
	}

	public String toPdf() {
		StringBuffer sb = new StringBuffer("<<");
		for (Enumeration e = h.keys(); e.hasMoreElements();) {
			PjObject key = (PjObject) e.nextElement();
			sb.append(key.toPdf()).append(' ').append(((PjObject) h.get(key)).toPdf()).append('\n');
		}
		return sb.append(">>").toString();
	}
}
