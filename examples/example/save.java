/*
 * On a GET, writes a multipart form with an id field and a file. On a POST, hands the request to
 * upload1.getUploadFile, which saves into the folder named by jcx.upload or else the temp folder.
 * It then reports the saved name, the decoded id and how many lines came back, echoing at most ten
 * of them HTML-escaped.
 */
package example;

import java.io.File;
import java.io.PrintStream;
import java.util.Hashtable;

import jcx.servlet.Servlet;
import jcx.util.convert;
import yen.util.upload1;

/** Saves an upload with yen.util.upload1 under the folder jcx.upload (the temp folder) and answers with its lines */
public class save extends Servlet {
	public void run1() throws Exception {
		PrintStream out = getOutputStream();
		if (!getMethod().equals("POST")) {
			out.println("<html><body><form method=post enctype='multipart/form-data'><input name=id><input type=file name=file><input type=submit></form></body></html>");
			return;
		}
		Hashtable ht = new Hashtable();
		String[] lines = upload1.getUploadFile(this, "", System.getProperty("jcx.upload", System.getProperty("java.io.tmpdir") + File.separator), "", ht);
		out.println("<p>saved=" + convert.ToHtml(String.valueOf(ht.get("save_name"))) + " id=" + convert.ToHtml(convert.ByteToStr(String.valueOf(ht.get("id")))) + " lines=" + lines.length + "</p>");
		for (int i = 0; i < lines.length && i < 10; i++)
			out.println("<br>" + convert.ToHtml(lines[i]));
	}
}
