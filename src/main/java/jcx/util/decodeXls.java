/*
 * Fills an Excel template through COM automation and streams the filled workbook to the caller.
 * putDoc copies the template to a temporary .xls, opens that copy in an Excel instance, and
 * replaces each %%key%% placeholder with the hashtable value for that key. A value is either a
 * single string or a 2D block written from the placeholder's cell. The workbook is then saved and
 * Excel quit, and the saved file is copied to the output stream and deleted. Errors go into that
 * same output stream as text.
 */
package jcx.util;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("unchecked")
public class decodeXls {


    /**
     * Being static synchronized, concurrent calls queue on the class lock, so only one Excel
     * session at a time is driven from here; InitSTA and Release bracket all COM use on the
     * calling thread.
     */
    public synchronized static void putDoc(OutputStream out, Hashtable hash , String pagename) {
        ComThread.InitSTA();
        ActiveXComponent xl = new ActiveXComponent("Excel.Application");
        // The name is the current millisecond time modulo 10000, e.g. a time ending in 123456
        // gives "tmp3456.xls", resolved against the JVM's working directory.
        String temp_name = "tmp"+(new Date().getTime()%10000)+".xls";
        boolean failed = false;
        File file = new File(pagename);
        // On a missing template the caller gets the message text instead of workbook bytes, and
        // Excel is quit before returning.
        if(!file.exists()) {
            try{
                out.write((("file "+pagename+" not found!!")).getBytes());
            } catch(Exception e) {}
            xl.invoke("Quit",new Variant[] {});
            ComThread.Release();
            return ;
        }
        File ftmp = new File(temp_name);
        // Excel receives the absolute path because the temp name is only relative to the JVM's
        // working directory.
        String fullname = ftmp.getAbsolutePath();
        try {
            FileInputStream fin = new FileInputStream(file);
            byte b[] = new byte[1024];
            int c = 0;
            FileOutputStream fout = new FileOutputStream(temp_name);
            while((c=fin.read(b)) != -1){
                fout.write(b,0,c);
            }
            fin.close();
            fout.close();
        } catch(Exception e) {
            try{
                out.write((("Error1:")+e).getBytes());
            } catch(Exception e1) {}
        }


        Object xlo = xl.getObject();
        try {
            //get the open Workbooks
            Object wks = Dispatch.get(xlo,"Workbooks").toDispatch();
            Object wk = null;
            try {
                wk = Dispatch.call(wks,"Open",fullname).toDispatch();
            } catch(Throwable t) {
                try{
                    out.write((("file "+fullname+" not found!!")).getBytes());
                } catch(Exception e) {}
                // xl is set to null so the finally block skips a second Quit but still releases
                // the COM thread.
                xl.invoke("Quit",new Variant[] {});
                xl = null;

                return ;
            }
            // Application.Cells refers to the cells of the active sheet, which is the first sheet
            // of the workbook just opened.
            Object cell = Dispatch.get(xlo,"Cells").toDispatch();


            java.util.Enumeration keys = hash.keys();
            while(keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                Object value = hash.get(key);
                // Key "a" becomes the placeholder "%%a%%".
                String key1 = "%%" + key + "%%";
                if(value instanceof String[][]) {
                    // Find returns the first cell holding the placeholder, and Offset(i,j) walks
                    // from there; {{"1234234","asd"}} overwrites the placeholder cell and the one
                    // to its right.
                    Object range = Dispatch.call(cell,"Find",key1).toDispatch();
                    String vtmp[][] = (String[][])value;
                    for(int i=0;i<vtmp.length;i++) {
                        for(int j=0;j<vtmp[i].length;j++) {
                            Object target = Dispatch.invoke(range,"Offset",Dispatch.Get,new Variant[]{new Variant(i),new Variant(j)},new int[0]).toDispatch();
                            Dispatch.put(target,"Value",vtmp[i][j]);
                        }
                    }
                } else {
                    // Non-array values are cast to String and replaced wherever the placeholder
                    // text appears on the sheet.
                    Dispatch.call(cell,"replace",key1,(String)value);
                }
            }
            Dispatch.call(wk,"Save");
        } catch(Throwable t) {
            t.printStackTrace();
            // The flag stops the later copy loop so a partly filled workbook is not sent after the
            // error text.
            failed = true;
            try{
                out.write((("Error2:")+t).getBytes());
            } catch(Exception e1) {}
        } finally  {
           if(xl!=null) {
               Dispatch.call(xlo,"Quit");
           }
           ComThread.Release();
        }
        //send the saved workbook to the output
        try {
            File f1 = new File(temp_name);
            FileInputStream fin = new FileInputStream(f1);
            byte b1[] = new byte[1024];
            int c1 = 0;
            DataOutputStream fout1 = new DataOutputStream(out);
            // When failed is set, no bytes are copied, but the temp file is still deleted below.
            while(!failed && (c1=fin.read(b1)) != -1){
                fout1.write(b1,0,c1);
            }
            fin.close();
            f1.delete();
            fout1.flush();
        } catch(Exception e) {
            try{
                out.write((("Error3:")+e).getBytes());
            } catch(Exception e1) {}
        }
    }

    /**
     * Demo run: fills "/temp/a.xls" with a one-row block at %%a%% and writes the result to
     * "/temp/t1.xls".
     */
    public static void main(String[] arg) throws Exception{
        System.out.println("Hello World!");
        Hashtable h = new Hashtable();
        h.put("a",new String[][]{{"1234234","asd"}});
        FileOutputStream fout = new FileOutputStream("/temp/t1.xls");
        putDoc(fout,h,"/temp/a.xls");
        fout.close();
    }
}
