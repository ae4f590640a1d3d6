/*
 * Converts date and time strings between fixed text patterns and moves dates by a number of
 * calendar units. The normalize methods each parse with one pattern and reformat with another.
 * They return an empty string for empty input and the input unchanged when parsing fails.
 * shiftDateString infers its pattern from the input's separators, hands the parsed date to
 * shiftCalendar and formats the result in that same pattern. Each call builds its own
 * SimpleDateFormat, so no formatter is kept between calls.
 */
package com.galrorio.smartsteward.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtil {

    /**
     * Maps the sign status codes -1, 0 and 1 to their labels; the static block below fills it once
     * when the class loads.
     */
    private static Map<Integer,String> signStatusLabels = new HashMap<>();
    static {
        signStatusLabels.put(-1, "未签到");
        signStatusLabels.put(0, "上班签到 ");
        signStatusLabels.put(1, "下班签退");
    }

    /**
     * Drops the fractional seconds, so 2016-02-01 10:20:27.0 becomes 2016-02-01 10:20:27. Input
     * without the fraction part fails to parse, is logged and comes back unchanged.
     */
    public static String normalizeDateTime(String obj) {
        String result=obj;
        if(StringUtils.isEmpty(obj)){
            result = "";
        }else {
            Date date = null;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                date = simpleDateFormat.parse(obj);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(date!=null) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                result = formatter.format(date);
            }
        }
        return result;
    }

    /**
     * A dot selects yyyy.MM.dd instead of yyyy-MM-dd, one colon adds hh:mm and a second colon adds
     * :ss. For example, shifting 2020.01.31 by type d and value 1 gives 2020.02.01.
     */
    public static String shiftDateString(String xtypeStr, int xValue, String theDate) {
        GregorianCalendar gc = new GregorianCalendar();
        String sFormat = "yyyy-MM-dd";
        if (theDate.indexOf(".") >= 0) {
            sFormat = "yyyy.MM.dd";
        }
        if (theDate.indexOf(".") >= 0) {
            sFormat = "yyyy.MM.dd";
        }
        if (theDate.indexOf(":") >= 0) {
            sFormat = sFormat + " hh:mm";
        }
        // With no colon, indexOf gives -1 and the substring starts at 0, so the whole string is
        // searched again and no second colon is found.
        if (theDate.substring(theDate.indexOf(":")+1).indexOf(":") >= 0) {
            sFormat = sFormat + ":ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(sFormat);
        Date d = sdf.parse(theDate, new ParsePosition(0));
        gc = new GregorianCalendar();
        gc.setTime(d);
        // shiftCalendar returns a new calendar, so gc is replaced before the AM/PM check below
        // reads the shifted time.
        gc = shiftCalendar(xtypeStr, xValue, gc);
        String sReturn = sdf.format(gc.getTime());
        // The "hh" pattern writes a 12-hour clock, so for afternoon times and the midnight hour the
        // hour digits at index 11–13 are rewritten with the 24-hour value. For example 15:30
        // formats as "03:30" and is rewritten to "15:30".
        // The fixed index assumes a 10-character date part.
        if ((sFormat.equals("yyyy-MM-dd hh:mm") || sFormat.equals("yyyy-MM-dd hh:mm:ss") || sFormat.equals("yyyy.MM.dd hh:mm") || sFormat.equals("yyyy.MM.dd hh:mm:ss")))
            if (gc.get(Calendar.AM_PM) == Calendar.PM || gc.get(Calendar.HOUR) == 0) {
                String sTmp = String.format(Locale.ROOT, "%02d", gc.get(Calendar.HOUR_OF_DAY));
                sReturn = sReturn.substring(0, 11) + sTmp + sReturn.substring(13);
            }
        return sReturn;
    }

    /*------------------------------------------------------------------------
    | GENERAL: |______________ shiftCalendar _______________|    METHOD
    |-------------------------------------------------------------------------
    | Returns the date/time represented by the GregorianCalendar parameter,
    |  shifted by the parameter number of units. The units type is determined
    |  by the x-type string input.
    |
    |------------------------------------------------------------------------*/
    public static GregorianCalendar shiftCalendar(String xType, int xValue, GregorianCalendar theDate) {
        int nUnit = 0;

        xType = xType.toLowerCase();
        if (xType.equals("y") || xType.equals("yy") || xType.equals("yyy") || xType.equals("yyyy")) nUnit = Calendar.YEAR;
        if (xType.equals("m") || xType.equals("mm")) nUnit = Calendar.MONTH;
        if (xType.equals("d") || xType.equals("dd")) nUnit = Calendar.DATE;
        // Weeks are added as days: type wk with value 2 adds 14 days.
        if (xType.equals("wk") || xType.equals("ww")) {
            nUnit = Calendar.DATE;
            xValue = xValue * 7;
        }
        if (xType.equals("hh") || xType.equals("h")) nUnit = Calendar.HOUR;
        if (xType.equals("mi")) nUnit = Calendar.MINUTE;
        if (xType.equals("s") || xType.equals("ss")) nUnit = Calendar.SECOND;
        if (xType.equals("ms")) nUnit = Calendar.MILLISECOND;
        // The shift is applied to a fresh calendar holding the same instant, so the caller's
        // theDate is left as it was. add keeps the result in range, so one month after January 31
        // gives the last day of February.
        GregorianCalendar gc1 = new GregorianCalendar();
        gc1.setTime(theDate.getTime());
        gc1.add(nUnit, xValue);
        return gc1;
    }

    /**
     * Returns false only when fromDate's month is later than toDate's. 202003 against 202002 gives
     * false, and 202002 against itself gives true. Unparseable input is logged and yields true.
     */
    public static boolean isYearMonthOnOrBefore(String fromDate, String toDate) {
        boolean result = true;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
            Date dt1 = formatter.parse(fromDate);
            Date dt2 = formatter.parse(toDate);
            if (dt1.getTime() - dt2.getTime() > 0) {
                result = false;
            }
        }catch(ParseException e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Tries the Date(String) parser first and, when it throws, the English pattern below, then
     * writes the date as yyyy-MM-dd HH:mm:ss. If both fail, the input comes back unchanged.
     */
    public static String normalizeAnyDate(String obj) {
        String result=obj;
        if(StringUtils.isEmpty(obj)){
            result = "";
        }else {
            Date date = null;
            try {
                date = new Date(obj);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Feb 1, 2016 10:20:27 AM
                    SimpleDateFormat inputFormat = new SimpleDateFormat("MMM dd, yyyy KK:mm:ss aa", Locale.ENGLISH);
                    date = inputFormat.parse(obj);
                }catch (ParseException e1){
                    e1.printStackTrace();
                }
            }
            if(date!=null) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                result = formatter.format(date);
            }
        }
        return result;
    }


    /**
     * Cuts the value to minutes, so 2016-02-01 10:20:27 becomes 2016-02-01 10:20; seconds are
     * dropped, not rounded.
     */
    public static String normalizeToMinute(String obj) {
        String result=obj;
        if(StringUtils.isEmpty(obj)){
            result = "";
        }else {
            Date date = null;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = simpleDateFormat.parse(obj);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(date!=null) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                result = formatter.format(date);
            }
        }
        return result;
    }
}
