import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jcx.db.talk;
import unnamed.performer;

/**
 * A bGenerateCode wizard (default package, as bGenerateCode is): code for a default
 * value that reads every field. run() does the designer's part: the code editor with the
 * wizard, Generate, then Help.
 */
public class wizard extends bGenerateCode {
	/**
	 * The generated method declares one local per field, named after it, in the Hashtable's key
	 * order, which is unspecified; with no fields it only returns value.
	 */
	public String generateCont() {
		String s = "public String getDefaultValue(String value) throws Throwable {" + STR_NL;
		for (Enumeration e = getAllcLabels().keys(); e.hasMoreElements();) {
			String n = (String) e.nextElement();
			s += "  String " + n + " = getValue(\"" + n + "\");" + STR_NL;
		}
		return s + "  return value;" + STR_NL + "}";
	}

	public JPanel getPanel() {
		root.add(new JLabel(getAllcLabels().size() + " fields"));
		return root;
	}

	/** the editor's code after Generate, the status after Help */
	public static String[] run(talk t) {
		bTextEditor ed = new bTextEditor("自定預設值", new Hashtable(), t);
		wizard w = new wizard();
		w.init(ed, "default value wizard");
		w.getPanel();
		ed.add(w, java.awt.BorderLayout.EAST);
		ed.pack();
		ed.setVisible(true);
		// Generate runs before the editor is read, and Help only after it, so the status returned
		// is the one Help leaves.
		w.btnSure.doClick();
		String code = ed.editor.getText();
		w.btnHelp.doClick();
		return new String[] {code, performer.status.getText()};
	}
}
