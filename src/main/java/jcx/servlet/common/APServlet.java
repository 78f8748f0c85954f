/*
 * Abstract multiStepServlet subclass that requires each concrete subclass to implement run1, which
 * may throw.
 */
package jcx.servlet.common;

public abstract class APServlet extends multiStepServlet{

public abstract void run1()throws Exception;

}
