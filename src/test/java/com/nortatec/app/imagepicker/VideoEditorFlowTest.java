/*
 * Runs the video editor activity on a clip registered with Robolectric's media shadows. The first
 * test checks the duration and the frame strip, then presses "Next" and sees the cut task end in
 * onError, because no codec processes data here. The second test checks that a media player
 * prepared while the screen is paused only starts playing on resume, for both the source clip and
 * the cut clip. editorIntent registers the clip and a decoder and builds the intent that both
 * tests start with.
 */
package com.nortatec.app.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.nortatec.app.imagepicker.activity.VideoEditorActivity;
import com.nortatec.app.imagepicker.fragment.VideoEditorFragment;
import com.nortatec.lib.videoeditor.cut.VideoCutAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorFlowTest {

    @Test
    public void editorOpensOnVideoAndReportsTheCutThroughItsCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = editorIntent(app);
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        // Runs work that setup posted to the main looper, so the fragment and its frame task have
        // started.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        VideoEditorFragment fragment = activity.mVideoEditorFragment;
        assertNotNull(fragment);
        // The duration is in microseconds: 10_000_000 is the 10 s set on the track format in
        // editorIntent.
        assertEquals(10_000_000L, fragment.mVideoDuration);
        // The frame strip was planned when the frame task prepared its decoder: the whole 10 s
        // clip fits the 15 s selection, so it gets 10 frames.
        assertEquals(10, fragment.mTotalFramesCount);

        // "Next" cuts the selection: the fragment shows its progress from onStart, and the task
        // reports the outcome through its callback. No codec runs here, so the cut ends in onError.
        fragment.rootView.findViewById(R.id.btn_next).performClick();
        // Clicking "Next" is what creates the cut task and stores it on the fragment.
        VideoCutAsyncTask task = fragment.mVideoCutAsyncTask;
        assertNotNull(task);
        assertTrue(fragment.mProgressDialog != null && fragment.mProgressDialog.isShowing());
        final Exception[] error = new Exception[1];
        // Only onError records anything. onSuccess and onCancel fail the test, because neither
        // outcome is possible here.
        task.setOnVideoCutCallback(new VideoCutAsyncTask.OnVideoCutCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess(@NonNull String path) {
                fail("no codec runs here, the cut cannot succeed");
            }

            @Override
            public void onError(@NonNull Exception e) {
                error[0] = e;
            }

            @Override
            public void onCancel(@NonNull String path) {
                fail("the cut was not cancelled");
            }
        });
        // Waits up to 400 × 50 ms = 20 s for the error, idling the main looper so results posted
        // to it are delivered.
        for (int i = 0; i < 400 && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(error[0]);
        // The output file under cut/ exists even though the cut failed, so it is created before
        // the codec work fails.
        assertTrue(new File(app.getCacheDir(), "cut/out.mp4").exists());
    }

    @Test
    public void aVideoPreparedWhileTheScreenIsPausedPlaysOnlyOnResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = editorIntent(app);
        String cut = intent.getStringExtra("out_path");
        // each clip takes half a second to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("video_path")), new ShadowMediaPlayer.MediaInfo(10_000, 500));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cut), new ShadowMediaPlayer.MediaInfo(8_000, 500));

        ActivityController<VideoEditorActivity> controller = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup();
        VideoEditorActivity activity = controller.get();

        // the editor's surface comes up, then the user leaves before the clip is ready
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        controller.pause();
        // Idling 1 s exceeds the 500 ms preparation, so the player becomes ready while the screen
        // is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.getMediaPlayer().isPlaying());
        controller.resume();
        assertTrue(activity.getMediaPlayer().isPlaying());

        // the same on the preview of the cut clip
        activity.onCutCompleted(cut);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.getMediaPlayer().isPlaying());
        controller.resume();
        assertTrue(activity.getMediaPlayer().isPlaying());
    }

    /** Opens the editor on a 10 s H.264 clip that a decoder of the device can read. */
    private static Intent editorIntent(Application app) throws Exception {
        // The 64 zero bytes are never decoded: the shadow extractor serves the track registered
        // for this path.
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        format.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        // The track carries 4096 bytes of sample data under the 640x360 H.264 format with a 10 s
        // duration.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()), format, new byte[4096]);
        // A decoder for video/avc up to 1920x1080 with flexible YUV output is registered, so a
        // codec lookup for the 640x360 clip finds one.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.decoder")
                .setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());

        Intent intent = new Intent(app, VideoEditorActivity.class);
        intent.putExtra("video_path", video.getAbsolutePath());
        // The first test expects the cut to create this path.
        intent.putExtra("out_path", new File(app.getCacheDir(), "cut/out.mp4").getAbsolutePath());
        // Limits in microseconds: at most 15 s and at least 1 s; the 10 s clip fits the maximum.
        intent.putExtra("max_duration", 15_000_000L);
        intent.putExtra("min_duration", 1_000_000L);
        return intent;
    }
}
