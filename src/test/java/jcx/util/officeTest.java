package jcx.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Word and Excel templates filled through the Office automation stand-in */
public class officeTest {
	@TempDir
	File dir;

	@Test
	void wordTemplate() throws Exception {
		File doc = new File(dir, "a.doc");
		// Every %%KEY%% is replaced, however often it appears: NAME comes twice.
		Files.writeString(doc.toPath(), "Dear %%NAME%%,\n%%NAME%% paid on %%DATE%%.\n");
		Hashtable h = new Hashtable();
		h.put("NAME", "王小明");
		h.put("DATE", "113/02/29");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decodeDoc.putDoc(out, h, doc.getPath());
		assertEquals("Dear 王小明,\n王小明 paid on 113/02/29.\n", out.toString("UTF-8"));
		// The fill goes only to the stream; the template file keeps its markers.
		assertTrue(Files.readString(doc.toPath()).contains("%%NAME%%"));
		out.reset();
		decodeDoc.putDoc(out, h, dir + "/none.doc");
		assertEquals("file " + dir + "/none.doc not found!!", out.toString());
		// a template Word can't open: Word is quit once, the errors come out
		out.reset();
		// A directory as the template cannot be opened, so both errors come out.
		decodeDoc.putDoc(out, h, dir.getPath());
		assertTrue(out.toString().startsWith("Error1:") && out.toString().endsWith("not found!!"), out.toString());
		// a fill that fails sends its error, not the template
		out.reset();
		// A value that is not a String makes the fill fail.
		h.put("AGE", 30);
		decodeDoc.putDoc(out, h, doc.getPath());
		assertTrue(out.toString().startsWith("Error2:"), out.toString());
	}

	@Test
	void excelTemplate() throws Exception {
		File xls = new File(dir, "a.xls");
		Files.writeString(xls.toPath(), "報表\t%%TITLE%%\n%%LIST%%\t\tend\n");
		Hashtable h = new Hashtable();
		h.put("TITLE", "二月");
		// The first table row takes the marker's line and keeps the rest of it, "end". Later rows
		// follow as new tab-separated lines.
		h.put("LIST", new String[][] { { "A1", "B1" }, { "A2", "B2" } });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decodeXls.putDoc(out, h, xls.getPath());
		assertEquals("報表\t二月\nA1\tB1\tend\nA2\tB2\n", out.toString("UTF-8"));
		// a table whose key is not in the sheet sends the error, not the template
		out.reset();
		// A table key that does not appear in the sheet fails the whole fill.
		h.put("NONE", new String[][] { { "x" } });
		decodeXls.putDoc(out, h, xls.getPath());
		assertTrue(out.toString().startsWith("Error2:"), out.toString());
		// a template Excel can't open: Excel is quit once, the errors come out
		out.reset();
		decodeXls.putDoc(out, h, dir.getPath());
		assertTrue(out.toString().startsWith("Error1:") && out.toString().endsWith("not found!!"), out.toString());
	}
}
