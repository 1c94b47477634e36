/*
 * Drives the login screens end to end against the local server and LocalIM, then checks that the
 * login holds. openLogin builds the splash, main and login pages in that order and accepts the
 * first-login agreement. passwordLogin and the code test fill in the fields and press the buttons
 * with HttpTestSupport.click, so the 500 ms debounce lets each click through. assertStaysLoggedIn
 * waits for a saved user and then keeps idling for a further 1.5 s. After that it checks the user,
 * the IM status, the cached IM account and the latest toast.
 */
package com.nortatec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lib.base.manager.AppUserManager;
import com.lib.im.cache.IMUserInfoCache;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.login.fragment.VerifyCodeLoginFragment;
import com.nortatec.login.http.model.SubLoginRequestModel;
import com.nortatec.login.service.LoginServiceImpl;
import com.nortatec.main.activity.MainActivity;
import com.nortatec.main.activity.SplashActivity;
import com.netease.nimlib.impl.LocalIM;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import localserver.AppServer;

/** Where a login ends: the user is saved, IM is logged in and its observers are joined. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // before the server starts: it hands its agents to the IM stand-in
        LocalIM.get().reset();
        server = HttpTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The app as a user meets it: the splash has set IM up and watches its status, the logged-out main
     * page stands behind the login page, and the first-login agreement is accepted.
     */
    private static LoginActivity openLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling runs the work the three pages posted, including showing the agreement dialog,
        // before that dialog is looked up as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        HttpTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.button_agree));
        return activity;
    }

    /** Logs in with name and password through the account page. */
    private static void passwordLogin(LoginActivity activity, String name, String password) {
        // Switches to the account page before its name and password fields are filled.
        HttpTestSupport.click(activity.findViewById(R.id.tv_login_child_text));
        ((EditText) activity.findViewById(R.id.login_sub_account)).setText(name);
        ((EditText) activity.findViewById(R.id.login_sub_pwd)).setText(password);
        HttpTestSupport.click(activity.findViewById(R.id.bt_login_sub_login));
        // the page's own privacy box is unticked: agreeing logs in
        HttpTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.button_agree));
    }

    /** Nothing undoes the login afterwards: the user, IM and its observers stay. */
    private static void assertStaysLoggedIn() throws Exception {
        HttpTestSupport.await(() -> AppUserManager.getInstance().isLogin());
        // The main looper is idled every 20 ms for 1.5 s of wall time, so a delayed callback that
        // would undo the login has run before the assertions.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppUserManager.getInstance().isLogin());
        assertEquals(StatusCode.LOGINED, LocalIM.get().getStatus());
        // IMObserverCompose.loginObserver caches the IM account of the saved user.
        assertEquals(AppUserManager.getInstance().getUserInfo().getAccount().getEaseAcountUser(),
                IMUserInfoCache.getInstance().getCurrentLoginAccount());
        // This is the text MainChecksTest expects in the login page's tips after a token check
        // logs the user out.
        assertNotEquals("登陆信息已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginThroughTheScreensStaysLoggedIn() throws Exception {
        LoginActivity activity = openLogin();
        passwordLogin(activity, "jadeshop", "wrong-password");
        // The wrong password must end with the server's refusal toast and no saved user; the same
        // page is reused, so only the password is changed before the retry.
        HttpTestSupport.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppUserManager.getInstance().isLogin());

        ((EditText) activity.findViewById(R.id.login_sub_pwd)).setText("jade123456");
        HttpTestSupport.click(activity.findViewById(R.id.bt_login_sub_login));

        assertStaysLoggedIn();
        // The saved user must belong to the seeded merchant 501, and its password must be stored
        // empty rather than holding what was typed.
        assertEquals(501, AppUserManager.getInstance().getUserInfo().getMerchant().getId());
        assertEquals("", AppUserManager.getInstance().getUserInfo().getAccount().getPassword());
    }

    @Test
    public void smsCodeLoginThroughTheScreensStaysLoggedIn() throws Exception {
        LoginActivity activity = openLogin();
        ((EditText) activity.findViewById(R.id.phone_number_et)).setText("13800000001");
        HttpTestSupport.click(activity.findViewById(R.id.verify_code_btn));
        HttpTestSupport.await(() -> activity.mCurrentFragment instanceof VerifyCodeLoginFragment);
        // The code is cut out of the server's log line for this phone; (?s) lets the pattern run
        // across lines, and if no such line exists the whole log text comes back unchanged.
        String sent = server.logLines().toString().replaceAll("(?s).*sendCode \\+86 13800000001 -> (\\d+).*", "$1");
        EditText code = ((VerifyCodeLoginFragment) activity.mCurrentFragment).mCodeEdit.getEditText();

        // The wrong code can never equal the sent one: it is 000000 unless that was sent, in which
        // case it is 111111.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        // a full field is submitted 100 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the refusal toast no user may be saved; the same field is then refilled with the
        // real code.
        HttpTestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppUserManager.getInstance().isLogin());

        code.setText(sent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertStaysLoggedIn();
    }

    @Test
    public void logoutUndoesTheLoginAndOpensTheLoginPage() throws Exception {
        // This test leaves out the splash and the agreement and calls subLogin with a model
        // directly, so only what logout does is checked.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SubLoginRequestModel model = new SubLoginRequestModel();
        model.setName("jadeshop");
        model.setPassword("jade123456");
        activity.subLogin(model);
        HttpTestSupport.await(() -> AppUserManager.getInstance().isLogin());

        // Nothing is awaited after this: the user and the cached IM account are checked as soon as
        // logout returns.
        new LoginServiceImpl().logout(activity);

        assertFalse(AppUserManager.getInstance().isLogin());
        assertNull(IMUserInfoCache.getInstance().getCurrentLoginAccount());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Other activities may be started before the login page, so started intents are skipped
        // until LoginActivity's; if none is found, started is null and the last assertion throws a
        // NullPointerException.
        while (started != null && !LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(started.getBooleanExtra(LoginActivity.EXTRA_IS_CLEAN_TASK, false));
    }
}
