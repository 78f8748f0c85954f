package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a node of the page tree. */
public class PjPagesNode extends PjDictionary {
	public void setResources(PjReference resources) {
		set("Resources", resources);
	}
}
