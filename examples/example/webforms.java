/*
 * Runs each server-side jcx.jform hook without Swing. open rebuilds jform_web and jform_user in
 * the local test database and registers the talk under order. For each hook, main prepares
 * Hashtables of field values, new values and results, calls init and the entry method, then prints
 * those Hashtables to show where the hook wrote. run applies the standard step after a transaction
 * or flow hook: it stops on a message or error, otherwise it executes the queued statements. Rows
 * a step changed are read back from the database right after it.
 */
package example;

import static example.forms.q;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import jcx.db.talk;
import jcx.jform.*;

import unnamed.jform;
import unnamed.pResultSet;

/**
 * The form runtime's web part. It hands each hook
 * its values in Hashtables, runs it (init, then its entry) and prints the Hashtables afterwards.
 * No Swing. Needs MariaDB test on 127.0.0.1:3306.
 */
public class webforms {
	/** the next id, the items table read back, the price locked */
	public static class nextid extends sproc {
		/**
		 * Writes items, reads it back for count, locks price, sets kind's choices and a message,
		 * then returns max(id)+1 from the talk registered as order. With rows 1 and 2 that is "3".
		 */
		public String getDefaultValue(String name) throws Throwable {
			setTableData("items", new String[][] {{"pen", "2"}});
			setValue("count", "" + getTableData("items").length);
			setEditable("price", false);
			setReference("kind", new Vector(Arrays.asList("A", "B")), new Vector(Arrays.asList("retail", "wholesale")));
			message("by " + getUser() + " on " + getToday("YYYY/mm/dd"));
			return getTalk("order").queryFromPool("select max(id)+1 from jform_web")[0][0];
		}
	}

	/** an amount; a negative one hides paid */
	public static class money extends sformat {
		/**
		 * A leading minus hides paid. The amount is then formatted with grouping and two decimals,
		 * so "-1234.5" gives "-1,234.50", and the message records the time.
		 */
		public String format(String v) {
			if (v.startsWith("-")) setVisible("paid", false);
			message("at " + getNow());
			return new java.text.DecimalFormat("#,##0.00").format(Double.parseDouble(v));
		}
	}

	/** an amount on a report, red when negative */
	public static class cell extends rformat {
		/**
		 * Sets the colour from the sign of v and returns the cell name, value, row and the row's
		 * name; main passes name amount, row 1 and a name of pear.
		 */
		public String format(String v) {
			setColor(v.startsWith("-") ? Color.red : Color.black);
			return getName() + " " + v + " row " + getRow() + " of " + getValue("name");
		}
	}

	/** the query by name, and one more statement; no empty name */
	public static class save extends sTransaction {
		/**
		 * A missing or empty name sets an error and returns false before anything is queued.
		 * Otherwise the trimmed name goes back into the query, items is replaced, and an update
		 * stamping memo with the user and item count is queued for rows of that name.
		 */
		public boolean action(String v) {
			String name = getQueryValue("name");
			if (name == null || name.length() == 0) {
				setErrorMessage("no name");
				return false;
			}
			setQueryValue("name", name.trim());
			setTableData("items", new String[][] {{"ink", "5"}});
			addToTransaction("update jform_web set memo=" + q("saved by " + getUser() + " with " + getTableData("items").length + " items") + " where name=" + q(name.trim()));
			return true;
		}
	}

	/** a flow step: the memo and one more statement */
	public static class step extends sProcFlow {
		/**
		 * Appends the source and destination states and the user to the memo. It then queues an
		 * update of that memo for the current id and caches the id under last, which main reads
		 * back with get.
		 */
		public boolean action(String v) {
			setValue("memo", getMemo() + " (" + getSourceState() + " -> " + getDestState() + " by " + getUser() + ")");
			addToTransaction("update jform_web set memo=" + q(getValue("memo")) + " where id=" + q(getValue("id")));
			put("last", getValue("id"));
			return true;
		}
	}

	/** a default value on the server: the next id, a reference and a cached day */
	public static class defval extends bproc {
		/**
		 * Sets kind's choices, replaces items, caches today's date and reports it with the user
		 * and name, then returns max(id)+1 from its talk.
		 */
		public String getDefaultValue(String type) throws Throwable {
			setReference("kind", new Vector(Arrays.asList("A", "B")), new Vector(Arrays.asList("retail", "wholesale")));
			setTableData("items", new String[][] {{"nib", "1"}});
			put("day", getToday("YYYYmmdd"));
			message(getUser() + " " + get("day") + " " + getValue("name"));
			return getTalk().queryFromPool("select max(id)+1 from jform_web")[0][0];
		}
	}

	/** a save on the web that marks the order */
	public static class mark extends bTransaction {
		/**
		 * memo is set first so that the queued update carries the new memo for the current id.
		 */
		public boolean action(String s) {
			setValue("memo", "marked by " + getUser());
			addToTransaction("update jform_web set memo=" + q(getValue("memo")) + " where id=" + q(getValue("id")));
			message(s + " at " + getNow());
			return true;
		}
	}

	/** who approves on the web: the others of the input user's department */
	public static class approvers extends bRule {
		/**
		 * Finds the input user's department and returns every other user in it, ordered by id.
		 * With main's flow row naming amy in sales, that is bob and cat, and dan is left out.
		 */
		public Vector getIDs(String command) throws Throwable {
			String u = getInputUser();
			String[][] r = getTalk().queryFromPool("select id from jform_user where dept=(select dept from jform_user where id=" + q(u) + ") and id<>" + q(u) + " order by id");
			Vector v = new Vector();
			for (int i = 0; i < r.length; i++) v.addElement(r[i][0]);
			message(command + " " + getData("F_INP_TIME") + " for " + getUser());
			return v;
		}
	}

	/**
	 * Alternating keys and values as in forms.map; an odd count or a null throws.
	 */
	static Hashtable map(Object... kv) {
		Hashtable h = new Hashtable();
		for (int i = 0; i < kv.length; i += 2) h.put(kv[i], kv[i + 1]);
		return h;
	}

	/** a Hashtable, Vector or String[][] as text, keys sorted */
	public static String dump(Object o) {
		// Arrays, String[][] included, print nested through deepToString.
		if (o instanceof Object[]) return Arrays.deepToString((Object[]) o);
		// A talk prints as the word talk rather than as its object text.
		if (o instanceof talk) return "talk";
		if (o instanceof Vector) {
			String s = "";
			for (int i = 0; i < ((Vector) o).size(); i++) s += (i > 0 ? ", " : "") + dump(((Vector) o).elementAt(i));
			return "[" + s + "]";
		}
		// Anything that is not a Hashtable prints through String.valueOf, so null prints as
		// "null".
		if (!(o instanceof Hashtable)) return String.valueOf(o);
		String s = "";
		// Copying into a TreeMap sorts the keys so the output is the same on every run. The keys
		// must be mutually comparable, else ClassCastException is thrown.
		for (Iterator i = new TreeMap((Hashtable) o).keySet().iterator(); i.hasNext();) {
			Object k = i.next();
			s += (s.length() > 0 ? ", " : "") + k + "=" + dump(((Hashtable) o).get(k));
		}
		return "{" + s + "}";
	}

	/** the runtime's standard action after a hook: stopped by a Message or an ErrorMessage, else the statements run */
	public static boolean run(Hashtable hash, talk t) throws Exception {
		// A Message blocks the statements as well as an ErrorMessage. A hash with no transaction
		// entry still returns true.
		if (hash.get("Message") != null || hash.get("ErrorMessage") != null) return false;
		Vector v = (Vector) hash.get("transaction");
		// The whole queued Vector is run in one execFromPool call.
		if (v != null) t.execFromPool((String[]) v.toArray(new String[0]));
		return true;
	}

	public static talk open() throws Exception {
		talk t = new talk("mariadb", "127.0.0.1,3306", "root", "", "test");
		// Both tables are dropped and recreated each run so ids and memos always start the same.
		t.execFromPool(new String[] {"drop table if exists jform_web", "drop table if exists jform_user",
			"create table jform_web (id int, name varchar(20), amount varchar(20), memo varchar(80))",
			"insert into jform_web values (1,'apple','10',''),(2,'pear','-3','')",
			"create table jform_user (id varchar(10), dept varchar(10))",
			"insert into jform_user values ('amy','sales'),('bob','sales'),('cat','sales'),('dan','it')"});
		// The talk is registered under order, the name nextid passes to getTalk.
		jform.setTalks(map("order", t));
		return t;
	}

	public static void main(String[] args) throws Throwable {
		talk t = open();
		Hashtable values = map("name", "pear"), new_value = new Hashtable(), hash = new Hashtable();
		sproc nextidHook = new nextid();
		// dat_name order and fieldname id are given along with the three Hashtables the hook
		// writes into.
		nextidHook.init(map("values", values, "new_value", new_value, "hash", hash, "talk", t, "user_id", "amy", "fieldname", "id", "dat_name", "order"));
		System.out.println("sproc: getDefaultValue = " + nextidHook.getDefaultValue("id") + "\n  values = " + dump(values) + "\n  new_value = " + dump(new_value) + "\n  hash = " + dump(hash));

		values = map("amount", "-1234.5");
		new_value = new Hashtable();
		hash = new Hashtable();
		sformat moneyHook = new money();
		moneyHook.init(map("values", values, "new_value", new_value, "hash", hash, "talk", t, "user_id", "amy", "row", 2));
		System.out.println("sformat: format = " + moneyHook.format("-1234.5") + "\n  hash = " + dump(hash));

		// An off-screen Graphics handed to rformat; its colour is printed afterwards to see
		// whether setColor reached it.
		Graphics g = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB).getGraphics();
		rformat cellHook = new cell();
		cellHook.init(map("values", map("name", "pear"), "hash", new Hashtable(), "talk", t, "g", g, "name", "amount", "row", 1, "user_id", "amy"));
		System.out.println("rformat: format = " + cellHook.format("-3") + ", Graphics color = " + g.getColor());

		// The query is keyed by q1, and nameToField maps q1 to name so that save's lookups by name
		// can reach " pear ".
		Hashtable query = map("q1", " pear "), init = map("query_input", query, "values", new Hashtable(), "new_value", new_value = new Hashtable(),
			"hash", hash = new Hashtable(), "talk", t, "user_id", "amy", "nameToField", map("q1", "name"));
		sTransaction saveHook = new save();
		saveHook.init(init);
		boolean ok = saveHook.action("save");
		System.out.println("sTransaction: action = " + ok + "\n  query_input = " + dump(query) + "\n  new_value = " + dump(new_value) + "\n  hash = " + dump(hash));
		// run executes the queued update for name pear, and row 2's memo is then read back.
		System.out.println("  standard action ran: " + run(hash, t) + " -> " + dump(t.queryFromPool("select id,memo from jform_web where id=2")));
		// A fresh empty query makes save fail for lack of a name. hash is cleared so the earlier
		// result cannot mask the new one, and run's answer shows whether the error stopped
		// execution.
		init.put("query_input", query = new Hashtable());
		saveHook = new save();
		saveHook.init(init);
		hash.clear();
		ok = saveHook.action("save");
		System.out.println("sTransaction (no name): action = " + ok + ", hash = " + dump(hash) + ", standard action ran: " + run(hash, t));

		values = map("id", "1", "memo", "please check");
		hash = new Hashtable();
		sProcFlow stepHook = new step();
		// Runs as bob from state new to check. The values entry id 1 picks the row the queued
		// update targets.
		stepHook.init(map("values", values, "new_value", new_value = new Hashtable(), "hash", hash, "talk", t, "user_id", "bob", "from", "new", "to", "check", "memo", "please check"));
		ok = stepHook.action("send");
		System.out.println("sProcFlow: action = " + ok + "\n  new_value = " + dump(new_value) + "\n  hash = " + dump(hash) + "\n  cache last = " + stepHook.get("last"));
		// Row 1's memo is read back after run executes the flow's statement.
		System.out.println("  standard action ran: " + run(hash, t) + " -> " + dump(t.queryFromPool("select id,memo from jform_web where id=1")));

		Hashtable others = map("name", "apple");
		bproc defvalHook = new defval();
		// Fields come from others instead of a panel; printing others and new_value shows where
		// the writes went.
		defvalHook.init(map("others", others, "new_value", new_value = new Hashtable(), "values", new Hashtable(), "talk", t, "user_id", "amy", "fieldname", "id"));
		System.out.println("bproc (others): getDefaultValue = " + defvalHook.getDefaultValue("int") + "\n  others = " + dump(others) + "\n  new_value = " + dump(new_value));

		others = map("id", "2");
		query = new Hashtable();
		bTransaction markHook = new mark();
		// Passes html as TRUE alongside others holding id 2, and an empty query.
		markHook.init(init = map("html", Boolean.TRUE, "others", others, "query_input", query, "talk", t, "user_id", "bob"));
		ok = markHook.action("mark");
		System.out.println("bTransaction (html): action = " + ok + "\n  others = " + dump(others));

		others = new Hashtable();
		// The flow row gives the input user and time that approvers reads.
		init = map("others", others, "talk", t, "user_id", "amy",
			"pResultSet", new pResultSet(new String[] {"F_INP_ID", "F_INP_TIME"}, new String[][] {{"amy", "1151210 09:00"}}));
		bRule approversHook = new approvers();
		approversHook.init(init);
		Vector ids = approversHook.getIDs("approve");
		// Also prints whether init gained a dynamic key during getIDs.
		System.out.println("bRule (others): getIDs = " + ids + "\n  others = " + dump(others) + "\n  init dynamic = " + init.containsKey("dynamic"));
	}
}
