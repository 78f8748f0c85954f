package example;

import java.util.Hashtable;

import jcx.html.decodeHtml;
import jcx.servlet.Servlet;

/** H1: fills the template card.html (shipped next to this file) with ?name= and ?order= */
public class card extends Servlet {
	public void run1() throws Exception {
		Hashtable ht = new Hashtable();
		ht.put("NAME", String.valueOf(getParameter("name")));
		ht.put("ORDER", String.valueOf(getParameter("order")));
		decodeHtml.putHtml(getOutputStream(), ht, "examples/example/card.html");
	}
}
