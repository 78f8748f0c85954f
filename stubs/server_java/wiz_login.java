package server_java;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jcx.util.convert;

/**
 * Stand-in for the JCX server's sign-in (/server-java/wiz_login), to which the form of
 * jcx.servlet.common.loginServlet posts step=0, id and pwd. It checks id and pwd against the
 * settings jcx.auth.user and jcx.auth.password (jcx, composer) and answers a page that says who
 * signed in, or that the sign-in failed. Parameters come decoded as ISO-8859-1, as the host hands them on.
 */
public class wiz_login extends HttpServlet {
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String id = convert.ByteToStr(String.valueOf(req.getParameter("id"))), pwd = convert.ByteToStr(String.valueOf(req.getParameter("pwd")));
		boolean ok = id.equals(System.getProperty("jcx.auth.user", "jcx")) && pwd.equals(System.getProperty("jcx.auth.password", "composer"));
		res.setContentType("text/html;charset=UTF-8");
		res.getWriter().println("<html><body><h2 align=center>" + (ok ? id + " 已登入" : "登入失敗，請重新輸入") + "</h2></body></html>");
	}
}
