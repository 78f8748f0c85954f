/*
 * Builds month calendars and does yyyymmdd date arithmetic through static methods, rendering every
 * year, month, weekday and date string through formatedTime. The four static style fields choose
 * that rendering, so each call of getCalender, CalculateDate or getToday uses whatever values they
 * hold at that moment. getCalender puts the year and month in row 0 and one row per day after it,
 * and picks how to find the month's length from the JVM version. Its no-argument and offset forms
 * work out the year and month from today's date. CalculateDays counts the days between two
 * yyyymmdd strings by stepping a Calendar forward.
 */
package jcx.servlet.common;

import java.util.Calendar;

import jcx.util.convert;

public abstract class calendarServlet extends multiStepServlet {
	// 1: digits, 2: Chinese numerals, 3: English abbreviation (Jan, Feb, ...)
	protected static int monthType = 1;
	// 1: digits, 2: Chinese numerals
	protected static int yearType = 1;
	// 1: digits (1-7), 2: Chinese numerals, 3: English abbreviation (Sun, Mon, ...)
	protected static int weekType = 1;
	// input yyyymmdd; 1: unchanged, 2: yyyy/mm/dd, 3: mm/dd/yyyy, 4: yyyy.mm.dd, 5: mm.dd.yyyy,
	// 6: Mon dd,yyyy, 7: yyyy年mm月dd日, 8: same as 7 with Chinese numerals
	protected static int formatDate = 1;

	/**
	 * Returns a calendarServletInstance built with 1 for each of the four style arguments, the
	 * same values the static fields start with.
	 */
	public static calendarServlet GetInstance() throws Exception {
		return new calendarServletInstance(1, 1, 1, 1);
	}

	/**
	 * Passes the arguments to the calendarServletInstance constructor in the order month, year,
	 * week, date style.
	 */
	public static calendarServlet GetInstance(int monthType, int yearType, int weekType, int formatDate) throws Exception {
		return new calendarServletInstance(monthType, yearType, weekType, formatDate);
	}

	/**
	 * Indexed by a digit's value, so digit-by-digit conversion in formatedTime maps '2' to entry
	 * 2; entry 0 is a full-width zero.
	 */
	private static String[] cnumeric = { "０", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	/**
	 * Indexed by month number minus one, so "03" selects Mar.
	 */
	private static String[] emonth = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one; Calendar numbers Sunday as 1, so 1 selects Sun.
	 */
	private static String[] eweek = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	/**
	 * Row 0 holds the formatted year and month; rows 1..n hold the day number and its weekday.
	 */
	public static String[][] getCalender(String year, String month) throws Exception {
		String[][] temp = new String[0][0];
		// Only year, month and day are set, so the time of day stays at the current moment; day 1
		// is where the day loop below starts.
		java.util.Calendar expCalendar = java.util.Calendar.getInstance();
		expCalendar.set(Calendar.YEAR, java.lang.Integer.parseInt(year));
		expCalendar.set(Calendar.MONTH, java.lang.Integer.parseInt(month) - 1);
		expCalendar.set(Calendar.DATE, 1);
		int maxNum = 0;
		int i;
		// Both branches give an array with one row per day plus the header row; they differ only
		// in how the day count is found.
		if (getJVMVersion()) {

			// getActualMaximum gives the real length, e.g. 29 for February 2024, so the array gets
			// 30 rows with row 0 as the header.
			maxNum = expCalendar.getActualMaximum(expCalendar.DAY_OF_MONTH) + 1;
			temp = new String[maxNum][2];
			temp[0][0] = formatedTime(year, "y");
			// Pads a one-digit month so formatedTime sees two digits, e.g. "3" becomes "03", which
			// the digit-by-digit Chinese style renders as two characters.
			if (month.length() == 1)
				month = new StringBuffer("0").append(month).toString();
			temp[0][1] = formatedTime(month, "m");
		} else {
			int maximum, minimum;

			int field = expCalendar.DAY_OF_MONTH;

			maximum = expCalendar.getMaximum(field);
			// getLeastMaximum is the shortest month length (28 for Gregorian) and getMaximum the
			// longest (31), so the answer lies between them.
			minimum = expCalendar.getLeastMaximum(field);
			int result = 0;
			if (minimum == maximum) {
				result = minimum;
			} else {
				// probe day values upward until the lenient calendar rolls into the next month
				Calendar cal = (Calendar) expCalendar.clone();
				cal.setLenient(true);
				if (field == cal.WEEK_OF_MONTH || field == cal.WEEK_OF_YEAR) {
					cal.set(cal.DAY_OF_WEEK, expCalendar.getFirstDayOfWeek());
				}

				result = minimum;
				// The loop ends with result one past the last valid day. For February 2023,
				// setting 29 makes the lenient calendar roll to March 1, get returns 1 and the
				// loop breaks at 29; for a 31-day month no probe fails and ++result leaves the
				// loop at 32. Either way result equals the day count plus the header row.
				do {
					cal.set(field, result);
					if (cal.get(field) != result) {
						break;
					}
				} while (++result <= maximum);
			}
			maxNum = result;
			temp = new String[maxNum][2];
			temp[0][0] = formatedTime(year, "y");
			if (month.length() == 1)
				month = new StringBuffer("0").append(month).toString();
			temp[0][1] = formatedTime(month, "m");

		}

		// Each row holds the zero-padded day number and its weekday, read before the calendar
		// moves on a day, so row i matches day i.
		for (i = 1; i < temp.length; i++) {
			if (i < 10)
				temp[i][0] = new StringBuffer("0").append(i).toString();
			else
				temp[i][0] = new StringBuffer("").append(i).toString();
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the range the "w" branch of
			// formatedTime indexes with.
			temp[i][1] = new StringBuffer("").append(expCalendar.get(expCalendar.DAY_OF_WEEK)).toString();
			temp[i][1] = formatedTime(temp[i][1], "w");
			expCalendar.add(Calendar.DATE, 1);
		}
		return temp;
	}

	public static String[][] getCalender() throws Exception {
		Calendar Today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 to get the 1-12 month that getCalender
		// expects.
		return getCalender(new StringBuffer("").append(Today.get(Calendar.YEAR)).toString(), new StringBuffer("").append(Today.get(Calendar.MONTH)+1).toString());
	}

	public static String[][] getCalender(int offset) throws Exception {
		Calendar Today = Calendar.getInstance();
		// Calendar.add carries into the year, so offset -1 in January yields December of the
		// previous year.
		Today.add(Calendar.MONTH,offset);
		return getCalender(new StringBuffer("").append(Today.get(Calendar.YEAR)).toString(), new StringBuffer("").append(Today.get(Calendar.MONTH)+1).toString());
	}

	/**
	 * @param startdate date as yyyymmdd
	 * @param days number of days to add
	 */
	public static String CalculateDate(String startdate, int days) throws Exception {
		// Reads fixed positions 0-4, 4-6 and 6-8, so startdate must be eight digits in yyyymmdd
		// order.
		Calendar tempCalendar1 = Calendar.getInstance();
		tempCalendar1.set(Calendar.YEAR, Integer.parseInt(startdate.substring(0, 4)));
		tempCalendar1.set(Calendar.MONTH, Integer.parseInt(startdate.substring(4, 6)) - 1);
		tempCalendar1.set(Calendar.DATE, Integer.parseInt(startdate.substring(6, 8)));
		// add rolls over month and year ends: 20240131 plus 1 day becomes February 1, 2024, and a
		// negative days moves backwards.
		tempCalendar1.add(Calendar.DATE, days);
		// Packs the result as year*10000+month*100+day, e.g. 2024*10000+2*100+1 = 20240201, so
		// month and day each fill two digits before the "date" formatting.
		return formatedTime(new StringBuffer("").append(tempCalendar1.get(Calendar.YEAR) * 10000 + (tempCalendar1.get(Calendar.MONTH)+1) * 100 + tempCalendar1.get(Calendar.DATE)).toString(),"date");

	}

	/**
	 * Returns startdate minus des in days; both are yyyymmdd.
	 */
	public static int CalculateDays(String startdate, String des) throws Exception {
		// Equal dates return 0 at once without stepping.
		int days = 0;
		Calendar Calendar_Start = Calendar.getInstance();
		Calendar Calendar_end = Calendar.getInstance();
		boolean NEG = false;
		// Calendar_Start gets the later date, Calendar_end the earlier one
		if (java.lang.Integer.parseInt(startdate) > Integer.parseInt(des)) {
			Calendar_Start.set(Calendar.YEAR, java.lang.Integer.parseInt(startdate.substring(0, 4)));
			Calendar_Start.set(Calendar.MONTH, java.lang.Integer.parseInt(startdate.substring(4, 6)) - 1);
			Calendar_Start.set(Calendar.DATE, java.lang.Integer.parseInt(startdate.substring(6, 8)));
			Calendar_end.set(Calendar.YEAR, java.lang.Integer.parseInt(des.substring(0, 4)));
			Calendar_end.set(Calendar.MONTH, java.lang.Integer.parseInt(des.substring(4, 6)) - 1);
			Calendar_end.set(Calendar.DATE, java.lang.Integer.parseInt(des.substring(6, 8)));
		} else if (java.lang.Integer.parseInt(startdate) < java.lang.Integer.parseInt(des)) {
			Calendar_Start.set(Calendar.YEAR, java.lang.Integer.parseInt(des.substring(0, 4)));
			Calendar_Start.set(Calendar.MONTH, java.lang.Integer.parseInt(des.substring(4, 6)) - 1);
			Calendar_Start.set(Calendar.DATE, java.lang.Integer.parseInt(des.substring(6, 8)));
			Calendar_end.set(Calendar.YEAR, java.lang.Integer.parseInt(startdate.substring(0, 4)));
			Calendar_end.set(Calendar.MONTH, java.lang.Integer.parseInt(startdate.substring(4, 6)) - 1);
			Calendar_end.set(Calendar.DATE, java.lang.Integer.parseInt(startdate.substring(6, 8)));
			NEG = true;
		} else
			return 0;
		// step the earlier date forward one day at a time until it reaches the later one
		while (true) {
			// Only year, month and day are compared. Example: startdate 20240301 and des 20240228
			// step 0228 to 0229 to 0301, which returns 2 in the leap year 2024.
			if (Calendar_end.get(Calendar.YEAR) == Calendar_Start.get(Calendar.YEAR)
					&& Calendar_end.get(Calendar.MONTH) == Calendar_Start.get(Calendar.MONTH)
					&& Calendar_end.get(Calendar.DATE) == Calendar_Start.get(Calendar.DATE))
				break;

			days++;
			Calendar_end.add(Calendar.DATE, 1);
			// Counting stops after 9999999 steps, so the run time grows with the gap and the
			// result never goes beyond that count.
			if (days >= 9999999)
				break;
		}
		if (NEG)
			days = -days;
		return days;
	}

	public static String getToday() throws Exception {
		java.util.Calendar Today = java.util.Calendar.getInstance();
		// Uses the same yyyymmdd packing as CalculateDate, then renders it in the current
		// formatDate style.
		return formatedTime(new StringBuffer("").append(Today.get(Calendar.YEAR)*10000+(Today.get(Calendar.MONTH)+1)*100+Today.get(Calendar.DATE)).toString(),"date");
	}

	/**
	 * @param text  value to format
	 * @param type "w", "y", "m", "d" or "date"
	 */
	public static String formatedTime(String text, String type) throws Exception {
		// The type is matched without regard to case; an unknown type returns text unchanged.
		if (type.toUpperCase().equals("W")) {
			// Index 0 is the Sunday character and 1-6 reuse the numerals, so text "1" (Sunday)
			// maps to entry 0 and "7" to entry 6.
			String [] tempChar=new String[7];
			tempChar[0]="日";
			for(int i=1;i<7;i++){
				tempChar[i]=cnumeric[i];
			}
			// text must be "1" to "7" when weekType is 2 or 3; any other weekType returns the
			// number as given.
			if (weekType == 2)
				return convert.StrToByte(tempChar[java.lang.Integer.parseInt(text)-1]);
			else if (weekType == 3)
				return convert.StrToByte(eweek[java.lang.Integer.parseInt(text) - 1]);
			return text;
		} else if (type.toUpperCase().equals("Y")) {
			if (yearType == 2) {
				String newyear = "";
				// Each character must be a digit or parseInt throws; "2024" becomes the numerals
				// for 2, 0, 2 and 4 in turn.
				for (int i = 0; i < text.length(); i++) {
					newyear = new StringBuffer(newyear).append(convert.StrToByte(cnumeric[java.lang.Integer.parseInt(text.substring(i, i + 1))])).toString();
				}
				return newyear;
			}
			return text;
		} else if (type.toUpperCase().equals("M")) {
			// Style 2 converts digit by digit, so "03" keeps its leading zero as a full-width
			// zero; style 3 parses the whole string, so "03" gives Mar.
			if (monthType == 2) {
				String newmonth = "";
				for (int i = 0; i < text.length(); i++) {
					newmonth = new StringBuffer(newmonth).append(convert.StrToByte(cnumeric[java.lang.Integer.parseInt(text.substring(i, i + 1))])).toString();
				}
				return newmonth;
			} else if (monthType == 3)
				return convert.StrToByte(emonth[java.lang.Integer.parseInt(text) - 1]);
			return text;
		} else if (type.toUpperCase().equals("D")) {
			// Unlike the other types, "d" converts the digits whatever the style fields hold.
			String newdate = "";
			for (int i = 0; i < text.length(); i++) {
				newdate = new StringBuffer(newdate).append(convert.StrToByte(cnumeric[java.lang.Integer.parseInt(text.substring(i, i + 1))])).toString();
			}
			return newdate;
		} else if (type.toUpperCase().equals("DATE")) {
			if (formatDate == 2)
				return new StringBuffer().append(text.substring(0, text.length() - 4)).append("/").append(text.substring(text.length() - 4, text.length() - 2)).append("/").append(text.substring(text.length() - 2, text.length())).toString();
			else if (formatDate == 3)
				return new StringBuffer().append(text.substring(text.length() - 4, text.length() - 2)).append("/").append(text.substring(text.length() - 2, text.length())).append("/").append(text.substring(0, text.length() - 4)).toString();
			else if (formatDate == 4)
				return new StringBuffer().append(text.substring(0, text.length() - 4)).append(".").append(text.substring(text.length() - 4, text.length() - 2)).append(".").append(text.substring(text.length() - 2, text.length())).toString();
			else if (formatDate == 5)
				return new StringBuffer().append(text.substring(text.length() - 4, text.length() - 2)).append(".").append(text.substring(text.length() - 2, text.length())).append(".").append(text.substring(0, text.length() - 4)).toString();
			else if (formatDate == 6)
				return new StringBuffer(emonth[java.lang.Integer.parseInt(text.substring(text.length() - 4, text.length() - 2)) - 1]).append(" ").append(text.substring(text.length() - 2, text.length())).append(",").append(text.substring(0, text.length() - 4)).toString();
			else if (formatDate == 7)
				return convert.StrToByte(new StringBuffer().append(text.substring(0, text.length() - 4)).append("年").append(text.substring(text.length() - 4, text.length() - 2)).append("月").append(text.substring(text.length() - 2, text.length())).append("日").toString());
			else if (formatDate == 8) {
				// Converts the year, month and day digits separately around the 年, 月 and 日
				// markers, then applies convert.StrToByte once to the whole result.
				String newdate = "";
				for (int i = 0; i < text.length() - 4; i++) {
					newdate = new StringBuffer(newdate).append(cnumeric[java.lang.Integer.parseInt(text.substring(i, i + 1))]).toString();
				}
				newdate = new StringBuffer(newdate).append("年").toString();
				for (int i = text.length() - 4; i < text.length() - 2; i++) {
					newdate = new StringBuffer(newdate).append(cnumeric[java.lang.Integer.parseInt(text.substring(i, i + 1))]).toString();
				}
				newdate = new StringBuffer(newdate).append("月").toString();
				for (int i = text.length() - 2; i < text.length(); i++) {
					newdate = new StringBuffer(newdate).append(cnumeric[java.lang.Integer.parseInt(text.substring(i, i + 1))]).toString();
				}
				newdate = new StringBuffer(newdate).append("日").toString();
				newdate=convert.StrToByte(newdate);
				return newdate;

			}
			// Style 1 and any unlisted value return the yyyymmdd text as it came in.
			return text;
		} else {
			return text;
		}
	}

	/**
	 * Returns false when java.version starts with 1.0 or 1.1, otherwise true.
	 */
	private static boolean getJVMVersion() {

		// A missing property defaults to "1.1", which selects the probing branch of getCalender.
		String jvmsysdate = java.lang.System.getProperty("java.version", "1.1");
		if (jvmsysdate.startsWith("1.1") || jvmsysdate.startsWith("1.0"))
			return false;

		return true;

	}

}
