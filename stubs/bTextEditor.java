import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import jcx.db.talk;

/**
 * Stand-in for the JCX designer's code editor (bTextEditor): a window with the code of one
 * hook (title: which hook, value: the designer's settings for it, the form's talk).
 * Written from its caller bGenerateCode.
 */
public class bTextEditor extends JFrame {
	public bJEditTextArea editor = new bJEditTextArea();
	public String title;
	public Hashtable value;
	talk t;

	public bTextEditor(String title, Hashtable value, talk t) {
		super(title);
		this.title = title;
		this.value = value;
		this.t = t;
		add(new JScrollPane(editor), BorderLayout.CENTER);
	}

	public talk getTalk() { return t; }
}
