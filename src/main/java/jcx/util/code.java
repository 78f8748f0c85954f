/*
 * Converts between strings by re-decoding bytes: platform-default bytes read as ISO-8859-1, or
 * ISO-8859-1 bytes read as platform default.
 */
package jcx.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class code {
  public static String StrToByte(String str)
  {
    try
    {
      return new String(str.getBytes(), "8859_1");
    }
    catch(UnsupportedEncodingException e)
    {
      return "-1";
    }
  }
  public static String ByteToStr(String str) throws IOException
  {
    return new String(str.getBytes("8859_1"));
  }


}
