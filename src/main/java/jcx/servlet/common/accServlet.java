package jcx.servlet.common;

public abstract class accServlet extends multiStepServlet {
	/**
	 * Concrete subclasses must implement this; it may throw any checked exception.
	 */
	public abstract void run1()  throws Exception;
}
