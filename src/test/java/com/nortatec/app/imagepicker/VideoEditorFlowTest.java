package com.nortatec.app.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.nortatec.app.imagepicker.activity.VideoEditorActivity;
import com.nortatec.app.imagepicker.fragment.VideoEditorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEditorFlowTest {

    @Test
    public void editorOpensOnVideoAndReportsTheCutThroughItsCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // A 10 s H.264 track the device can decode.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        format.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()), format, new byte[4096]);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.decoder")
                .setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080)).build())
                .build());

        Intent intent = new Intent(app, VideoEditorActivity.class);
        intent.putExtra("video_path", video.getAbsolutePath());
        intent.putExtra("out_path", new File(app.getCacheDir(), "cut/out.mp4").getAbsolutePath());
        intent.putExtra("max_duration", 15_000_000L);
        intent.putExtra("min_duration", 1_000_000L);
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        VideoEditorFragment fragment = activity.mVideoEditorFragment;
        assertNotNull(fragment);
        assertEquals(10_000_000L, fragment.mVideoDuration);
        // The frame strip was planned when the frame task prepared its decoder: the whole 10 s
        // clip fits the 15 s selection, so it gets 10 frames.
        assertEquals(10, fragment.mTotalFramesCount);

        // "Next" cuts the selection; no codec runs here, so the cut ends in onError.
        fragment.rootView.findViewById(R.id.btn_next).performClick();
        String toast = null;
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                break;
            }
        }
        assertNotNull(toast);
        assertTrue(toast, toast.startsWith("视频剪辑出错"));
        assertTrue(new File(app.getCacheDir(), "cut/out.mp4").exists());
    }
}
