/*
 * A login form servlet that changes only the page title.
 */
package example;

import jcx.servlet.common.loginServlet;

/** The login form */
public class login extends loginServlet {
	protected String getTitle() {
		return "JCX 登入";
	}
}
