/*
 * Abstract Servlet subclass adding only an abstract run1 hook for subclasses.
 */
package jcx.servlet.common;

import jcx.servlet.Servlet;

public abstract class htmlServlet extends Servlet {
  public abstract void run1() throws Exception;
}
