/*
 * Writes a fixed login page: a centred logo, a subclass-supplied title, and a form that posts id,
 * pwd and a hidden step of 0 to the wizard login path.
 */
package jcx.servlet.common;

import java.io.DataOutputStream;
import java.io.PrintStream;

/**
 * very simple login page
 */
public abstract class loginServlet extends singleStepServlet
{
  /**
   * Set on each run from getOutputStream and shared with the DataOutputStream that wraps it.
   */
  private PrintStream out;

  protected abstract String getTitle();

  /**
   *  print the login form
   */
  public void runServlet() throws Exception
  {
    out = getOutputStream();

    // writeBytes drops the high byte of each char, so every line holding Chinese text or the title
    // is written with println instead.
    DataOutputStream ds = new DataOutputStream(out); // for writeBytes
    ds.writeBytes("<body >");
    ds.writeBytes("<center><img src='/image/corp_logo.gif'></img></center>");
    // The title is written as given, so any markup in it is emitted as HTML.
    out.println("<h2 align=center>"+getTitle()+"</h2>");
    ds.writeBytes("<form action=/server-java/wiz_login method=post>");
    ds.writeBytes("<input type='hidden' name='step' value='0'><div align='center'>");
    ds.writeBytes("<center><table border='1' cellspacing='1'>");
    ds.writeBytes("<tr>");
    out.println("<td>請輸入您的帳號：</td>");
    ds.writeBytes("<td><input type='text' size='20' name='id'></td>");
    ds.writeBytes("</tr>");
    ds.writeBytes("<tr>");
    out.println("    <td>請輸入您的密碼：</td>");
    ds.writeBytes("    <td><input type='password' size='20' name='pwd'></td>");
    ds.writeBytes("</tr>");
    ds.writeBytes("</table>");
    ds.writeBytes("</center></div><div align='center'><center><table border='0'>");
    ds.writeBytes("<tr>");
    out.println("    <td align='center'><input type='submit' value='確定登入'> <input type='reset' value='重新輸入'></td>");
    ds.writeBytes("</tr>");
    ds.writeBytes("</table>");
    ds.writeBytes("</center></div>");
    ds.writeBytes("</form>");
    ds.writeBytes("</body>");
  }

}
