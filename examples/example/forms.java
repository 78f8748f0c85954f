/*
 * Drives each Swing-side jcx.jform hook against a live form. open rebuilds the jform_order table
 * in the local test database and builds a performer holding two forms, order and customer. hooks
 * then runs on the event thread: for each hook subclass it calls init with a Hashtable, calls the
 * hook's entry method and prints the resulting field, table, status or Hashtable state. Several
 * steps build on earlier ones: the save hook's queued statements are then run against the
 * database, the filter reads the name field set just before it, and the print step needs a
 * validated layout.
 */
package example;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jcx.db.talk;
import jcx.jform.*;
import jcx.util.convert;

import unnamed.bqLabel;
import unnamed.cLabel;
import unnamed.pPanel;
import unnamed.pResultSet;
import unnamed.performer;

/**
 * The form runtime's part for the Swing hooks, on the
 * stand-in runtime (stubs/unnamed): opens a form, runs each hook as the runtime does (init, then
 * its entry) and prints what the hook did to the form. Needs MariaDB test on 127.0.0.1:3306.
 */
public class forms {
	/** the next id */
	public static class nextid extends bproc {
		/**
		 * Reads the largest id through the hook's talk and adds one, so the three seeded rows give
		 * "4". A cell that is not an integer makes Integer.parseInt throw NumberFormatException.
		 */
		public String getDefaultValue(String type) throws Throwable {
			return "" + (Integer.parseInt(getTalk().queryFromPool("select max(id) from jform_order")[0][0]) + 1);
		}
	}

	/** digits only, trimmed */
	public static class digits extends bvalidate {
		/**
		 * Rejects any value that is not all digits once trimmed, including a blank one: it sends a
		 * message and returns false without touching the field. Otherwise it writes the trimmed
		 * digits back through setValue, so " 1 " becomes "1".
		 */
		public boolean check(String v) {
			if (!v.trim().matches("\\d+")) {
				message("not a number: " + v);
				return false;
			}
			setValue(v.trim());
			return true;
		}
	}

	/** an amount, red when negative */
	public static class money extends bformat {
		/**
		 * Parses v as a double and colours the field red below zero, black otherwise. It then
		 * groups thousands with two decimals, so "-1234.5" gives "-1,234.50" under comma grouping.
		 * A non-numeric v throws NumberFormatException.
		 */
		public String format(String v) {
			double d = Double.parseDouble(v);
			setColor(d < 0 ? Color.red : Color.black);
			return new java.text.DecimalFormat("#,##0.00").format(d);
		}
	}

	/** notes the step and whom it engages; no negative amounts */
	public static class notify extends bNotify {
		/**
		 * Writes the action, the source and destination states and the engaged people into memo.
		 * It flags an error when amount starts with a minus; hooks passes "-1234.5", so the error
		 * is set.
		 */
		public void actionPerformed(String action) {
			setValue("memo", action + ": " + getSourceState() + " -> " + getDestState() + " for " + getEngagedPeople());
			if (getData("amount").startsWith("-")) setErrorMessage("negative amount");
		}
	}

	/** the query and one more statement for the save */
	public static class save extends bTransaction {
		/**
		 * Sets the query SQL and a where clause matching the name query value anywhere in name. It
		 * queues an update stamping memo with the user for the current id, reports done and
		 * returns true. The update is not executed here; hooks runs the queued transaction
		 * afterwards.
		 */
		public boolean action(String s) {
			setSQL("select id,name from jform_order");
			setWhere("name like " + q("%" + getQueryValue("name") + "%"));
			addToTransaction("update jform_order set memo=" + q("saved by " + getUser()) + " where id=" + q(getValue("id")));
			message(s + " done");
			return true;
		}
	}

	/** fills the table at the start, tells the row on a row change */
	public static class display extends bdisplay {
		/**
		 * START fills the items table, locks its item column, gives kind two codes with their
		 * captions and titles the form. Any other position reports the changed cell's row, column
		 * and value.
		 */
		public void actionPerformed(int position) {
			if (position == START) {
				setTableHeader("items", new String[] {"item", "qty"});
				setTableData("items", new String[][] {{"pen", "2"}, {"ink", "5"}});
				setEditable("items", "item", false);
				setReference("kind", new Vector(Arrays.asList("A", "B")), new Vector(Arrays.asList("retail", "wholesale")));
				setValue("title", "order of " + getUser());
			} else message("row " + getRow() + " col " + getCol() + " = " + getValue());
		}
	}

	/** rows whose name holds the name field */
	public static class filter extends bQuery {
		/**
		 * The clause is built from the name field, so with name "ap" it reads name like '%ap%',
		 * matching apple and apricot but not pear.
		 */
		public String getFilter() { return "name like " + q("%" + getValue("name") + "%"); }
	}

	/** a box round the cell (1, qty) and the page number */
	public static class page extends bPrint {
		/**
		 * Fills the area getRect gives for items row 1, column 1 in red, then writes the page
		 * number at (2, 12).
		 */
		public void paint(Graphics g) {
			Rectangle r = getRect("items", 1, 1);
			g.setColor(Color.red);
			g.fillRect(r.x, r.y, r.width, r.height);
			g.drawString("page " + getPageNumber(), 2, 12);
		}
	}

	/** a flow step: the next state by who put the form in, the memo */
	public static class step extends bProcFlow {
		/**
		 * The next state is done when the user who put the form in is the current user, else
		 * check. The update is queued with getMemo read before setMemo replaces it, so the
		 * statement carries the earlier memo.
		 */
		public boolean action(String s) {
			setDestState(getInputUser().equals(getUser()) ? "done" : "check");
			addToTransaction("update jform_order set memo=" + q(getMemo()) + " where id=" + q(getValue("id")));
			setMemo(s + " by " + getInputUser() + " at " + getInputTime());
			return true;
		}
	}

	/** the bBase services */
	public static class services extends bproc {
		/**
		 * Uses the shared services in turn: a status message, a cache put then get of today's
		 * date, a call by class and method name to twice with "21" (giving "42"), the customer
		 * form's title, a lookup of a form name open never registered, and the function list.
		 */
		public String getDefaultValue(String type) throws Throwable {
			message("hello " + getUser());
			put("day", getToday("YYYY/mm/dd"));
			String s = get("day") + " " + call("example.forms", "twice", "21");
			return s + " " + showForm("customer").getTitle() + " " + showForm("nothing") + " " + getFunctions();
		}
	}

	/**
	 * Called by name from services. The argument must be a String holding an int, so "21" yields
	 * "42"; anything else throws.
	 */
	public static Object twice(Object o) { return "" + 2 * Integer.parseInt((String) o); }

	/** the form's rows, a sum and a change */
	public static class rows extends bproc {
		/**
		 * Walks every row of the form's result set, collecting names each followed by a comma. It
		 * then moves back to row 0 so the setString lands on the first row, and appends the value
		 * of the summary expression.
		 */
		public String getDefaultValue(String type) {
			bResultSet r = getResultSet();
			String s = "";
			for (int i = 0; i < r.getRowCount(); i++) {
				r.setRow(i);
				s += r.getString("name") + ",";
			}
			r.setRow(0);
			r.setString("memo", "first");
			return s + " sum " + getSummary("sum(amount)");
		}
	}

	/**
	 * Builds a Hashtable from alternating keys and values. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last key, and a null key or value throws
	 * NullPointerException.
	 */
	static Hashtable map(Object... kv) {
		Hashtable h = new Hashtable();
		for (int i = 0; i < kv.length; i += 2) h.put(kv[i], kv[i + 1]);
		return h;
	}

	/** s as an SQL string literal: ' doubled, \ escaped (MariaDB) */
	static String q(String s) { return "'" + convert.ToSql(s.replace("\\", "\\\\")) + "'"; }

	/**
	 * Set by open and used later by hooks to run the queued save transaction and read rows back.
	 */
	static talk db;

	/** the database table and the runtime with two forms, order and customer */
	public static performer open() throws Exception {
		// Drops and recreates jform_order on each run with ids 1 to 3, so nextid's answer and the
		// filter's matches are the same every time.
		db = new talk("mariadb", "127.0.0.1,3306", "root", "", "test");
		db.execFromPool(new String[] {"drop table if exists jform_order",
			"create table jform_order (id int, name varchar(20), amount varchar(20), memo varchar(80), kind varchar(5), paid char(1), size varchar(5))",
			"insert into jform_order values (1,'apple','10','','A','Y','S'),(2,'pear','-3','','B','N','M'),(3,'apricot','5','','A','N','L')"});
		// Each pair is a field name and its component kind. hooks looks fields up by these names,
		// so renaming one here breaks the matching getcLabel calls.
		String[][] order = {{"id", "text"}, {"name", "text"}, {"amount", "text"}, {"memo", "area"}, {"kind", "combo"}, {"paid", "check"},
			{"size", "radio"}, {"items", "table"}, {"ok", "button"}, {"title", "label"}, {"pages", "tab"}};
		Vector funcs = new Vector();
		// The order form is bound to the talk named db and the table jform_order. It carries a
		// one-row flow result set with an input id and time, and an engaged map naming bob for
		// state check.
		funcs.addElement(map("name", "order", "level", "0", "fields", order, "talk", "db", "table", "jform_order",
			"flow", new pResultSet(new String[] {"F_INP_ID", "F_INP_TIME"}, new String[][] {{"amy", "1151210 09:00"}}),
			"engaged", map("check", new Vector(Arrays.asList("bob")))));
		funcs.addElement(map("name", "customer", "level", "1", "fields", new String[][] {{"cname", "text"}}, "talk", "db"));
		// The performer gets the user amy, both forms, the talks by name and a map from user id to
		// mail.
		performer p = new performer("amy", funcs, map("db", db), map("amy", "amy@example.com", "bob", "bob@example.com"));
		// size is a radio field and gets its three choices here, and pages gets a tab. validate
		// runs before returning so that later steps see laid-out components.
		p.pp.getcLabel("size").setReference(new Vector(Arrays.asList("S", "M", "L")), null);
		p.pp.getcLabel("pages").getTabbedPane().addTab("main", new JPanel());
		p.validate();
		return p;
	}

	/**
	 * Joins each row's list form with no separator between rows, so {{"pen","2"}} gives "[pen,
	 * 2]".
	 */
	static String table(String[][] d) {
		String s = "";
		for (int i = 0; i < d.length; i++) s += Arrays.asList(d[i]);
		return s;
	}

	public static void main(String[] args) throws Throwable {
		// Runs hooks on the Swing event thread and waits. A checked failure is wrapped in
		// RuntimeException so the lambda compiles, and invokeAndWait rethrows it wrapped again in
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> { try { hooks(); } catch (Throwable e) { throw new RuntimeException(e); } });
	}

	/** the runtime runs the hooks from its Swing events: on the event thread */
	static void hooks() throws Throwable {
		performer p = open();
		pPanel pp = p.pp;
		cLabel id = pp.getcLabel("id"), items = pp.getcLabel("items");

		bproc nextidHook = new nextid();
		nextidHook.init(map("pPanel", pp, "cLabel", id, "fieldname", "id", "fieldtype", "int"));
		// The hook only returns the default; the caller writes it into the id field.
		id.setValue(nextidHook.getDefaultValue("int"));
		System.out.println("bproc (default value): id = " + id.getValue());

		bdisplay displayHook = new display();
		// The position goes into init's Hashtable and is passed again to actionPerformed; both say
		// START here.
		displayHook.init(map("pPanel", pp, "POSITION", new Integer(bdisplay.START)));
		displayHook.actionPerformed(bdisplay.START);
		System.out.println("bdisplay (start): items = " + table(items.getTableData()) + ", item editable " + items.getTable().isCellEditable(0, 0)
			+ ", qty editable " + items.getTable().isCellEditable(0, 1) + ", kind choices " + pp.getcLabel("kind").getComboBox().getItemCount()
			+ ", title = " + pp.getcLabel("title").getValue());
		// Each init gets a new hook instance; this one carries the row, column and value of the
		// row change that display's message reads.
		displayHook = new display();
		displayHook.init(map("pPanel", pp, "POSITION", new Integer(bdisplay.ROW_CHANGE), "row", new Integer(1), "col", new Integer(0), "value", "ink"));
		displayHook.actionPerformed(bdisplay.ROW_CHANGE);
		System.out.println("bdisplay (row change): status = " + performer.status.getText());

		bvalidate digitsHook = new digits();
		// A form field: on success the hook writes the trimmed value back into id.
		digitsHook.init(map("pPanel", pp, "cLabel", id));
		boolean ok = digitsHook.check(" 1 ");
		System.out.println("bvalidate (form field \" 1 \"): " + ok + ", id = " + id.getValue());
		// A query field that is not on the form, passed as bqLabel instead of cLabel.
		bqLabel bq = new bqLabel("qid");
		digitsHook = new digits();
		digitsHook.init(map("pPanel", pp, "bqLabel", bq));
		ok = digitsHook.check("7 ");
		System.out.println("bvalidate (query field \"7 \"): " + ok + ", query field = " + bq.getValue());
		// cell is kept so that, after the check, its setValue entry can show what, if anything,
		// the hook put there.
		Hashtable cell = map("pPanel", pp, "cLabel", items, "row", new Integer(0), "col", new Integer(1));
		digitsHook = new digits();
		digitsHook.init(cell);
		// The same instance checks twice: "x" fails and leaves a status message, then " 9" passes.
		ok = digitsHook.check("x");
		System.out.println("bvalidate (table cell \"x\"): " + ok + ", status = " + performer.status.getText());
		ok = digitsHook.check(" 9");
		System.out.println("bvalidate (table cell \" 9\"): " + ok + ", cell = " + items.getTable().getValueAt(0, 1) + ", setValue = " + cell.get("setValue"));

		cLabel amount = pp.getcLabel("amount");
		bformat moneyHook = new money();
		moneyHook.init(map("pPanel", pp, "cLabel", amount));
		// format only returns the text and the caller stores it in the field; the hook sets the
		// colour itself.
		amount.setValue(moneyHook.format("-1234.5"));
		System.out.println("bformat (-1234.5): amount = " + amount.getValue() + ", red " + amount.getTextField().getForeground().equals(Color.red));

		Hashtable labels = map("amount", amount, "memo", pp.getcLabel("memo"));
		// Cleared first so the printed errorMessage comes from this notify run alone.
		performer.errorMessage = null;
		bNotify notifyHook = new notify();
		// amount comes from the inputs Hashtable, and labels supplies the fields memo is written
		// to.
		notifyHook.init(map("pPanel", pp, "cLabels", labels, "caption", "check", "inputs", map("amount", "-1234.5"), "sqls", new String[0], "from", "new", "to", "check"));
		notifyHook.actionPerformed("send");
		System.out.println("bNotify (send): memo = " + pp.getcLabel("memo").getValue() + ", errorMessage = " + performer.errorMessage);

		// The name field and the query_input entry both hold ap, because save reads the query
		// while filter later reads the field.
		pp.getcLabel("name").setValue("ap");
		Hashtable query = map("name", "ap");
		Hashtable init = map("pPanel", pp, "query_input", query);
		bTransaction saveHook = new save();
		saveHook.init(init);
		ok = saveHook.action("save");
		System.out.println("bTransaction (save): " + ok + ", query_input = " + query + ", transaction = " + init.get("transaction") + ", status = " + performer.status.getText());
		// The hook only queues statements; they are executed here. id holds "1" from the digits
		// check, so the update hits row 1, which is then read back.
		db.execFromPool((String[]) ((Vector) init.get("transaction")).toArray(new String[0]));
		System.out.println("  the runtime ran it: " + table(db.queryFromPool("select id,memo from jform_order where id=1")));

		bQuery filterHook = new filter();
		filterHook.init(map("pPanel", pp));
		String w = filterHook.getFilter();
		// Runs the filter's clause against the database and puts the matches into items, replacing
		// the rows display put there.
		items.setTableData(db.queryFromPool("select id,name from jform_order where " + w + " order by id"));
		System.out.println("bQuery (filter " + w + "): items = " + table(items.getTableData()));

		// Layout is redone after the table change so component positions are current before
		// measuring.
		p.validate();
		BufferedImage im = new BufferedImage(pp.bp.getWidth(), pp.bp.getHeight(), BufferedImage.TYPE_INT_RGB);
		Hashtable objects = new Hashtable();
		// Collects each field of this panel by name, with its rectangle relative to the panel bp.
		// A table contributes its header's position and size rather than its body's.
		for (Enumeration e = cLabel.getAllcLabels().elements(); e.hasMoreElements();) {
			cLabel l = (cLabel) e.nextElement();
			Component rc = l.getTable() != null ? l.getTable().getTableHeader() : l.getRunningComponent();
			if (l.ppanel1 == pp) objects.put(l.getName(), new Rectangle(SwingUtilities.convertPoint(rc, 0, 0, pp.bp), rc.getSize()));
		}
		Graphics g = im.getGraphics();
		// The panel is painted into the image first, so the hook's red fill lands on top and can
		// be checked by pixel.
		pp.bp.printAll(g);
		bPrint pageHook = new page();
		// The table_row map gives items a begin row of 0 and 3 rows, and pageNumber maps page to
		// "1".
		pageHook.init(map("pPanel", pp, "objects", objects, "table_row", map("items_beginRow", new Integer(0), "items_rows", new Integer(3)), "pageNumber", map("page", "1")));
		pageHook.paint(g);
		Rectangle r = pageHook.getRect("items", 1, 1);
		// Samples one pixel just inside the returned rectangle to test whether paint's fill
		// reached the image.
		System.out.println("bPrint (paint): cell (1, qty) at " + r + ", red there " + (im.getRGB(r.x + 1, r.y + 1) == Color.red.getRGB()));

		init = map("pPanel", pp, "cLabels", labels, "memo", "please check", "from", "new", "to", "check");
		// id is added to the labels shared with notify because step's update reads the id field.
		labels.put("id", id);
		bProcFlow stepHook = new step();
		stepHook.init(init);
		ok = stepHook.action("send");
		System.out.println("bProcFlow (send): " + ok + ", new_to = " + init.get("new_to") + ", transaction = " + init.get("transaction") + ", memo = " + pp.getFormData().get("memo"));

		// Called before the rows hook, which reads the panel's result set.
		pp.list_all();
		bproc rowsHook = new rows();
		rowsHook.init(map("pPanel", pp, "cLabel", pp.getcLabel("memo")));
		String s = rowsHook.getDefaultValue("");
		System.out.println("bResultSet: " + s + ", row 0 memo = " + pp.getResultSet().getString("memo"));

		bproc servicesHook = new services();
		servicesHook.init(map("pPanel", pp, "cLabel", pp.getcLabel("memo")));
		s = servicesHook.getDefaultValue("");
		System.out.println("bBase services: " + s + ", status = " + performer.status.getText() + ", cache = " + performer.getCache());

		unnamed.baApplet.documentbase = "http://127.0.0.1:8080/";
		// Loads the wizard class by name and calls its static run(talk) reflectively. The first
		// string is printed as the generated editor text, the second as the help status.
		String[] code = (String[]) Class.forName("wizard").getMethod("run", talk.class).invoke(null, db);
		System.out.println("bGenerateCode (Generate): editor =\n" + code[0] + "\nbGenerateCode (Help): status = " + code[1]);

		// Disposes every window left open so no displayable window keeps the AWT event thread
		// alive after main returns.
		Window[] ws = Window.getWindows();
		for (int i = 0; i < ws.length; i++) ws[i].dispose();
	}
}
