/*
 * Writes an HTML page with one button per getFunc row: column 0 is the button label and column 1
 * the URL that the row's form posts to.
 */
package jcx.servlet.common;

import java.io.DataOutputStream;
import java.io.PrintStream;

public abstract class functionServlet extends listServlet {
  private PrintStream out;

  public abstract void run1() throws Exception;

  protected abstract String[][] getFunc();

  public void runServlet() throws Exception {
    out = this.getOutputStream();
    DataOutputStream dos = new DataOutputStream(out);
    String[][] data = this.getFunc();
    int i=0;


    // The html and body tags go through the DataOutputStream and the forms through println; both
    // write to the same stream, so they appear in this order.
    dos.writeBytes("<html><body>");
    for(i=0;i<data.length;i++){
      out.println("<script>");
      // Row i gets its own func<i> and form<i>, so the button's onClick sets that form's action to
      // data[i][1] and submits it by POST.
      out.println("function func"+i+"(form"+i+"){");
      out.println("\tform"+i+".action='"+data[i][1]+"';");
      out.println("\tform"+i+".submit()");
      out.println("}");
      out.println("</script>");
      out.println("<form name=form"+i+" method=post>");
      out.println("<input type=button value=' "+data[i][0]+" ' onClick=func"+i+"(this.form)><br>");
      out.println("</form>");
    }
    dos.writeBytes("</body></html>");
  }
}
