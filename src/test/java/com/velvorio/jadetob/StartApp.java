package com.velvorio.jadetob;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.base.jpush.JPush;
import com.lib.base.router.RouterUtils;
import com.nortatec.base.BaseApplication;
import com.nortatec.lib.basekit.provider.BaseContextProvider;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.main.activity.SplashActivity;
import com.netease.nimlib.impl.LocalIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import localserver.AppServer;
import localserver.LocalApp;
import localserver.OssServer;

/**
 * The start command (see README): the manifest's Application has started; the local server stand-ins
 * start and the app is pointed at them; the launcher activity runs until its splash ends, the activity
 * it opens is followed, and its texts are printed and its screen saved as target/start.png.
 * -Dstart.login=NAME starts as a phone where that seeded account had logged in; -Dstart.route=URL opens a route afterwards
 * (screen saved as target/start-route.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Robolectric installs no content provider of the manifest; do it as Android would
        Robolectric.setupContentProvider(BaseContextProvider.class, "com.velvorio.jadetob.basecontextprovider");
        // as on a phone, shared storage is mounted (the app keeps its pictures there, not in the working folder)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        AppServer server = LocalApp.startAndPoint();
        OssServer oss = OssServer.start(new File("target/oss"));
        OssServer.pointAppAt(oss);
        try {
            String login = System.getProperty("start.login", "");
            if (!login.isEmpty()) {
                HttpTestSupport.saveLoggedInUser(server, login);
                // as on a phone where the user had logged in: the Application sets IM up with the saved
                // login (the splash then logs IM in), and the push alias stands from that login
                Method initNim = BaseApplication.class.getDeclaredMethod("initNim");
                initNim.setAccessible(true);
                initNim.invoke(RuntimeEnvironment.getApplication());
                JPush.bindAccount(RuntimeEnvironment.getApplication());
            }
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Activity main = follow(splash);
            assertNotNull("the splash opened nothing", main);
            show(main, "target/start.png");
            System.out.println("== IM " + LocalIM.get().getStatus() + " " + LocalIM.get().getAccount());

            String route = System.getProperty("start.route", "");
            if (!route.isEmpty()) {
                RouterUtils.with().navigate(route);
                Activity opened = follow(main);
                assertNotNull("the route opened nothing: " + route, opened);
                show(opened, "target/start-route.png");
            }
            for (String line : server.logLines()) {
                System.out.println("[server] " + line);
            }
        } finally {
            oss.stop();
            server.stop();
        }
    }

    /** Runs the main looper until `from` starts an activity, then builds and shows that activity. */
    private static Activity follow(Activity from) throws Exception {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(from.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return activity;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved: " + new File(png).getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
