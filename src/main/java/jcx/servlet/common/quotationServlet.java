/*
 * Quotation base class on multiStepServlet; subclasses must supply run1's processing.
 */
package jcx.servlet.common;

/**
 * 詢價作業
 */
public abstract class quotationServlet extends multiStepServlet {

    public abstract void run1() throws Exception;

}
