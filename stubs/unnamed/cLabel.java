package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for the JCX form runtime's field (unnamed.cLabel): a caption and the Swing
 * component of its kind (text, area, combo, check, radio, table, button, label, tab, file).
 * Written from its callers in jcx.jform and bGenerateCode.
 */
public class cLabel extends JPanel {
	/** every field the runtime has built, by name */
	public static Hashtable names_2 = new Hashtable();
	public pPanel ppanel1;
	String kind;
	boolean printable = true, editable = true;
	Hashtable data = new Hashtable(), colEditable = new Hashtable(), cellEditable = new Hashtable();
	JLabel label;
	JComponent comp;
	JPanel radios = new JPanel();
	JRadioButton[] rb = new JRadioButton[0];
	Vector keys = new Vector(), displays = new Vector();
	String[] header = new String[0];
	String[][] row_id;
	JTable table;
	DefaultTableModel model;

	public cLabel(pPanel p, String name, String kind) {
		ppanel1 = p;
		this.kind = kind;
		setName(name);
		setLayout(new BorderLayout());
		label = new JLabel(name);
		if (kind.equals("area")) comp = new JTextArea(3, 20);
		else if (kind.equals("combo")) comp = new JComboBox();
		else if (kind.equals("check")) comp = new JCheckBox(name);
		else if (kind.equals("radio")) comp = radios;
		else if (kind.equals("button")) comp = new JButton(name);
		else if (kind.equals("label")) comp = label;
		else if (kind.equals("tab")) comp = new JTabbedPane();
		else if (kind.equals("table")) {
			model = new DefaultTableModel() {
				public boolean isCellEditable(int r, int c) {
					Boolean b = (Boolean) cellEditable.get(r + "," + c);
					if (b == null) b = (Boolean) colEditable.get(new Integer(c));
					return b == null ? editable : b.booleanValue();
				}
			};
			comp = table = new JTable(model);
			table.setAutoCreateRowSorter(true);
			table.setPreferredScrollableViewportSize(new java.awt.Dimension(300, 80));
		} else comp = new JTextField(20);
		if (comp != label) add(label, BorderLayout.WEST);
		add(table != null ? new JScrollPane(table) : comp, BorderLayout.CENTER);
		names_2.put(name, this);
	}

	public static cLabel getcLabel(String name) { return (cLabel) names_2.get(name); }

	public static Hashtable getAllcLabels() { return names_2; }

	public boolean isFileUpload() { return kind.equals("file"); }

	/** a file field holds a local file (or several, "a" "b", as the file chooser gives them) until the form is saved; after that the name on the server */
	public boolean isLocalFile() {
		for (String f : getValue().split("\"")) if (f.trim().length() > 0 && !new File(f).isFile()) return false;
		return getValue().trim().length() > 0;
	}

	public Hashtable getData() { return data; }

	public void setUploadPath(String path) { data.put("upload_path", path); }

	public String getValue() {
		if (comp instanceof JTextField) return ((JTextField) comp).getText();
		if (comp instanceof JTextArea) return ((JTextArea) comp).getText();
		if (comp instanceof JCheckBox) return ((JCheckBox) comp).isSelected() ? "Y" : "N";
		if (comp instanceof JButton) return ((JButton) comp).getText();
		if (comp == label) return label.getText();
		if (comp instanceof JTabbedPane) {
			JTabbedPane t = (JTabbedPane) comp;
			return t.getSelectedIndex() == -1 ? "" : t.getTitleAt(t.getSelectedIndex());
		}
		int i = selected();
		if (i == -1) return "";
		return (String) (keys.size() > i ? keys : displays).elementAt(i);
	}

	public String getDisplayValue() {
		int i = selected();
		if ((comp instanceof JComboBox || comp == radios) && i != -1) return (String) displays.elementAt(i);
		return getValue();
	}

	int selected() {
		if (comp instanceof JComboBox) return ((JComboBox) comp).getSelectedIndex();
		for (int i = 0; i < rb.length; i++) if (rb[i].isSelected()) return i;
		return -1;
	}

	public void setValue(String v) {
		if (comp instanceof JTextField) ((JTextField) comp).setText(v);
		else if (comp instanceof JTextArea) ((JTextArea) comp).setText(v);
		else if (comp instanceof JCheckBox) ((JCheckBox) comp).setSelected("Y".equals(v));
		else if (comp instanceof JButton) ((JButton) comp).setText(v);
		else if (comp == label) label.setText(v);
		else if (comp instanceof JTabbedPane) ((JTabbedPane) comp).setSelectedIndex(((JTabbedPane) comp).indexOfTab(v));
		else {
			int i = (keys.size() > 0 ? keys : displays).indexOf(v);
			if (comp instanceof JComboBox) ((JComboBox) comp).setSelectedIndex(i);
			else if (i != -1) rb[i].setSelected(true);
		}
	}

	/** the codes (key_value) and what the user sees (display_value) of a combo box or radio buttons */
	public void setReference(Vector key_value, Vector display_value) {
		keys = key_value == null ? new Vector() : key_value;
		displays = display_value == null ? keys : display_value;
		if (comp instanceof JComboBox) {
			JComboBox cb = (JComboBox) comp;
			cb.removeAllItems();
			for (int i = 0; i < displays.size(); i++) cb.addItem(displays.elementAt(i));
		} else if (comp == radios) {
			radios.removeAll();
			ButtonGroup g = new ButtonGroup();
			rb = new JRadioButton[displays.size()];
			for (int i = 0; i < rb.length; i++) {
				rb[i] = new JRadioButton(displays.elementAt(i).toString());
				g.add(rb[i]);
				radios.add(rb[i]);
			}
			radios.revalidate();
		}
	}

	public JTextField getTextField() { return comp instanceof JTextField ? (JTextField) comp : null; }
	public JTextArea getTextArea() { return comp instanceof JTextArea ? (JTextArea) comp : null; }
	public JComboBox getComboBox() { return comp instanceof JComboBox ? (JComboBox) comp : null; }
	public JCheckBox getCheckBox() { return comp instanceof JCheckBox ? (JCheckBox) comp : null; }
	public JRadioButton[] getRadioButton() { return comp == radios ? rb : null; }
	public JTable getTable() { return table; }
	public JButton getButton() { return comp instanceof JButton ? (JButton) comp : null; }
	public JLabel getLabel() { return label; }
	public JTabbedPane getTabbedPane() { return comp instanceof JTabbedPane ? (JTabbedPane) comp : null; }
	public JComponent getRunningComponent() { return comp; }

	/** a column of buttons: the returned button draws (and edits) each cell of that column */
	public JButton getTableButton(int col) {
		final JButton b = new JButton();
		table.getColumnModel().getColumn(col).setCellRenderer(new javax.swing.table.TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c) {
				b.setText(v == null ? "" : v.toString());
				return b;
			}
		});
		return b;
	}

	public void setTableHeader(String[] h) {
		header = h;
		model.setColumnIdentifiers(h);
	}

	public void setTableData(String[][] d) {
		model.setDataVector(d, header);
		row_id = null;
	}

	/** row_id: the hidden values of each row (the row keys) kept beside the shown data */
	public void setTableData(String[][] d, String[][] row_id) {
		setTableData(d);
		this.row_id = row_id;
	}

	public String[][] getTableData() {
		String[][] out = new String[model.getRowCount()][model.getColumnCount()];
		for (int i = 0; i < out.length; i++)
			for (int j = 0; j < out[i].length; j++) out[i][j] = model.getValueAt(i, j) == null ? "" : model.getValueAt(i, j).toString();
		return out;
	}

	/** the rows in the order the user sorted them */
	public String[][] getTableDataSorted() {
		String[][] d = getTableData(), out = new String[d.length][];
		for (int i = 0; i < d.length; i++) out[i] = d[table.convertRowIndexToModel(i)];
		return out;
	}

	public int getColumnIndexByName(String name) {
		for (int i = 0; i < header.length; i++) if (header[i].equals(name)) return i;
		return -1;
	}

	public Object getValueAt(int row, String col) throws Exception {
		int c = getColumnIndexByName(col);
		if (c == -1) throw new Exception("no column " + col + " in " + getName());
		return model.getValueAt(row, c);
	}

	public void setValueAt(Object v, int row, String col) throws Exception {
		int c = getColumnIndexByName(col);
		if (c == -1) throw new Exception("no column " + col + " in " + getName());
		model.setValueAt(v, row, c);
	}

	/** a column of codes shown as their display values, edited with a combo box */
	public void setTableReference(int col, final Vector key_value, final Vector display_value) {
		DefaultTableCellRenderer r = new DefaultTableCellRenderer() {
			public void setValue(Object v) {
				int i = key_value.indexOf(v);
				super.setValue(i == -1 ? v : display_value.elementAt(i));
			}
		};
		table.getColumnModel().getColumn(col).setCellRenderer(r);
		table.getColumnModel().getColumn(col).setCellEditor(new DefaultCellEditor(new JComboBox(key_value)));
	}

	public void setEditable(boolean b) {
		editable = b;
		if (comp instanceof JTextField) ((JTextField) comp).setEditable(b);
		else if (comp instanceof JTextArea) ((JTextArea) comp).setEditable(b);
		else if (table == null) comp.setEnabled(b);
	}

	/** one column of a table; -1 (no such column) changes nothing */
	public void setEditable(int col, boolean b) {
		if (col >= 0) colEditable.put(new Integer(col), Boolean.valueOf(b));
	}

	public void setEditable(int row, int col, boolean b) {
		if (col >= 0) cellEditable.put(row + "," + col, Boolean.valueOf(b));
	}

	public void setColor(Color c) { comp.setForeground(c); }

	public void setBackColor(Color c) { comp.setBackground(c); }

	public void setPrintable(boolean b) { printable = b; }
}
