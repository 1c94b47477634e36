/*
 * Turns emoticon keys matched by EmoticonManager's pattern into scaled, bottom-aligned ImageSpans.
 * getEmoticonDrawable looks up a drawable and sizes it. The three replaceEmoticons overloads run
 * the pattern over a new SpannableString, over a whole Editable, or over only an inserted range of
 * an Editable. Each one attaches a span over every match that has a drawable.
 */
package com.nortatec.message.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;

public class EmoticonUtils {

    /**
     * Applied to both intrinsic width and height, so a 100x80 drawable gets 20x16 bounds.
     */
    public static final float SMALL_SCALE = 0.2f;

    public static Drawable getEmoticonDrawable(Context context, String text, float scale) {
        Drawable drawable = EmoticonManager.getEmoticonDrawable(context, text);
        if (drawable != null) {
            // ImageSpan draws with the drawable's bounds. The int cast drops any fractional size.
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale),
                    (int) (drawable.getIntrinsicHeight() * scale));
        }
        return drawable;
    }

    public static SpannableString replaceEmoticons(Context context, String text) {
        if (text == null) {
            // Null input gives an empty span instead of null.
            return new SpannableString("");
        }
        Matcher matcher = EmoticonManager.getPattern().matcher(text);
        SpannableString span = new SpannableString(text);
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            Drawable drawable = getEmoticonDrawable(context, key, SMALL_SCALE);
            // A match with no drawable is left as plain text.
            if (drawable == null) {
                continue;
            }
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static void replaceEmoticons(Context context, Editable s) {
        Matcher matcher = EmoticonManager.getPattern().matcher(s);
        while (matcher.find()) {
            String text = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            Drawable drawable = getEmoticonDrawable(context, text, SMALL_SCALE);
            if (drawable == null) {
                continue;
            }
            s.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // Only scans the inserted range [start, start + length) for emoticons
    public static void replaceEmoticons(Context context, Editable s, int start, int length) {
        // Skips empty inserts and ranges that run past the end of the text, such as start 5 and
        // length 3 on a 6-character Editable, where subSequence would fail.
        if (length <= 0 || s.length() < start + length) {
            return;
        }
        CharSequence ss = s.subSequence(start, start + length);
        Matcher matcher = EmoticonManager.getPattern().matcher(ss);
        while (matcher.find()) {
            // Match offsets count from the start of the subsequence, so adding start maps them
            // back to Editable positions. For example, a match at 2 in a range starting at 10
            // spans from 12.
            int location = start + matcher.start();
            int end = start + matcher.end();
            String key = s.subSequence(location, end).toString();
            Drawable drawable = getEmoticonDrawable(context, key, SMALL_SCALE);
            if (drawable != null) {
                s.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), location, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
