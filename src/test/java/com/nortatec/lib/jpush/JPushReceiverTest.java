/*
 * Sends JPush broadcast intents into the app under Robolectric and checks what the receivers do
 * with them. setUp starts the local server, loads the route tables and builds MainActivity, so the
 * main page is up when the broadcasts arrive. A received notification has to appear exactly once
 * on the EVENT_PUSH_ACTION bus channel. An opened notification has to start WebViewActivity with
 * the url taken from the JSON in its extra.
 */
package com.nortatec.lib.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lib.base.livedatabus.Event;
import com.nortatec.webview.WebViewActivity;
import com.lib.base.router.RouterManager;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import localserver.AppServer;

/** Pushes reach the main page's callback; a tapped notification opens its url. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
        // The splash loads the route tables before it opens the main page.
        RouterManager.init(RuntimeEnvironment.getApplication());
        // Built before every test so that the main page's push callback is in place when the
        // broadcast is sent.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void receivedNotificationIsPassedOnAsPushAction() {
        List<Object> events = new ArrayList<>();
        LiveEventBus.get("EVENT_PUSH_ACTION").observeForever(events::add);
        // setPackage addresses the broadcast to this app's own receivers.
        Intent received = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7);

        RuntimeEnvironment.getApplication().sendBroadcast(received);
        // Broadcasts are delivered on the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event: the notification is passed on once.
        assertEquals(1, events.size());
        assertEquals("EVENT_PUSH_ACTION", ((Event) events.get(0)).getAction());
    }

    @Test
    public void tappedNotificationOpensTheUrlOfItsExtra() {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"url\":\"https://sup.example/notice/12\"}");

        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = null;
        Intent intent;
        // Other activities may be started as well, so every started Intent is read and the last
        // one for WebViewActivity is kept.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (WebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
                page = intent;
            }
        }
        assertNotNull(page);
        // The url from the extra's JSON arrives unchanged in EXTRA_URL.
        assertEquals("https://sup.example/notice/12", page.getStringExtra("EXTRA_URL"));
    }
}
