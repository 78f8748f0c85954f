package com.pdf.object;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.zip.DeflaterOutputStream;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a stream: dictionary, data, /Length written on output. */
public class PjStream extends PjObject {
	PjStreamDictionary dict;
	byte[] data;

	public PjStream(byte[] data) {
		this(new PjStreamDictionary(new Hashtable()), data);
	}

	public PjStream(PjStreamDictionary dict, byte[] data) {
		this.dict = dict;
		this.data = data;
	}

	/** the same stream, zlib-compressed, with /Filter /FlateDecode */
	public PjStream flateCompress() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(bos);
		z.write(data);
		z.close();
		Hashtable h = (Hashtable) dict.h.clone();
		h.put(new PjName("Filter"), new PjName("FlateDecode"));
		return new PjStream(new PjStreamDictionary(h), bos.toByteArray());
	}

	public String toPdf() {
		Hashtable h = (Hashtable) dict.h.clone();
		h.put(new PjName("Length"), new PjNumber(data.length));
		return new PjDictionary(h).toPdf() + "\nstream\n" + new String(data, StandardCharsets.ISO_8859_1) + "\nendstream";
	}
}
