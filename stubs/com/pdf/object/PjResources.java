package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a page's resource dictionary. */
public class PjResources extends PjDictionary {
	public void setProcSet(PjProcSet procSet) {
		set("ProcSet", procSet);
	}

	public void setFont(PjDictionary fonts) {
		set("Font", fonts);
	}

	public void setXObject(PjDictionary xobjects) {
		set("XObject", xobjects);
	}
}
