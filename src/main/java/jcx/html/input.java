/*
 * Builds HTML form controls and links by joining caller-supplied strings into single-quoted
 * attributes, and reads submitted form fields back out of a table. Most builders come in pairs:
 * one returns the markup as a String, and the other sends the same markup to the HttpApplet output
 * stream, with println or as raw bytes through a DataOutputStream. Many methods report a malformed
 * input array by returning or printing a marker such as "0" or "-1" in place of markup. The
 * select1 overloads that take an old value find the matching row and pass its 1-based position to
 * a stream-writing select1 overload. All methods are static and the class has no fields, so
 * nothing is shared between calls.
 */
package jcx.html;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

import jcx.util.check;

import netscape.server.applet.HttpApplet;

/**
 * Holds only static helpers and no fields, so calls need no set-up and may come in any order.
 */
public class input {
    /**
     * The image comes before the link rather than inside it, so only the caption is clickable; w
     * and h are written in decimal, so w=16, h=16 gives WIDTH='16' HEIGHT='16'.
     */
    public static String anchor(String url,String caption,String window,String src,int w,int h) {
	return "<IMG SRC='" + src + "' WIDTH='" + String.valueOf(w) + "' HEIGHT='" + String.valueOf(h) + "'><A HREF='" + url + "' TARGET='" + window + "'>" + caption + "</a>";
    }
    
    /**
     * Same markup as the String version, but sent with println, so a line separator follows it.
     */
    public static void anchor(HttpApplet client,String url,String caption,String window,String src,int w,int h) throws IOException {
	client.getOutputStream().println("<IMG SRC='" + src + "' WIDTH='" + String.valueOf(w) + "' HEIGHT='" + String.valueOf(h) + "'><A HREF='" + url + "' TARGET='" + window + "'>" + caption + "</a>"); 
    }
    
    /**
     * The button runs window.history.back() in the browser, so clicking it sends nothing back to
     * this server code.
     */
    public static void  back_button(java.io.PrintStream out,String capt) {
      /*
       自動回上一頁
      */
	out.println("<input type='button' onClick='window.history.back()' VALUE='" + capt + "'>");
    }
    
    //隱藏區變數
    public static String hidden(String name,String value) {
	// The value goes between single quotes exactly as given.
	return "<INPUT TYPE='hidden' NAME='" + name + "' VALUE='" + value + "'>";
    }

    public static void hidden(HttpApplet client,String name,String value) throws IOException {
	client.getOutputStream().println("<INPUT TYPE='hidden' NAME='" + name + "' VALUE='" + value + "'>"); 
    }
    
    
    /**
     * Each row is {name, value, label}, and each row carries its own name, so rows form one group
     * only if their names match. bool==1 adds <BR> after each label. Example:
     * {{"g","a","A"},{"g","b","B"}} with bool 0 gives two radios both named 'g'. An empty array
     * gives "".
     */
    public static String radio(String in_org_str[][],int bool) {
      /*Variable Input Error*/
      String out_str="";
      for(int a=0;a<in_org_str.length;a++) {
	  // The check runs row by row, so a bad row anywhere discards the markup already built for
	  // earlier rows.
	  if(in_org_str[a].length!=3) return("0"); //0:輸入引數失敗Error
//值中有單引號時會有非預期後果
	  out_str=out_str+"<INPUT TYPE='radio' NAME='"+in_org_str[a][0]+"' VALUE='"+in_org_str[a][1]+"'>"+in_org_str[a][2];
	    if (bool==1) {
		out_str=out_str+"<BR>";
	    }
      }
      return out_str;
    }
    
    /**
     * Works like the String version, but a malformed row makes it print only "0", because markup
     * is collected first and printed once after the loop.
     */
    public static void radio(HttpApplet client,String in_org_str[][],int bool) throws IOException {
      /*Variable Input Error*/
      PrintStream out=client.getOutputStream();
      String out_str="";
      for(int a=0;a<in_org_str.length;a++) {
	  if(in_org_str[a].length!=3) {
	      out.println("0"); //0:輸入引數失敗Error
	      return;
	  }
//值中有單引號時會有非預期後果
	  out_str=out_str+"<INPUT TYPE='radio' NAME='"+in_org_str[a][0]+"' VALUE='"+in_org_str[a][1]+"'>"+in_org_str[a][2];
	    if (bool==1) {
		out_str=out_str+"<BR>";
	    }
      }
      out.println(out_str);
    }
    //checked RADIO
      public static String radio(String in_org_str[][]) {
	// Row 0 is a header {group name, "1" to add <BR>, index of the checked row}; rows 1..n are
	// {value, label}. The checked index is compared with the row index, so "2" checks
	// in_org_str[2], the second option, while "0" checks none because option rows start at 1. An
	// empty array throws on the header read.
	String out_str="";
	/*Variable Input Error*/
	if (in_org_str[0].length!=3) return("0");
	//in_str[0][2] = 被選中的項目
	try {
	  // With a header and two option rows (length 3), an index of "3" returns "0" and "2" is
	  // accepted; a negative index passes this test and then matches no row.
	  if ( Integer.parseInt(in_org_str[0][2]) >= in_org_str.length ) return("0");
	} catch( java.lang.NumberFormatException e ) {return "0";}
	
	for(int i=1;i<in_org_str.length;i++) {
	    // An option row needs at least {value, label}; further entries are ignored.
	    if (in_org_str[i].length<=1) return("0");
	    // The index was already parsed once without error above, so this parse cannot throw.
	    if ( i == Integer.parseInt(in_org_str[0][2]) ) {
		out_str = out_str + "<INPUT TYPE='radio' NAME='"+in_org_str[0][0]+"' VALUE='"+in_org_str[i][0]+"' CHECKED>"+in_org_str[i][1];
		if (in_org_str[0][1].equals("1")) out_str=out_str+"<BR>";
	    } else { //未被選中的項目
		out_str = out_str + "<INPUT TYPE='radio' NAME='"+in_org_str[0][0]+"' VALUE='"+in_org_str[i][0]+"'>"+in_org_str[i][1];
		if (in_org_str[0][1].equals("1")) out_str=out_str+"<BR>";
	    }
	}
	return out_str;
    }

      /**
       * All radios share rdo_name and each row is {value, label}. num is a 0-based row index:
       * num=1 checks the second row, and a num outside 0..length-1 checks none.
       */
      public static String radio(String rdo_name,int bool,int num,String in_str[][]) {
      /*Variable Input Error*/
      String out_str="";
      for(int a=0;a<in_str.length;a++) {
	  if (in_str[a].length!=2) return("0"); //0:輸入引數失敗Error
	  out_str=out_str+"<INPUT TYPE='radio' NAME='"+rdo_name+"' VALUE='"+in_str[a][0]+"' ";
	  if (a==num) out_str=out_str+"CHECKED ";
	  out_str=out_str+">"+in_str[a][1];
	    if (bool==1) {
		out_str=out_str+"<BR>";
	    }
      }
      return out_str;
    }
    
    /**
     * sel_num must not be null. A blank or non-numeric value becomes 1, and the result is compared
     * with the 0-based row index, so "1" checks the second row and "0" checks the first.
     */
    public static String radio(String rdo_name,int bool,String sel_num,String in_str[][]) {
      /*Variable Input Error*/
      String out_str="";
      int num=1;
      // Trimming first lets " 2 " parse as 2, because Integer.parseInt rejects surrounding spaces.
      sel_num=sel_num.trim();
	if (sel_num.equals(""))
	  sel_num="1";
	try{   
		num=Integer.parseInt(sel_num);
	}
	catch(Exception e)
	{
	  num=1;
	}
	
      for(int a=0;a<in_str.length;a++) {
	  if (in_str[a].length!=2) return("0"); //0:輸入引數失敗Error
	  out_str=out_str+"<INPUT TYPE='radio' NAME='"+rdo_name+"' VALUE='"+in_str[a][0]+"' ";
	  if (a==num) 
	      out_str=out_str+"CHECKED ";
	  out_str=out_str+">"+in_str[a][1];
	    if (bool==1) {
		out_str=out_str+"<BR>";
	    }
      }
      return out_str;
    }
            
    /**
     * Uses the same header/option layout as radio(String[][]), but a non-numeric checked index
     * prints a text message where the String version returns "0".
     */
    public static void radio(HttpApplet client,String in_org_str[][]) throws IOException {
      /*Variable Input Error*/
      PrintStream out= client.getOutputStream();
      String out_str="";
	if (in_org_str[0].length!=3) {
	      out.println("0");
	      return;
	}

//in_str[0][2] = 被選中的項目
	try {
	  if ( Integer.parseInt(in_org_str[0][2]) >= in_org_str.length ) {
	    out.println("0");
	    return;
	  }
	} catch( java.lang.NumberFormatException e ) {out.println("in_str[0][2]不是數字字串");return;}
	
	for(int i=1;i<in_org_str.length;i++) {
	  if (in_org_str[i].length<=1) {out.println("0");return;}
	  if ( i == Integer.parseInt(in_org_str[0][2]) ) {
		out_str = out_str + "<INPUT TYPE='radio' NAME='"+in_org_str[0][0]+"' VALUE='"+in_org_str[i][0]+"' CHECKED>"+in_org_str[i][1];
		if (in_org_str[0][1].equals("1")) out_str=out_str+"<BR>";
	    } else { //未被選中的項目
		out_str = out_str + "<INPUT TYPE='radio' NAME='"+in_org_str[0][0]+"' VALUE='"+in_org_str[i][0]+"'>"+in_org_str[i][1];
		if (in_org_str[0][1].equals("1")) out_str=out_str+"<BR>";
	    }
	}
      out.println(out_str);
    }
   
    /**
     * An absent key gives "not_found", and any exception, including a non-String value failing the
     * cast, gives "io_error", so callers test for these two strings rather than for null.
     */
    public static String getParam1(HttpApplet client,String param) {
      /***Get Parameter***/
      try {
	String fp = (String) client.getFormData().get(param);
	if( fp == null ) {
	      /*parameter not found*/
	      return("not_found");
	} else {
	    return(fp);
	}
      } catch(Exception e) {
	/*IO Error*/
	return("io_error");
      }
    }
    
   /**
    * An image input submits its form when clicked, so it acts as a picture submit button.
    */
   public static String image_button(String src) {
    return "<INPUT TYPE='image' SRC='" + src + "'>";
  }
  
   public static void image_button(HttpApplet client,String src) throws IOException {
     client.getOutputStream().println("<INPUT TYPE='image' SRC='" + src + "'>");
   }
    
    /**
     * Row 0 is {name, size} and rows 1..n are {value, label}. No option is marked SELECTED, so the
     * browser default applies. The array needs at least the header row.
     */
    public static String select(String in_org_str[][]) {
      /*
      sample :
      select_box-->
	in_str[0][ ]=name,size
	in_str[1][ ]=select_value,select_info
	.....................................
	.....................................
	in_str[n][ ]=select_value,select_info
    */
      /**Variable Input Error**/
      String result_str="";
      /**in_str[0][0],[0][1] error**/
      if(in_org_str[0].length!=2) return("0");
      // SIZE is inserted as given, inside quotes.
      result_str=result_str+"<SELECT NAME='"+in_org_str[0][0]+"' SIZE='"+in_org_str[0][1]+"'>";
      for(int a=1;a<in_org_str.length;a++){
	  /**in_str[a][0],[a][1] error**/
	  if(in_org_str[a].length!=2) return("0");
	  result_str=result_str+"<OPTION VALUE='"+in_org_str[a][0]+"'>"+in_org_str[a][1];
      }
      result_str=result_str+"</SELECT>";
      return result_str;
    }
    
    //default select
      public static String select(String in_org_str[][],int def) {
      /*
      sample :
      select_box-->
	in_str[0][ ]=name,size
	in_str[1][ ]=select_value,select_info
	.....................................
	.....................................
	in_str[n][ ]=select_value,select_info
	def: 預設值
    */
      /**Variable Input Error**/
      String result_str="";
      /**in_str[0][0],[0][1] error**/
      if(in_org_str[0].length!=2) return("0");
      // def is compared with the row index, which starts at 1, so def=1 selects the first option
      // row; def=0 or def >= length selects none.
      result_str=result_str+"<SELECT NAME='"+in_org_str[0][0]+"' SIZE='"+in_org_str[0][1]+"'>";
      for(int a=1;a<in_org_str.length;a++){
	  /**in_str[a][0],[a][1] error**/
	  if(in_org_str[a].length!=2) return("0");	  
	  result_str=result_str+"<OPTION VALUE='"+in_org_str[a][0]+"' ";
	  if(a == def)
	    result_str=result_str+"SELECTED ";
	  result_str=result_str+">"+in_org_str[a][1];
      }
      result_str=result_str+"</SELECT>";
      return result_str;
    }
    
    /**
     * A malformed header or row prints only "0", since the SELECT markup is sent in one println
     * after the loop.
     */
    public static void select(HttpApplet client,String in_org_str[][]) throws IOException {
      /*
      sample :
      select_box-->
	in_str[0][ ]=name,size
	in_str[1][ ]=select_value,select_info
	.....................................
	.....................................
	in_str[n][ ]=select_value,select_info
    */
	PrintStream out = client.getOutputStream();
      /**Variable Input Error**/
      String result_str="";
      /**in_str[0][0],[0][1] error**/
      if(in_org_str[0].length!=2) {
	  out.println("0");
	  return;
      }
      result_str=result_str+"<SELECT NAME='"+in_org_str[0][0]+"' SIZE='"+in_org_str[0][1]+"'>";
      for(int a=1;a<in_org_str.length;a++){
	  /**in_str[a][0],[a][1] error**/
	  if(in_org_str[a].length!=2) {
	      out.println("0");
	      return;
	  }
	  result_str=result_str+"<OPTION VALUE='"+in_org_str[a][0]+"'>"+in_org_str[a][1];
      }
      result_str=result_str+"</SELECT>";
      out.println(result_str);
    }
    
    //blank==1: 先加入預設選取的空白選項
    public static String select2(HttpApplet client, String name, String select_box[][], int blank) throws IOException {
	// Writes a one-line drop-down (SIZE '1') and returns "1", or returns "-1" with nothing written
	// when a row is not {value, label}, because output happens only after the loop. blank==1 puts
	// an empty option first, marked SELECTED.
	String error="-1";
      PrintStream out = client.getOutputStream();
      // Wrapping the PrintStream lets write(byte[]) pass the bytes through unchanged, with no line
      // separator added.
      DataOutputStream res = new DataOutputStream(out);
      String result_str="";
      result_str=result_str+"<SELECT NAME='"+name+"' SIZE='1'>";
      if(blank==1)
	  result_str=result_str+" <OPTION VALUE='' SELECTED >";
      for(int a=0;a<select_box.length;a++){
	  if(select_box[a].length!=2) return(error);
	  result_str=result_str+"<OPTION VALUE='"+select_box[a][0]+"' ";
	  result_str=result_str+">"+select_box[a][1];
      }
      result_str=result_str+"</SELECT>";
      // getBytes uses the platform default charset, so non-ASCII labels are sent in that encoding.
      res.write(result_str.getBytes());
      return "1";
    }
    
    /**
     * Same lookup and sentinels as getParam1: "not_found" for an absent key and "io_error" for any
     * exception.
     */
    public static String getParam(HttpApplet client,String param) {
      /***Get Parameter***/
      try {
	String fp = (String) client.getFormData().get(param);
	if( fp == null ) {
	      /*parameter not found*/
	      return("not_found");
	} else {
	    return(fp);
	}
      } catch(Exception e) {
	/*IO Error*/
	return("io_error");
      }
    }
    
    /**
     * Returns a fixed Windows-style directory ending in a backslash, so a file name can be
     * appended directly, as in getPath1() + "a.txt".
     */
    public static String getPath1() {
      /***Get Full pathname***/
	return("c:\\temp\\");
    }
    
    
    /**
     * Browsers send a chosen file's contents only when the enclosing form uses multipart/form-data
     * encoding.
     */
    public static String file(String in_fnm) {
      return "<INPUT TYPE='file' NAME='" + in_fnm + "'>";
    }
    
    public static void file(HttpApplet client,String in_fnm) throws IOException {
      client.getOutputStream().println("<INPUT TYPE='file' NAME='" + in_fnm + "'>");
    }
    
    /**
     * writeBytes keeps only the low byte of each char, so characters above U+00FF lose their high
     * byte; unlike hidden, no line separator is written.
     */
    public static void hidden1(HttpApplet client,String name,String value) throws IOException {
	PrintStream out = client.getOutputStream();
	DataOutputStream res = new DataOutputStream(out);
	res.writeBytes("<INPUT TYPE='hidden' NAME='" + name + "' VALUE='" + value + "'>"); 
    }
    
    /**
     * href '#' plus the onClick handler makes the image act as a back link; two <br> tags come
     * before it.
     */
    public static void back(java.io.PrintStream out,String src) {
	out.println("<br><br><A HREF='#' onClick='window.history.back()' ><img src='" + src + "' ></A>");
    }
    
    public static String submit(String capt) {
      return "<INPUT TYPE='submit' VALUE='" + capt + "'>";
    }
    
    public static void submit(HttpApplet client,String capt) throws IOException {
	client.getOutputStream().println("<INPUT TYPE='submit' VALUE='" + capt + "'>");
    }
    
    /**
     * Uses a 1-based choice: "2" checks the second row and "0" checks none, while a blank or
     * non-numeric sel_num1 becomes 1 and checks the first row. A row that is not {value, label}
     * returns "-1".
     */
    public static String radio1(String rdo_name,int bool,String sel_num1,String in_str[][]) {
      String out_str="";
      String err_str="-1";
      int num=1;
      int num1=1;
      sel_num1=sel_num1.trim();
	if (sel_num1.equals(""))
	  sel_num1="1";
	try{   
		num1=Integer.parseInt(sel_num1);// 1開始算起	
	}
	catch(Exception e)
	{
	  num1=1;
	}
      for(int a=0;a<in_str.length;a++) {
	  if (in_str[a].length!=2) return(err_str);
	  out_str=out_str+"<INPUT TYPE='radio' NAME='"+rdo_name+"' VALUE='"+in_str[a][0]+"' ";
	  // Example: sel_num1 "3" gives num1=3, so only a=2, the third row, gets CHECKED.
	  if ( num1 != 0 && a==num1-1 ) //num1 传进来的是 1 2 3表示第1个第2个第3个，0表示没有
	      out_str=out_str+"CHECKED ";
	  out_str=out_str+">"+in_str[a][1];
	    if (bool==1) {
		out_str=out_str+"<BR>";
	    }
      }
      return out_str;
    }
    
   /**
    * Unlike getParam, nothing is caught here: a non-String value throws ClassCastException, and a
    * null fld makes Hashtable.get throw NullPointerException.
    */
   public static String getParam2(java.util.Hashtable param,String fld) {
	String fp = (String) param.get(fld);
	if( fp == null ) {
		/*parameter not found*/
		return("not_found");
	} else {
		return(fp);
	}
     }
    
    /**
     * A reset button puts the form's fields back to their initial values in the browser without
     * submitting.
     */
    public static String reset(String capt) {
	return "<INPUT TYPE='reset' VALUE='" + capt + "'>";
    }

    public static void reset(HttpApplet client,String capt) throws IOException {
	client.getOutputStream().println("<INPUT TYPE='reset' VALUE='" + capt + "'>");
    }
    
    /**
     * Same lookup as getParam2, returning "not_found" when fld has no entry.
     */
    public static String getValue(Hashtable param,String fld) {
      /***Get Field Value***/
      String fv = (String) param.get(fld);
      if( fv == null ) {
	/*parameter not found*/
	return("not_found");
      } else {
	/*parameter found*/
	return(fv);
      }
    }
    /**
     * Row 0 is read only for [0][0], where "1" adds <BR> after each box; rows 1..n are {name,
     * label, value, flag}. Note that the label comes before the value. Only a flag exactly equal
     * to "1" checks the box, so "Y" or " 1" leaves it unchecked.
     */
    public static String checkbox(String in_str1[][]) {
      /**Variable Input Error**/
      /*
	CheckBox   in_str[n][ ]=name,select_info,select_value,default_value
	in_str[0][0]=1 : 每項後加<BR>
	default_value=1 : CHECKED
    */
      String result_str="";
      for(int a=1;a<in_str1.length;a++) {
	  if(in_str1[a].length!=4) return("0");
	  if(!(in_str1[a][3].equals("1"))) {
/*
unchecked box	      
*/
				result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[a][0]+"' VALUE='"+in_str1[a][2]+"'>"+in_str1[a][1];
	      if(in_str1[0][0].equals("1")) result_str=result_str+"<BR>";
	    } else {
	      /*checked box*/
				result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[a][0]+"' VALUE='"+in_str1[a][2]+"' CHECKED>"+in_str1[a][1];
	      if(in_str1[0][0].equals("1")) result_str=result_str+"<BR>";
	    }
      }
      return result_str;
    }
  /**
   * Prints only "0" for a row that is not four entries long, since the markup is printed once
   * after the loop.
   */
  public static void checkbox(HttpApplet client,String in_str1[][]) throws IOException {
    /**Variable Input Error**/
    /*
    CheckBox   in_str[n][ ]=name,select_info,select_value,default_value
	in_str[0][0]=1 : 每項後加<BR>
	default_value=1 : CHECKED
    */
    PrintStream out = client.getOutputStream();
    String result_str="";
    for(int a=1;a<in_str1.length;a++) {
      if(in_str1[a].length!=4) {out.println("0");return;}
      if(!(in_str1[a][3].equals("1"))) {
	/*unchecked box*/
	result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[a][0]+"' VALUE='"+in_str1[a][2]+"'>"+in_str1[a][1];
	if(in_str1[0][0].equals("1")) result_str=result_str+"<BR>";
      } else {
      /*checked box*/
	result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[a][0]+"' VALUE='"+in_str1[a][2]+"' CHECKED>"+in_str1[a][1];
	if(in_str1[0][0].equals("1")) result_str=result_str+"<BR>";
      }
    }
    out.println(result_str);
  }
  
   //checked checkbox
   public static String checkbox(String in_str1[][],int a,int b) {
    /**Variable Input Error**/
    /*
    CheckBox   in_str[n][ ]=name,select_info,select_value
	a is number of selected item (-1: none, 999: all)
	b=1 : 每項後加<BR>
    */
    String result_str="";
    // Here every row, including row 0, is a box {name, label, value}. a=-1 checks none, a=999
    // checks all, and any other a checks the row with that 0-based index, so a=0 checks the first
    // box; other negative values check none. b==1 adds <BR> after each box.
    if ( a == -1 ) { // there is no default
	for(int i=0;i<in_str1.length;i++) {
	  if(in_str1[i].length!=3) return("0");
	  result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[i][0]+"' VALUE='"+in_str1[i][2]+"'>"+in_str1[i][1];
	  if(b==1) result_str=result_str+"<BR>";
	}    
    } else if ( a == 999 ) { // 全部出現CHECKED   
	for(int i=0;i<in_str1.length;i++) {
	  if(in_str1[i].length!=3) return("0");
	  result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[i][0]+"' VALUE='"+in_str1[i][2]+"' CHECKED>"+in_str1[i][1];
	  if(b==1) result_str=result_str+"<BR>";
	}    
    	    	
    } else {    
    	for(int i=0;i<in_str1.length;i++) {
	  if(in_str1[i].length!=3) return("0");
	  if(i == a ) { 
		result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[i][0]+"' VALUE='"+in_str1[i][2]+"' CHECKED>"+in_str1[i][1];
		if(b==1) result_str=result_str+"<BR>";
	  } else {
		result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[i][0]+"' VALUE='"+in_str1[i][2]+"'>"+in_str1[i][1];
		if(b==1) result_str=result_str+"<BR>";
	  }        
	 }
    }
    return result_str;
  }
  
  /**
   * Branches the same way as the String version; the first two branches print and return
   * themselves, and the indexed branch prints after its loop ends.
   */
  public static void checkbox(HttpApplet client,String in_str1[][],int a,int b) throws IOException {
    /**Variable Input Error**/
    /*
    CheckBox   in_str[n][ ]=name,select_info,select_value
	a is number of selected item (-1: none, 999: all)
	b=1 : 每項後加<BR>
    */
    PrintStream out = client.getOutputStream();
    String result_str="";
    if ( a == -1 ) { // there is no default	
	for(int i=0;i<in_str1.length;i++) {
	  if(in_str1[i].length!=3) {out.println("0");return;}
	  result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[i][0]+"' VALUE='"+in_str1[i][2]+"'>"+in_str1[i][1];
	  if(b==1) result_str=result_str+"<BR>";
	}
	out.println(result_str);
	return;
    } else if ( a == 999 ) { // 全部出現CHECKED
	for(int i=0;i<in_str1.length;i++) {
	  if(in_str1[i].length!=3) {out.println("0");return;}
	  result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[i][0]+"' VALUE='"+in_str1[i][2]+"' CHECKED>"+in_str1[i][1];
	  if(b==1) result_str=result_str+"<BR>";
	}
	out.println(result_str);
	return;    	    	
    } else {
      	for(int i=0;i<in_str1.length;i++) {
	  if(in_str1[i].length!=3) {out.println("0");return;}
	  if(i == a ) { 
		result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[i][0]+"' VALUE='"+in_str1[i][2]+"' CHECKED>"+in_str1[i][1];
		if(b==1) result_str=result_str+"<BR>";
	  } else {
		result_str=result_str+"<INPUT TYPE='checkbox' NAME='"+in_str1[i][0]+"' VALUE='"+in_str1[i][2]+"'>"+in_str1[i][1];
		if(b==1) result_str=result_str+"<BR>";
	  }        
	 }
    }
    out.println(result_str);
  }
    public static String anchor(String url,String capt) {
	return "<A HREF='" + url + "'>" + capt + "</a>";
    }
    
    public static void anchor(HttpApplet client,String url,String capt) throws IOException {
	client.getOutputStream().println("<A HREF='" + url + "'>" + capt + "</a>");
    }
    
    
    public static String anchor(String url,String capt,String window) {
	return "<A HREF='" + url + "' TARGET='" + window + "'>" + capt + "</a>";
    }
    
    public static void anchor(HttpApplet client,String url,String capt,String window) throws IOException {
	client.getOutputStream().println("<A HREF='" + url + "' TARGET='" + window + "'>" + capt + "</a>");
    }
    
    /**
     * A 3-entry array is {name, size, maxlength}; a 4th entry becomes the VALUE attribute. Any
     * other length returns "0".
     */
    public static String text(String in_str[]) {
      String out_str="";
      /**Variable Input Error**/
      if(in_str.length==3) {
	  // SIZE and MAXLENGTH are left unquoted, so they must be single tokens without spaces, for
	  // example "20".
	  out_str=out_str+"<INPUT TYPE='text' NAME='"+in_str[0]+"' SIZE="+in_str[1]+" MAXLENGTH="+in_str[2]+">";
	  return out_str;
      } 
      if(in_str.length==4) {
	  out_str=out_str+"<INPUT TYPE='text' NAME='"+in_str[0]+"' VALUE='"+in_str[3]+"' SIZE="+in_str[1]+" MAXLENGTH="+in_str[2]+">";
	  return out_str;
      }
      return("0");
    }
  /**
   * Prints "0" when the array is neither 3 nor 4 entries long.
   */
  public static void text(HttpApplet client,String in_str[]) throws IOException {
    String out_str="";
    /**Variable Input Error**/
    PrintStream out = client.getOutputStream();
    if(in_str.length==3) {
      out_str=out_str+"<INPUT TYPE='text' NAME='"+in_str[0]+"' SIZE="+in_str[1]+" MAXLENGTH="+in_str[2]+">";
      out.println(out_str);
      return;
    } 
    if(in_str.length==4) {
      out_str=out_str+"<INPUT TYPE='text' NAME='"+in_str[0]+"' VALUE='"+in_str[3]+"' SIZE="+in_str[1]+" MAXLENGTH="+in_str[2]+">";
      out.println(out_str);
      return;
    }
    out.println("0");
  }
    public static String text(String name,String size,String maxlength) {
	return "<INPUT TYPE='text' NAME='" + name + "' SIZE=" + size + " MAXLENGTH=" + maxlength + ">";
    }
    
    public static void text(HttpApplet client,String name,String size,String maxlength) throws IOException {
	client.getOutputStream().println("<INPUT TYPE='text' NAME='" + name + "' SIZE=" + size + " MAXLENGTH=" + maxlength + ">");
    }
    public static String text(String name,String size,String maxlength,String value) {
	return "<INPUT TYPE='text' NAME='" + name + "' VALUE='" + value + "' SIZE=" + size + " MAXLENGTH=" + maxlength + ">";
    }
    
    public static void text(HttpApplet client,String name,String size,String maxlength,String value) throws IOException {
	client.getOutputStream().println("<INPUT TYPE='text' NAME='" + name + "' VALUE='" + value + "' SIZE=" + size + " MAXLENGTH=" + maxlength + ">");
    }
    
    /**
     * Writes to the given stream through writeBytes, so no line separator is added and only the
     * low byte of each char is kept.
     */
    public static void text(DataOutputStream client,String name,String size,String maxlength,String value) throws IOException {
	client.writeBytes("<INPUT TYPE='text' NAME='" + name + "' VALUE='" + value + "' SIZE=" + size + " MAXLENGTH=" + maxlength + ">");
    }
    
    /**
     * The browser masks what is typed; this helper sets no initial value.
     */
    public static String password(String name,String size,String maxlength) {
	return "<INPUT TYPE='password' NAME='" + name + "' SIZE=" + size + " MAXLENGTH=" + maxlength + ">";
    }
    
    public static void password(HttpApplet client,String name,String size,String maxlength) throws IOException {
	client.getOutputStream().println("<INPUT TYPE='password' NAME='" + name + "' SIZE=" + size + " MAXLENGTH=" + maxlength + ">");
    }
    
    public static String textarea(String name,String row,String col) {
	return "<TEXTAREA NAME='" + name + "' ROWS=" + row + " COLS=" + col + "></TEXTAREA>";
    }
    
    public static void textarea(HttpApplet client,String name,String row,String col) throws IOException {
	client.getOutputStream().println("<TEXTAREA NAME='" + name + "' ROWS=" + row + " COLS=" + col + "></TEXTAREA>");
    }
    
    /**
     * The value becomes the element's text between the tags, not an attribute, and is inserted as
     * given.
     */
    public static String textarea(String name,String row,String col,String value) {
	return "<TEXTAREA NAME='" + name + "' ROWS=" + row + " COLS=" + col + ">" + value + "</TEXTAREA>";
    }
    
    public static void textarea(HttpApplet client,String name,String row,String col,String value) throws IOException {
	client.getOutputStream().println("<TEXTAREA NAME='" + name + "' ROWS=" + row + " COLS=" + col + ">" + value + "</TEXTAREA>");
    }
      
//支援mutiple
    public static String select1(String in_org_str[][]) {
      /*
      sample :
      select_box-->
	in_str[0][ ]=name,size,multiple(0/1),default(1開始算起)
	in_str[1][ ]=select_info list
	in_str[2][ ]=select_value list (可省略)
    */
      /**Variable Input Error**/
      String result_str="";
      // Row 0 is {name, size, multiple 0/1, default}; row 1 lists labels, and an optional row 2
      // lists values. Fields rejected by check.isNum, a multiple flag other than 0 or 1, or any
      // other number of rows all return "0". def is 1-based, compared with a+1, so def=0 selects
      // none.
      if(in_org_str[0].length==4) {
	if( !check.isNum(in_org_str[0][2])) return("0");
	if( !check.isNum(in_org_str[0][3])) return("0");
	int def = Integer.parseInt(in_org_str[0][3]);
	int multiple = Integer.parseInt(in_org_str[0][2]);
	if( multiple == 0 ) 	
	// 單選
	    result_str=result_str+"<SELECT NAME='"+in_org_str[0][0]+"' SIZE='"+in_org_str[0][1]+"' >";
	else if( multiple == 1 )
	// 多選
	    result_str=result_str+"<SELECT NAME='"+in_org_str[0][0]+"' SIZE='"+in_org_str[0][1]+"' MULTIPLE >";
	else
	    return("0");
	// Without a values row, OPTION has no VALUE, so the browser submits the label text. Example:
	// {{"c","1","0","2"},{"Red","Blue"}} gives <SELECT NAME='c' SIZE='1' ><OPTION>Red<OPTION
	// SELECTED >Blue</SELECT>.
	if(in_org_str.length==2) {
		int len = in_org_str[1].length;
		if( len== 0 ) return("0");		
		for(int a=0;a<len;a++){
		    result_str=result_str+"<OPTION";
		    if ( a+1 == def )
			result_str=result_str+" SELECTED ";
		    result_str=result_str+">"+in_org_str[1][a];
		}
		result_str=result_str+"</SELECT>";
		return result_str;		
	} else if(in_org_str.length==3) {
		int len = in_org_str[1].length;
		int _len = in_org_str[2].length;
		if( len== 0 ) return("0");
		if( _len== 0 ) return("0");
		// Values and labels are paired by position, so both rows must be the same length.
		if( len != _len ) return("0");
		
		for(int a=0;a<len;a++){
		    result_str=result_str+"<OPTION VALUE='"+in_org_str[2][a]+"' ";
		    if ( a+1 == def )
			result_str=result_str+" SELECTED ";
		    result_str=result_str+">"+in_org_str[1][a];
		}
		result_str=result_str+"</SELECT>";
		return result_str;		
	}
	return("0");
      } else
	  return("0");
    }
    
      //default select
      public static String select1(String name, String size, int def, String select_box[][]) {
      /*
      sample :
      select_box-->
	def: 預設值
	-----------------
	in_str[0][ ]=
	in_str[1][ ]=
	.....................................
	.....................................
	in_str[n][ ]=
    */
	String error = "-1";
      /**Variable Input Error**/
      String result_str="";
      // Returns a SELECT with rows {value, label}; def is 1-based, so def=2 selects the second
      // row, and a row that is not two entries long returns "-1".
      result_str=result_str+"<SELECT NAME='"+name+"' SIZE='"+size+"'>";
      for(int a=0;a<select_box.length;a++){
	  if(select_box[a].length!=2) return(error);	  	  
	  result_str=result_str+"<OPTION VALUE='"+select_box[a][0]+"' ";
	  if(a+1 == def)
	    result_str=result_str+"SELECTED ";
	  result_str=result_str+">"+select_box[a][1];
      }
      result_str=result_str+"</SELECT>";
      return result_str;
    }
    
    public static String a01getPath() {
      /***Get Full pathname***/      
	return("c:\\temp\\");
      }
    
    /**
     * hidden==1 inserts an empty option before the first row, and only when select_box is not
     * empty. def still counts data rows from 1, so the empty option is never marked SELECTED.
     */
    public static String select1(String name, String size, int def, String select_box[][], int hidden) {
      /*
      sample :
      select_box-->
	def: 預設值
	-----------------
	in_str[0][ ]=
	in_str[1][ ]=
	.....................................
	.....................................
	in_str[n][ ]=
    */
	String error = "-1";
      /**Variable Input Error**/
      String result_str="";
      result_str=result_str+"<SELECT NAME='"+name+"' SIZE='"+size+"'>";
      for(int a=0;a<select_box.length;a++){
	  if ( hidden == 1 && a == 0 ) 
	      result_str=result_str+" <OPTION VALUE='' >";
	  if(select_box[a].length!=2) return(error);
	 	  	  
	  result_str=result_str+" <OPTION VALUE='"+select_box[a][0]+"' ";
	  if(a+1 == def)
	    result_str=result_str+"SELECTED ";
	  result_str=result_str+">"+select_box[a][1];
      }
      result_str=result_str+"</SELECT>";
      return result_str;
    }
   /**
    * With a null old_val, writes through the six-argument overload with def 1 and an empty leading
    * option. Otherwise, an empty box or a first value of "-1" returns "-1" with nothing written.
    * If no row equals old_val, the loop leaves i equal to the length, so def becomes length+1 and
    * no option is marked. The delegate's "1" or "-1" is passed back to the caller.
    */
   public static String select1(HttpApplet client, String SELECT_BOX_NAME, String old_val, String select_box[][]) throws IOException {
     /*
     select_box[i][ ]=value,info
     old_val: 原選取值
    */
    String error="-1";
    PrintStream out= client.getOutputStream();
    DataOutputStream res= new DataOutputStream(out);
    if (old_val==null)  {
      //第一次進入時, 以第一項當做預設值
	return select1(client,SELECT_BOX_NAME,"1",1,select_box,1);
    }
    else{
	if(select_box.length == 0) 
	    return(error);
	if (select_box[0][0].equals("-1"))
	    return(error);	
	//所有舊紀錄的選項當做預設值	
	int i=0;
	//找原來輸入選取的項目是在哪一個項目, i即代表第i+1個被選取
	for(i=0;i<select_box.length;i++){	    
	    // An exact, case-sensitive match; a value with extra spaces matches no row.
	    if(old_val.equals(select_box[i][0]))	
		break;	
	}	
	return select1(client,SELECT_BOX_NAME,"1",i+1,select_box);
    }    
   }

  /**
   * Always adds an empty leading option. A null, blank or unmatched old_val passes def -1, so no
   * row is marked and the browser shows the empty option. Both sides are trimmed before they are
   * compared: with rows {{"A","Apple"},{"B","Banana"}}, old_val " B " matches i=1 and writes
   * Banana as SELECTED.
   */
  public static String select1(HttpApplet client, String SELECT_BOX_NAME, String old_val, String select_box[][],int oop) throws IOException {
	// select_box.length == 0 or select_box[0][0] error
    String error="-1";
    PrintStream out= client.getOutputStream();
    DataOutputStream res= new DataOutputStream(out);
    if (old_val==null)  {
//	first entry page
	//預設選項為空白行
	return select1(client,SELECT_BOX_NAME,"1",-1,select_box,1);    
    }
    else{
      // old_val.equal("")) not include old_val==null
      if(old_val.trim().equals("")) 
	//預設選項為空白行
	return select1(client,SELECT_BOX_NAME,"1",-1,select_box,1);  

      if(select_box.length == 0) 
        return(error);
      
      if (select_box[0][0].equals("-1"))
	return(error);
	
      int i=0;
      //找原來輸入選取的項目是在哪一個項目, i即代表第i+1個被選取
      for(i=0;i<select_box.length;i++){	    
	    if(old_val.trim().equals(select_box[i][0].trim()))	
	        break;	
      }
      if (i==select_box.length ){
        // not find old value
	//預設選項為空白行
	return select1(client,SELECT_BOX_NAME,"1",-1,select_box,1);
      }
      //預設選項為資料所選取值
      return select1(client,SELECT_BOX_NAME,"1",i+1,select_box,1);
    }    
   }
    
   /**
    * Writes the SELECT as raw bytes with no line separator and returns "1". A malformed row
    * returns "-1" with nothing written, because the write happens after the loop. An empty box
    * gets a single option whose value is one space, so the list is not empty.
    */
   public static String select1(HttpApplet client, String name, String size, int def, String select_box[][]) throws IOException {
      /*
      sample :
      select_box-->
	def: 預設值
	-----------------
	in_str[0][ ]=
	in_str[1][ ]=
	.....................................
	.....................................
	in_str[n][ ]=
    */
	String error="-1";
      PrintStream out = client.getOutputStream();
      DataOutputStream res = new DataOutputStream(out);
      /**Variable Input Error**/
      String result_str="";
      result_str=result_str+"<SELECT NAME='"+name+"' SIZE='"+size+"'>";
      if(select_box.length==0)
	      result_str=result_str+"<OPTION VALUE=' '> ";      
	      
      for(int a=0;a<select_box.length;a++){
	  if(select_box[a].length!=2) return(error);
	  result_str=result_str+"<OPTION VALUE='"+select_box[a][0]+"' ";
	  if(a+1 == def)
	    result_str=result_str+"SELECTED ";
	  result_str=result_str+">"+select_box[a][1];
      }
      result_str=result_str+"</SELECT>";
      res.write(result_str.getBytes());
      return "1";
    }
    
   //hidden==1: 第一項前加入空白選項
   public static String select1(HttpApplet client, String name, String size, int def, String select_box[][],int hidden) throws IOException {
      /*
      sample :
      select_box-->
	def: 預設值
	-----------------
	in_str[0][ ]=
	in_str[1][ ]=
	.....................................
	.....................................
	in_str[n][ ]=
	hidden==1: 第一項前加入空白選項
    */
	String error="-1";
      // Like the five-argument writer, with hidden==1 adding an empty option before the first row.
      // The row-length check runs first, so a malformed first row returns "-1" before the empty
      // option is added; an empty box gives a SELECT with no options.
      PrintStream out = client.getOutputStream();
      DataOutputStream res = new DataOutputStream(out);
      /**Variable Input Error**/
      String result_str="";
      result_str=result_str+"<SELECT NAME='"+name+"' SIZE='"+size+"'>";
      
      for(int a=0;a<select_box.length;a++){
	if(select_box[a].length!=2) return(error);
	if ( hidden==1 && a==0 ) {
	result_str=result_str+" <OPTION VALUE='' >";
	}
	  result_str=result_str+"<OPTION VALUE='"+select_box[a][0]+"' ";
	  if(a+1 == def)
	      result_str=result_str+"SELECTED ";
	  result_str=result_str+">"+select_box[a][1];
      }
      result_str=result_str+"</SELECT>";
      res.write(result_str.getBytes());
      return "1";
    }    
	
    /**
     * The image has no size attributes, so the browser uses its natural size; only the caption is
     * inside the link.
     */
    public static String anchor(String url,String capt,String window,String src) {
	return "<IMG SRC='" + src + "'><A HREF='" + url + "' TARGET='" + window + "'>" + capt + "</a>";
    }
    
    public static void anchor(HttpApplet client,String url,String capt,String window,String src) throws IOException {
	client.getOutputStream().println("<IMG SRC='" + src + "'><A HREF='" + url + "' TARGET='" + window + "'>" + capt + "</a>"); 
    }	
    
}
