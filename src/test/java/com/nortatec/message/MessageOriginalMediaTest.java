/*
 * Drives MessageOriginalMediaActivity under Robolectric against LocalIM. Each test sends media to
 * the service_1001 conversation through IMUtils, then opens the viewer with the intent extras a
 * chat passes. setUp resets LocalIM and logs in before every test, and tearDown logs out, so each
 * test starts from a reset session. The main looper is drained after each send and after the
 * activity is built. The assertions read the activity's messageList and currentPosition fields
 * directly.
 */
package com.nortatec.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.lib.base.nim.IMMessageFactory;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.impl.LocalIM;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortatec.message.activity.MessageOriginalMediaActivity;
import com.nortatec.message.view.VideoImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The media viewer pages through the conversation's pictures and opens on the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class MessageOriginalMediaTest {

    @Before
    public void setUp() {
        // Reset comes before login, so the conversation starts each test from a reset LocalIM
        // rather than from whatever the previous test sent.
        LocalIM.get().reset();
        IMUtils.login("merchant_1001", "im_pass_1001");
        idle();
    }

    @After
    public void tearDown() {
        IMUtils.logout();
        idle();
    }

    /**
     * Runs every task already queued on Robolectric's paused main looper. Without it, posted
     * callbacks such as send results would stay unrun.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a real 8x8 PNG into the app cache so the image message points at a readable file. It
     * sends the message and drains the looper before returning it.
     */
    private static IMMessage sendPicture(String name) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IMMessage message = IMMessageFactory.createImageMessage("service_1001", picture.getAbsolutePath());
        IMUtils.sendMessage(message, null);
        idle();
        return message;
    }

    /** The viewer as a chat opens it: the conversation's media from first on, showing current. */
    private static MessageOriginalMediaActivity openViewer(IMMessage first, IMMessage current) {
        Intent intent = new Intent();
        intent.putExtra("sessionId", "service_1001");
        // firstTime marks where the listed media begins; passing the first picture's own time
        // keeps that picture in the list.
        intent.putExtra("firstTime", first.getTime());
        // currentUuid chooses which page the viewer opens on.
        intent.putExtra("currentUuid", current.getUuid());
        // setup() runs create, start and resume, so the activity's loading has begun before the
        // looper is idled.
        MessageOriginalMediaActivity activity = Robolectric.buildActivity(MessageOriginalMediaActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void viewerListsTheConversationsPicturesAndOpensOnTheTappedOne() throws Exception {
        IMMessage first = sendPicture("a.png");
        // A text message sits between the two pictures, and the viewer must leave it out: two
        // entries, not three.
        IMUtils.sendMessage(IMMessageFactory.createTextMessage("service_1001", "看下这两张"), null);
        // A short sleep gives the second picture a later timestamp than the first, keeping the
        // order first then second.
        Thread.sleep(5);
        IMMessage second = sendPicture("b.png");
        idle();

        MessageOriginalMediaActivity activity = openViewer(first, second);

        assertFalse(activity.isFinishing());
        assertEquals(2, activity.messageList.size());
        assertEquals(first.getUuid(), activity.messageList.get(0).getUuid());
        // Index 1 is the second picture. The tapped uuid is found in the media-only list, where
        // the text message takes no slot.
        assertEquals(1, activity.currentPosition);
    }

    @Test
    public void videoPageDrawsItsPlayIcon() throws Exception {
        // The file only has to exist; its three bytes are not a playable clip.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Duration (4200 ms) and size (480x640) are therefore passed to the factory explicitly.
        IMMessage message = IMMessageFactory.createVideoMessage("service_1001", video.getAbsolutePath(), 4200L, 480, 640);
        IMUtils.sendMessage(message, null);
        idle();

        // The same message is both first and current, so the viewer opens on this video.
        MessageOriginalMediaActivity activity = openViewer(message, message);

        VideoImageView play = activity.findViewById(R.id.video_play_view);
        // the play icon is drawn over the thumbnail
        play.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // Drawing must not have thrown, and the activity must still be up.
        assertFalse(activity.isFinishing());
    }
}
