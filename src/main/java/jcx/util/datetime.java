/*
 * Works with compact numeric dates in two forms: ROC (民國) dates of 5 to 7 digits and 8-digit AD
 * dates. The year, month and day are cut from the string by its length alone. getToday and getTime
 * read the clock and lay the parts out in many named formats. dateAdd converts an ROC date to AD,
 * does the arithmetic with Calendar, then converts back. subDays1 counts days between two dates by
 * making one large estimated jump with dateAdd and then stepping one day at a time. Inputs that
 * cannot be parsed, and formats or units that are not known, give "0", or 0 from subDays1.
 */
package jcx.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class datetime{
    /**
     * 由輸入的日期取出「年」，回傳型態為int
     */
    public static int getYear(int day)
    {
        // Converting the int to text drops any leading zeros, so its digit count alone picks the
        // layout; a length outside 5 to 8 gives "0", which parses to 0.
        return Integer.parseInt(getYear(day+""));
    }
    
    /**
     * 由輸入的日期取出「年」，回傳型態為String
     * @param day 8/7/6/5碼的日期
     * @see #getMonth(int)
     * @see #getDate(int)
     */
    public static String getYear(String day)
    {
        String err = "0";
        // The year is every digit before the last four, so lengths 5, 6, 7 and 8 give 1, 2, 3 and
        // 4 year digits: "930214" gives "93", "1130214" gives "113" and "20040214" gives "2004".
        if(day.length() == 5){
            return day.substring(0,1);
        }else if(day.length() == 6){
            return day.substring(0,2);
        }else if(day.length() == 7){
            return day.substring(0,3);
        }else if(day.length() == 8){
            return day.substring(0,4);
        }else{
            return err;
        }
    }
    
    /**
     * 由輸入的日期取出「月」，回傳型態為int
     */
    public static int getMonth(int day)
    {
        // Same as getYear(int): an unsupported length gives "0" and so 0, and "02" parses to 2.
        return Integer.parseInt(getMonth(day+""));
    }
    
    /**
     * 由輸入的日期取出「月」，回傳型態為String
     * @param day 8/7/6/5碼的日期
     * @see #getYear(int)
     * @see #getDate(int)
     */
    public static String getMonth(String day)
    {
        String err = "0";
        // The month is always the two characters just after the year, e.g. "930214" gives "02" and
        // "20040214" gives "02".
        if(day.length() == 5){
            return day.substring(1,3);
        }else if(day.length() == 6){
            return day.substring(2,4);
        }else if(day.length() == 7){
            return day.substring(3,5);
        }else if(day.length() == 8){
            return day.substring(4,6);
        }else{
            return err;
        }
    }
    
    /**
     * 取目前日期，回傳民國年
     */
    public static int getToday() {
        Date now = new Date();
        // Date.getYear() is the AD year minus 1900, so subtracting 110000 removes 11 more years,
        // which leaves the ROC year: AD 2004 gives 104*10000 + 214 - 110000 = 930214.
        return now.getYear() * 10000 + (now.getMonth() + 1) * 100 + now.getDate() - 110000;
    }
    
    /**
     * 取目前日期
     * @param format 日期格式<br>
     *               yy/mm/dd => 93/02/14<br>
     *               mm/dd/yy => 02/14/93<br>
     *               yymmdd   => 930214<br>
     *               mmddyy   => 021493<br>
     *               yymm     => 9302<br>
     *               yy/mm    => 93/02<br>
     *               mmdd     => 0214<br>
     *               YYYY/mm/dd => 2004/02/14<br>
     *               mm/dd/YYYY => 02/14/2004<br>
     *               YYYYmmdd   => 20040214<br>
     *               mmddYYYY   => 02142004<br>
     *               YY/mm/dd => 04/02/14<br>
     *               mm/dd/YY => 02/14/04<br>
     *               YYmmdd   => 040214<br>
     *               mmddYY   => 021404<br>
     *               YY,mm,dd => 04,02,14<br>
     *               mm,dd,YY => 02,14,04<br>
     *               YYmm     => 0402<br>
     *               YY/mm     => 04/02<br>
     *               YYYYmm   => 200402<br>
     *               YYYY/mm     => 2004/02<br>
     */
    public static String getToday(String format)
    {
        String err = "0";
        // Year, month and day are split again from the ROC int, so for ROC years from 100 up the
        // year part has three digits.
        int today  = getToday();
        int year   = getYear(today);
        int month  = getMonth(today);
        int date   = getDate(today);
        String out_str = "";
        String yy   = String.valueOf(year);
        // YY keeps the last two digits of the AD year: ROC 93 becomes "2004", then "04".
        String YY   = String.valueOf(year+1911).substring(String.valueOf(year+1911).length()-2);
        String YYYY = String.valueOf(year+1911);
        String mm   = "";
        String dd   = "";
        
        // Month and day are padded to two digits so that every layout has a fixed width; the ROC
        // year yy is not padded.
        if (month < 10)
            mm = "0" + String.valueOf(month);
        else
            mm = "" + month;
        if (date < 10)
            dd = "0" + String.valueOf(date);
        else
            dd = "" + date;

        // Exact, case-sensitive match: "yy" stands for the ROC year and "YY"/"YYYY" for the AD
        // year; any other string falls to the "0" result.
        if (format.equals("yy/mm/dd")) {        //yy/mm/dd => 97/02/14
            out_str = yy + "/" + mm + "/" + dd;
        } else if (format.equals("mm/dd/yy")) { //mm/dd/yy => 02/14/97
            out_str = mm + "/" + dd + "/" + yy;
        } else if (format.equals("yymmdd")) {   //yymmdd   => 970214
            out_str = yy + mm + dd;
        } else if (format.equals("mmddyy")) {   //mmddyy   => 021497
            out_str = mm + dd + yy;
        } else if (format.equals("yymm")) {     //yymm     => 9702
            out_str = yy + mm;
        } else if (format.equals("yy/mm")) {    //yy/mm    => 97/02
            out_str = yy + "/" + mm;
        } else if (format.equals("mmdd")) {     //mmdd     => 0214
            out_str = mm + dd;
        } else if (format.equals("YYYY/mm/dd")) {   //YYYY/mm/dd => 2008/02/14
            out_str = YYYY + "/" + mm + "/" + dd;
        } else if (format.equals("mm/dd/YYYY")) {   //mm/dd/YYYY => 02/14/2008
            out_str = mm + "/" + dd + "/" + YYYY;
        } else if (format.equals("YYYYmmdd")) {     //YYYYmmdd   => 20080214
            out_str = YYYY + mm + dd;
        } else if (format.equals("mmddYYYY")) {     //mmddYYYY   => 02142008
            out_str = mm + dd + YYYY;
        } else if (format.equals("YY/mm/dd")) { //YY/mm/dd => 08/02/14
            out_str = YY + "/" + mm + "/" + dd;
        } else if (format.equals("mm/dd/YY")) { //mm/dd/YY => 02/14/08
            out_str = mm + "/" + dd + "/" + YY;
        } else if (format.equals("YYmmdd")) {   //YYmmdd   => 080214
            out_str = YY + mm + dd;
        } else if (format.equals("mmddYY")) {   //mmddYY   => 021408
            out_str = mm + dd + YY;
        } else if (format.equals("YY,mm,dd")) { //YY,mm,dd => 08,02,14
            out_str = YY + "," + mm + "," + dd;
        } else if (format.equals("mm,dd,YY")) { //mm,dd,YY => 02,14,08
            out_str = mm + "," + dd + "," + YY;
        } else if (format.equals("YYmm")) {     //YYmm     => 0802
            out_str = YY + mm;
        } else if (format.equals("YY/mm")) {    //YY/mm    => 08/02
            out_str = YY + "/" + mm;
        } else if (format.equals("YYYYmm")) {     //YYYYmm     => 200802
            out_str = YYYY + mm;
        } else if (format.equals("YYYY/mm")) {    //YYYY/mm    => 2008/02
            out_str = YYYY + "/" + mm;
        } else {
            out_str = err;
        }

        return out_str;
    }
    
    /**
     * 由輸入的日期取出「日」，回傳型態為int
     */
    public static int getDate(int day)
    {
        // Same as the other int wrappers: the digit count of the int picks the layout, and a bad
        // length gives 0.
        return Integer.parseInt(getDate(day+""));    
    }
    
    /**
     * 由輸入的日期取出「日」，回傳型態為String
     * @param day 8/7/6/5碼的日期
     * @see #getMonth(int)
     * @see #getYear(int)
     */
    public static String getDate(String day)
    {
        String err = "0";
        // The day is always the last two characters, e.g. "930214" gives "14".
        if(day.length() == 5){
            return day.substring(3,5);
        }else if(day.length() == 6){
            return day.substring(4,6);
        }else if(day.length() == 7){
            return day.substring(5,7);
        }else if(day.length() == 8){
            return day.substring(6,8);
        }else{
            return err;
        }
    }
    
    /**
     * 日期運算（以今日日期算起）<br>
     * 可運算單位為：y  => 年<br>
     *               m  => 月<br>
     *               w  => 周<br>
     *               d  => 日<br>
     * <pre>
     * ex: dateAdd("y",1); //加一年，回傳日期
     *     dateAdd("m",1); //加一月，回傳日期
     *     dateAdd("w",1); //加一周，回傳日期
     *     dateAdd("d",1); //加一日，回傳日期
     * </pre>
     */
    public static String dateAdd(String unit, int amount)
    {
        String day="";
        // Today's ROC date is 6 or 7 digits long and never 8, so the overload always takes it down
        // its ROC path and returns ROC as well.
        day = getToday("yymmdd");
        return dateAdd(day, unit, amount);
    }
    
    /**
     * 日期運算<br>
     * 單位為：y  => 年<br>
     *         m  => 月<br>
     *         w  => 周<br>
     *         d  => 日<br>
     * <pre>
     * ex: dateAdd(day,"y",1); //加一年，回傳日期
     *     dateAdd(day,"m",1); //加一月，回傳日期
     *     dateAdd(day,"w",1); //加一周，回傳日期
     *     dateAdd(day,"d",1); //加一日，回傳日期
     * </pre>     
     */
    public static String dateAdd(String day, String unit,int amount)
    {
        String err = "0";
        int roc_flag = 0;    //1 代表要將西元年converse成民國年
        day = day.trim();
        // Length 8 is read as AD; any other length must pass check.isRocDay, and if it fails the
        // result is "0".
        if (day.length() != 8) {
            if (!check.isRocDay(day)) {  //日期格式為【民國年+月+日】
                return err;
            }
            // Adding 19110000 puts 1911 on the year and leaves month and day alone: 930214 becomes
            // 20040214.
            day = String.valueOf((Integer.parseInt(day) + 19110000)) + ""; //轉成西元年
            roc_flag = 1;
        } else {                //日期格式為【西元年+月+日】
            if (!check.isACDay(day)) {
                return err;
            }
        }
        
        int day1 = Integer.parseInt(day);
        //由日期取出年、月及日
        int yy=getYear(day1);
        int mm=getMonth(day1);
        int dd=getDate(day1);

        // 取得日期
        Calendar date2 = Calendar.getInstance();
        // 更改時間到入參的日期
        date2.set(Calendar.YEAR, yy);
        // Calendar months are zero-based, so a month of 2 is stored as 1; the time of day stays as
        // the current time and is ignored later.
        date2.set(Calendar.MONTH, mm - 1);
        // Calendar.add carries overflow into the larger fields, and a month or year add keeps the
        // day inside the target month: 20040131 plus one month gives 20040229.
        date2.set(Calendar.DAY_OF_MONTH, dd);

        //將日期加減
        if(unit.equals("y"))        //年
            date2.add(Calendar.YEAR, amount);
        else if(unit.equals("m"))   //月
            date2.add(Calendar.MONTH, amount);
        else if(unit.equals("w"))   //周
        {
            // A week is added as 7 days, so amount 2 moves the date 14 days; a negative amount
            // moves it backward.
            amount *= 7;
            date2.add(Calendar.DAY_OF_MONTH, amount);
        }
        else if(unit.equals("d"))   //日
            date2.add(Calendar.DAY_OF_MONTH, amount);
        else
            return err;    //加法單位有誤    

        //再組一次日期
        day = date2.get(Calendar.YEAR)*10000 + (date2.get(Calendar.MONTH) + 1)*100 + date2.get(Calendar.DAY_OF_MONTH) + "";
        // The result takes the input's form: ROC input gets 19110000 taken off again, e.g.
        // 20040315 becomes 930315.
        if (roc_flag == 1) {     //代表要將西元年converse成民國年
            day = String.valueOf((Integer.parseInt(day) - 19110000)) + "";
        }
        return day;
    }

    /**
     * 取得系統時間，所回傳值為integer（hhmmss）
     * @return int 
     */
    private static int getTime() {
        // 取得系統時間
        Calendar d1 = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
        // 取得時區時間
        int hours = d1.get(Calendar.HOUR_OF_DAY);
        // 取得分鐘、秒
        int min = d1.get(Calendar.MINUTE);
        // Hours, minutes and seconds are read from one Calendar fixed to GMT+8, so all three come
        // from the same instant.
        int sec = d1.get(Calendar.SECOND);
        // 將時間部分取出
        int time = hours * 10000 + min * 100 + sec;
        
        // As an int, a time before 10:00 loses its leading zero (07:12:29 becomes 71229), so
        // callers must pad it to six digits.
        return time;
    }
    
    /**
     * 取系統時間
     * @param format<br>
     *                  hms         => 071229<br>
     *                  h:m:s       => 07:12:29<br>
     *                  h點m分s秒   => 07點12分29秒<br>
     *                  pm/am h點m分s秒   => AM 07點12分29秒<br>
     *                  yy/mm/dd h:m:s    => 96/10/29 07:12:29<br>
     *                  yymmdd hms        => 961029 071229<br>
     *                  YY/mm/dd h:m:s    => 07/10/29 07:12:29<br>
     *                  YYYY/mm/dd h:m:s  => 2007/10/29 07:12:29<br>
     *                  YYYYmmdd hms      => 20071029 071229<br>
     *                  mm/dd/yy h:m:s    => 10/29/96 07:12:29<br>
     *                  mm/dd/YY h:m:s    => 10/29/07 07:12:29<br>
     *                  mm/dd/YYYY h:m:s  => 10/29/2007 07:12:29<br>                     
     */
    public static String getTime(String format) {
        String err = "0";
        Calendar now8 = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));   // 日期與時間同取 UTC+8
        // The date comes from a GMT+8 calendar as an ROC int (AD yyyymmdd minus 19110000);
        // getToday() instead uses the JVM default time zone.
        int today  = now8.get(Calendar.YEAR) * 10000 + (now8.get(Calendar.MONTH) + 1) * 100 + now8.get(Calendar.DAY_OF_MONTH) - 19110000;
        int time   = getTime();
        int year   = getYear(today);
        int month  = getMonth(today);
        int date   = getDate(today);
        int hours  = 0;
        int min    = 0;
        int sec    = 0;
        
        String temptime = String.valueOf(time);
        // Pads the time back to six digits, e.g. 71229 becomes "071229", so fixed substrings can
        // split out hh, mm and ss.
        for(int ii = temptime.length(); ii < 6; ii++)
        {
            temptime = "0" + temptime;
        }
        if (temptime.length() == 6) {
            hours = Integer.parseInt(temptime.substring(0, 2));
            min = Integer.parseInt(temptime.substring(2, 4));
            sec = Integer.parseInt(temptime.substring(4, 6));
        }else{
            return err;
        }
        
        String out_str = "";
        String yy   = String.valueOf(year);
        // YY is the last two digits of the AD year and YYYY is the full AD year; yy is the ROC
        // year without padding.
        String YY   = String.valueOf(year+1911).substring(String.valueOf(year+1911).length()-2);
        String YYYY = String.valueOf(year+1911);
        String mm   = "";
        String dd   = "";
        String h    = "";
        String m    = "";
        String s    = "";
        
        if (month < 10)
            mm = "0" + String.valueOf(month);
        else
            mm = String.valueOf(month);   
        if (date < 10)
            dd = "0" + String.valueOf(date);
        else
            dd = String.valueOf(date);
        if (hours < 10)
            h = "0" + String.valueOf(hours);
        else
            h = String.valueOf(hours);
        if (min < 10)
            m = "0" + String.valueOf(min);
        else
            m = String.valueOf(min);    
        if (sec < 10)
            s = "0" + String.valueOf(sec);
        else
            s = String.valueOf(sec);

        int pm_flag = 0;                // 0: am、1: pm
        String pm_time = "";
        // For the PM label the hour is shown as hours-12 with two digits, so 13 shows "01" and 12
        // shows "00"; AM keeps h as it is.
        if(hours >= 12){
            pm_flag = 1;
            if((hours - 12) < 10)
                pm_time = "0" + String.valueOf(hours - 12);
            else
                pm_time = String.valueOf(hours - 12);    
        }
        
        // Only the exact format strings below are known; anything else gives "0".
        if (format.equals("hms")) {
            out_str = h + m + s;
        } else if (format.equals("h:m:s")) {
            out_str = h + ":" + m + ":" + s;
        } else if (format.equals("h點m分s秒")) {
            out_str = h + "點" + m + "分" + s + "秒";
        } else if (format.equals("pm/am h點m分s秒")) {
            if(pm_flag == 0)
                out_str = "AM " + h + "點" + m + "分" + s + "秒";
            else
                out_str = "PM " + pm_time + "點" + m + "分" + s + "秒";    
        } else if (format.equals("yy/mm/dd h:m:s")) {   // yy/mm/dd h:m:s
            out_str = yy + "/" + mm + "/" + dd + " " + h + ":" + m + ":" + s;
        } else if (format.equals("yymmdd hms")) {       //yymmdd hms
            out_str = yy + mm + dd + " " + h + m + s;
        } else if (format.equals("YY/mm/dd h:m:s")) {       //YY/mm/dd h:m:s
            out_str = YY + "/" + mm + "/" + dd + " " + h + ":" + m + ":" + s;
        } else if (format.equals("YYYY/mm/dd h:m:s")) {   //YYYY/mm/dd h:m:s
            out_str = YYYY + "/" + mm + "/" + dd + " " + h + ":" + m + ":" + s;
        } else if (format.equals("YYYYmmdd hms")) {       //YYYYmmdd hms
            out_str = YYYY + mm + dd + " " + h + m + s;
        } else if (format.equals("mm/dd/yy h:m:s")) {   // mm/dd/yy h:m:s
            out_str = mm + "/" + dd + "/" + yy + " " + h + ":" + m + ":" + s;
        } else if (format.equals("mm/dd/YY h:m:s")) {   // mm/dd/YY h:m:s
            out_str = mm + "/" + dd + "/" + YY + " " + h + ":" + m + ":" + s;   
        } else if (format.equals("mm/dd/YYYY h:m:s")) {   // mm/dd/YYYY h:m:s
            out_str = mm + "/" + dd + "/" + YYYY + " " + h + ":" + m + ":" + s;       
        } else {
            out_str = err;
        }

        return out_str;
    }

    
    /**
     * 取得日期差距<br>
     * date1 早於 date2 時回傳負數。<br>
     * ＊date1及date2，可輸入民國或西元<br>
     * ＊date1及date2，也可輸入整數<br>
     * ＊date1及date2，可位數不足8碼<br>
     */
    public static int subDays1(String date1, String date2) {
        int y1 = 0, y2 = 0;
        int m1 = 0, m2 = 0;
        int d1 = 0, d2 = 0;
        int dd1 = 0, dd2 = 0;
        // 統一轉成西元8碼日期
        if (!check.isRocDay(date1)) {
            // Any date that fails check.isRocDay is passed through convert.ac2roc before the
            // length test below.
            date1 = convert.ac2roc(date1);
        }
        if (!check.isRocDay(date2)) {
            date2 = convert.ac2roc(date2);
        }
        // An 8-character date is kept as AD; any other length is parsed and given 19110000, with
        // "-1" and non-numeric text both giving 0.
        if (date1.length() == 8) {
        } else {
            try {
                if (date1.equals("-1")) {
                    return 0;
                }
                date1 = String.valueOf(Integer.parseInt(date1) + 19110000);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        if (date2.length() == 8) {
        } else {
            try {
                if (date2.equals("-1")) {
                    return 0;
                }
                date2 = String.valueOf(Integer.parseInt(date2) + 19110000);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        // The dates are compared as yyyymmdd ints, whose numeric order matches date order, so the
        // larger value is the later date.
        d1 = Integer.parseInt(date1);
        d2 = Integer.parseInt(date2);
        int count = 0;
        int signal = 1, signal2 = 1;
        // d1是較大日期、d2是較小日期
        if (d1 < d2) {
            // d1 is made the later date, and signal = -1 records that date1 was the earlier one,
            // so the final count comes out negative.
            int temp = d2;
            d2 = d1;
            d1 = temp;
            signal = -1;
        }
        // Year, month and day come from the unswapped date1/date2 strings; if check.isACDay fails
        // they stay 0.
        if (check.isACDay(date1)) {
            y1 = Integer.parseInt(date1.substring(0, 4));
            m1 = Integer.parseInt(date1.substring(4, 6));
            dd1 = Integer.parseInt(date1.substring(6));
        }
        if (check.isACDay(date2)) {
            y2 = Integer.parseInt(date2.substring(0, 4));
            m2 = Integer.parseInt(date2.substring(4, 6));
            dd2 = Integer.parseInt(date2.substring(6));
        }

        // 年的部分
        int count2, count3, countd, count4 = 0;
        // Only the positive year, month and day differences feed a rough jump of 365 per year, 31
        // per month and 1 per day, which avoids stepping one day at a time across long spans.
        count2 = y1 - y2;
        // 月的部分
        count3 = m1 - m2;
        // 日期的部分
        countd = dd1 - dd2;
        // 先快速跑過年及月及日
        if (count2 > 0) {
            count4 = count4 + count2 * 365;
        }
        if (count3 > 0) {
            count4 = count4 + count3 * 31;
        }
        if (countd > 0) {
            count4 = count4 + countd;
        }
        // The earlier date is moved forward by the estimate with dateAdd; an 8-digit input keeps
        // the result in 8-digit AD form.
        d2 = Integer.parseInt(dateAdd(d2 + "", "d", count4));
        // If the jump went past the later date, the two are swapped and signal2 = -1, so the steps
        // counted below are taken off the estimate instead of added.
        if (d1 < d2) {
            int temp = d2;
            d2 = d1;
            d1 = temp;
            signal2 = -1;
        }
        // Steps the smaller date one day at a time until it meets the larger one; each step is one
        // dateAdd call.
        while (d1 != d2) {
            d2 = Integer.parseInt(dateAdd(d2 + "", "d", 1));
            count++;
        }
        // Example: date1 20040301 and date2 20040214 give an estimate of 31 days, which lands on
        // 20040316; that is 15 days too far, so the count is 31 - 15 = 16.
        count = count4 + count * signal2;

        return count * signal;
    }
    
    
    //=========================================================================================================
    /**
     * 取得系統日期。
     * @return String, 日期之格式會根據系統地區語系設定(locale)，而產生不同。
     */
    public static String getToday1()
    {
        // 設定日曆預設為台灣地區
        GregorianCalendar gc = new GregorianCalendar(java.util.Locale.TAIWAN);
        // 回傳日期的字串
        return (DateFormat.getDateInstance()).format(gc.getTime());
    }

}
