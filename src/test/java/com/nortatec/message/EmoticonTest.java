/*
 * Robolectric test of EmoticonUtils.replaceEmoticons after EmoticonManager.init has loaded the
 * emoji table. The table's first tag, placed after a two-character prefix, must become exactly one
 * ImageSpan, and a bracketed tag that is not in the table gets neither a span nor a drawable.
 */
package com.nortatec.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.nortatec.message.emoji.EmoticonManager;
import com.nortatec.message.emoji.EmoticonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Emoji tags in a chat text become pictures from the shipped emoji table; other brackets stay text. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonTest {

    @Test
    public void knownTagsBecomeImagesAndUnknownBracketsStayText() {
        Context context = RuntimeEnvironment.getApplication();
        EmoticonManager.init(context);
        assertTrue(EmoticonManager.getEmoticonCount() > 0);
        // Using the table's own first entry keeps the test independent of which emoji the table
        // lists.
        String first = EmoticonManager.getEmoticonText(0);

        SpannableString span = EmoticonUtils.replaceEmoticons(context, "好的" + first + "[不存在]");

        ImageSpan[] images = span.getSpans(0, span.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The prefix "好的" is two chars long, so the image starts at offset 2.
        assertEquals(2, span.getSpanStart(images[0]));
        assertNull(EmoticonManager.getEmoticonDrawable(context, "[不存在]"));
    }
}
