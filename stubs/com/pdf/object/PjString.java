package com.pdf.object;

/** Stand-in for the PDF object library com.pdf (not served by any registry), written from jcx.util.pdf's calls: a literal string, (text). */
public class PjString extends PjObject {
	String s;

	public PjString(String s) {
		this.s = s;
	}

	public String toPdf() {
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(' || c == ')' || c == '\\')
				sb.append('\\');
			sb.append((char) (c & 0xff));
		}
		return sb.append(')').toString();
	}
}
