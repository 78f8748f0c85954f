/*
 * Retail base class on multiStepServlet; subclasses must supply run1's processing.
 */
package jcx.servlet.common;

/**
 * 零售作業處理程式
 */
public abstract class retailServlet extends multiStepServlet {

    public abstract void run1() throws Exception;

}
