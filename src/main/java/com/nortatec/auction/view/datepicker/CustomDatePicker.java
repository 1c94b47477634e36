/*
 * Builds a dialog with a day picker and an optional hour picker and returns the chosen moment in
 * milliseconds. The day list is filled once in the constructor, from the start day's midnight
 * through the end time. show() preselects the nearest allowed day and hour. getSelectedTime()
 * combines day and hour and clamps the result to start and end.
 */
package com.nortatec.auction.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nortatec.auction.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期(和整点)选择弹窗: the days between start and end ("yyyy/MM/dd HH:mm") and, when the precise time
 * is shown, the allowed hours; OK hands the chosen time in milliseconds to the callback.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Dialog mDialog;
    private final Callback mCallback;
    private final long mStartTime;
    private final long mEndTime;
    private final List<String> mHours;
    private final NumberPicker mDayPicker;
    private final NumberPicker mHourPicker;
    private final List<Long> mDays = new ArrayList<>();

    public CustomDatePicker(String title, Context context, Callback callback, String startTime, String endTime,
                            List<String> hours, boolean canShowPreciseTime) {
        mCallback = callback;
        // Both bounds are parsed once; the pickers and every later clamp depend on them.
        mStartTime = DateFormatUtils.str2Long(startTime, true);
        mEndTime = DateFormatUtils.str2Long(endTime, true);
        mHours = hours == null ? new ArrayList<>() : hours;
        // Truncating to midnight makes each entry a day start, which getSelectedTime later adds an
        // hour to.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(mStartTime);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<String> labels = new ArrayList<>();
        // Calendar.add steps by calendar day, so days of other lengths still land on midnight; a
        // start at 15:30 and an end at 09:00 two days later give three entries, the last one
        // included because its midnight comes before the end.
        for (long t = day.getTimeInMillis(); t <= mEndTime; day.add(Calendar.DAY_OF_MONTH, 1), t = day.getTimeInMillis()) {
            mDays.add(t);
            labels.add(DateFormatUtils.long2Str(t, "yyyy/MM/dd"));
        }

        mDialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 30);
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setGravity(Gravity.CENTER);
        root.addView(titleTv);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        mDayPicker = new NumberPicker(context);
        mDayPicker.setMinValue(0);
        // Keeping the maximum at least 0 avoids a range below the minimum; null displayed values
        // are used for an empty list because an array shorter than the one-value range is rejected
        // by NumberPicker.
        mDayPicker.setMaxValue(Math.max(0, labels.size() - 1));
        mDayPicker.setDisplayedValues(labels.isEmpty() ? null : labels.toArray(new String[0]));
        // Blocks the picker's inner text field from taking focus, so the day cannot be typed.
        mDayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pickers.addView(mDayPicker);
        mHourPicker = new NumberPicker(context);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(Math.max(0, mHours.size() - 1));
        mHourPicker.setDisplayedValues(mHours.isEmpty() ? null : mHours.toArray(new String[0]));
        pickers.addView(mHourPicker);
        root.addView(pickers);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> mDialog.dismiss());
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            mDialog.dismiss();
            // The callback runs after dismissal, reading the picker values, which remain readable
            // after the dialog closes.
            mCallback.onTimeSelected(getSelectedTime());
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        mDialog.setContentView(root);
        // Called last, once both pickers exist, since it sets the hour picker's visibility.
        setCanShowPreciseTime(canShowPreciseTime);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    /** 是否显示整点选择 */
    public void setCanShowPreciseTime(boolean show) {
        // An empty hour list hides the picker even when show is true, and getSelectedTime then
        // leaves the hour at midnight.
        mHourPicker.setVisibility(show && !mHours.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void setCanShowAnim(boolean canShowAnim) {
        // Only turns animations off; passing true does not restore them.
        if (mDialog.getWindow() != null && !canShowAnim) {
            mDialog.getWindow().setWindowAnimations(0);
        }
    }

    /** Opens the picker at the given time ("yyyy/MM/dd HH:mm"), kept within start and end. */
    public void show(String time) {
        long selected = Math.max(mStartTime, Math.min(mEndTime, DateFormatUtils.str2Long(time, true)));
        // mDays is ascending, so the last index whose day start is not after the clamped time is
        // the day that contains it; index 0 always qualifies because the first entry is the start
        // day's midnight.
        for (int i = 0; i < mDays.size(); i++) {
            if (mDays.get(i) <= selected) {
                mDayPicker.setValue(i);
            }
        }
        String hour = String.valueOf(DateFormatUtils.getHour(DateFormatUtils.long2Str(selected, true), "yyyy/MM/dd HH"));
        // The hour is matched as text against mHours, so it is preselected only on an exact text
        // match; otherwise the hour picker keeps its current value.
        if (mHours.contains(hour)) {
            mHourPicker.setValue(mHours.indexOf(hour));
        }
        mDialog.show();
    }

    /** The chosen day plus the chosen hour (when shown), kept within start and end. */
    public long getSelectedTime() {
        // With no days the start time is returned, since there is no index to read.
        if (mDays.isEmpty()) {
            return mStartTime;
        }
        long time = mDays.get(mDayPicker.getValue());
        if (mHourPicker.getVisibility() == android.view.View.VISIBLE) {
            Calendar hour = Calendar.getInstance();
            hour.setTimeInMillis(time);
            // Hour entries must parse as integers; minutes stay zero from the day's midnight, so
            // "14" gives 14:00 that day, and the final clamp moves it to the end time if that
            // falls earlier.
            hour.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mHours.get(mHourPicker.getValue())));
            time = hour.getTimeInMillis();
        }
        return Math.max(mStartTime, Math.min(mEndTime, time));
    }
}
