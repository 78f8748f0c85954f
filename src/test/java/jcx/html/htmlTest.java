/*
 * Checks that decodeHtml.putHtml fills a template file from a Hashtable into a stream. It also
 * checks that input's builders answer badly shaped arrays with "0" ("-1" for the select1 overload
 * that takes a name and size), and that they mark the chosen option row.
 */
package jcx.html;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import netscape.server.applet.HttpApplet;

/** decodeHtml's template filling and jcx.html.input's answers to bad arguments and to option rows */
public class htmlTest {
	@Test
	void fillTemplate() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Hashtable ht = new Hashtable();
		ht.put("NAME", "Ann");
		decodeHtml.putHtml(new PrintStream(bos), ht, "examples/example/card.html");
		// The template's field with no value in ht comes out as empty text, which leaves the
		// double space in "order  is".
		assertEquals("<html><body>\n<h2>Dear Ann,</h2>\n<p>your order  is on its way.</p>\n</body></html>\n", bos.toString());
	}

	@Test
	void badShapes() {
		// Each array below has a shape its builder rejects, such as a header row with fields
		// missing or option rows that are too short.
		assertEquals("0", input.select(new String[][] {{"size"}}));
		assertEquals("0", input.select(new String[][] {{"size", "1"}, {"S"}}, 1));
		assertEquals("0", input.radio(new String[][] {{"pay", "0", "x"}, {"a", "b"}}));
		assertEquals("0", input.radio(new String[][] {{"pay", "cash"}}, 0));
		assertEquals("0", input.checkbox(new String[][] {{"1"}, {"gift", "wrap", "yes"}}));
		assertEquals("0", input.text(new String[] {"name", "20"}));
		assertEquals("0", input.select1(new String[][] {{"s", "1", "2", "1"}, {"a"}}));
		assertEquals("-1", input.select1("s", "1", 1, new String[][] {{"a"}}));
	}

	@Test
	void optionRows() throws Exception {
		// The header row is name, "0", "2"; the "2" picks array row 2, the card option, to be
		// CHECKED.
		assertEquals("<INPUT TYPE='radio' NAME='pay' VALUE='cash'>cash<INPUT TYPE='radio' NAME='pay' VALUE='card' CHECKED>card",
			input.radio(new String[][] {{"pay", "0", "2"}, {"cash", "cash"}, {"card", "card"}}));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The HttpApplet stub sends page output into bos, so the select1 overloads that write to a
		// page can be read back.
		HttpApplet page = new HttpApplet() {
			public PrintStream getOutputStream() { return new PrintStream(bos); }
			public Hashtable getFormData() { return null; }
			public InputStream getInputStream() { return null; }
		};
		String[][] city = {{"TP", "台北"}, {"KH", "高雄"}};
		// The value 2 marks the second option, KH, as SELECTED; the overload with the extra 1 also
		// adds an empty leading option.
		input.select1(page, "c", "1", 2, city);
		input.select1(page, "c", "1", 2, city, 1);
		assertEquals("<SELECT NAME='c' SIZE='1'><OPTION VALUE='TP' >台北<OPTION VALUE='KH' SELECTED >高雄</SELECT>"
			+ "<SELECT NAME='c' SIZE='1'> <OPTION VALUE='' ><OPTION VALUE='TP' >台北<OPTION VALUE='KH' SELECTED >高雄</SELECT>", bos.toString());
	}
}
