/*
 * Exercises the app's IM helper classes against LocalIM, which is reset before each test: login,
 * sending, observer registration and message construction. setUp also clears the saved user and
 * subscribes a listener to IMReceiveMessageObservable; tearDown unsubscribes it and calls
 * logoutObserver, so neither observers nor a session carry over to the next test. Every IM call is
 * followed by idle() so work posted to the main looper has run before the assertions. Incoming
 * messages reach the listener only after IMObserverCompose.loginObserver has registered the glue,
 * which the own-account and logout tests show from both sides.
 */
package com.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.EventAction;
import com.lib.base.manager.AppUserManager;
import com.lib.base.nim.IMMessageFactory;
import com.lib.base.nim.IMObserverCompose;
import com.lib.im.observable.IMReceiveMessageObservable;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.impl.LocalIM;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/** The IM glue (IMUtils, IMMessageFactory, IMObserverCompose, OnlineStatusObserver) over the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IMGlueTest {

    /**
     * Collects every argument the receive observable passes to its observers; for a receive event
     * this is a list of messages.
     */
    private final List<Object> received = new ArrayList<>();
    /**
     * The same instance must be passed to deleteObserver in tearDown to unsubscribe it.
     */
    private final Observer receiveListener = (o, arg) -> received.add(arg);

    @Before
    public void setUp() {
        LocalIM.get().reset();
        AppUserManager.getInstance().saveUserInfo(null);
        IMReceiveMessageObservable.getInstance().addObserver(receiveListener);
    }

    @After
    public void tearDown() {
        IMReceiveMessageObservable.getInstance().deleteObserver(receiveListener);
        // Ending the session here keeps one test's login from carrying over into the next.
        IMObserverCompose.logoutObserver();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what a RequestCallback was told. */
    private static final class Result<T> implements RequestCallback<T> {
        /**
         * The success value; stays null if the call failed.
         */
        T value;
        /**
         * Boxed so that null means no failure was reported.
         */
        Integer failedCode;

        @Override
        public void onSuccess(T param) {
            value = param;
        }

        @Override
        public void onFailed(int code) {
            failedCode = code;
        }

        @Override
        public void onException(Throwable exception) {
            // An exception is never expected, so it fails the test at once.
            throw new AssertionError(exception);
        }
    }

    @Test
    public void loginAndChatWithOwnAccountReachesTheReceiveObserversOnceJoined() {
        Result<LoginInfo> login = new Result<>();
        IMUtils.login("merchant_1001", "im_pass_1001", login);
        idle();
        assertEquals("merchant_1001", login.value.getAccount());

        // Registers the glue's observers; without this, incoming messages would not reach the
        // receive observable.
        IMObserverCompose.loginObserver();
        // Sending to the logged-in account itself makes the same message come back as an incoming
        // one.
        IMMessage sent = IMMessageFactory.createTextMessage("merchant_1001", "你好");
        Result<Void> send = new Result<>();
        IMUtils.sendMessage(sent, send);
        idle();

        assertNull(send.failedCode);
        assertEquals(MsgStatusEnum.success, sent.getStatus());
        // Exactly one receive event is expected, and its argument is a list whose first entry is
        // the echoed message.
        assertEquals(1, received.size());
        IMMessage arrived = ((List<IMMessage>) received.get(0)).get(0);
        assertEquals("你好", arrived.getContent());
        // The incoming copy counts as received and the original as sent, so direction is judged
        // per message object.
        assertTrue(IMUtils.isReceivedMessage(arrived));
        assertTrue(IMUtils.isSendMessage(sent));
    }

    @Test
    public void loginWithoutTokenFailsWithTheWrongPasswordCode() {
        Result<LoginInfo> login = new Result<>();
        // An empty token fails with code 302, which dealLoginResponseCode turns into the wrong
        // account or password text.
        IMUtils.login("merchant_1001", "", login);
        idle();

        assertNull(login.value);
        assertEquals(Integer.valueOf(302), login.failedCode);
        assertEquals("账号或密码错误", IMObserverCompose.dealLoginResponseCode(login.failedCode));
        // nothing can be sent without a session
        IMMessage message = IMMessageFactory.createTextMessage("service_1001", "在吗");
        Result<Void> send = new Result<>();
        IMUtils.sendMessage(message, send);
        idle();
        // With no session, the message is marked failed and the callback gets a failure code.
        assertEquals(MsgStatusEnum.fail, message.getStatus());
        assertNotNull(send.failedCode);
    }

    @Test
    public void logoutObserverStopsDeliveryAndEndsTheImSession() {
        IMUtils.login("merchant_1001", "im_pass_1001");
        idle();
        IMObserverCompose.loginObserver();
        IMObserverCompose.logoutObserver();
        idle();
        // logoutObserver also ends the IM session, leaving the status UNLOGIN.
        assertEquals(StatusCode.UNLOGIN, LocalIM.get().getStatus());

        // a new session without loginObserver: the glue's observable is no longer registered
        IMUtils.login("merchant_1001", "im_pass_1001");
        idle();
        // A null callback is passed here; only delivery to the receive observers is checked.
        IMUtils.sendMessage(IMMessageFactory.createTextMessage("merchant_1001", "hi"), null);
        idle();
        // Nothing arrives because loginObserver was not called again after the logout.
        assertTrue(received.isEmpty());
    }

    @Test
    public void onlineStatusObserverPostsOnlineStatusOnTheLoginOfASavedUser() {
        List<Object> events = new ArrayList<>();
        androidx.lifecycle.Observer<Object> listener = events::add;
        LiveEventBus.get(EventAction.EVENT_ONLINE_STATUS).observeForever(listener);
        // the auto-login at start: the user is saved (a manual login saves it after IM's login)
        AppUserManager.getInstance().saveUserInfo(new AppUserInfo());
        try {
            // loginPreObserver is registered before the login so the change to LOGINED is
            // observed.
            IMObserverCompose.loginPreObserver();
            IMUtils.login("merchant_1001", "im_pass_1001");
            idle();
        } finally {
            // Removed in finally so a failing login cannot leave the listener on the shared event
            // bus.
            LiveEventBus.get(EventAction.EVENT_ONLINE_STATUS).removeObserver(listener);
        }
        // Exactly one event, carrying LOGINED as its data.
        assertEquals(1, events.size());
        assertEquals(StatusCode.LOGINED, ((Event<?>) events.get(0)).getData());
    }

    @Test
    public void timeMessageIsALocalTipThatCountsNoUnread() {
        IMMessage time = IMMessageFactory.createTimeMessage("service_1001", "昨天 10:00");

        // A time message is a local tip: already successful, tagged MessageTime, and kept out of
        // unread counts, persistence and history.
        assertEquals(MsgTypeEnum.tip, time.getMsgType());
        assertEquals("昨天 10:00", time.getContent());
        assertEquals(MsgStatusEnum.success, time.getStatus());
        assertEquals("MessageTime", time.getRemoteExtension().get("messageType"));
        assertFalse(time.getConfig().enableUnreadCount);
        assertFalse(time.getConfig().enablePersist);
        assertFalse(time.getConfig().enableHistory);
        // It is created as an outgoing message.
        assertEquals(MsgDirectionEnum.Out, time.getDirect());
    }

    @Test
    public void videoMessageCarriesTheRecordedSizeAndDuration() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The content does not matter; the file only has to exist, and only its path is
            // checked.
            out.write(new byte[]{1, 2, 3});
        }
        // Duration, width and height supplied by the caller are stored on the attachment as given,
        // not read from the file.
        IMMessage message = IMMessageFactory.createVideoMessage("service_1001", video.getAbsolutePath(), 4200L, 480, 640);

        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        assertEquals(MsgTypeEnum.video, message.getMsgType());
        assertEquals("service_1001", message.getSessionId());
        assertEquals(4200L, attachment.getDuration());
        assertEquals(480, attachment.getWidth());
        assertEquals(640, attachment.getHeight());
        assertEquals(video.getAbsolutePath(), attachment.getPath());
    }
}
