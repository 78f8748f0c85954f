/*
 * Static helpers that read and write whole text files and the first entry of zip archives.
 * Failures are reported in-band rather than thrown. The zip readers append the exception text to
 * their buffer, getFileStr returns "-1" and getFile returns {"-1"}. The writers return "1" on
 * success or the exception text. The getZipFile1 and getFile(String) variants split the text into
 * lines with convert.separStr on "\n". When there is no newline they return a one-element array.
 * Bytes are converted with the platform default charset throughout.
 */
package jcx.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.zip.ZipInputStream;

public class file{

    /**
     * Reads only the first zip entry line by line; readLine strips each "\r\n" or "\n", and "\n"
     * is appended after every line, including the last.
     */
    public static StringBuffer getZipFile(String filename) {
        StringBuffer sbuffer = new StringBuffer();
        String str_tmp = "";
        try{
            FileInputStream fis = new FileInputStream(filename);
            ZipInputStream zis = new ZipInputStream(fis);

            zis.getNextEntry();
            BufferedReader d = new BufferedReader(new InputStreamReader(zis));
            while(str_tmp != null){
                str_tmp = d.readLine();
                if (str_tmp != null) {
                    sbuffer.append(str_tmp);
                    sbuffer.append("\n");
                }
            }

            zis.closeEntry();
            zis.close();
        } catch (Exception e) {
            sbuffer.append(e.toString());
        }
        return sbuffer;
    }

    /**
     * Reads only the first entry in chunks of iSize chars, so line endings are kept exactly as
     * stored.
     */
    public static StringBuffer getZipFile(String filename, int iSize) {
        StringBuffer sbuffer = new StringBuffer("");
        try{
            FileInputStream fis = new FileInputStream(filename);
            ZipInputStream zis = new ZipInputStream(fis);
            char[] iBuffer = new char[iSize];
            InputStreamReader zis_r = new InputStreamReader(zis);

            zis.getNextEntry();
            int cnt = 0;
            while((cnt = zis_r.read(iBuffer, 0 , iSize)) != -1) {
                String str_tmp = new String(iBuffer, 0, cnt);
                sbuffer.append(str_tmp);
            }

            zis.closeEntry();
            zis.close();
        } catch (Exception e) {

            sbuffer.append(e.toString());
        }
        return sbuffer;
    }

  /**
   * Sizes the buffer from File.length cast to int, then reads the whole file into it.
   */
  public static String getFileStr(String filename) {
    try{
      File file_tmp = new File(filename);
      FileInputStream file_map = new FileInputStream(file_tmp);
      int len = (int)file_tmp.length();
      byte b[] = new byte[len];
      int n, off=0;
      while(true) {//因為網路檔案傳輸過來，檔案有時可能太大會分段接
        n = file_map.read(b, off, len - off);
        // The loop ends when one read fills the buffer, the stream ends, or the offset reaches the
        // length; e.g. len 3000 with a first read of 1024 moves off to 1024 and asks for the
        // remaining 1976.
        if (n == len || n==-1 || off>=len) {
          break;
        }
        off+=n;
      }
    file_map.close();
    return new String(b);
    } catch(Exception e) {
        return "-1";
    }
  }


  /**
   * path and file_name are concatenated directly, so path must end with its own separator; an
   * existing file is overwritten.
   */
  public static String writeFile(String path, String file_name, String str){
    try{
      PrintStream ps = new PrintStream (new FileOutputStream(path + file_name));
      DataOutputStream fos = new DataOutputStream(ps);
        fos.write(str.getBytes());
      fos.close();
      ps.close();
      return "1";
    }catch(Exception e){
      return e.toString();
    }
  }//end of writeFile

    public static String[] getZipFile1(String filename) {
    // Error text from getZipFile also lands here, returned as an ordinary one-line result.
    String str_buffer = getZipFile(filename).toString();
    String return_buffer[];
    if (str_buffer.indexOf("\n")!=-1) {
      return_buffer = convert.separStr(str_buffer,"\n");
      }else{
      return_buffer = new String[1];
      return_buffer[0] = str_buffer;
      }

    return return_buffer;
  }  //end of getZipFile1()


    public static String[] getZipFile1(String filename, int iSize) {
    String str_buffer = getZipFile(filename, iSize).toString();
    String return_buffer[];
    if (str_buffer.indexOf("\n")!=-1) {
      return_buffer = convert.separStr(str_buffer,"\n");
      }else{
      return_buffer = new String[1];
      return_buffer[0] = str_buffer;
      }

    return return_buffer;
  }  //end of getZipFile1()

    /**
     * PrintStream does not throw IOException on print, so only a failure to open the file yields
     * error text.
     */
    public static String writeFile1(String file_path, String file_name, String str) {
    try {
      PrintStream ps = new PrintStream(new FileOutputStream(file_path+file_name));
      ps.print(str);
      ps.close();
      return "1";
    } catch(Exception e) {
      return e.toString();
    }
  }

  public static String writeFile(String path ,String file_name,String arstr[]){
    return writeFile(path+file_name,arstr);
  }//end of writeFile

  /**
   * Each element is written followed by "\r\n", so the file always ends with a line break.
   */
  public static String writeFile(String full_path,String arstr[]){
    try{
      PrintStream ps = new PrintStream (new FileOutputStream(full_path));
      DataOutputStream fos = new DataOutputStream(ps);
      for(int num = 0 ; num < arstr.length ; num++){
            fos.write((arstr[num]+"\r\n").getBytes());
      }
      fos.close();
      ps.close();
      return "1";
    }catch(Exception e){
      return e.toString();
    }
  }//end of writeFile

  /**
   * Cells of a row are joined with no separator, e.g. {{"a","b"},{"c"}} is written as
   * "ab\r\nc\r\n".
   */
  public static String writeFile(String full_path,String[][] str) {
    String final_str = "";
    try{
      PrintStream ps = new PrintStream (new FileOutputStream(full_path));
      DataOutputStream fos = new DataOutputStream(ps);

      for(int i=0; i<str.length; i++) {
        String loop_final_str = "";
        for(int j=0; j<str[i].length; j++) {
            loop_final_str = loop_final_str + str[i][j];
        }
            fos.write((loop_final_str+"\r\n").getBytes());
      }
      fos.close();
      ps.close();
      return "1";
    }catch(Exception e){
      return e.toString();
    }
  }//end of writeFile

  /**
   * println ends lines with the platform line separator, unlike the fixed "\r\n" of writeFile.
   */
  public static String writeFile1(String file_path,String file_name,String arstr[]) {
    try {
      PrintStream ps = new PrintStream(new FileOutputStream(file_path+file_name));
      for(int i=0; i<arstr.length; i++) {
        ps.println(arstr[i]);
      }
      ps.close();
      return "1";
    } catch(Exception e) {
      return e.toString();
    }
  }

  public static String[] getFile(String path , String file_name){
    return getFile(path + file_name);
  }//end of getFile

  /**
   * Uses the same whole-file read as getFileStr, then splits the decoded text on "\n", so "\r"
   * stays at the end of lines from CRLF files.
   */
  public static String[] getFile(String full_fname) {
    try{
      File file_tmp = new File(full_fname);
      FileInputStream file_map = new FileInputStream(file_tmp);
      int len = (int)file_tmp.length();
      byte b[] = new byte[len];
      int n, off=0;
      while(true) {//因為網路檔案傳輸過來，檔案有時可能太大會分段接
        n = file_map.read(b, off, len - off);
        if (n == len || n==-1 || off>=len) {
          break;
        }
        off+=n;
      }
      String str_buffer = new String(b);
      String return_buffer[];
      if (str_buffer.indexOf("\n")!=-1) {
        return_buffer = convert.separStr(str_buffer,"\n");
      }else{
        return_buffer = new String[1];
        return_buffer[0] = str_buffer;
      }
    file_map.close();
    return return_buffer;
    } catch(Exception e) {
        String error[] = new String[1];
      error[0]="-1";
    return error;
    }
  }//end of getFile
}//end of file
