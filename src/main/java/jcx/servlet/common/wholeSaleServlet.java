/*
 * Multi-step servlet base whose subclasses must supply the abstract run1 step.
 */
package jcx.servlet.common;

public abstract class wholeSaleServlet extends multiStepServlet
{
	public abstract void run1()throws Exception;
}
