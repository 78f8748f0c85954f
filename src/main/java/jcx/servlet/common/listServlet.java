/*
 * Renders a subclass-supplied list of level/item pairs as nested HTML unordered lists, opening or
 * closing ul tags whenever an entry's level differs from the previous one, then closing the
 * remaining depth at the end.
 */
package jcx.servlet.common;

import java.io.DataOutputStream;
import java.io.PrintStream;

public abstract class listServlet extends singleStepServlet
{
  private PrintStream out;

  protected abstract String[][] getList();

  /**
   *  output the list as nested html lists, list[i][0] is the level, list[i][1] the item
   */
  public void runServlet() throws Exception
  {
    int weight, level_now;
    String[][] list;

    out = getOutputStream();
    // writeBytes keeps only the low byte of each char, so the item text goes through println
    // instead.
    DataOutputStream ds = new DataOutputStream(out); // for writeBytes

    list = getList();		// array

    level_now = 0;
    ds.writeBytes("<html><body>");
    ds.writeBytes("<ul>");
    for (int i = 0; i < list.length; i++) {
      // Level change from the current depth; for example, going from depth 1 to level 3 gives 2
      // extra ul tags.
      weight = Integer.parseInt(list[i][0]) - level_now;
      if (weight > 0)
	for (int j = 0; j < weight; j++) {
	  ds.writeBytes("<ul>");
	}
      else if (weight < 0) {
	// A negative weight closes that many lists; going from 3 to 1 writes two closing tags.
	for (int j = 0; j > weight; j--) {
	  ds.writeBytes("</ul>");
	}
      }
      out.println("<li>"+list[i][1]);
      level_now = Integer.parseInt(list[i][0]);
    }
    // Closes the lists still open at the last entry's depth.
    for (int j = 0; j < level_now; j++) {
      ds.writeBytes("</ul>");
    }
    ds.writeBytes("</body></html>");
  }

}
