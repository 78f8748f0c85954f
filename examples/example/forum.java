package example;

import jcx.servlet.common.forumServlet;

/** The forum; its search results are paged into the web root's multipage/ */
public class forum extends forumServlet {
	public void run2() {
		setTitle("JCX 討論區");
		setPageCount(3);
	}
}
