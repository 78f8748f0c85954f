/*
 * Purchasing base class on multiStepServlet; subclasses must supply run1's processing.
 */
package jcx.servlet.common;

/**
 * 採購作業程式
 */
public abstract class purchaseServlet extends multiStepServlet {

    public abstract void run1() throws Exception;

}
