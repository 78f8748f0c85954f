/*
 * Product-sale base class extending productServlet; subclasses must implement run1.
 */
package jcx.servlet.common;

/**
 * 商品銷售處理程式
 */
public abstract class productSaleServlet extends productServlet {

    public abstract void run1() throws Exception;

}
