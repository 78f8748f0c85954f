/*
 * Splits a multipart/form-data body into parts: plain fields go into fields as text, and parts
 * with a non-empty filename are written to temporary files whose paths go into files. The whole
 * body is read into memory, then each part's header block and content are found between successive
 * boundary markers with the byte search indexOf, and getValue pulls name and filename from each
 * header.
 */
package jcx.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 解析 multipart/form-data 的上傳資料
 */
public class upload{
    /**
     * 讀取上傳的資料，文字欄位放入 fields（欄位名 => 值），
     * 檔案寫入暫存檔，files 放入 欄位名 => 暫存檔路徑。
     * @return 失敗時回傳 false
     */
    public static boolean SaveBinaryFile(InputStream in, Hashtable fields, Hashtable files)
    {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; )
                bos.write(buf, 0, n);
            byte[] body = bos.toByteArray();
            // 第一行就是分隔字串
            int eol = indexOf(body, "\r\n".getBytes("ISO-8859-1"), 0);
            if (eol <= 0)
                return false;
            // The delimiter is the first line; prefixing CRLF makes each part's content end before
            // the CRLF that precedes the next boundary.
            byte[] boundary = ("\r\n" + new String(body, 0, eol, "ISO-8859-1")).getBytes("ISO-8859-1");
            int pos = eol + 2;
            while (true) {
                int head_end = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), pos);
                int next = indexOf(body, boundary, pos);
                // Parsing stops when no further header end or boundary exists, or the header end
                // lies past the next boundary.
                if (head_end < 0 || next < 0 || head_end > next)
                    break;
                String head = new String(body, pos, head_end - pos, "ISO-8859-1");
                String name = getValue(head, "name");
                String filename = getValue(head, "filename");
                int start = head_end + 4;
                if (name != null) {
                    if (filename == null) {
                        // ISO-8859-1 maps each byte to one char, so field values keep their raw
                        // bytes one per character.
                        fields.put(name, new String(body, start, next - start, "ISO-8859-1"));
                    } else if (filename.length() > 0) {
                        File f = File.createTempFile("jcx", ".upload");
                        FileOutputStream fos = new FileOutputStream(f);
                        fos.write(body, start, next - start);
                        fos.close();
                        files.put(name, f.getPath());
                    }
                }
                pos = next + boundary.length;
                // 結尾是 "--"
                if (pos + 2 > body.length || body[pos] == '-')
                    break;
                // Skips the CRLF that ends the boundary line so the next part's header starts at
                // pos.
                pos += 2;
            }
            return true;
        } catch (Exception e) {
            // Any exception, such as a failing read or temp file write, is printed and reported as
            // false; entries added before it remain in the tables.
            System.err.println("upload.SaveBinaryFile error=" + e);
            return false;
        }
    }

    /** 取出標頭中 key="value" 的值 */
    private static String getValue(String head, String key)
    {
        // Searching for ; name=" cannot hit ; filename=", because the semicolon and space must
        // directly precede the key; the 4 skipped covers the semicolon, space, equals sign and
        // quote.
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0)
            return null;
        i += key.length() + 4;
        return head.substring(i, head.indexOf('"', i));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        // Left-to-right search returning the first match at or after from, or -1, stopping where
        // the pattern would overrun data.
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j])
                j++;
            if (j == pattern.length)
                return i;
        }
        return -1;
    }
}
