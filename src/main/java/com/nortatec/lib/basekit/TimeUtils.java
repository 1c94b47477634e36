/*
 * Converts between epoch numbers, date strings and formatted strings. Numeric inputs pass through
 * transLongTime, which treats short values as seconds. Every formatting path except
 * formatUTCDateString ends in formatDate(Date, String), which builds a new SimpleDateFormat per
 * call in the default locale. The parse helpers read a fixed input pattern and never throw
 * ParseException; on failure they return "", or 0 for getTimeMillis.
 */
package com.nortatec.lib.basekit;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static final String FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_1 = "MM月dd日 HH:mm";
    public static final String FORMAT_DATE_2 = "yyyy-MM-dd";

    public static long transLongTime(long time) {
        // Values with fewer than 11 digits are taken as seconds: 1234567890 (10 digits) becomes
        // 1234567890000, while a 13-digit millisecond value passes unchanged. Math.abs makes
        // negative values follow the same rule, and 0 stays 0.
        int length = Long.toString(Math.abs(time)).length();
        if (length < 11) {
            //秒转毫秒
            time = time * 1000;
        }
        return time;
    }

    /**
     * @param time 秒或毫秒值
     */
    public static String formatDate(long time, String formatStr) {
        return formatDate(new Date(transLongTime(time)), formatStr);
    }

    public static String formatDate(String time, String formatStr) {
        try {
            // A null or non-numeric string makes parseLong throw NumberFormatException, caught
            // here, so the result is "".
            return formatDate(Long.parseLong(time), formatStr);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatDateMMddHHmm(long time) {
        return formatDate(time, FORMAT_DATE_1);
    }

    /**
     * @param formatStr 日期时间格式
     */
    public static String formatDate(Date date, String formatStr) {
        // A null date or an empty pattern logs and returns "". An invalid pattern throws from the
        // SimpleDateFormat constructor inside the try, which also yields "".
        if (null != date && !TextUtils.isEmpty(formatStr)) {
            String dateStr = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
                dateStr = sdf.format(date);
            } catch (Exception e) {
                L.e("BaseUtil", "时间转化异常！" + e.getMessage());
            }
            return dateStr;
        }
        L.e("BaseUtil", "要转化时间格式为空！");
        return "";
    }

    /**
     * 解析消息流时间
     */
    public static String formatDateString(String time, String formatStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date dataDate = null;
        try {
            dataDate = formatter.parse(time);
        } catch (ParseException e) {
            L.d("BaseUtil", "解析消息流时间出错！" + e.getMessage());
        }
        // The parsed milliseconds re-enter formatDate(long, String), where transLongTime leaves
        // values of 11 or more digits as they are.
        return null != dataDate ? formatDate(dataDate.getTime(), formatStr) : "";
    }

    /**
     * 按yyyy-MM-dd解析时间并转换为指定格式
     */
    public static String formatDateWithoutHMSString(String time, String formateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE_2, Locale.getDefault());
        Date dataDate = null;
        try {
            dataDate = formatter.parse(time);
        } catch (ParseException e) {
            L.d("BaseUtil", "解析消息流时间出错！" + e.getMessage());
        }
        return null != dataDate ? formatDate(dataDate.getTime(), formateStr) : "";
    }

    /**
     * 解析ISO8601标准时间，供消息流使用
     */
    public static String formatISO8601DateString(String time, String formatStr) {
        String[] times = time.split("T");
        String[] timess = times[1].split("'+'");
        // The date part before "T" and the time part are joined with a space, so the string takes
        // the shape of FORMAT_DATE.
        String realtime = times[0] + " " + timess[0];
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE, Locale.getDefault());
        Date dataDate = null;
        try {
            dataDate = formatter.parse(realtime);
        } catch (ParseException e) {
            L.d("BaseUtil", "解析消息流时间出错！" + e.getMessage());
        }
        return null != dataDate ? formatDate(dataDate.getTime(), formatStr) : "";
    }

    /**
     * pickerUTCDateTime转formatStr
     *
     * @return 按formatStr格式化的本地时间
     */
    public static String formatUTCDateString(String inPutTime, String formatStr) {
        String formatTime = "";
        String pickerTimeStr = "yyyy-MM-dd'T'HH:mm:ss+SSS";
        SimpleDateFormat pickerUTCDateTime = new SimpleDateFormat(pickerTimeStr, Locale.getDefault());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr, Locale.getDefault());
        long timeLong = 0l;
        try {
            // A null input formats the current time instead of failing. If parsing throws,
            // timeLong stays 0 and the epoch instant is formatted.
            if (null == inPutTime) {
                timeLong = System.currentTimeMillis();
            } else {
                pickerUTCDateTime.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
                Date picakerData = pickerUTCDateTime.parse(inPutTime);
                timeLong = picakerData.getTime();
            }
        } catch (Exception e) {
            L.d("BaseUtil", "解析消息流时间出错！" + e.getMessage());
        }
        // The instant is rendered in the device's default time zone, so the same input shows
        // different wall-clock text on devices in different zones.
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        formatTime = simpleDateFormat.format(timeLong);
        return formatTime;
    }

    /**
     * 时间格式转换为毫秒标准时间，供消息流使用
     */
    public static long getTimeMillis(String timeString) {
        if (null == timeString || TextUtils.isEmpty(timeString)) {
            L.d("BaseUtil", "要转化的时间为空！");
            return 0;
        }
        long dateTime;
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE, Locale.getDefault());
        Date dataDate = null;
        try {
            dataDate = formatter.parse(timeString);
        } catch (ParseException e) {
            L.d("BaseUtil", "解析消息流时间出错！" + e.getMessage());
        }
        // An empty input and an unparsable one both return 0, so the result alone cannot tell them
        // apart.
        dateTime = dataDate != null ? dataDate.getTime() : 0;
        return dateTime;
    }
}
