/*
 * Small helpers for the picker: dp-to-pixel conversion, video duration text and checkbox tinting.
 */
package com.nortatec.app.imagepicker.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;

import java.util.Locale;

/**
 * 选择器的通用工具
 */
public class Utils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, so 26.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 视频时长（毫秒）格式化为 mm:ss，超过一小时为 h:mm:ss
     */
    public static String getVideoDuration(long durationMs) {
        // Negative durations clamp to zero. 65000 ms gives "01:05", and 3725000 ms is 3725 s, or 1
        // h 2 min 5 s, giving "1:02:05".
        long totalSeconds = Math.max(durationMs, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * 按选中/未选中状态给 CheckBox 的按钮着色
     */
    public static void tintCompoundButtonColor(CompoundButton button, int normalColor, int selectedColor) {
        // ColorStateList uses the first matching state set, so the empty set, which matches any
        // state, must come last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{selectedColor, normalColor};
        CompoundButtonCompat.setButtonTintList(button, new ColorStateList(states, colors));
    }
}
