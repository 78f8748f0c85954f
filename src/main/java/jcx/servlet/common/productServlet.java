/*
 * Product-handling base class on multiStepServlet; subclasses must supply run1's processing.
 */
package jcx.servlet.common;

/**
 * 商品處理程式
 */
public abstract class productServlet extends multiStepServlet {

    public abstract void run1() throws Exception;

}
