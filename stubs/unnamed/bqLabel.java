package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Stand-in for a field of the JCX form runtime's query dialog (unnamed.bqLabel): a text
 * field, or a combo box once it has a reference. Written from its callers in jcx.jform.
 */
public class bqLabel extends JPanel {
	/** the query fields, by name */
	public static Hashtable names = new Hashtable();
	JTextField tf = new JTextField(15);
	JComboBox cb;
	Vector keys;

	public bqLabel(String name) {
		setName(name);
		add(new JLabel(name));
		add(tf);
		names.put(name, this);
	}

	public String getValue() {
		if (cb == null) return tf.getText();
		return cb.getSelectedIndex() == -1 ? "" : (String) keys.elementAt(cb.getSelectedIndex());
	}

	public void setValue(String v) {
		if (cb == null) tf.setText(v);
		else cb.setSelectedIndex(keys.indexOf(v));
	}

	public void setReference(Vector key_value, Vector display_value) {
		keys = key_value;
		if (cb == null) {
			remove(tf);
			add(cb = new JComboBox());
		}
		cb.removeAllItems();
		Vector d = display_value == null ? key_value : display_value;
		for (int i = 0; i < d.size(); i++) cb.addItem(d.elementAt(i));
		revalidate();
	}
}
