package example;

import java.util.Hashtable;

import jcx.html.decodeHtml;
import jcx.servlet.Servlet;
import jcx.util.convert;

/** Fills the template card.html (shipped next to this file) with ?name= and ?order= */
public class card extends Servlet {
	public void run1() throws Exception {
		Hashtable ht = new Hashtable();
		// A missing parameter becomes the text null through String.valueOf; it goes through ToHtml
		// before the template.
		ht.put("NAME", convert.ToHtml(String.valueOf(getParameter("name"))));
		ht.put("ORDER", convert.ToHtml(String.valueOf(getParameter("order"))));
		decodeHtml.putHtml(getOutputStream(), ht, "examples/example/card.html");
	}
}
