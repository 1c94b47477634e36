/*
 * Opens the preview with three media under the "images" extra and moves the pager. It then deletes
 * the shown item through the title-bar action and checks the page indicator and the list handed
 * back on back press.
 */
package com.nortatec.fprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nortatec.fprice.activity.FPricePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The media preview pages through the goods media, deletes the shown one and returns the rest. */
@RunWith(RobolectricTestRunner.class)
public class FPricePreviewActivityTest {

    @Test
    public void deletingTheShownPictureReturnsTheOthers() {
        ArrayList<String> medias = new ArrayList<>(Arrays.asList(
                "http://127.0.0.1/files/ykj/clip.mp4",
                "http://127.0.0.1/files/ykj/front.jpg",
                "http://127.0.0.1/files/ykj/side.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FPricePreviewActivity.class)
                .putStringArrayListExtra("images", medias);
        FPricePreviewActivity activity = Robolectric.buildActivity(FPricePreviewActivity.class, intent).setup().get();
        // Position 0 holds the .mp4 entry, the one item expected to count as a video.
        assertTrue(activity.mItemAdapter.isVideoAtPosition(0));
        // The indicator reads one-based position over total, so the first of three is "1/3".
        assertEquals("1/3", activity.mIndicatorTv.getText().toString());

        // Jumps without smooth scrolling; the idle after it lets the page-change callback update
        // the indicator.
        activity.mViewPager2.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", activity.mIndicatorTv.getText().toString());

        // the title bar's delete action
        activity.onActionClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting index 1 (front.jpg) leaves two items with the pager still at index 1, now
        // side.jpg, so "2/2".
        assertEquals("2/2", activity.mIndicatorTv.getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back press finishes with RESULT_OK and returns the remaining media in their order, under
        // the same "images" key.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("http://127.0.0.1/files/ykj/clip.mp4", "http://127.0.0.1/files/ykj/side.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("images"));
    }
}
