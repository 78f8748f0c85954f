/*
 * Multi-step servlet base whose subclasses must supply the abstract run1 step.
 */
package jcx.servlet.common;

public abstract class voucherServlet extends multiStepServlet
{
	public abstract void run1()throws Exception;
}
