package com.pdf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import com.pdf.exception.PjException;
import com.pdf.object.PjArray;
import com.pdf.object.PjDictionary;
import com.pdf.object.PjName;
import com.pdf.object.PjNumber;
import com.pdf.object.PjObject;
import com.pdf.object.PjPage;
import com.pdf.object.PjPagesNode;
import com.pdf.object.PjRectangle;
import com.pdf.object.PjReference;
import com.pdf.object.PjStream;

/**
 * Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls:
 * a PDF document of numbered objects, a page tree (MediaBox w x h) and a catalog,
 * written as objects, cross-reference table and trailer.
 */
public class Pdf {
	Vector objects = new Vector(); // object n is objects[n-1]
	Vector kids = new Vector(); // references to the pages, in order
	Hashtable contents = new Hashtable(); // PjPage -> Vector of content stream references
	PjPagesNode pages = new PjPagesNode();
	int pagesId, catalogId;

	/** a document with one empty page of w x h points */
	public Pdf(int w, int h) {
		Vector box = new Vector();
		box.addElement(PjNumber.ZERO);
		box.addElement(PjNumber.ZERO);
		box.addElement(new PjNumber(w));
		box.addElement(new PjNumber(h));
		pages.set("Type", new PjName("Pages"));
		pages.set("Kids", new PjArray(kids));
		pages.set("MediaBox", new PjRectangle(box));
		pagesId = registerObject(pages);
		PjDictionary catalog = new PjDictionary();
		catalog.set("Type", new PjName("Catalog"));
		catalog.set("Pages", ref(pagesId));
		catalogId = registerObject(catalog);
		appendPage(registerObject(new PjPage()));
	}

	static PjReference ref(int id) {
		return new PjReference(new PjNumber(id));
	}

	/** gives the object the next object number */
	public int registerObject(PjObject o) {
		objects.addElement(o);
		return objects.size();
	}

	/** takes page n (from 1) out of the page tree */
	public void deletePage(int n) throws PjException {
		if (n < 1 || n > kids.size())
			throw new PjException("no page " + n);
		kids.removeElementAt(n - 1);
	}

	/** adds the registered page to the end of the page tree */
	public void appendPage(int pageId) {
		((PjPage) objects.elementAt(pageId - 1)).set("Parent", ref(pagesId));
		kids.addElement(ref(pageId));
	}

	/** adds the registered stream to the page's contents */
	public void addToPage(PjPage page, int streamId) throws PjException {
		if (streamId < 1 || streamId > objects.size() || !(objects.elementAt(streamId - 1) instanceof PjStream))
			throw new PjException("object " + streamId + " is no stream");
		Vector v = (Vector) contents.get(page);
		if (v == null) {
			contents.put(page, v = new Vector());
			page.set("Contents", new PjArray(v));
		}
		v.addElement(ref(streamId));
	}

	public void writeToStream(OutputStream os) throws IOException {
		pages.set("Count", new PjNumber(kids.size()));
		StringBuilder sb = new StringBuilder("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
		int[] offset = new int[objects.size()];
		for (int i = 0; i < offset.length; i++) {
			offset[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(((PjObject) objects.elementAt(i)).toPdf()).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(offset.length + 1).append("\n0000000000 65535 f \n");
		for (int i = 0; i < offset.length; i++)
			sb.append(String.format("%010d 00000 n \n", offset[i]));
		sb.append("trailer\n<< /Size ").append(offset.length + 1).append(" /Root ").append(catalogId).append(" 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		os.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		os.flush();
	}

	public void writeToFile(String filename) throws IOException {
		try (FileOutputStream os = new FileOutputStream(filename)) {
			writeToStream(os);
		}
	}
}
