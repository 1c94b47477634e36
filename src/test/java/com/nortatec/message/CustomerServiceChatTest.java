/*
 * Robolectric tests of CustomerServiceActivity, the chat with a customer-service agent, over the
 * local AppServer and LocalIM. setUp resets LocalIM, logs the merchant in, idles the main looper
 * and then registers the IM observers; tearDown removes them before stopping the server. One test
 * opens the chat with an EXTRA_DATA JSON the way the H5 page does, sends text and has LocalIM
 * deliver an agent reply. The other opens it with EXTRAS_SESSION_ID and sends a picture. Both read
 * their results from the message list adapter through the two helpers.
 */
package com.nortatec.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lib.base.nim.IMObserverCompose;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.impl.LocalIM;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.message.activity.CustomerServiceActivity;
import com.nortatec.message.manager.MessageManager;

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
import java.util.ArrayList;
import java.util.List;

import localserver.AppServer;

/** The customer-service chat, opened the way the H5 page opens it, sends text and shows a reply. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceChatTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        LocalIM.get().reset();
        server = HttpTestSupport.startServer();
        HttpTestSupport.saveLoggedInUser(server, "jadeshop");
        IMUtils.login("merchant_1001", "im_pass_1001");
        // Idling lets the login finish its main-thread work before the observers are registered.
        shadowOf(Looper.getMainLooper()).idle();
        IMObserverCompose.loginObserver();
    }

    @After
    public void tearDown() {
        IMObserverCompose.logoutObserver();
        server.stop();
    }

    @Test
    public void chatOpenedFromH5DataSendsTextAndShowsTheAgentsReply() throws Exception {
        Intent intent = new Intent();
        // what JD_ConnectSever hands on
        intent.putExtra("EXTRA_DATA", "{\"accid\":\"service_1001\"}");
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("service_1001", activity.sessionId);
        // titled with the agent's name the IM server holds
        HttpTestSupport.await(() -> HttpTestSupport.findText(activity.getTitleBar(), "平台客服") != null);

        activity.sendText("我想咨询一下发货时间");
        HttpTestSupport.await(() -> texts(activity).contains("我想咨询一下发货时间"));
        IMMessage sent = last(activity);
        // A success status means LocalIM accepted the outgoing message.
        assertEquals(MsgStatusEnum.success, sent.getStatus());

        // Delivering from the agent to the merchant simulates an incoming reply. isReceivedMessage
        // on the last row then confirms that it is shown as received, not sent.
        LocalIM.get().deliverText("service_1001", "merchant_1001", "今天下午发出");
        HttpTestSupport.await(() -> texts(activity).contains("今天下午发出"));
        assertTrue(IMUtils.isReceivedMessage(last(activity)));
    }

    @Test
    public void imageSentInTheChatCarriesThePictureAndSucceeds() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Fixed 40×30 dimensions let the attachment's width and height be checked against known
        // numbers.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent();
        intent.putExtra(CustomerServiceActivity.EXTRAS_SESSION_ID, "service_1001");
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();

        activity.sendImage(picture.getAbsolutePath());
        // Both conditions are polled together: the last row must be the image, and its send must
        // have finished.
        HttpTestSupport.await(() -> last(activity).getMsgType() == MsgTypeEnum.image
                && last(activity).getStatus() == MsgStatusEnum.success);

        ImageAttachment attachment = (ImageAttachment) last(activity).getAttachment();
        assertEquals(picture.getAbsolutePath(), attachment.getPath());
        assertEquals(40, attachment.getWidth());
        assertEquals(30, attachment.getHeight());
    }

    /**
     * Collects the text of each row but skips time dividers, so the contains checks only see real
     * message content.
     */
    private static List<String> texts(CustomerServiceActivity activity) {
        List<String> texts = new ArrayList<>();
        for (IMMessage message : activity.mMessageListView.messageListAdapter.getData()) {
            if (!MessageManager.isTimeMessage(message)) {
                texts.add(message.getContent());
            }
        }
        return texts;
    }

    /**
     * Returns the newest row. On an empty list get(-1) throws.
     */
    private static IMMessage last(CustomerServiceActivity activity) {
        List<IMMessage> data = activity.mMessageListView.messageListAdapter.getData();
        return data.get(data.size() - 1);
    }
}
