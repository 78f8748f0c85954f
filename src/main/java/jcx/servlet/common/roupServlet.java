/*
 * Inspection base class on multiStepServlet; subclasses must supply run1's processing.
 */
package jcx.servlet.common;

/**
 * 驗貨作業程式
 */
public abstract class roupServlet extends multiStepServlet {

    public abstract void run1() throws Exception;

}
