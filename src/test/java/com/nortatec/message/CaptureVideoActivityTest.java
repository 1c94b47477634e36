/*
 * Robolectric test of CaptureVideoActivity. Once the preview surface reports ready, a tap on the
 * capture button must end the activity with RESULT_OK. The result intent must be flagged as a
 * short click and name a photo file that exists on disk.
 */
package com.nortatec.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nortatec.message.activity.CaptureVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A tap on the capture button takes a photo and hands its file back marked as a photo. */
@RunWith(RobolectricTestRunner.class)
public class CaptureVideoActivityTest {

    @Test
    public void tapReturnsThePhotoFileAsAShortClick() {
        CaptureVideoActivity activity = Robolectric.buildActivity(CaptureVideoActivity.class).setup().get();
        // the preview surface is ready: the camera opens
        activity.surfaceCreated(activity.surfaceHolder);

        // onCaptureClick is called directly with the button view, as a tap would call it. Idling
        // the main looper then runs whatever the capture queued on the main thread before the
        // result is read.
        activity.onCaptureClick(activity.findViewById(com.nortatec.message.R.id.msgx_capture_button));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra(CaptureVideoActivity.EXTRA_DATA_SHORT_CLICK, false));
        assertTrue(new File(result.getStringExtra(CaptureVideoActivity.EXTRA_DATA_FILE_NAME)).exists());
    }
}
