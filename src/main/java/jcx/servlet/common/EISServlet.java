/*
 * Holds chart settings for image servlets (colours, title, axis names, sort mode) and checks the
 * data a subclass supplies through getData before use. The data is either a String[] of values or
 * a String[][] of rows whose index 0 is the numeric value and index 1 the x label, with an
 * optional third cell carried along. checkData records the shape in SHOW_TYPE, requires numeric
 * values, clears the integer and numeric flags when entries fail to parse, and, unless the sort
 * mode is still "-1", sorts the array in place with order. The flags stay in protected fields
 * after the check.
 */
package jcx.servlet.common;

import java.awt.Color;
import java.awt.Graphics;
import java.io.UnsupportedEncodingException;

public abstract class EISServlet extends jcx.servlet.common.ImageServlet{

private int frontColorR = 0;
private int frontColorG = 0;
private int frontColorB = 0;

private int backColorR = 255;
private int backColorG = 255;
private int backColorB = 255;

private String title = "";
private String eis_x_name = "";
private String eis_y_name = "";

/**
 * checkData tests for exactly "-1"; any other value, even "none", makes it validate column 1 and
 * call order, which leaves unrecognised modes unsorted.
 */
private String order_by = "-1";

protected int SHOW_TYPE = 0;
	//0:尚未設定
	//1:陣列一維
	//2:陣列二維

	protected boolean X_VALUE = true;
	//判斷x軸是否能為數值排成
	//true:數值
	//false:不是數值，以字串compareTo排序

	protected boolean X_IS_LONG = true;
	//判斷x軸是否能為整數
	//true:能為整數
	//false:不能為整數

	protected boolean Y_IS_LONG = true;
	//判斷y軸是否能為整數
	//true:能為整數
	//false:不能為整數

	protected boolean IS_BYTES_STRING = false;
	//設定x軸或y軸是否需要轉成英文字串

 /**
	* 設定X軸與Y軸是否為中文字
*/
	protected void is_bytes_string (boolean is_bytes_string) {
	IS_BYTES_STRING = is_bytes_string;
	}

	/**
		設定排序模式
	none	-->不排序
	x		-->以x軸排序升
	-x		-->以x軸排序降
	y		-->以y軸排序升
	-y		-->以y軸排序降
*/
	protected void setOrderBy (String order_type) {
	// Modes are matched case-insensitively by order, so "x" and "X" behave alike.
	order_by = order_type;
	}

/**
 * 設定前景顏色
 * @param	 r1 int 值為0~255為正確數值，超過255取模去除尾數範圍定在0~255
 * @param	 g1 int
 * @param	 b1 int
 */
 protected void setFrontColor(int r1,int g1,int b1){
	// The remainder is taken before abs, so each channel lands in 0..255 as Color requires: 300
	// gives 44, and -10 gives 10.
	frontColorR = Math.abs(r1 % 256);
	frontColorG = Math.abs(g1 % 256);
	frontColorB = Math.abs(b1 % 256);
 }

 protected Color getFrontColor(){
	return new Color(frontColorR,frontColorG,frontColorB);
 }

/**
 * 設定背景顏色
 * @param	 r1 int 值若超過255取模去除尾數範圍定在0~255
 * @param	 g1 int
 * @param	 b1 int
 */
 protected void setBackColor(int r1,int g1,int b1){
	// Same reduction as setFrontColor: 511 becomes 255.
	backColorR = Math.abs(r1 % 256);
	backColorG = Math.abs(g1 % 256);
	backColorB = Math.abs(b1 % 256);
 }

 protected Color getBackColor(){
	return new Color(backColorR,backColorG,backColorB);
 }

 /** <p>方法需求說明：若以數字為主要的order_type，則資料排
	* 序方式為數字由小至大或由大至小；若以字串為主要的order_type
	* 則資料排序方式為字串compareTo由小至大或由大至小</p>
	* @param data String[][] data->用到二維排序法
	* @param order_type String :X,-X,Y,-Y
	*/
	private void order	(String[][] data,String order_type,boolean X_VALUE) {

	//-------------依較小資料值為x往上排序-------------------------------
	//-x以數值型態由大往小排列
	//x以數值型態由小往大排列
		if ((order_type.toUpperCase().equals("X"))||(order_type.toUpperCase().equals("-X"))) {
		// X modes order rows by column 1, numerically when every x parsed as a number and
		// otherwise by String.compareTo; numerically "9" precedes "10", by compareTo "10" precedes
		// "9". The X_VALUE parameter shadows the field of the same name.
		if (X_VALUE) {
			if (order_type.toUpperCase().equals("X")) {
			// Bubble sort: each pass carries the largest remaining key to the end, and swapping
			// only on a strict comparison keeps equal keys in their given order. Cell values are
			// copied between row arrays rather than swapping references; with "X", rows
			// {"5","3"},{"7","1"} become {"7","1"},{"5","3"}.
			for (int i=0;i<(data.length -1);i++) {
				String[] temp = new String[3];
				for (int j=0;j<(data.length -1-i);j++) {
				if (Double.valueOf(data[j][1]).doubleValue() > Double.valueOf(data[j+1][1]).doubleValue()) {
					if (data[j].length == 3) {
					temp[0] = data[j][0];
					temp[1] = data[j][1];
					temp[2] = data[j][2];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];
					data[j][2] = data[j+1][2];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
					data[j+1][2] = temp[2];
					} else {
					temp[0] = data[j][0];
					temp[1] = data[j][1];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
					}
				}
				}
			}
			return;
			} else if (order_type.toUpperCase().equals("-X")) {
			// Same passes with the comparison reversed, giving the largest x first.
			for (int i=0;i<(data.length -1);i++) {
				String[] temp = new String[3];
				for (int j=0;j<(data.length -1-i);j++) {
				if (Double.valueOf(data[j][1]).doubleValue() < Double.valueOf(data[j+1][1]).doubleValue()) {
					if (data[j].length == 3) {
					temp[0] = data[j][0];
					temp[1] = data[j][1];
					temp[2] = data[j][2];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];
					data[j][2] = data[j+1][2];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
					data[j+1][2] = temp[2];
					} else {
					temp[0] = data[j][0];
					temp[1] = data[j][1];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
					}
				}
				}
			}
			return;
			}
		} else {
		//非數字型態則排序
		//X(以String底下的COMPARETO方法排小->大)
		//-X(以String底下的COMPARETO方法排大->小)
			if (order_type.toUpperCase().equals("X")) {
			for (int i=0;i<(data.length -1);i++) {
				String[] temp = new String[3];
				for (int j=0;j<(data.length -1-i);j++) {
				// compareTo compares UTF-16 code units, so "B" sorts before "a".
				if (data[j][1].compareTo(data[j+1][1])>0) {
					if (data[j].length == 3) {
					temp[0] = data[j][0];
					temp[1] = data[j][1];
					temp[2] = data[j][2];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];
					data[j][2] = data[j+1][2];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
					data[j+1][2] = temp[2];
					} else {
					temp[0] = data[j][0];
					temp[1] = data[j][1];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
					}
				}
				}
			}
			return;
			} else if (order_type.toUpperCase().equals("-X")) {
			for (int i=0;i<(data.length -1);i++) {
				String[] temp = new String[3];
				for (int j=0;j<(data.length -1-i);j++) {
				if (data[j][1].compareTo(data[j+1][1])<0) {
					if (data[j].length == 3) {
					temp[0] = data[j][0];
					temp[1] = data[j][1];
					temp[2] = data[j][2];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];
					data[j][2] = data[j+1][2];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
					data[j+1][2] = temp[2];
					} else {
					temp[0] = data[j][0];
					temp[1] = data[j][1];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
					}
				}
				}
			}
			return;
			}
		}
	//-------------依較大資料值為y往上排序-------------------------------
	//以Double.valueOf(String).doubleValue()方法來比較大小
	//y(排小->大)
	//-y(排大->小)
		} else if ((order_type.toUpperCase().equals("Y"))||(order_type.toUpperCase().equals("-Y"))) {
		// Y modes key on column 0, which checkData has already checked to be numeric; "Y" on
		// {"5","b"},{"2","a"} swaps once to give {"2","a"},{"5","b"}.
		if (order_type.toUpperCase().equals("Y")) {
			for (int i=0;i<(data.length -1);i++) {
			String[] temp = new String[3];
			for (int j=0;j<(data.length -1-i);j++) {
				if (Double.valueOf(data[j][0]).doubleValue() > Double.valueOf(data[j+1][0]).doubleValue()) {
				// Rows whose length is neither 2 nor 3 are not swapped in the Y modes.
				if (data[j].length == 3) {
					temp[0] = data[j][0];
					temp[1] = data[j][1];
					temp[2] = data[j][2];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];
					data[j][2] = data[j+1][2];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
					data[j+1][2] = temp[2];

				} else if (data[j].length == 2) {
					temp[0] = data[j][0];
					temp[1] = data[j][1];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
				}
				}
			}
			}
			return;
		} else if (order_type.toUpperCase().equals("-Y")) {
			for (int i=0;i<(data.length -1);i++) {
			String[] temp = new String[3];
			for (int j=0;j<(data.length -1-i);j++) {
				if (Double.valueOf(data[j][0]).doubleValue() < Double.valueOf(data[j+1][0]).doubleValue()) {
				if (data[j].length == 3) {
					temp[0] = data[j][0];
					temp[1] = data[j][1];
					temp[2] = data[j][2];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];
					data[j][2] = data[j+1][2];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
					data[j+1][2] = temp[2];

				} else if (data[j].length == 2) {
					temp[0] = data[j][0];
					temp[1] = data[j][1];

					data[j][0] = data[j+1][0];
					data[j][1] = data[j+1][1];

					data[j+1][0] = temp[0];
					data[j+1][1] = temp[1];
				}
				}
			}
			}
		}
		}
	}
	/**
	* 依order_type以數值排序一維資料
	*/
	private void order	(String[] data,String order_type) {
	//y(數值由小->大)
		if (order_type.toUpperCase().equals("Y")) {
		// A one-dimensional array holds values only, so only Y and -Y sort it; X modes leave it
		// unchanged. Example "Y" on {"5","2"} gives {"2","5"}.
		for (int i=0;i<(data.length -1);i++) {
			String[] temp = new String[1];
			for (int j=0;j<(data.length -1-i);j++) {
				if (Double.valueOf(data[j]).doubleValue() > Double.valueOf(data[j+1]).doubleValue()) {

				temp[0] = data[j];
				data[j] = data[j+1];
				data[j+1] = temp[0];

				}
			}
		}
		return;
	//-y(數值由大->小)
		} else if (order_type.toUpperCase().equals("-Y")) {
		for (int i=0;i<(data.length -1);i++) {
			String[] temp = new String[1];
			for (int j=0;j<(data.length -1-i);j++) {
				if (Double.valueOf(data[j]).doubleValue() < Double.valueOf(data[j+1]).doubleValue()) {

				temp[0] = data[j];
				data[j] = data[j+1];
				data[j+1] = temp[0];

				}
			}
		}
		return;
		}
	}

/**
 * return data
	*/
 public abstract Object getData();

 public abstract void setEIS();

 public void setTitle(String title){
	this.title = title;
 }
 public String getTitle(){
	return title;
 }

 public void setXName(String eis_x_name){
	this.eis_x_name = eis_x_name;
 }

 public void setYName(String eis_y_name){
	this.eis_y_name = eis_y_name;
 }

 public String getXName(){
	return eis_x_name;
 }
 public String getYName(){
	return eis_y_name;
 }

 private void drawBytesString(Graphics g,String s,int x,int y) {
	try {
		// Encodes the text as ISO-8859-1 bytes, mapping characters outside that set to '?', then
		// decodes them with the platform default charset. Text whose bytes were read as Latin-1
		// thus regains its characters when the default charset matches; if the charset name is
		// rejected, the error is printed and nothing is drawn.
		g.drawString(new String(s.getBytes("8859_1")),x,y);
	} catch (UnsupportedEncodingException e) {
		System.out.println(e);
	}
 }

	/**
	* 檢查資料是否為數值，並依order_by排序。
	*/
	public boolean checkData () {
	// getData is called once per cast, so it should return the same object both times. A
	// String[][] passes the first cast and fails the second, leaving SHOW_TYPE at 2; a String[]
	// fails the first and sets 1.
	String[][] d2 = null;
	String[]   d1 = null;
	try{
		d2 = (String[][])getData();
		SHOW_TYPE = 2;
	}catch(ClassCastException e){
	}
	try{
		d1 = (String[])getData();
		SHOW_TYPE = 1;
	}catch(ClassCastException e){
	}
	if (SHOW_TYPE == 2) {
		if (d2.length==0) {
			returnNormalResponse("text/html");
			getOutputStream().println("傳遞資料null");
			return false;
		}
		for(int i=0;i<d2.length;i++){
			try{
				// Column 0 must parse as a number in every row; a failing row is reported only on
				// standard output, and false is returned without writing a response, unlike the
				// one-dimensional branch.
				Double.valueOf(d2[i][0]).doubleValue();
			}catch(NumberFormatException n){
				System.out.println("value含有非數字資料："+i);
				return false;
			}
			try{
				// A value such as "3.5" parses as a double but not a long, clearing Y_IS_LONG;
				// these flags are only ever cleared here, never set back to true.
				Long.parseLong(d2[i][0]);
			}catch(NumberFormatException n){
				Y_IS_LONG = false;
			}
			// Column 1 is inspected only when a sort is requested; a label such as "Jan" clears
			// both X_IS_LONG and X_VALUE, so order falls back to string comparison.
			if(!order_by.equals("-1")){
				try{
					Long.parseLong(d2[i][1]);
				}catch(NumberFormatException n){
				X_IS_LONG = false;
				}
				//判斷是否為數字
				try{
					Double.valueOf(d2[i][1]).doubleValue();
				}catch(NumberFormatException n){
					X_VALUE = false;
				}
			}
		}
	} else {
		if (d1.length==0) {
			returnNormalResponse("text/html");
			getOutputStream().println("傳遞空白資料");
			return false;
		}
		for(int i=0;i<d1.length;i++){
			try{
				// Each value must be numeric; the first failing index is written to the response
				// and to standard output, and false is returned.
				Double.valueOf(d1[i]).doubleValue();
			}catch(NumberFormatException n){
				returnNormalResponse("text/html");
				getOutputStream().println("value含有非數字資料："+i);
				System.out.println("value含有非數字資料："+i);
				return false;
			}
			try{
				Long.parseLong(d1[i]);
			}catch(NumberFormatException n){
				Y_IS_LONG = false;
			}
		}
	}
	// Sorting runs only after every entry has passed validation, and reorders the array getData
	// returned in place.
	if(!order_by.equals("-1")){
		if (SHOW_TYPE == 2) {
			order(d2,order_by,X_VALUE);
		} else {
			order(d1,order_by);
		}
	}
	return true;
	}
}
