/*
 * Writes getTitle, then the getData rows, then getTail to the output stream; runServlet is final,
 * while showData can be overridden to change the row layout.
 */
package jcx.servlet.common;

import java.io.DataOutputStream;
import java.io.PrintStream;

public abstract class inputServlet extends singleStepServlet {
  private PrintStream out;
  protected abstract String getTitle();
  protected abstract String getTail();
  protected abstract String[][] getData();


  /**
   * Writes the title, each data row on its own line, then the tail.
   */
  public final void runServlet() throws Exception {
    out = this.getOutputStream();
    DataOutputStream dos = new DataOutputStream(out);
    dos.writeBytes(getTitle());
    String[][] data = this.getData();

    showData(data,dos);
    dos.writeBytes(getTail());
  }

  /**
   * The cells of a row are written one after another with no separator, and each row ends with
   * CRLF. Empty data writes nothing between the title and the tail. writeBytes keeps only the low
   * eight bits of each char.
   */
  public void showData(String[][] data,DataOutputStream dos) throws Exception {
      int i,j;

      for(i=0;i<data.length;i++){
          for(j=0;j<data[i].length;j++){
            dos.writeBytes(data[i][j]);
          }
          dos.writeBytes("\r\n");
      }

  }


}
