/*
 * Static string helpers for dates, times, numbers, SQL and HTML text, and splitting text on
 * separators. FormatedDate takes its year, month and day parts from datetime and turns digits into
 * Chinese numeral characters through changDate. ac2roc and roc2ac move years by 1911. The padding
 * methods (addN0, addN0Dat, add0 and their signed wrappers) split their format strings with
 * separStr and check fields with check.isNum. Most methods report failure with sentinel strings
 * such as "0", "-1" or "param_not_found" rather than exceptions. The class has no fields, so calls
 * share no state; word_format, word_format1 and space are instance methods and need an object.
 */
package jcx.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Properties;
import java.util.Vector;

public class convert {                                                                             //-----------------------------------------
                                                                                                //換日期的格式
                                                                                                //FormatedDate("1010101","/")
                                                                                                //以下格式匯出
                                                                                                //FormatedDate("1010101","/") 101/01/01
                                                                                                //FormatedDate("101010101","/") 0
                                                                                                //FormatedDate("1010101","年月日") 101年01月01日
                                                                                                //FormatedDate("211010101","民國年月日") 0
  public static String FormatedDate(String date,String format){
    date=date.trim();
    String err="0";
    String out_1="";
    String out_2="";
    String out_3="";
    // Strings shorter than 5 characters come back trimmed but otherwise untouched. Strings longer
    // than 8 give the "0" error, so the 9-character input in the header examples stops here.
    if(date.length()<5)return date;
    if(date.length()>8)return err;
    // Each part returned by datetime is tested against "0", which this method treats as that
    // part's failure marker; any failing part ends the call with "0".
    String yy=datetime.getYear(date);
    if(yy.equals("0"))return err;
    String mm=datetime.getMonth(date);
    if(mm.equals("0"))return err;
    String dd=datetime.getDate(date);
    if(dd.equals("0"))return err;
    String out="";
    // Three format keys are recognised, and any other format string returns "0".
    if(format.equals("/")){
      out=yy+"/"+mm+"/"+dd;
    }else{
      if(format.equals("年月日")){
        out=yy+"年"+mm+"月"+dd+"日";
      }else{
        if(format.equals("民國年月日")){
          //------民國年part
          if(yy.length()==4)yy=(Integer.parseInt(yy)-1911)+"";
          if(yy.length()==1){
            yy=changDate(yy);
          }else{
            if(yy.length()==2 && yy.substring(0,1).equals("0")){
              out_1=yy.substring(1,2);
              yy=changDate(out_1);
            }else{
              // A two-digit year not starting with "0" becomes tens word + "十" + units word. A
              // leading "1" drops the tens word, so "15" gives "十" plus the word for 5, and "20"
              // ends with "十" because changDate("0") is empty.
              if(yy.length()==2 && !yy.substring(0,1).equals("0")){
                out_1=yy.substring(0,1);
                if(out_1.equals("1")) out_1="";               else out_1=changDate(out_1);               out_2=yy.substring(1,2);
                out_2=changDate(out_2);
                yy=out_1+"十"+out_2;
              }else{
                // Three-digit years get the hundreds word plus "百", then the tens word plus "十"
                // when the tens digit is non-zero. If the tens digit is zero but the units digit
                // is not, a "零" goes between: "101" gives one-word, 百, 零, one-word, while "110"
                // gives one-word, 百, one-word, 十 with no units word.
                if(yy.length()==3 && !yy.substring(1,2).equals("十")){
                  out_1=yy.substring(0,1);
                  out_1=changDate(out_1);
                  out_2=yy.substring(1,2);
                  out_2=changDate(out_2);
                  out_3=yy.substring(2,3);
                  out_3=changDate(out_3);
                  yy=out_1+"百"+(out_2.length()>0?out_2+"十":out_3.length()>0?"零":"")+out_3;
                }
              }
            }
          }
          //----------------mm-----------
          if(mm.length()==1){
            // Months and days follow the same digit-to-word rules as two-digit years: a leading
            // "0" is dropped, and a leading "1" of a two-digit value leaves only "十" plus the
            // units word. So "10" ends as "十" alone and "12" as "十" plus the word for 2.
            out_1=mm.substring(0,1);
            out_1=changDate(out_1);
            mm=out_1;
          }else{
            if(mm.length()==2 && mm.substring(0,1).equals("0")){
              out_1=mm.substring(1,2);
              out_1=changDate(out_1);
              mm=out_1;
            }else{
              if(mm.length()==2 && !mm.substring(0,1).equals("0")){
                out_1=mm.substring(0,1);
                if(out_1.equals("1")) out_1="";               else out_1=changDate(out_1);               out_2=mm.substring(1,2);
                out_2=changDate(out_2);
                mm=out_1+"十"+out_2;
              }
            }
          }
          //------------dd----------------
          if(dd.length()==1){
            // Same rules as the month: "21" becomes two-word + "十" + one-word, and "01" becomes
            // just the one-word.
            out_1=dd.substring(0,1);
            out_1=changDate(out_1);
            dd=out_1;
          }else{
            if(dd.length()==2 && dd.substring(0,1).equals("0")){
              out_1=dd.substring(1,2);
              out_1=changDate(out_1);
              dd=out_1;
            }else{
              if(dd.length()==2 && !dd.substring(0,1).equals("0")){
                out_1=dd.substring(0,1);
                if(out_1.equals("1")) out_1="";               else out_1=changDate(out_1);               out_2=dd.substring(1,2);
                out_2=changDate(out_2);
                dd=out_1+"十"+out_2;
              }
            }
          }
          //---------------------------------
          out=yy+"年"+mm+"月"+dd+"日";
        }else{
          out=err;
        }
      }
    }
    return out;
  }
  /**
   * Maps one digit character to its Chinese numeral. "0" maps to the empty string, which is what
   * makes zero tens or units digits vanish from the spelled-out date.
   */
  private static String changDate(String number){
    String number_c="";
    if(number.equals("0")){
      number_c="";
      return number_c;
    }
    if(number.equals("1")){
      number_c="一";

      return number_c;
    }
    if(number.equals("2")){
      number_c="二";

      return number_c;
    }
    if(number.equals("3")){
      number_c="三";

      return number_c;
    }
    if(number.equals("4")){
      number_c="四";

      return number_c;
    }
    if(number.equals("5")){
      number_c="五";

      return number_c;
    }
    if(number.equals("6")){
      number_c="六";

      return number_c;
    }
    if(number.equals("7")){
      number_c="七";

      return number_c;
    }
    if(number.equals("8")){
      number_c="八";

      return number_c;
    }
    if(number.equals("9")){
      number_c="九";

      return number_c;
    }
    // Any input that is not a single digit character falls through to "0".
    return "0";
  }
//----------------------------------------------------------------------
public static String FormatedTime(String time,String format){

    String err="0";
    // The input is not trimmed. Anything longer than 6 characters returns "0", and shorter input
    // is left-padded with zeros, so "93005" reads as 09, 30, 05.
    int time_len=time.length();
    if(time_len>6)return err;
    if(time_len<6){
      for(int i=0;i<6-time_len;i++){
        time="0"+time;
      }
    }
    // Fixed positions give hour, minute and second; dd here holds the seconds.
    String hh=time.substring(0,2);
    String mm=time.substring(2,4);
    String dd=time.substring(4,6);
    String out="";
    // Only ":", "時分秒" and "hms" are recognised; any other format gives "0".
    if(format.equals(":")){
      out=hh+":"+mm+":"+dd;
    }else{
      if(format.equals("時分秒")){
        out=hh+"時"+mm+"分"+dd+"秒";
      }else{
        if(format.equals("hms")){
          out=hh+"h"+mm+"m"+dd+"s";
        }else{
          out=err;
        }
      }
    }
    return out;
}
//-----------------------------------------------------------------------
  //ac2roc
  public static String ac2roc(String ac){
    // The offset depends on length. Eight digits are read as year+MMdd and lose 19110000, e.g.
    // "20120101" gives "1010101". Six digits are year+MM and lose 191100, and four digits lose
    // 1911. Any other length, or input check.isNum rejects, gives "-1".
    String err="-1";
    if(!check.isNum(ac))return err;
    if(ac.length()==8)return (Integer.parseInt(ac)-19110000)+"";
    if(ac.length()==6)return (Integer.parseInt(ac)-191100)+"";
    if(ac.length()==4)return (Integer.parseInt(ac)-1911)+"";
    return err;
  }
  //-------------------------------------------------------------------
  //roc2ac
  public static String roc2ac(String roc){
    // Length decides the layout. 5 to 7 digits are read as year+MMdd and gain 19110000, e.g.
    // "1010101" gives "20120101". Four digits are year+MM and gain 191100, e.g. "9901" gives
    // "201001". Two or three digits are the year alone and gain 1911.
    String err="-1";
    if(!check.isNum(roc))return err;
    if(roc.length()==5 || roc.length()==6 || roc.length()==7)return (Integer.parseInt(roc)+19110000)+"";
    if(roc.length()==4)return (Integer.parseInt(roc)+191100)+"";
    if(roc.length()==2 || roc.length()==3)return (Integer.parseInt(roc)+1911)+"";
    return err;
  }
  //-------------------------------------------------------------------
  //取一些字元出來 即ms_sql的substring
  /*
    例如
    int_substring(30000123,2,4)=0
    int_substring(30000123,50,4)=-1
    int_substring(30000123,2,9)=-1
    int_substring(30000123,2,8)=123
  */
  public static int int_substring(int in_str,int start,int end)
  {
	// Slices the decimal text of in_str with String.substring rules: start inclusive, end
	// exclusive. For 30000123 with (2,8) the slice is "000123", which parses to 123. A leading "-"
	// in a negative number sliced alone fails to parse and gives -1.
	int err=-1;
	String str=String.valueOf(in_str);
        try
	{
	  return(Integer.parseInt(str.substring(start,end)));
	}
	catch(StringIndexOutOfBoundsException e)
	{
	  return(err);
        }
	catch(NumberFormatException e)
	{
	  return(err);
        }
  }
  //---------------------------------------- ToInt-----------------------------
  public static int ToInt(String str)
  {
	// Throws NumberFormatException on non-numeric text; there is no fallback value.
	return(Integer.parseInt(str));
  }
  //----------------------------------------------------------------------------
  //加BR的方法 例如 addBR("1111111111",4)="1111<br>1111<br>11"
  public static String addBR(String str,int num){
    // Text no longer than num is returned as is. Otherwise it is cut into num-character pieces
    // joined by "<br>", and the last piece carries no trailing tag: "11111111" with 4 gives
    // "1111<br>1111", because at i=4 the test 4+4>=8 takes the final-piece branch.
    String err="-1";
    int str_len=str.length();
    if(str_len<=num)return str;
    String out_str="";
    String temp="";
    for(int i=0;i<str.length();i+=num){
      if((i+num)>=str_len){
        temp=str.substring(i);
        out_str=out_str+temp;
      }else{
        temp=str.substring(i,i+num);
        out_str=out_str+temp+"<br>";
      }
    }
    return out_str;
  }
  //----------------------------------------------------------------------------
  //html code encodeing
  public static String ToHtml( String str )
  {
	// Each character is handled on its own, so text that already holds entities is encoded again,
	// e.g. "&lt;" becomes "&amp;lt;".
	StringBuffer sb = new StringBuffer();
	for( int i = 0; i < str.length(); i++ )
	{
	  char c = str.charAt(i);
	  if( c == '"' )       sb.append("&quot;");
		else if( c == '&' )   sb.append("&amp;");
		else if( c == '<' )   sb.append("&lt;");
		else if( c == '>' )   sb.append("&gt;");
		else if( c == '\'' )  sb.append("&#039;");
		else                  sb.append(c);
	}
	return sb.toString();
  }
//----------------------------------------------------------------------------
  //oracle char code encodeing
  public static String ToSql(String str){
    // Doubles every single quote for use inside a SQL string literal; blank input is returned
    // untouched.
    int p=-1;
    String s="";
    if(str.trim().length()==0)return str;
    String temp=str.trim().substring(0,1);
    while((p=str.indexOf("'",p+1))>=0){
      // After a quote is inserted at p, p++ moves past the new pair so the next search starts
      // beyond it: "a'b" becomes "a''b" and the search resumes at index 3.
      str=str.substring(0,p)+"'"+str.substring(p);
      p++;
    }
    return str;
  }
//----------------------------------------------------------------------------
  //雙位元組字元後接like萬用字元([ ] _ %)時,加上escape子句
  public static String ToLike(String str){
    int p=-1;
    String s="";
    String escape="";
    for(int i=0;i<str.length()-1;i++){
      char c=str.charAt(i);
      if(c>'\u0080'){
        i++;
        c=str.charAt(i);
        if(c=='[' || c==']'){
          escape="]";
          break;
        }
        if(c=='_' || c=='%'){
          escape=""+c;
          break;
        }
      }
    }
    if(escape.length()==0)return str;
    // The escape clause is appended to the whole string, e.g. a wide character then "%" yields str
    // + " escape '%'".
    return str+" escape '"+escape+"'";
  }
//------------------------------------------------------------------------------
  //依type(left/right/center)以byte長度將字串補空白至total_num
  String word_format(String type,String s1,int total_num){
    // Pads by byte length instead of character count. StrToByte turns each encoded byte into one
    // character, so a multibyte character counts as several; word_format1 pads that form, and
    // ByteToStr decodes it back. A decode exception gives "-1".
    s1=s1.trim();
    String s2=StrToByte(s1);
    s2=word_format1(type,s2,total_num);
    try{
      s1=ByteToStr(s2);
      return s1;
    }catch(Exception e){
      return "-1";
    }
  }
  //----------------------------------------------------------------------------
  //依type(left/right/center)將字串補空白至total_num個字
  String word_format1(String type,String s1,int total_num){
    s1=s1.trim();
    int s1_len=s1.length();
    // Text longer than total_num comes back trimmed but unpadded, and an unknown type also returns
    // only the trimmed text.
    if(s1_len>total_num)return s1;
    if(type.equals("left")){
      s1=s1+space(total_num-s1_len);
    }else{
      if(type.equals("right")){
        s1=space(total_num-s1_len)+s1;
      }else{
        if(type.equals("center")){
          // For centering, any odd leftover space goes to the left: "ab" in 5 gives one space each
          // side, then one more in front, so "  ab ".
          s1=space((total_num-s1_len)/2)+s1+space((total_num-s1_len)/2);
          if((total_num-s1_len)%2!=0)s1=" "+s1;
        }
      }
    }
    return s1;
  }
  //-------------------------------------------------------------
  //依format的小數位數,在value中插入小數點
  public static String ToNumeric(String value,String format){
    if(value.length()==0)return value;
    if(format.indexOf(".")==-1)return value;
    String parts[]=separStr(format,".");
    int index;
    try{
      // The text after "." in format is read as the number of decimal places. Value "12345" with
      // format "7.2" gives index 3 and the result "123.45". A format with no digits after the
      // point, or a non-numeric count, throws here and returns value unchanged.
      index=value.length()-Integer.parseInt(parts[1]);
    }catch(Exception e){
      return value;
    }
    int sign=(value.indexOf("+")==0 || value.indexOf("-")==0)?1:0;
    // Short values get zeros inserted after any sign until the point position is reached. "-5"
    // with two decimals first becomes "-05"; the point goes at 1, giving "-.05", and the branch
    // below turns that into "-0.05".
    for(;index<sign;index++)value=value.substring(0,sign)+"0"+value.substring(sign);
    String out=value.substring(0,index)+"."+value.substring(index);
    if(out.indexOf(".")==0){
      out="0"+out;
    }else if(out.indexOf("+")==0 && out.indexOf(".")==1){
      out="+0."+out.substring(2);
    }else if(out.indexOf("-")==0 && out.indexOf(".")==1){
      out="-0."+out.substring(2);
    }
    return out;
  }
  //-------------------------------------------------------------
  public static String addN0(String num,String format){
    String err="-1";
    // Format is "total,decimals", e.g. "7,2" leaves 5 digits before the point. num "123" becomes
    // "00123.00". num_after_len is fixed at 0, so the decimals are always all zeros, and more
    // integer digits than allowed give "-1".
    if(format.indexOf(",")==-1)return err;
    String f1[]=separStr(format,",");
    if(f1.length!=2)return err;
    for(int i=0;i<f1.length;i++){
      if(!check.isNum(f1[i]))return err;
    }
    if(!check.isNum(num))return err;
    int num_before_len=num.trim().length();
    int num_after_len=0;
    int f1_before=Integer.parseInt(f1[0])-Integer.parseInt(f1[1]);
    int f1_after=Integer.parseInt(f1[1]);
    int before=f1_before-num_before_len;
    int after=f1_after-num_after_len;
    if(before<0)return err;
    String num1="";
    String num2="";
    for(int i=0;i<before;i++){
      num1="0"+num1;
    }
    num1=num1+num;
    for(int i=0;i<after;i++){
      num2=num2+"0";
    }
    return (num1+"."+num2);
  }
  //-------------------------------------------------------------
  public static String addSN0(String num,String format){
    String err="-1";
    if(num.trim().length()==0)return err;
    String sign="";
    // A leading sign is stripped and re-added after padding, defaulting to "+". "-12" with "5,1"
    // gives "-0012.0". A padding error comes back with the sign in front, e.g. "+-1".
    if(num.substring(0,1).equals("-")){sign="-";num=num.substring(1);}
    else if(num.substring(0,1).equals("+")){sign="+";num=num.substring(1);}
    else{sign="+";}
    return (sign+addN0(num,format));
  }
  //-------------------------------------------------------------
  public static String addN0Dat(String num,String format){
    String err="-1";
    if(format.indexOf(",")==-1)return err;
    // Like addN0, but num carries its own fraction and both sides are zero-padded. "12.5" with
    // "6,2" gives "0012.50"; too many digits on either side give "-1".
    if(num.indexOf(".")==-1)return err;
    String f1[]=separStr(format,",");
    if(f1.length!=2)return err;
    for(int i=0;i<f1.length;i++){
      if(!check.isNum(f1[i]))return err;
    }
    String n1[]=separStr(num,".");
    if(n1.length!=2)return err;
    for(int i=0;i<n1.length;i++){
      if(!check.isNum(n1[i]))return err;
    }
    int num_before_len=n1[0].trim().length();
    int num_after_len=n1[1].trim().length();
    int f1_before=Integer.parseInt(f1[0])-Integer.parseInt(f1[1]);
    int f1_after=Integer.parseInt(f1[1]);
    int before=f1_before-num_before_len;
    int after=f1_after-num_after_len;
    if(before<0)return err;
    if(after<0)return err;
    String num1="";
    String num2="";
    for(int i=0;i<before;i++){
      num1="0"+num1;
    }
    num1=num1+n1[0];
    for(int i=0;i<after;i++){
      num2=num2+"0";
    }
    num2=n1[1]+num2;
    return (num1+"."+num2);
  }
  //-------------------------------------------------------------
  public static String addSN0Dat(String num,String format){
    String err="-1";
    if(num.trim().length()==0)return err;
    String sign="";
    // Same sign handling as addSN0, applied around addN0Dat.
    if(num.substring(0,1).equals("-")){sign="-";num=num.substring(1);}
    else if(num.substring(0,1).equals("+")){sign="+";num=num.substring(1);}
    else{sign="+";}
    return (sign+addN0Dat(num,format));
  }
  //-------------------------------------------------------------
  //字串去不需要的空白的方法
  public static String Ltrim(String str){
    // Removes leading space characters only, not tabs. Text that String.trim leaves empty, which
    // covers tabs too, returns "".
    if(str.trim().length()==0)return "";
    if(str.indexOf(" ")==-1)return str;
    int str_len=str.length();
    char c=' ';
    int i=0;
    for(i=0;i<str_len;i++){
      c=str.charAt(i);
      if(c!=' ')break;
    }
    return str.substring(i);
  }
  //-------------------------------------------------------------
  public static String rtrim(String str){
    if(str.trim().length()==0)return "";
    if(str.indexOf(" ")==-1)return str;
    int str_len=str.length();
    char c=' ';
    int i=0;
    // The loop never tests index 0, but substring(0,i+1) keeps that character anyway. The blank
    // check above ensures something other than whitespace remains, so e.g. "a   " gives "a".
    for(i=str_len-1;i>0;i--){
      c=str.charAt(i);
      if(c!=' ')break;
    }
    return str.substring(0,i+1);
  }
  //-------------------------------------------------------------
  /*
    separStr的方法
    將string用特定的字為分隔值(可超過一個字)
    將它們抓出來
    例如
    separStr("aa!bb!cc!","!")="aa,bb,cc"  //separStr的輸出為陣列 a[0]="aa",a[1]="bb",a[2]="cc"
    separStr("!aa!bb!cc!","!")="aa,bb,cc"
    separStr("aa!bb!cc!","!3")=a[0]="aa!bb!cc!"
    separStr("aa!bb!cc!","!!")=a[0]="aa!bb!cc!"
    separStr("aa!bb!cc","bb")=a[0]="aa!",a[1]="!cc"
    separStr("aa!bb!cc!","@")=a[0]="aa!bb!cc!"
  */
  public static String[] separStr(String str,String key){
    String err[]={"!-1!"};
    String no[]={};
    // Blank input gives an empty array, and input without the key gives a one-element array
    // holding it unchanged.
    if(str.trim().length()==0)return no;
    String temp="";
    String temp1=key;
    int len=temp1.length();
    if(str.indexOf(key)==-1){
      String matrix[]={str};
      return matrix;
    }
    try{
      // One trailing and one leading key are stripped before splitting. When that leaves too
      // little text, the substring throws and "!-1!" comes back, e.g. str "!" with key "!".
      temp=str.substring(str.length()-len);
      if(temp.equals(temp1)){
        str=str.substring(0,str.length()-len);
      }
      temp=str.substring(0,len);
      if(temp.equals(temp1)){
        str=str.substring(len);
      }
      if(str.indexOf(temp1)==-1){
        String matrix[]={str};
        return matrix;
      }
    }catch(java.lang.IndexOutOfBoundsException e1){
      return err;
    }
    int count=0;
    // The first pass counts matches to size the result array; the second pass cuts the text
    // between begin and each next match, jumping begin past the key.
    for(int t1=0;t1<str.length() && (t1+len)<=str.length();t1++){
      if(str.substring(t1,(t1+len)).equals(temp1))count++;
    }
    String temp2[]=new String[count+1];
    int begin=0;
    try{
      for(int t3=0;t3<count;t3++){
        for(int t2=begin;t2<str.length() && (t2+len)<=str.length();t2++){
          if(str.substring(t2,(t2+len)).equals(temp1)){
            temp2[t3]=str.substring(begin,t2);
            begin=t2+len;
            break;
          }
        }
      }
    }catch(java.lang.IndexOutOfBoundsException e2){
      return err;
    }
    // The text after the last match becomes the final piece.
    temp2[count]=str.substring(begin);
    int c=0;
    // Empty pieces, such as those left by two keys in a row, are dropped by copying the rest into
    // a shorter array, so "aa!!bb" with "!" gives two elements.
    for(int i=0;i<temp2.length;i++)if(!temp2[i].equals(""))c++;
    if(c!=temp2.length){
      String temp3[]=new String[c];
      int temp3_count=0;
      for(int i=0;i<temp2.length;i++){
        if(!temp2[i].equals(""))temp3[temp3_count++]=temp2[i];
      }
      return temp3;
    }else{
      return temp2;
    }
  }
  //-------------------------------------------------------------
  /*
   cleanVar
   例如

   cleanVar("/t/t/c","/")="ttc"
   cleanVar("/a/c","/")="ac"
   cleanVar("a","/a")="a"
   cleanVar("aa!bb!cc!","@")="aa!bb!cc!"
  */
  public static String cleanVar(String s1,String var){
    // Joining the separStr pieces removes every occurrence of var. Blank s1 gives "", and
    // separStr's "!-1!" error text would come back as the result.
    String[] out=separStr(s1,var);
    String str="";
    for(int i=0;i<out.length;i++){
      str=str+out[i];
    }
    return str;
  }
  //-----------------------------------------
  private static String serp(String num,int point,int postion,int over,int zer,int count,String ss){
    // Spells out a digit string in financial numerals by recursion, taking one digit per call.
    // point is the remaining length at which the current four-digit group ends (13, 9, 5 or 1),
    // and postion picks that group's unit. zer marks a trailing "零" not yet confirmed, count
    // counts zero digits in the group, and over is set after the first step so only a number's
    // very first tens "1" is spoken without "壹".
    String index[]={"萬","億","兆"};
    String index1[]={"","拾","佰","仟"};
    String index2[]={"零","壹","貳","參","肆","伍","陸","柒","捌","玖"};
    if(num.substring(0,1).equals("1") && (num.length()-point)==1 && over==0){
      ss=ss+index1[num.length()-point];
    }else{
      if(num.substring(0,1).equals("0")){
        if((num.length()-point)!=0 && zer==0){
          ss=ss+index2[Integer.parseInt(num.substring(0,1))];
          zer=1;
        }
        count++;
      }else{
        ss=ss+index2[Integer.parseInt(num.substring(0,1))];
        zer=0;
        ss=ss+index1[num.length()-point];
      }
    }
    if(num.length()==point){
      if(point==1){
        // At the last digit, a dangling "零" is removed: "10000" spells "壹", adds "萬", then four
        // zeros add one "零" that is stripped here.
        if(zer==1)ss=ss.substring(0,ss.length()-1);
        return ss;
      }else{
        if(zer==1){
          ss=ss.substring(0,ss.length()-1);
          zer=0;
        }
        // An all-zero group (count 4) adds no unit, so "100000000" gives "壹億" with no "萬".
        if(count!=4){
          ss=ss+index[postion];
        }
        count=0;
        return serp(num.substring(1,num.length()),point-4,postion-1,over,zer,count,ss);
      }
    }else{
      over=1;
      return serp(num.substring(1,num.length()),point,postion,over,zer,count,ss);
    }
  }
//-----------------------------------------------------------------
public static String NumToTranum(String curr_num){
  //數字轉國字
  int over=0,zer=0,count=0;
  String ss="";
  // Accepts 1 to 16 characters, and the starting group follows the length: 13–16 digits start at
  // the 兆 group, 9–12 at 億, 5–8 at 萬. A non-digit character other than "0" or "1" makes
  // Integer.parseInt in serp throw NumberFormatException.
  if(curr_num.length()>16 || curr_num.length()==0)return "param_not_found";
  if(curr_num.length()>=13)return serp(curr_num,13,2,over,zer,count,ss);
  if(curr_num.length()>=9)return serp(curr_num,9,1,over,zer,count,ss);
  if(curr_num.length()>=5)return serp(curr_num,5,0,over,zer,count,ss);
  if(curr_num.length()>=1)return serp(curr_num,1,-1,over,zer,count,ss);
  else return "param_not_found";
}
/*
取代字串的方法 例如
replace("abba","a","c")="cbbc"
replace("abba","ab","c")="cba"
replace("abba","a","ac")="acbbac"
replace("abba","a","ab")="abbbab"
*/
  //-----------------------------------------------------------------
  public static String StrToByte(String src) {
    try {
      // Encodes with the platform default charset, then reads each byte back as one ISO-8859-1
      // character, so the result's length equals the byte count.
      return new String(src.getBytes(), "8859_1");
    }
    catch (UnsupportedEncodingException e) {
      return "-1";
    }
  }//-----------------------------------------------------------------
  /*
  將字串以8859_1取出byte
  再將byte 轉成unicode
  */
  public static String ByteToStr(String str1) throws IOException {
    return new String(str1.getBytes("8859_1"));
  }
  //----------------------------------------------------------------------------
  /*
  StringToken的方法
  以sep切割字串,遇到雙位元組字元(首位元組>=164)時兩個字元一起略過不比對
  */
  public static String[] StringToken(String source,String sep){
    // Splits source on sep, but a character whose low byte is 164 or more is copied together with
    // the one after it without comparison. Running past the end makes charAt throw, and that
    // exception is the loop's exit.
    boolean sep_match=false,sep_start=false;
    int i=0,sep_len=0,j=0,restart=0;
    String temp_s="";
    String sep_temp_s="";
    Vector temp_vec=new Vector();
    sep_len=sep.length();
    while(true){
      try{
        char ch;
        while(true){
          ch=source.charAt(i);
          sep_start=false;
          int c1=(byte)source.charAt(i);
          if(c1<0)c1+=256;
          if(c1<164)break;
          temp_s=temp_s+source.charAt(i);
          temp_s=temp_s+source.charAt(i+1);
          i+=2;
        }
        if(ch==sep.charAt(0)){
          sep_start=true;
          sep_match=true;
          i++;
          // restart marks the position just after the first separator character, so a failed
          // multi-character match can resume there.
          restart=i;
          sep_temp_s=""+ch;
          for(j=1;j<sep_len;j++){
            ch=source.charAt(i);
            sep_temp_s=sep_temp_s+ch;
            i++;
            if(ch!=sep.charAt(j)){
              sep_match=false;
              break;
            }
          }
          if(sep_match){
            sep_temp_s="";
            temp_vec.addElement(temp_s);
            temp_s="";
            // On a full match i is stepped back one because the outer i++ advances again. On a
            // mismatch, sep's first character is kept as text and i goes to restart-1 for the same
            // reason.
            i--;
          }else{
            temp_s=temp_s+sep.charAt(0);
            sep_temp_s="";
            i=restart-1;
          }
        }else{
          temp_s=temp_s+ch;
        }
      }catch(StringIndexOutOfBoundsException e){
        //已讀到字串結尾
        if(!sep_start || sep_temp_s.length()>0)temp_vec.addElement(temp_s+sep_temp_s);
        temp_s="";
        String[] out_s=new String[temp_vec.size()];
        i=0;
        try{
          while(true){
            // Copies the vector into the array until elementAt throws at the end.
            out_s[i]=(String)temp_vec.elementAt(i);
            i++;
          }
        }catch(ArrayIndexOutOfBoundsException e1){
          return out_s;
        }
      }
      i++;
    }
  }
  //----------------------------------------------------------------------------
  public static String replace(String s1,String old_str,String new_str){
    int old_len=old_str.length();
    int index=0;
    if(index==-1){
      return (s1);
    }else{
      String temp_s1="";
      // Replaces matches left to right. s1 is cut past each match, so inserted text is never
      // rescanned: "aa" with "a" to "aa" gives "aaaa" and stops.
      while((index=s1.indexOf(old_str))>=0){
        temp_s1=temp_s1+s1.substring(0,index)+new_str;
        s1=s1.substring(index+old_len);
      }
      temp_s1=temp_s1+s1;
      return temp_s1;
    }
  }
  //-----------------------------------------------------------------
  /*
    數字補0,或文字加空白的方法
  */
  public static String add0(String num,String total){
    String format=total;
    String err="-1";
    if(!check.isNum(format))return err;
    // Left-pads num with zeros to total characters, e.g. "42" with "5" gives "00042". Longer input
    // is not cut, and a total that check.isNum rejects gives "-1".
    int n1=Integer.parseInt(format);
    int len=n1-num.length();
    for(int i=0;i<len;i++)num="0"+num;
    return num;
  }
  //-----------------------------------------------------------------
  public static String addS0(String num,String total){
    String err="-1";
    if(num.trim().length()==0)return err;
    String sign="";
    if(num.substring(0,1).equals("-")){sign="-";num=num.substring(1);}
    else if(num.substring(0,1).equals("+")){sign="+";num=num.substring(1);}
    else{sign="+";}
    // The sign is stripped before padding and added in front after it, so "-42" with "5" gives
    // "-00042" and the width counts digits only.
    return (sign+add0(num,total));
  }
  //-----------------------------------------------------------------
  public static String addSpace(String str,int num){
    // Right-pads with spaces up to num characters; longer text is left as is.
    int len=num-str.length();
    for(int i=0;i<len;i++)str=str+" ";
    return str;
  }
  //-----------------------------------------------------------------
  String space(int num){
    // A num of zero or less gives "".
    String temp="";
    for(int i=0;i<num;i++){
      temp=temp+" ";
    }
    return temp;
  }
  //-----------------------------------------------------------------
  public static String charEncode(String s1){
    // Swaps %, +, &, = and ' for "#1#" to "#5#" tokens; charDecode maps them back.
    if(s1.indexOf("%")!=-1)s1=replace(s1,"%","#1#");
    if(s1.indexOf("+")!=-1)s1=replace(s1,"+","#2#");
    if(s1.indexOf("&")!=-1)s1=replace(s1,"&","#3#");
    if(s1.indexOf("=")!=-1)s1=replace(s1,"=","#4#");
    if(s1.indexOf("'")!=-1)s1=replace(s1,"'","#5#");

    return(s1);
  }
  //-----------------------------------------------------------------
public static String charDecode(String s1){
  // Text that already held a token such as "#1#" before encoding also decodes to the symbol, so a
  // round trip only restores text without such tokens.
  if(s1.indexOf("#1#")!=-1)s1=replace(s1,"#1#","%");
  if(s1.indexOf("#2#")!=-1)s1=replace(s1,"#2#","+");
  if(s1.indexOf("#3#")!=-1)s1=replace(s1,"#3#","&");
  if(s1.indexOf("#4#")!=-1)s1=replace(s1,"#4#","=");
  if(s1.indexOf("#5#")!=-1)s1=replace(s1,"#5#","'");

  return(s1);
}
  //-----------------------------------------------------------------
  public static String FourToFive(String num,int len){
    // Rounds half-up to len decimals and pads with zeros as needed: "2.345" with 2 gives "2.35",
    // and "2" gives "2.00". A negative len or unparsable num returns num unchanged.
    if(len<0)return num;
    try{
      BigDecimal b=new BigDecimal(num);
      return(b.setScale(len,b.ROUND_HALF_UP)+"");
    }catch(NumberFormatException e){
      return num;
    }
  }
  //-----------------------------------------------------------------
  //科學記號轉一般數字表示
  public static String E2O(String e){
    String s=""+e;
    // Only an uppercase "E" is detected. The mantissa is shifted by the exponent: "1.5E3" gives
    // "1500", and "1.5E-3" moves the point left to give "0.0015".
    if(s.indexOf("E")==-1)return s;
    int index=Integer.parseInt(s.substring(s.indexOf("E")+1));
    s=s.substring(0,s.indexOf("E"));
    BigDecimal b=new BigDecimal(s);
    b=b.movePointRight(index);
    return b.toString();
  }
  //-----------------------------------------------------------------
  public static String E2O(double e){
    // Double's text uses "E" form for magnitudes of at least 1e7 or below 1e-3, e.g. 1.0E7 becomes
    // "10000000"; other values come back as Double's normal text.
    String s=""+e;
    if(s.indexOf("E")==-1)return s;
    int index=Integer.parseInt(s.substring(s.indexOf("E")+1));
    s=s.substring(0,s.indexOf("E"));
    BigDecimal b=new BigDecimal(s);
    b=b.movePointRight(index);
    return b.toString();
  }
  //-----------------------------------------------------------------
public static long HexToDec(String hex){
  hex=hex.toUpperCase();
  Properties p=new Properties();
  p.put("A","10");
  p.put("B","11");
  p.put("C","12");
  p.put("D","13");
  p.put("E","14");
  p.put("F","15");
  p.put("0","0");
  p.put("1","1");
  p.put("2","2");
  p.put("3","3");
  p.put("4","4");
  p.put("5","5");
  p.put("6","6");
  p.put("7","7");
  p.put("8","8");
  p.put("9","9");
  // Each digit's value is multiplied by 16 to the power of its distance from the right end: "1F"
  // gives 1*16 + 15 = 31. Any character outside 0-9 and A-F makes getProperty return null, the
  // parse throws, and -1 comes back; an empty string gives 0.
  int count=hex.length();
  long sum=0;
  String unit="";
  long dec=0;
  int i1=0;
  while(true){
    if(i1>=count)break;
    unit=hex.substring(i1,i1+1);
    try{
    dec=Integer.parseInt(p.getProperty(unit));
    dec*=(long)Math.pow((double)16,count-i1-1);
    }catch(Exception e){return -1;}
    sum+=dec;
    i1++;
  }
  return sum;
}

}
