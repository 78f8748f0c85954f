/*
 * Copies a template file byte by byte to a PrintStream and replaces each %%KEY%% marker with a
 * value looked up in a Hashtable. putHtml reads the whole file into memory, then scans it with a
 * small state machine. Each completed marker is resolved through getParam, which upper-cases the
 * key, so the table must hold upper-case keys. File and read failures are written as text to the
 * same output stream instead of being thrown.
 */
package jcx.html;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

public class decodeHtml {
    public decodeHtml() {
    }

    /**
     * Returns an empty string instead of null when the key is absent or when ht or strKey is null
     * (the NullPointerException path). For example, looking up "name" reads the entry stored under
     * "NAME".
     */
    public static String getParam(Hashtable ht, String strKey) {
        String value = "";

        try {
            value = (String) ht.get(strKey.toUpperCase());
        }
        catch (NullPointerException e) {
            value = "";
        }

        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Writes the page to out, replacing each %%KEY%% with the value of KEY in ht.
     */
    public static void putHtml(PrintStream out, Hashtable ht, String page_name) {
        try {
            FileInputStream file_in = null;
            File f = new File(page_name);
            file_in = new FileInputStream(f);
            int size = (int) f.length();
            byte[] data = new byte[size];

            int pos = 0;
            int count1 = 0;
            // Keeps reading until one read returns the full size, the stream ends, or pos reaches
            // size. An empty file gives size 0, and the first zero-byte read ends the loop at
            // once.
            while ((count1 = file_in.read(data, pos, size - pos)) != size) {
                if (count1 == -1) {
                    break;
                }
                if (pos >= size) {
                    break;
                }
                pos += count1;
            }
            DataOutputStream d_write = new DataOutputStream(out);

            int i = 0;
            byte b1 = 0;
            byte b2 = 0;
            byte b3 = 0;
            byte b4 = 0;
            String strAccess = "";
            try {
while ( i <  data.length ) {
b1 = 0;
b2 = 0;
strAccess = "";

if (i >= data.length) {
    break;
}
                b1 = data[i++];
                if (b1 == 0x25 ) { //symbol for "%"
if (i >= data.length) {
    break;
}
                    b2 = data[i++];
                    // After %%, the inner loop gathers key characters until the next %%. A single
                    // % inside the key is kept as part of it, so %%A%B%% looks up "A%B".
                    if (b2 == 0x25) {
while ( i <  data.length ) {
b3 = 0;
b4 = 0;
if (i >= data.length) {
    break;
}

                        b3 = data[i++];

                        if (b3 == 0x25 ) {
if (i >= data.length) {
    break;
}
                            b4 = data[i++];

                            if (b4 == 0x25) {
                                d_write.writeBytes( getParam(ht, strAccess));
                                break;
                            } else {
                                strAccess += (char) b3;
                                strAccess += (char) b4;
                            }
                        }  else {
                            strAccess += (char) b3;
                        }
                    }
                    // Reached when the data ends before a closing %%. The gathered text is written
                    // back with its opening %%, plus a trailing % if the last byte read was a lone
                    // % with nothing after it.
                    if (b4 != 0x25) d_write.writeBytes("%%" + strAccess + (b3 == 0x25 && b4 == 0 ? "%" : "")); // no closing %%: the text as it stands
                  } else {
                      // A % followed by any other byte is ordinary text, so both bytes are copied
                      // unchanged.
                      d_write.writeByte(b1);
                      d_write.writeByte(b2);
                    }
                } else {
                      d_write.writeByte(b1);
                }

}
            }
            catch (NullPointerException e2) {
            }
            catch (EOFException e4) {
            }
            catch (IOException e3) {
                out.println("檔案 " + page_name + " 讀取時發生錯誤");
            }
            catch (Exception e) {
                out.println("Exception=" + e);
            }
            file_in.close();
        }
        catch (FileNotFoundException e1) { //f not found
            out.println("檔案 " + page_name + " 不存在");
        }
        catch (IOException e) {
            out.println("檔案 " + page_name + " 讀取時發生錯誤");
        }
        catch (Exception e) {
            out.println("Exception=" + e);
        }

    }
}
