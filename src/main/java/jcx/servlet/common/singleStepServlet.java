/*
 * Single-step servlet base whose run1 simply delegates to runServlet, which each subclass
 * implements.
 */
package jcx.servlet.common;

/**
 * 繼承 htmlServlet
 */
public abstract class singleStepServlet extends htmlServlet {

    public void run1() throws Exception {
        runServlet();
    }

    /**
     * 系統進入點
     */
    public abstract void runServlet() throws Exception;

}
