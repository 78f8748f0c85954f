/*
 * Builds a query response on the servlet output stream. It writes the subclass's title, then its
 * data rows, then its tail.
 */
package jcx.servlet.common;

import java.io.DataOutputStream;
import java.io.PrintStream;

/**
 * 查詢
 */
public abstract class queryServlet extends singleStepServlet {

    protected abstract String getTitle();
    protected abstract String getTail();
    protected abstract String[][] getData();

    private PrintStream out;

    /**
     * 系統進入點 
     */
    public final void runServlet() throws Exception {
        out = getOutputStream();

        // 送出資料
        DataOutputStream dos = new DataOutputStream(out);
        dos.writeBytes(getTitle());
        showData(getData(), dos);
        dos.writeBytes(getTail());
    }

    /**
     * 送出本次處理過後的結果 
     */
    public void showData(String[][] data, DataOutputStream dos)
            throws Exception {
        // Cells in a row are joined with no separator, and each row ends with CRLF. For example,
        // {{"a","b"},{"c"}} writes "ab\r\nc\r\n".
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                // writeBytes keeps only the low byte of each char.
                dos.writeBytes(data[i][j]);
            }
            dos.writeBytes("\r\n");
        }
    }
}
