/*
 * Declares run1 abstract again, so subclasses must supply their own.
 */
package jcx.servlet.common;

public abstract class mrpServlet extends multiStepServlet
{
  public abstract void run1() throws Exception;
}
