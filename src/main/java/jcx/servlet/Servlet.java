package jcx.servlet;

/**
	JCX servlet: the base class of all servlets (Servlet1 holds the work).
*/
public abstract class Servlet extends Servlet1 {
}
