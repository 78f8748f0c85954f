package unnamed;

import java.util.Vector;

/**
 * Stand-in for the JCX form runtime's row set (unnamed.pResultSet): the rows a form
 * holds in memory, with a current row. Written from its callers in jcx.jform.
 */
public class pResultSet {
	String[] head;
	Vector rows = new Vector();
	int row = 0;

	public pResultSet(String[] head, String[][] data) {
		this.head = head;
		for (int i = 0; data != null && i < data.length; i++) rows.addElement(data[i]);
	}

	public int getColumnIndex(String name) {
		for (int i = 0; i < head.length; i++) if (head[i].equalsIgnoreCase(name)) return i;
		return -1;
	}

	public String getString(String name) {
		int i = getColumnIndex(name);
		if (i == -1 || row < 0 || row >= rows.size()) return "not found!";
		return getString(i);
	}

	public String getString(int col) { return ((String[]) rows.elementAt(row))[col]; }

	public String getColumnName(int col) { return head[col]; }

	public int getColumnCount() { return head.length; }

	public int getRowCount() { return rows.size(); }

	public int getRow() { return row; }

	public void setRow(int r) { row = r; }

	public void setString(int col, String value) { ((String[]) rows.elementAt(row))[col] = value; }

	public void setString(String name, String value) {
		int i = getColumnIndex(name);
		if (i != -1) setString(i, value);
	}

	public synchronized void insert(String[] data, int index) {
		rows.insertElementAt(data, index);
		row = index;
	}

	public synchronized void delete_current() {
		rows.removeElementAt(row);
		if (row >= rows.size()) row = rows.size() - 1;
	}

	/** op: sum(col), avg(col), max(col), min(col) or count(col) over all rows */
	public String getSummary(String op) {
		int p = op.indexOf('(');
		int col = p == -1 ? -1 : getColumnIndex(op.substring(p + 1, op.indexOf(')', p)).trim());
		if (col == -1) return "-1";
		String f = op.substring(0, p).trim().toLowerCase();
		double sum = 0, max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
		for (int i = 0; i < rows.size(); i++) {
			double d = Double.parseDouble(((String[]) rows.elementAt(i))[col]);
			sum += d;
			max = Math.max(max, d);
			min = Math.min(min, d);
		}
		double out = f.equals("sum") ? sum : f.equals("avg") ? sum / rows.size() : f.equals("max") ? max : f.equals("min") ? min : rows.size();
		return out == Math.floor(out) ? String.valueOf((long) out) : String.valueOf(out);
	}
}
