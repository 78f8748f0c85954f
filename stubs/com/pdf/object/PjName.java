package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a name object, /Name. */
public class PjName extends PjObject {
	public static final PjName NAME = new PjName("Name"), SUBTYPE = new PjName("Subtype"), TYPE = new PjName("Type"),
			XOBJECT = new PjName("XObject"), COLORSPACE = new PjName("ColorSpace"), HEIGHT = new PjName("Height"),
			WIDTH = new PjName("Width"), IMAGE = new PjName("Image"), DEVICERGB = new PjName("DeviceRGB"),
			BITSPERCOMPONENT = new PjName("BitsPerComponent"), MASK = new PjName("Mask");
	String name;

	public PjName(String name) {
		this.name = name;
	}

	/** '#' is kept: callers hand in names whose bytes they wrote as #xx already */
	public String toPdf() {
		StringBuffer sb = new StringBuffer("/");
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c > ' ' && c < 127 && "()<>[]{}/%".indexOf(c) < 0)
				sb.append(c);
			else
				sb.append('#').append(Integer.toHexString(0x100 | (c & 0xff)).substring(1));
		}
		return sb.toString();
	}

	public boolean equals(Object o) {
		return o instanceof PjName && ((PjName) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
