/*
 * Dispatches each request to a public no-argument method named after the step parameter, so that
 * each step renders one page. If no step is given, the request goes to step0. Any failure to find
 * or run that method prints an escaped not-defined heading.
 */
package jcx.servlet.common;

import java.io.PrintStream;
import java.lang.reflect.Method;

/**
 *  run1() 每個step 負責一頁
 *
 */
public abstract class multiStepServlet extends htmlServlet
{

  /**
   *  分派 step
   */
  public void run1() throws Exception
  {
    String step = getParameter("step");
    if (step == null)	// default
      step = "0";

    String methodName = "step"+step;	// "step0", "step1", ...
    Class klass = this.getClass();

    try {
      // getMethod finds only public methods, including inherited ones; a step like "2x" with no
      // method, or a step method that throws, both land in the catch.
      Method method = klass.getMethod(methodName, null);
      method.invoke(this, null);
    }
    catch (Exception e) {
      e.printStackTrace();
      show_step_not_found(methodName);
    }
  }

  public void show_step_not_found(String step)
  {
    PrintStream out = getOutputStream();
    // Escaping keeps a request-supplied step value from being written as markup.
    out.println("<h2> "+escapeHtml(step)+" not defined</h2>");
  }

  private static String escapeHtml(String s)
  {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
