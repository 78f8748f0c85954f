/*
 * Shows a multipart form with a file and a note field. It prints the note twice, once through
 * getParameter and once through getFormData, then the uploaded file's bytes as ISO-8859-1 text, or
 * "no file" when getFileInputStream gives null.
 */
package example;

import java.io.InputStream;

import jcx.servlet.Servlet;
import jcx.util.convert;

/** Reads the uploaded file "file" and the text field "note" of the same form */
public class upfile extends Servlet {
	public void run1() throws Exception {
		InputStream in = getFileInputStream("file");
		String text = in == null ? "no file" : new String(in.readAllBytes(), "ISO-8859-1");
		getOutputStream().println("<html><body><form method=post enctype='multipart/form-data'>"
			+ "<input type=file name=file><input name=note><input type=submit></form>"
			+ "<p>note: " + convert.ToHtml(convert.ByteToStr(String.valueOf(getParameter("note")))) + " / " + convert.ToHtml(convert.ByteToStr(String.valueOf(getFormData().get("note")))) + "</p><pre>" + convert.ToHtml(text) + "</pre></body></html>");
	}
}
