/*
 * Checks TimeUtils' label formats against times built from the current clock, so the expectations
 * hold whatever day the tests run.
 */
package com.nortatec.message.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** Time labels of the session list, the chat dividers and the video player. */
public class TimeUtilsTest {

    /**
     * Builds a time on the previous calendar day at the given hour and minute. Seconds keep their
     * current value, which the minute-level labels do not show.
     */
    private static long yesterdayAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void yesterdayShowsAsYesterdayWithTheTimeOnlyInTheChat() {
        long time = yesterdayAt(9, 5);
        assertEquals("昨天 09:05", TimeUtils.getChatTime(time));
        assertEquals("昨天", TimeUtils.getMessageSummaryTime(time));
    }

    @Test
    public void olderYearsCarryTheYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        // Only the year prefix is fixed; the rest of the label depends on today's date.
        assertTrue(TimeUtils.getChatTime(calendar.getTimeInMillis()).startsWith(calendar.get(Calendar.YEAR) + "年"));
    }

    @Test
    public void durationsAreMinutesAndSecondsUntilAnHour() {
        // 65,000 ms is 1 min 5 s, giving 01:05. 3,601,000 ms is 1 h 0 min 1 s, where the hour
        // appears unpadded as 1:00:01.
        assertEquals("01:05", TimeUtils.millisToString(65_000L));
        assertEquals("1:00:01", TimeUtils.millisToString(3_601_000L));
    }
}
