/*
 * Attaches styling to the first occurrence of a substring inside a SpannableString. The styling
 * can be a foreground color, any span object the caller supplies, or a click handler that also
 * recolors and optionally underlines the text. The spanClick overloads form a chain: the String
 * form wraps the text, the SpannableString form passes underline off, and the varargs form does
 * the work. Because each method finds the target with indexOf, a missing target leaves the text
 * unstyled.
 */
package com.nortatec.lib.basekit;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class SpannableUtils {

    /**
     * 把text中的targetText部分颜色变成colorId
     */
    public static SpannableString spanColor(String text, String targetText, @ColorInt int colorId) {
        // A null or empty text yields an empty SpannableString, and a null or empty target returns
        // the text with no span attached.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        if (TextUtils.isEmpty(targetText)) {
            return new SpannableString(text);
        }

        SpannableString span = new SpannableString(text);
        // Only the first match is colored: for text "a-b-a" and target "a", index is 0 and end is
        // 1, so the trailing "a" stays plain.
        int index = text.indexOf(targetText);
        int end = index + targetText.length();
        if (index >= 0 && index < text.length()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorId);
            span.setSpan(colorSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 将targetText部分加入到指定的样式
     */
    public static void spannable(SpannableString spannableString, Object spans, String targetText) {
        if (null == spannableString) {
            return;
        }
        // The given string is changed in place and nothing is returned; a target that is not found
        // (index -1) leaves it untouched.
        String sourceText = spannableString.toString();
        int index = sourceText.indexOf(targetText);
        int end = index + targetText.length();
        if (index >= 0 && index < sourceText.length()) {
            spannableString.setSpan(spans,
                    index,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 将text中的targetText部分加入点击事件，并且颜色变成colorId
     */
    public static SpannableString spanClick(String text, final String targetText, @ColorInt final
    int color, final View.OnClickListener clickListener) {
        SpannableString clickString = new SpannableString(text);
        spanClick(clickString, targetText, color, clickListener);
        return clickString;
    }

    /**
     * 将targetText部分加入点击事件，并且颜色变成colorId
     */
    public static void spanClick(SpannableString clickString, final String targetText, @ColorInt
            final int color, final View.OnClickListener clickListener) {
        spanClick(clickString, targetText, color, clickListener, false);
    }

    /**
     * 同上，isUnderline 为 true 时目标文字加下划线
     */
    public static void spanClick(SpannableString clickString, final String targetText, @ColorInt
            final int color, final View.OnClickListener clickListener, final boolean... isUnderline) {
        // Calling without the varargs argument, or passing null, means no underline; only the
        // first element is read.
        final boolean underline = isUnderline != null && isUnderline.length > 0 && isUnderline[0];
        if (null == clickString) {
            return;
        }
        String sourceText = clickString.toString();
        int index = sourceText.indexOf(targetText);
        int end = index + targetText.length();
        if (index >= 0 && index < sourceText.length()) {
            clickString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (null != clickListener) {
                        clickListener.onClick(view);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    // The base ClickableSpan applies the link color and an underline; the two
                    // calls after it override both, so the text always takes the given color and
                    // is underlined only when asked.
                    super.updateDrawState(textPaint);
                    textPaint.setColor(color);
                    textPaint.setUnderlineText(underline);
                }
            }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
