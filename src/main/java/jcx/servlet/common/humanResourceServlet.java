/*
 * Abstract multiStepServlet subclass adding only an abstract run1 hook for subclasses.
 */
package jcx.servlet.common;

public abstract class humanResourceServlet extends multiStepServlet {

  public abstract void run1() throws Exception;

}
