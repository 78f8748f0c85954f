/*
 * Exercises the jform hook classes through example subclasses from webforms. Each hook is
 * initialised with one Hashtable of named inputs and outputs, such as values, new_value, hash,
 * others, query_input and talk. Each test builds that map with the map helper, calls init, drives
 * the hook method, then reads back what the hook wrote into the very tables it was given. One
 * database connection is opened before any test and shared by them all. Statements a hook queues
 * are handed to webforms.run, and their effect is checked by querying jform_web.
 */
package jcx.jform;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.webforms;
import jcx.db.talk;
import jcx.util.datetime;
import unnamed.pResultSet;
import unnamed.performer;

/** The hooks on the web path: values in and out through Hashtables (needs MariaDB) */
public class webTest {
	static talk t;
	/**
	 * Timestamp the hooks put into messages: seven digits, a space, then hh:mm:ss. It is used with
	 * String.matches, so the whole message must fit the pattern.
	 */
	static final String NOW = "\\d{7} \\d\\d:\\d\\d:\\d\\d";

	@BeforeAll
	static void open() throws Exception {
		// Opened once for the class and shared by every test that passes it under "talk".
		t = webforms.open();
	}

	/**
	 * Builds a Hashtable from alternating key and value arguments; map("a", 1, "b", 2) holds a=1
	 * and b=2. An odd count throws ArrayIndexOutOfBoundsException on the last key, and a null key
	 * or value throws NullPointerException from Hashtable.put.
	 */
	static Hashtable map(Object... kv) {
		Hashtable h = new Hashtable();
		for (int i = 0; i < kv.length; i += 2) h.put(kv[i], kv[i + 1]);
		return h;
	}

	@Test
	void sprocHook() throws Throwable {
		Hashtable values = new Hashtable(), new_value = new Hashtable(), hash = new Hashtable();
		sproc s = new webforms.nextid();
		s.init(map("values", values, "new_value", new_value, "hash", hash, "talk", t, "user_id", "amy"));
		assertEquals("3", s.getDefaultValue("id"));
		assertEquals("1", values.get("count"));
		assertEquals("1", new_value.get("count"));
		assertEquals("[[A, B], [retail, wholesale]]", new_value.get("kind").toString());
		// hash holds nested Hashtables per setting, editable here, each mapping a field name to
		// its flag.
		assertEquals(Boolean.FALSE, ((Hashtable) hash.get("editable")).get("price"));
		// The expected message contains today's date, so it is built when the test runs.
		assertEquals("by amy on " + datetime.getToday("YYYY/mm/dd"), hash.get("Message"));
	}

	@Test
	void sprocTalkByName() throws Throwable {
		sproc s = new webforms.nextid();
		// There is no "talk" entry, only a "dat_name", yet the hook still reaches the database and
		// returns the same id.
		s.init(map("values", new Hashtable(), "new_value", new Hashtable(), "hash", new Hashtable(), "user_id", "amy", "dat_name", "order"));
		assertEquals("3", s.getDefaultValue("id"));
	}

	@Test
	void sformatHook() throws Throwable {
		Hashtable hash = new Hashtable();
		sformat f = new webforms.money();
		f.init(map("values", new Hashtable(), "new_value", new Hashtable(), "hash", hash));
		// Grouped with commas, two decimals, sign kept: -1234.5 becomes -1,234.50.
		assertEquals("-1,234.50", f.format("-1234.5"));
		assertEquals(Boolean.FALSE, ((Hashtable) hash.get("visible")).get("paid"));
		assertTrue(((String) hash.get("Message")).matches("at " + NOW), (String) hash.get("Message"));
	}

	@Test
	void rformatHook() throws Throwable {
		// An off-screen 10x10 image supplies a real Graphics, so the colour the hook sets can be
		// read back.
		Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();
		rformat f = new webforms.cell();
		// values holds the row data the hook reads (name), while name and row identify the cell
		// being formatted.
		f.init(map("values", map("name", "pear"), "hash", new Hashtable(), "g", g, "name", "amount", "row", 4));
		assertEquals("amount -3 row 4 of pear", f.format("-3"));
		// For -3 the hook leaves the pen red.
		assertEquals(Color.red, g.getColor());
	}

	@Test
	void sTransactionHook() throws Throwable {
		Hashtable query = map("q1", " apple "), new_value = new Hashtable(), hash = new Hashtable();
		// The raw form field q1 arrives padded with spaces, and nameToField maps q1 to the field
		// name.
		Hashtable init = map("query_input", query, "values", new Hashtable(), "new_value", new_value, "hash", hash, "talk", t, "user_id", "amy", "nameToField", map("q1", "name"));
		sTransaction s = new webforms.save();
		s.init(init);
		assertTrue(s.action("save"));
		// The input the hook leaves in hash is keyed by field name and trimmed.
		assertEquals("{name=apple}", hash.get("query_input").toString());
		// run takes the work queued in hash and the connection; the stored memo shows it ran with
		// the user and item count.
		assertTrue(webforms.run(hash, t));
		assertEquals("saved by amy with 1 items", t.queryFromPool("select memo from jform_web where id=1")[0][0]);
		// put stores on the hook only: the performer cache must not gain the key.
		s.put("sk", "1");
		assertNull(performer.getFromCache("sk"));
		// an ErrorMessage stops the standard action
		init.put("query_input", new Hashtable());
		// Cleared and a fresh hook made, so nothing left by the first action can satisfy the
		// checks below.
		hash.clear();
		s = new webforms.save();
		s.init(init);
		// With no name in the input, action returns false, ErrorMessage is set and run refuses the
		// work.
		assertFalse(s.action("save"));
		assertEquals("no name", hash.get("ErrorMessage"));
		assertFalse(webforms.run(hash, t));
	}

	@Test
	void sProcFlowHook() throws Throwable {
		Hashtable new_value = new Hashtable(), hash = new Hashtable();
		sProcFlow s = new webforms.step();
		// from, to and memo are flow inputs; the hook builds the memo as "memo (from -> to by
		// user)" and queues the matching update.
		s.init(map("values", map("id", "2"), "new_value", new_value, "hash", hash, "talk", t, "user_id", "bob", "from", "new", "to", "check", "memo", "look"));
		assertTrue(s.action("send"));
		assertEquals("look (new -> check by bob)", new_value.get("memo"));
		// The queued statements sit as a list under "transaction", with the id quoted as a string.
		assertEquals("[update jform_web set memo='look (new -> check by bob)' where id='2']", hash.get("transaction").toString());
		// get reads back the id the hook kept under "last"; the performer cache stays untouched.
		assertEquals("2", s.get("last"));
		assertNull(performer.getFromCache("last"));
		Hashtable values = map("t", new String[][] {{"a"}});
		// A second init swaps the tables; getTableData returns the 2-D array stored in values
		// under that key.
		s.init(map("values", values, "new_value", new_value, "hash", hash));
		assertEquals("a", s.getTableData("t")[0][0]);
		// setTableData replaces the array, so the length follows the two new rows.
		s.setTableData("t", new String[][] {{"b"}, {"c"}});
		assertEquals(2, s.getTableData("t").length);
	}

	@Test
	void quotesInSQL() throws Throwable {
		// a quote in the query name, the flow memo or the input user is doubled: the statements run
		Hashtable hash = new Hashtable();
		sTransaction s = new webforms.save();
		s.init(map("query_input", map("name", "O'Brien"), "values", new Hashtable(), "new_value", new Hashtable(), "hash", hash, "talk", t, "user_id", "amy"));
		assertTrue(s.action("save"));
		assertTrue(webforms.run(hash, t));
		sProcFlow f = new webforms.step();
		f.init(map("values", map("id", "2"), "new_value", new Hashtable(), "hash", hash = new Hashtable(), "talk", t, "user_id", "bob", "from", "new", "to", "check", "memo", "O'Brien's"));
		assertTrue(f.action("send"));
		assertTrue(webforms.run(hash, t));
		// The memo with its quotes reads back exactly as given.
		assertEquals("O'Brien's (new -> check by bob)", t.queryFromPool("select memo from jform_web where id=2")[0][0]);
		bRule r = new webforms.approvers();
		// The input user in the result set carries a quote; getIDs still runs and returns an empty
		// Vector here.
		r.init(map("others", new Hashtable(), "talk", t, "user_id", "amy", "pResultSet", new pResultSet(new String[] {"F_INP_ID", "F_INP_TIME"}, new String[][] {{"o'brien", "1151210 09:00"}})));
		assertEquals(new Vector(), r.getIDs("approve"));
	}

	@Test
	void bprocOthers() throws Throwable {
		Hashtable others = map("name", "pear"), new_value = new Hashtable();
		bproc b = new webforms.defval();
		// bproc writes its outputs to others in place of hash; new_value gets the same kind lists
		// as the sproc test.
		b.init(map("others", others, "new_value", new_value, "talk", t, "user_id", "amy"));
		assertEquals("3", b.getDefaultValue("int"));
		assertEquals("[[A, B], [retail, wholesale]]", new_value.get("kind").toString());
		// The message joins the user, today's date with no separators and the name taken from
		// others.
		assertEquals("amy " + datetime.getToday("YYYYmmdd") + " pear", others.get("Message"));
		assertNull(performer.getFromCache("day"));
		assertNull(b.getcLabel("name"));
	}

	@Test
	void bTransactionHtml() throws Throwable {
		Hashtable others = map("id", "2");
		bTransaction b = new webforms.mark();
		// With html set, others receives the memo, the queued update and the message.
		b.init(map("html", Boolean.TRUE, "others", others, "query_input", new Hashtable(), "talk", t, "user_id", "bob"));
		assertTrue(b.action("mark"));
		assertEquals("marked by bob", others.get("memo"));
		assertEquals("[update jform_web set memo='marked by bob' where id='2']", others.get("transaction").toString());
		assertTrue(((String) others.get("Message")).matches("mark at " + NOW), (String) others.get("Message"));
		assertFalse(webforms.run(others, t));
		b.put("bk", "1");
		assertNull(performer.getFromCache("bk"));
	}

	@Test
	void getQueryValueByName() {
		// query_input has a raw field q1 and a direct key name; nameToField maps q1 to code and q2
		// to name.
		Hashtable query = map("q1", "x", "name", "direct"), init = map("html", Boolean.TRUE, "others", new Hashtable(), "query_input", query, "nameToField", map("q1", "code", "q2", "name"));
		bTransaction b = new webforms.mark();
		b.init(init);
		// name is a key of query_input itself, so it is returned directly.
		assertEquals("direct", b.getQueryValue("name"));
		// code is not a key of query_input, so it is found through nameToField's q1 entry.
		assertEquals("x", b.getQueryValue("code"));
		// A name with neither a direct key nor a mapping gives null.
		assertNull(b.getQueryValue("none"));
		sTransaction s = new webforms.save();
		// sTransaction resolves the same mapping given only query_input, hash and nameToField.
		s.init(map("query_input", query, "hash", new Hashtable(), "nameToField", init.get("nameToField")));
		assertEquals("x", s.getQueryValue("code"));
		assertNull(s.getQueryValue("none"));
	}

	@Test
	void bRuleOthers() throws Throwable {
		Hashtable others = new Hashtable(), init = map("others", others, "talk", t, "user_id", "amy",
			"pResultSet", new pResultSet(new String[] {"F_INP_ID", "F_INP_TIME"}, new String[][] {{"amy", "1151210 09:00"}}));
		bRule r = new webforms.approvers();
		r.init(init);
		// getIDs returns the approvers and writes a message of the action, the input time and the
		// input id into others.
		assertEquals(new Vector(java.util.Arrays.asList("bob", "cat")), r.getIDs("approve"));
		assertEquals("approve 1151210 09:00 for amy", others.get("Message"));
		// Reading the result set this way marks the init map with a "dynamic" key.
		assertTrue(init.containsKey("dynamic"));
		// the dynamic marker: not after setStatic(true), again after setStatic(false)
		init.remove("dynamic");
		// While static, getData reads a column of the row by name, null for an unknown one, and
		// adds no marker.
		r.setStatic(true);
		assertEquals("amy", r.getData("F_INP_ID"));
		assertNull(r.getData("nope"));
		assertFalse(init.containsKey("dynamic"));
		r.setStatic(false);
		// A new map, so the check below sees only what getInputTime adds.
		init = map("others", others, "pResultSet", init.get("pResultSet"));
		r.init(init);
		r.getInputTime();
		assertTrue(init.containsKey("dynamic"));
	}
}
