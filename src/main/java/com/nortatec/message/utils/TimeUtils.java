package com.nortatec.message.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间显示
 */
public class TimeUtils {

    /**
     * 会话列表时间：今天 HH:mm，昨天，今年 M月d日，更早 yyyy/M/d
     */
    public static String getMessageSummaryTime(long ms) {
        int days = daysBefore(ms);
        if (days == 0) {
            return format("HH:mm", ms);
        }
        if (days == 1) {
            return "昨天";
        }
        return isThisYear(ms) ? format("M月d日", ms) : format("yyyy/M/d", ms);
    }

    /**
     * 聊天分隔时间：今天 HH:mm，昨天 HH:mm，今年 M月d日 HH:mm，更早 yyyy年M月d日 HH:mm
     */
    public static String getChatTime(long ms) {
        int days = daysBefore(ms);
        if (days == 0) {
            return format("HH:mm", ms);
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", ms);
        }
        return isThisYear(ms) ? format("M月d日 HH:mm", ms) : format("yyyy年M月d日 HH:mm", ms);
    }

    /**
     * 播放时长：mm:ss，满一小时为 H:mm:ss
     */
    public static String millisToString(long ms) {
        long totalSeconds = Math.max(ms, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * 相差的自然日数：0 今天，1 昨天；未来时间按今天算
     */
    private static int daysBefore(long ms) {
        Calendar today = startOfDay(System.currentTimeMillis());
        Calendar day = startOfDay(ms);
        long diff = today.getTimeInMillis() - day.getTimeInMillis();
        return diff <= 0 ? 0 : (int) Math.round(diff / (24 * 3600 * 1000.0));
    }

    private static Calendar startOfDay(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static boolean isThisYear(long ms) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(ms);
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR);
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }
}
