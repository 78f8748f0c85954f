package example;

import java.io.PrintStream;

import jcx.servlet.common.multiPageServlet;

/** 25 lines written ten to a page under the web root's multipage/, each page with its head and tail; the answer links them */
public class pages extends multiPageServlet {
	protected String getPageHead() {
		return "<html><body><h3>JCX 分頁</h3>";
	}

	protected String getPageTail() {
		return "<hr></body></html>";
	}

	protected void action(PrintStream out) {
		for (int i = 1; i <= 25; i++) {
			if (i % 10 == 1)
				out = newPage();
			out.println("<p>line " + i);
		}
		// Back to the answer itself, which gets one link per page.
		out = getOutputStream();
		for (int c = 1; c <= PAGE_AMOUNT; c++)
			out.println("<a href='/multipage/" + PAGE_TEMP + c + ".html'>[" + c + "]</a>");
	}
}
