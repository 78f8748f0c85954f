/*
 * Abstract treeServlet subclass adding only an abstract run1 hook for subclasses.
 */
package jcx.servlet.common;

public abstract class customerServlet extends treeServlet {
  public abstract void run1() throws Exception;
}
