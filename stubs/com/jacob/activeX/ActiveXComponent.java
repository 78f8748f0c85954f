// Stand-in for JACOB's com.jacob.activeX.ActiveXComponent (Java-COM bridge to Word and Excel), for the
// calls jcx.util.decodeDoc and decodeXls make. No Office runs here: "Word.Application" opens a
// document as plain UTF-8 text, "Excel.Application" a workbook as one sheet of tab-separated rows.
// Once the application has quit, a call on it fails, as on a closed Office.
package com.jacob.activeX;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {
	private File file; // the open document or workbook
	private StringBuffer text; // Word: the document
	private int start, end; // Word: the selection
	private String findText = "";
	private boolean wrap;
	private Vector<Vector<String>> rows; // Excel: the sheet
	private boolean quit;

	public ActiveXComponent(String progId) {
		// Only these two ProgIDs open; JACOB co-creates any registered COM class and on failure
		// throws ComFailException, not IllegalArgumentException.
		if (!progId.equals("Word.Application") && !progId.equals("Excel.Application"))
			throw new IllegalArgumentException("Can't co-create object " + progId);
	}

	public Variant invoke(String name, Variant[] args) {
		return Dispatch.call(this, name, (Object[]) args);
	}

	public Variant getProperty(String name) {
		return Dispatch.get(this, name);
	}

	public Dispatch getObject() {
		return this;
	}

	protected Object member(String name, int flags, Object[] a) throws Exception {
		if (quit)
			throw new IllegalStateException("The RPC server is unavailable");
		return act("App." + name, a, 0, 0);
	}

	/** an object of the application: Documents, Selection, Find, Workbooks, a workbook, Cells, a Range */
	private class Part extends Dispatch {
		final String kind;
		final int row, col;

		Part(String kind, int row, int col) {
			this.kind = kind;
			this.row = row;
			this.col = col;
		}

		protected Object member(String name, int flags, Object[] a) throws Exception {
			return act(kind + "." + name, a, row, col);
		}
	}

	private Object act(String what, Object[] a, int row, int col) throws Exception {
		switch (what) {
		case "App.Documents":
		case "App.Workbooks":
			return new Part("Files", 0, 0);
		case "App.Selection":
			return new Part("Selection", 0, 0);
		case "App.Cells":
			return new Part("Cells", 0, 0);
		case "App.Quit":
			quit = true;
			file = null;
			return null;
		case "Files.Open":
			file = new File((String) a[0]);
			String s = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			text = new StringBuffer(s);
			start = end = 0;
			rows = new Vector<Vector<String>>();
			for (String line : s.split("\r?\n"))
				rows.add(new Vector<String>(java.util.Arrays.asList(line.split("\t", -1))));
			return new Part("File", 0, 0);
		case "Files.Save": // Documents.Save: the Word document
			Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
			return null;
		case "File.Save": // Workbook.Save: the sheet
			StringBuffer out = new StringBuffer();
			for (Vector<String> r : rows)
				out.append(String.join("\t", r)).append("\n");
			Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
			return null;
		case "Selection.Find":
			return new Part("Find", 0, 0);
		case "Selection.TypeText":
			text.replace(start, end, (String) a[0]);
			start = end = start + ((String) a[0]).length();
			return null;
		case "Find.ClearFormatting":
			return null;
		case "Find.Text":
			findText = (String) a[0];
			return null;
		case "Find.Wrap":
			wrap = ((Integer) a[0]) == 1; // wdFindContinue
			return null;
		case "Find.execute":
			int i = text.indexOf(findText, end);
			if (i < 0 && wrap)
				i = text.indexOf(findText);
			if (i < 0)
				return false;
			start = i;
			end = i + findText.length();
			return true;
		case "Cells.Find":
			for (int r = 0; r < rows.size(); r++)
				for (int c = 0; c < rows.get(r).size(); c++)
					if (rows.get(r).get(c).contains((String) a[0]))
						return new Part("Range", r, c);
			return null;
		case "Cells.replace":
			for (Vector<String> r : rows)
				for (int c = 0; c < r.size(); c++)
					r.set(c, r.get(c).replace((String) a[0], (String) a[1]));
			return true;
		case "Range.Offset":
			return new Part("Range", row + (Integer) a[0], col + (Integer) a[1]);
		case "Range.Value":
			while (rows.size() <= row)
				rows.add(new Vector<String>());
			Vector<String> r = rows.get(row);
			while (r.size() <= col)
				r.add("");
			r.set(col, String.valueOf(a[0]));
			return null;
		}
		// A member not listed here fails, even where Word or Excel has it.
		throw new IllegalStateException("no member " + what);
	}
}
