package example;

import jcx.servlet.common.loginServlet;

/** W7: the login form */
public class login extends loginServlet {
	protected String getTitle() {
		return "JCX 登入";
	}
}
