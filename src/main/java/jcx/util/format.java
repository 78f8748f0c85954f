/*
 * Converts numbers and dates to fixed-width text by laying the value's characters into a picture
 * pattern. The String overload does all the work. The int, long and float overloads turn the
 * number into a string and pass it on. The Date overload builds zero-padded day, month and year
 * pieces with it and joins them for a small set of named layouts. The fromat helpers build a
 * comma-grouped pattern wide enough for the number before delegating.
 */
package jcx.util;

import java.util.Date;

public class format {

    public static String format(int str, String pattern) {
        return format(String.valueOf(str), pattern);
    }

    public static String format(long str, String pattern) {
        return format(String.valueOf(str), pattern);
    }

    public String format(float str, String pattern) {
        return format(String.valueOf(str), pattern);
    }

    /**
     * Returns an empty string when the pattern matches none of the listed layouts; day and month
     * come out as two digits.
     */
    public static String format(Date dt,String str){
        String return_buffer = "";
        String dt_dd = format(dt.getDate(), "00");
        String dt_mm = format((dt.getMonth()+1), "00");
        // getYear counts from 1900, so this is the Gregorian year minus 1911; for 1915 it is 4,
        // which pattern "900" renders as " 04" and trim turns into "04".
        String dt_yyyy_yy = format((dt.getYear()-11), "900").trim();
        // Keeps only the two rightmost digits, so getYear 124 (year 2024) gives "24".
        String dt_yy = format(dt.getYear(), "00");
        String dt_yyyy = format((dt.getYear()+1900), "0000");
        str = str.intern(); // the tests below compare with ==
        if(str=="yy/mm/dd")
          return_buffer = dt_yyyy_yy+"/"+dt_mm+"/"+dt_dd;
        if(str=="yy/mm")
          return_buffer = dt_yyyy_yy+"/"+dt_mm;
        if(str=="YY/mm/dd")
          return_buffer = dt_yy+"/"+dt_mm+"/"+dt_dd;
        if(str=="YYYY/mm/dd")
          return_buffer = dt_yyyy+"/"+dt_mm+"/"+dt_dd;
        if(str=="mm/dd/yy") return_buffer = dt_mm+"/"+dt_dd+"/"+dt_yyyy_yy;
        if(str=="mm/dd/YY") return_buffer = dt_mm+"/"+dt_dd+"/"+dt_yy;
        if(str=="mm/dd/YYYY") return_buffer = dt_mm+"/"+dt_dd+"/"+dt_yyyy;

        if(str=="yymmdd") return_buffer = dt_yyyy_yy+dt_mm+dt_dd;
        if(str=="yymm") return_buffer = dt_yyyy_yy+dt_mm;
        if(str=="YYmmdd") return_buffer = dt_yy+dt_mm+dt_dd;
        if(str=="YYYYmmdd") return_buffer = dt_yyyy+dt_mm+dt_dd;
        if(str=="mmddyy") return_buffer = dt_mm+dt_dd+dt_yyyy_yy;
        if(str=="mmddYY") return_buffer = dt_mm+dt_dd+dt_yy;
        if(str=="mmddYYYY") return_buffer = dt_mm+dt_dd+dt_yyyy;
        return return_buffer;
    }

  /**
   * No rounding is done: extra fraction digits are dropped, and integer digits beyond the
   * pattern's width are lost from the left. Where no digit remains, '0' prints a zero, ',' and any
   * other character print a space, and '/' and ':' are always copied.
   */
  public static String format(String strContennt,String strFormat){
    int i,str_size;
    String return_buffer= "";
        str_size=1;
    String negetive = "";
    String return_str = strContennt.trim();
    // Gives ".5" a leading digit so the integer part is never empty.
    if(return_str.startsWith(".")) {
      return_str = "0"+return_str;
    }

      try {
          // An empty trimmed input makes substring throw, and it is then returned unchanged.
          if (return_str.substring(0,1).compareTo("-")==0) {
        negetive="-";
        return_str=return_str.substring(1,return_str.length());
        if(return_str.startsWith(".")) return_str = "0"+return_str;
      }
    } catch(StringIndexOutOfBoundsException sioobe) {
        return return_str;
    }

    strFormat = strFormat.trim();
    int first_format_dot = strFormat.indexOf( "." );
    int first_content_dot = return_str.indexOf(".");
    // Copies one content fraction digit per pattern character after the dot, padding with '0';
    // "1234.5" with "999,999.00" gives ".50".
    if( first_format_dot != -1 && first_content_dot != -1 ){
        for(i=first_format_dot+1;i<strFormat.length();i++){
            if( first_content_dot+str_size<return_str.length() ) {
              return_buffer = return_buffer + return_str.charAt( first_content_dot + str_size );
            }else{
              return_buffer = return_buffer + "0";
            }
                str_size++;
        }
        return_buffer = "." + return_buffer;
        // Both indices now point at the last integer position, ready for the right-to-left walk
        // below.
        first_format_dot -- ;
        first_content_dot --;
    }
    // With no dot in the pattern, the content's fraction is simply dropped.
    if(first_format_dot==-1 && first_content_dot != -1) {
      first_content_dot --;
    }
    // The content has no fraction, so the pattern's fraction width is filled with zeros.
    if( first_format_dot != -1 && first_content_dot == -1 ){
        for(i=strFormat.length(); i > first_format_dot+1 ;i--){
                return_buffer = "0" + return_buffer;
        }
        return_buffer = "." + return_buffer;
        first_format_dot -- ;
    }
    if( first_format_dot == -1 ) first_format_dot = strFormat.length() - 1;
    if( first_content_dot == -1 ) first_content_dot = return_str.length() - 1;

    // Walks the pattern's integer part right to left, stepping the content index alongside;
    // "1234.5" with "999,999.00" ends as "  1,234.50".
    for( i = first_format_dot ; i >=0 ;i--,first_content_dot--){
        switch(strFormat.charAt(i)){
            case '/':
                if( first_content_dot >= 0) {
                return_buffer = "/"+return_buffer ;
                }else{
                return_buffer = "/"+return_buffer ;
                }
                // Undoes the loop's decrement so a separator consumes no content character.
                first_content_dot++;
                 break;

            case ':':
                if( first_content_dot >= 0) {
                return_buffer = ":"+return_buffer ;
                }else{
                return_buffer = ":"+return_buffer ;
                }
                first_content_dot++;
                 break;
            case ',':
                if( first_content_dot >= 0) {
                return_buffer = ","+return_buffer ;
                }else{
                return_buffer = " "+return_buffer ;
                }
                first_content_dot++;
                 break;
            case '0':
                if( first_content_dot >= 0) {
                return_buffer = return_str.charAt(first_content_dot) + return_buffer ;
                }else{
                return_buffer = "0"+return_buffer ;
                }
                 break;
            default:
                if( first_content_dot >= 0) {
                    return_buffer = return_str.charAt(first_content_dot) + return_buffer ;
                } else {
                    return_buffer = " "+return_buffer;
                }
                break;
        }
    }

      // Moves the sign into the padding: one leading space is replaced by "-", so "-5" with "999"
      // gives " -5" at unchanged width.
      if(negetive.length()==1) {
          int length_start = return_buffer.length()-return_buffer.trim().length();
          return_buffer = negetive+return_buffer.trim();
          for(int j=1;j<length_start;j++) {
              return_buffer = " "+return_buffer;
          }
      }
        return return_buffer;
    }

    /**
     * Adds one "999," group per three characters of the number, so 1234567 gets "999,999,999" and
     * yields "  1,234,567".
     */
    public static String fromat(int numeric) {
        String format = "999";
        String numeric_str = ""+numeric;
        int largerThanThree = numeric_str.length()/3;
        for(int i=0;i<largerThanThree;i++) {
            format = "999,"+format;
        }
        return format(numeric,format);
    }

    public static String fromat(long numeric) {
        String format = "999";
        String numeric_str = ""+numeric;
        int largerThanThree = numeric_str.length()/3;
        for(int i=0;i<largerThanThree;i++) {
            format = "999,"+format;
        }
        return format(numeric,format);
    }
}
