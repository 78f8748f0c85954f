/*
 * Validates strings as digit-only numbers or as calendar dates; every date check ends in isDay,
 * which requires a month of 1 to 12 and a day that fits that month in that year.
 */
package jcx.util;

import java.util.GregorianCalendar;

/**
 * 資料檢查
 */
public class check{
    /**
     * 是否為數字（不可空白，只能有0-9）
     */
    public static boolean isNum(String s)
    {
        // Null and empty fail; only ASCII 0 to 9 pass, so signs, spaces, decimal points and
        // full-width digits are rejected.
        if (s == null || s.length() == 0)
            return false;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9')
                return false;
        }
        return true;
    }

    /**
     * 是否為合法的民國日期（yMMdd, yyMMdd, yyyMMdd）
     */
    public static boolean isRocDay(String day)
    {
        if (!isNum(day) || day.length() < 5 || day.length() > 7)
            return false;
        // The ROC year is shifted by 1911 to a Gregorian year before the calendar check; how the
        // digits split into year, month and day is left to datetime.
        return isDay(Integer.parseInt(datetime.getYear(day)) + 1911, datetime.getMonth(day), datetime.getDate(day));
    }

    /**
     * 是否為合法的西元日期（yyyyMMdd）
     */
    public static boolean isACDay(String day)
    {
        if (!isNum(day) || day.length() != 8)
            return false;
        return isDay(Integer.parseInt(datetime.getYear(day)), datetime.getMonth(day), datetime.getDate(day));
    }

    /**
     * 日期是否符合格式
     * @param format 與 datetime.getToday(format) 相同的格式，如 YYYYmmdd, yy/mm/dd
     */
    public static boolean isDate(String day, String format)
    {
        if (day == null || format == null)
            return false;
        String year = "", mm = "", dd = "";
        int roc = 0;
        int j = 0;
        for (int i = 0; i < format.length(); ) {
            String part;
            // Tokens are matched at format position i while j walks day; YYYY is tried before YY
            // so four letters are not read as two two-digit years, and a two-digit YY year gets
            // the prefix 20.
            if (format.startsWith("YYYY", i) || format.startsWith("YY", i)) {
                int n = format.startsWith("YYYY", i) ? 4 : 2;
                if (j + n > day.length()) return false;
                year = day.substring(j, j + n);
                if (n == 2) year = "20" + year;
                i += n; j += n;
                continue;
            } else if (format.startsWith("yy", i)) {
                // The ROC year width is whatever the rest of the format leaves: yy/mm/dd has
                // length 8, so a 9-character day gives n = 9 - 6 = 3 year digits.
                int n = day.length() - (format.length() - 2);
                if (n < 1 || j + n > day.length()) return false;
                year = day.substring(j, j + n);
                roc = 1911;
                i += 2; j += n;
                continue;
            } else if (format.startsWith("mm", i) || format.startsWith("dd", i)) {
                if (j + 2 > day.length()) return false;
                part = day.substring(j, j + 2);
                if (format.charAt(i) == 'm') mm = part; else dd = part;
                i += 2; j += 2;
                continue;
            }
            // Any other format character must match the day character literally, such as a slash.
            if (j >= day.length() || day.charAt(j) != format.charAt(i))
                return false;
            i++; j++;
        }
        // Leftover day characters, a non-numeric year or a missing month fail; a format without dd
        // is checked as the first of the month.
        if (j != day.length() || !isNum(year) || !isNum(mm))
            return false;
        if (dd.length() == 0)
            dd = "01";
        return isDay(Integer.parseInt(year) + roc, mm, dd);
    }

    private static boolean isDay(int year, String mm, String dd)
    {
        if (!isNum(mm) || !isNum(dd))
            return false;
        int m = Integer.parseInt(mm);
        int d = Integer.parseInt(dd);
        if (m < 1 || m > 12 || d < 1)
            return false;
        // GregorianCalendar months are zero-based, hence m - 1; getActualMaximum gives that
        // month's length in that year, so day 29 of February passes only in leap years.
        GregorianCalendar gc = new GregorianCalendar(year, m - 1, 1);
        return d <= gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
    }
}
