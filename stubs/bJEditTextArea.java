import javax.swing.JTextArea;

/**
 * Stand-in for the text area of the JCX designer's code editor (bJEditTextArea):
 * a JTextArea. Written from its caller bGenerateCode.
 */
public class bJEditTextArea extends JTextArea {
	/** the area that holds the text and the selection */
	public bJEditTextArea textPane = this;

	public bJEditTextArea() { super(25, 60); }
}
