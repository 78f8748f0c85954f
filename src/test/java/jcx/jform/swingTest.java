/*
 * Drives the form hook classes against one order form opened by forms.open; the performer p and
 * its panel pp are shared by every test. Each test builds a hook from a forms subclass and passes
 * init a Hashtable that always holds the panel, plus fields, inputs or states. It then calls the
 * hook and reads back field values, the status line, SQL strings or table cells. Field values, the
 * items table and the user id live on the shared panel and runtime, so tests set what they rely on
 * first. bBaseServices switches forms and then reassigns pp.
 */
package jcx.jform;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.forms;
import unnamed.bqLabel;
import unnamed.cLabel;
import unnamed.pPanel;
import unnamed.pResultSet;
import unnamed.performer;

/** The Swing hooks on the stand-in runtime (needs a display and MariaDB) */
public class swingTest {
	static performer p;
	static pPanel pp;

	@BeforeAll
	static void open() throws Exception {
		p = forms.open();
		pp = p.pp;
	}

	/**
	 * Takes key, value pairs; an odd count runs past the end of the array and Hashtable rejects
	 * null keys or values.
	 */
	static Hashtable map(Object... kv) {
		Hashtable h = new Hashtable();
		for (int i = 0; i < kv.length; i += 2) h.put(kv[i], kv[i + 1]);
		return h;
	}

	@Test
	void bprocDefault() throws Throwable {
		bproc b = new forms.nextid();
		b.init(map("pPanel", pp, "cLabel", pp.getcLabel("id")));
		assertEquals("4", b.getDefaultValue("int"));
	}

	@Test
	void bvalidateModes() throws Throwable {
		cLabel id = pp.getcLabel("id"), items = pp.getcLabel("items");
		bvalidate v = new forms.digits();
		v.init(map("pPanel", pp, "cLabel", id));
		// A passing check writes the trimmed value back into the field, so " 12 " becomes "12".
		assertTrue(v.check(" 12 "));
		assertEquals("12", id.getValue());
		assertFalse(v.check("1a"));
		// A failing check reports its reason on the status line.
		assertEquals("not a number: 1a", performer.status.getText());
		bqLabel q = new bqLabel("qid");
		v = new forms.digits();
		// Bound to a bqLabel, the value goes there and the id field keeps 12.
		v.init(map("pPanel", pp, "bqLabel", q));
		assertTrue(v.check("7 "));
		assertEquals("7", q.getValue());
		assertEquals("12", id.getValue());
		items.setTableHeader(new String[] {"item", "qty"});
		items.setTableData(new String[][] {{"pen", "2"}, {"ink", "5"}});
		// With row and col the check works on a table cell: " 8" is trimmed into cell (1,1) and
		// also put back into the init map under "setValue".
		Hashtable cell = map("pPanel", pp, "cLabel", items, "row", 1, "col", 1);
		v = new forms.digits();
		v.init(cell);
		assertTrue(v.check(" 8"));
		assertEquals("8", items.getTableData()[1][1]);
		assertEquals("8", cell.get("setValue"));
	}

	@Test
	void bformatAmount() throws Throwable {
		cLabel a = pp.getcLabel("amount");
		bformat f = new forms.money();
		f.init(map("pPanel", pp, "cLabel", a));
		assertEquals("-1,234.50", f.format("-1234.5"));
		// A negative amount is shown in red and a positive one turns the field back to black.
		assertEquals(Color.red, a.getTextField().getForeground());
		assertEquals("5.00", f.format("5"));
		assertEquals(Color.black, a.getTextField().getForeground());
	}

	@Test
	void bNotifyStep() throws Throwable {
		performer.errorMessage = null;
		bNotify n = new forms.notify();
		n.init(map("pPanel", pp, "cLabels", new Hashtable(), "caption", "check", "inputs", map("amount", "-1"), "from", "new", "to", "check"));
		n.actionPerformed("send");
		assertEquals("send: new -> check for [bob]", pp.getcLabel("memo").getValue());
		assertEquals("negative amount", performer.errorMessage);
	}

	@Test
	void bTransactionSave() throws Throwable {
		pp.getcLabel("id").setValue("2");
		// The hook writes its WHERE clause and SQL into query_input under the marker keys;
		// nameToField maps the input n1 to the column name.
		Hashtable q = map("n1", "pe"), init = map("pPanel", pp, "query_input", q, "nameToField", map("n1", "name"));
		bTransaction t = new forms.save();
		t.init(init);
		assertTrue(t.action("save"));
		assertEquals("name like '%pe%'", q.get("!@#WHERE#@!"));
		assertEquals("select id,name from jform_order", q.get("!@#SQL#@!"));
		// The update statements the hook queues end up in the init map's "transaction" Vector.
		assertEquals("[update jform_order set memo='saved by amy' where id='2']", init.get("transaction").toString());
		assertEquals("save done", performer.status.getText());
	}

	@Test
	void quotesInSQL() throws Throwable {
		// a quote in the query value, the name field or the flow memo is doubled: the statements run
		pp.getcLabel("id").setValue("3");
		pp.getcLabel("name").setValue("O'Brien");
		Hashtable q = map("name", "O'Brien");
		bTransaction t = new forms.save();
		t.init(map("pPanel", pp, "query_input", q));
		t.action("save");
		bQuery f = new forms.filter();
		f.init(map("pPanel", pp));
		// Both conditions built from values with quotes must parse as SQL; the query raises if a
		// quote is not doubled.
		assertEquals(0, pp.getTalk().queryFromPool("select id from jform_order where " + q.get("!@#WHERE#@!") + " or " + f.getFilter()).length);
		Hashtable init = map("pPanel", pp, "cLabels", map("id", pp.getcLabel("id")), "memo", "O'Brien's", "from", "new", "to", "check");
		bProcFlow s = new forms.step();
		s.init(init);
		s.action("send");
		// Runs the flow's queued statements; reading the memo back shows the doubled quote was
		// stored as one.
		pp.getTalk().execFromPool((String[]) ((Vector) init.get("transaction")).toArray(new String[0]));
		assertEquals("O'Brien's", pp.getTalk().queryFromPool("select memo from jform_order where id=3")[0][0]);
	}

	@Test
	void bdisplayStart() throws Throwable {
		bdisplay d = new forms.display();
		d.init(map("pPanel", pp, "POSITION", bdisplay.START));
		d.actionPerformed(d.POSITION);
		cLabel items = pp.getcLabel("items"), kind = pp.getcLabel("kind");
		assertArrayEquals(new String[] {"ink", "5"}, items.getTableData()[1]);
		// Starting the display leaves the items table read-only.
		assertFalse(items.getTable().isCellEditable(0, 0));
		kind.setValue("B");
		// The kind field shows a text for its stored code, so B displays as wholesale.
		assertEquals("wholesale", kind.getDisplayValue());
		assertEquals("order of amy", pp.getcLabel("title").getValue());
	}

	@Test
	void bQueryFilter() throws Throwable {
		pp.getcLabel("name").setValue("pe");
		bQuery q = new forms.filter();
		q.init(map("pPanel", pp));
		assertEquals("name like '%pe%'", q.getFilter());
	}

	@Test
	void bPrintCell() throws Throwable {
		cLabel items = pp.getcLabel("items");
		items.setTableHeader(new String[] {"item", "qty"});
		items.setTableData(new String[][] {{"pen", "2"}, {"ink", "5"}, {"nib", "1"}});
		// Lays out the window on the event thread so column widths and header height are real
		// before they are read.
		SwingUtilities.invokeAndWait(p::validate);
		int w0 = items.getTable().getColumnModel().getColumn(0).getWidth(), hh = items.getTable().getTableHeader().getHeight(), rh = items.getTable().getRowHeight();
		BufferedImage im = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		bPrint b = new forms.page();
		// items prints in the 10, 20, 300, 100 rectangle from table row 1, for 2 rows, so rows 1
		// and 2 are on this page.
		b.init(map("pPanel", pp, "objects", map("items", new Rectangle(10, 20, 300, 100)), "table_row", map("items_beginRow", 1, "items_rows", 2), "pageNumber", map("page", "3")));
		b.paint(im.getGraphics());
		// Cell (1,1) is the first printed row, so it sits one header height below the top and one
		// column-0 width right: x = 10 + w0, y = 20 + hh.
		assertEquals(new Rectangle(10 + w0, 20 + hh, items.getTable().getColumnModel().getColumn(1).getWidth(), rh), b.getRect("items", 1, 1));
		// One pixel inside that cell is painted red.
		assertEquals(Color.red.getRGB(), im.getRGB(11 + w0, 21 + hh));
		// Rows 0 and 3 are outside the printed range and give an empty rectangle.
		assertEquals(new Rectangle(0, 0, 0, 0), b.getRect("items", 0, 1));
		assertEquals(new Rectangle(0, 0, 0, 0), b.getRect("items", 3, 1));
		assertEquals("3", b.getPageNumber());
	}

	@Test
	void bProcFlowStep() throws Throwable {
		pp.getcLabel("id").setValue("3");
		Hashtable init = map("pPanel", pp, "cLabels", map("id", pp.getcLabel("id")), "memo", "look", "from", "new", "to", "check");
		bProcFlow f = new forms.step();
		f.init(init);
		assertTrue(f.action("send"));
		// For user amy the flow moves to done; the same step run by bob below stays at check.
		assertEquals("done", init.get("new_to"));
		assertEquals("[update jform_order set memo='look' where id='3']", init.get("transaction").toString());
		assertEquals("send by amy at 1151210 09:00", pp.getFormData().get("memo"));
		performer.setUserID("bob");
		// The queued statements are cleared so the second run starts with no transaction.
		init.remove("transaction");
		f.action("send");
		performer.setUserID("amy");
		assertEquals("check", init.get("new_to"));
	}

	@Test
	void bBaseServices() throws Throwable {
		bproc b = new forms.services();
		b.init(map("pPanel", pp, "cLabel", pp.getcLabel("memo")));
		String s = b.getDefaultValue("");
		assertEquals(b.getToday("YYYY/mm/dd") + " 42 customer null [order, customer]", s);
		assertEquals("hello amy", performer.status.getText());
		// an unknown form opens nothing
		String title = p.getTitle();
		// An unknown form gives no dialog and changeForm leaves the current panel in place.
		assertNull(b.showDialog("nothing"));
		b.changeForm("nothing");
		assertSame(pp, p.pp);
		b.changeForm("customer");
		assertEquals("customer", p.getTitle());
		assertNotNull(p.pp.getcLabel("cname"));
		// Goes back to the order form and takes its new panel, which the later tests use.
		b.changeForm("order");
		pp = p.pp;
		// openURL through the runtime's pipe
		File f = File.createTempFile("jform", ".txt");
		Files.write(f.toPath(), "hello".getBytes());
		// openURL returns a stream over the file's bytes.
		assertEquals("hello", new String(b.openURL(f.toURI().toURL()).readAllBytes()));
		f.delete();
	}

	@Test
	void severalLocalFiles() throws Throwable {
		File a = File.createTempFile("one", ".txt"), c = File.createTempFile("two", ".txt");
		new cLabel(pp, "files", "file").setValue("\"" + a + "\" \"" + c + "\"");
		bproc b = new forms.nextid();
		b.init(map("pPanel", pp, "cLabel", pp.getcLabel("id")));
		// A file field listing two quoted paths yields a zip stream with one entry per file, in
		// the order given.
		ZipInputStream z = new ZipInputStream(b.getInputStream("files"));
		assertEquals(a.getName(), z.getNextEntry().getName());
		assertEquals(c.getName(), z.getNextEntry().getName());
		z.close();
		// Deletes the numbered zip files the call leaves in the working directory.
		for (File f : new File(".").listFiles((d, n) -> n.matches("\\d+\\.zip"))) f.delete(); // bBase zips them here
	}

	@Test
	void bResultSetRows() throws Throwable {
		pp.list_all();
		bResultSet r = new bResultSet(pp.getResultSet());
		// list_all loads three rows; setRow(1) moves to the second, pear.
		assertEquals(3, r.getRowCount());
		r.setRow(1);
		assertEquals("pear", r.getString("name"));
		assertEquals("pear", r.getString(r.getColumnIndex("name")));
		// Inserts a full row at index 3, then deletes the current row, returning to three rows.
		r.insert(new String[] {"9", "fig", "1", "", "A", "N", "S"}, 3);
		assertEquals(4, r.getRowCount());
		r.delete_current();
		assertEquals(3, r.getRowCount());
		// An unknown column name gives the text "not found!" instead of an exception.
		assertEquals("not found!", r.getString("nope"));
	}

	@Test
	void tableColumnRules() throws Throwable {
		cLabel items = pp.getcLabel("items");
		items.setTableHeader(new String[] {"item", "qty"});
		items.setTableData(new String[][] {{"pen", "2"}, {"ink", "5"}});
		bdisplay d = new forms.display();
		d.init(map("pPanel", pp));
		// A rule for the whole column, then one for row 1 that overrides it; unknown column names
		// are ignored.
		d.setEditable("items", "qty", false);
		d.setEditable("items", 1, "qty", true);
		d.setEditable("items", "nope", false);
		d.setEditable("items", 0, "nope", false);
		assertFalse(items.getTable().isCellEditable(0, 1));
		assertTrue(items.getTable().isCellEditable(1, 1));
		assertTrue(items.getTable().isCellEditable(0, 0));
		assertEquals(-1, items.getColumnIndexByName("nope"));
		bproc b = new forms.nextid();
		b.init(map("pPanel", pp, "cLabel", items));
		b.setTableReference("items", "nope", new Vector(), new Vector());
		// With an unknown column, getValueAt raises.
		assertThrows(Exception.class, () -> b.getValueAt("items", 0, "nope"));
		b.setValueAt("items", "7", 1, "qty");
		assertEquals("7", b.getValueAt("items", 1, "qty"));
	}

	@Test
	void setFocusWithoutEditor() throws Throwable {
		cLabel items = pp.getcLabel("items");
		items.setTableHeader(new String[] {"item", "qty"});
		items.setTableData(new String[][] {{"pen", "2"}, {"ink", "5"}, {"nib", "1"}});
		// Cell (2,1) is made read-only, so focusing it must not open an editor.
		items.setEditable(2, 1, false);
		bNotify n = new forms.notify();
		n.init(map("pPanel", pp, "cLabels", new Hashtable()));
		bTransaction t = new forms.save();
		t.init(map("pPanel", pp));
		bdisplay d = new forms.display();
		d.init(map("pPanel", pp));
		bformat f = new forms.money();
		f.init(map("pPanel", pp));
		bproc b = new forms.nextid();
		b.init(map("pPanel", pp));
		// a read-only cell, an unknown column, a field that is no table
		for (String[] c : new String[][] {{"items", "qty"}, {"items", "nope"}, {"memo", "qty"}}) {
			n.setFocus(c[0], 2, c[1]);
			t.setFocus(c[0], 2, c[1]);
			d.setFocus(c[0], 2, c[1]);
			f.setFocus(c[0], 2, c[1]);
			b.setFocus(c[0], 2, c[1]);
		}
		// None of the hooks threw, and the selection rests on row 2, column 1 from the valid
		// table.
		assertEquals(2, items.getTable().getSelectedRow());
		assertEquals(1, items.getTable().getSelectedColumn());
	}
}
