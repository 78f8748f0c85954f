package jcx.servlet;

import netscape.server.applet.HttpApplet;

/**
	JCX servlet: the base class of all servlets (Servlet1 holds the work).
	It offers HttpApplet's members, so jcx.html and yen.util.upload1 take it.
*/
public abstract class Servlet extends Servlet1 implements HttpApplet {
}
