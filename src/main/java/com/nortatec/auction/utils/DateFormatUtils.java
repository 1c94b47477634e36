/*
 * Converts between epoch milliseconds, date strings and hour values with SimpleDateFormat,
 * building a new formatter on each call instead of sharing one. The boolean overloads of long2Str
 * and str2Long choose their pattern through getFormatPattern and then delegate to the
 * pattern-based versions, which format in the China locale.
 */
package com.nortatec.auction.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * Uses dashes, while the two hour patterns use slashes, so a string in one style does not
     * parse with the other.
     */
    public static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    public static final String DATE_FORMAT_PATTERN_YMD_H = "yyyy/MM/dd HH";
    public static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy/MM/dd HH:mm";

    /**
     * 开始时间+小时数 时间相加
     */
    public static String computingTime(String startTime, int hour) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN_YMD_HM);
        Date startDate = null;
        try {
            startDate = simpleDateFormat.parse(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed parse leaves startDate null, so malformed input returns an empty string instead
        // of throwing.
        if (startDate == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // Calendar carries any overflow into the date: adding 2 to 23:30 gives 01:30 of the next
        // day, and a negative hour subtracts.
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * 获取时间毫秒值  long to String  按给定格式
     */
    public static String getDate2String(long milliseconds, String dateFormatType){
        Date date = new Date(milliseconds);
        SimpleDateFormat format = new SimpleDateFormat(dateFormatType, Locale.getDefault());
        return format.format(date);
    }

    public static int getHour(String endTime, String dateFormatType) {
        try {
            // Null, empty or unparseable input falls through to return 0, the same value as a
            // midnight time.
            if (endTime != null && !TextUtils.isEmpty(endTime)) {
                Date endDate = (new SimpleDateFormat(dateFormatType)).parse(endTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                return calendar.get(Calendar.HOUR_OF_DAY);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds a new list on each call, so callers may change it; the nine values run from 10 to 23
     * in ascending order.
     */
    public static List<String> getHoursListStr(){
        List<String> list = new ArrayList<>();
        list.add("10");
        list.add("12");
        list.add("14");
        list.add("16");
        list.add("18");
        list.add("20");
        list.add("21");
        list.add("22");
        list.add("23");
        return list;
    }
    /** 时间戳转日期字符串 */
    public static String long2Str(long timeStamp, boolean hasMinute) {
        return long2Str(timeStamp, getFormatPattern(hasMinute));
    }

    /** 日期字符串转毫秒值 */
    public static long str2Long(String formatStr, boolean hasMinute) {
        return str2Long(formatStr, getFormatPattern(hasMinute));
    }

    /** 时间戳转日期字符串 */
    public static String long2Str  (long timeStamp, String formatPattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatPattern, Locale.CHINA);
        Date date = new Date(timeStamp);
        return formatter.format(date);
    }

    /** 日期字符串转毫秒值 */
    public static long str2Long(String formatStr, String formatPattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.CHINA);
            Date date = sdf.parse(formatStr);
            return date.getTime();
        } catch (Throwable tr) {
            // Any failure, including an unparseable or null string, returns 0 instead of throwing.
            return 0;
        }
    }

    public static String getFormatPattern(boolean hasMinute) {
        // True gives minute precision and false stops at the hour, so 14:30 becomes 14.
        return hasMinute ?
                DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD_H;
    }
}
