package com.nortatec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lib.base.manager.AppUserManager;
import com.lib.im.cache.IMUserInfoCache;
import com.nortatec.lib.network.HttpTestSupport;
import com.nortatec.login.activity.LoginActivity;
import com.nortatec.login.http.model.SubLoginRequestModel;
import com.nortatec.login.service.LoginServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.AppServer;

/** Where a login ends: the user is saved, IM is logged in and its observers are joined. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginSavesTheUserAndJoinsTheImObservers() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SubLoginRequestModel model = new SubLoginRequestModel();
        model.setName("jadeshop");
        model.setPassword("jade123456");

        activity.subLogin(model);
        HttpTestSupport.await(() -> AppUserManager.getInstance().isLogin());

        assertEquals("jadeshop", AppUserManager.getInstance().getUserInfo().getAccount().getName());
        assertEquals(501, AppUserManager.getInstance().getUserInfo().getMerchant().getId());
        assertEquals("", AppUserManager.getInstance().getUserInfo().getAccount().getPassword());
        // IMObserverCompose.loginObserver caches the IM account of the saved user.
        assertEquals("merchant_1001", IMUserInfoCache.getInstance().getCurrentLoginAccount());
    }

    @Test
    public void logoutUndoesTheLoginAndOpensTheLoginPage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SubLoginRequestModel model = new SubLoginRequestModel();
        model.setName("jadeshop");
        model.setPassword("jade123456");
        activity.subLogin(model);
        HttpTestSupport.await(() -> AppUserManager.getInstance().isLogin());

        new LoginServiceImpl().logout(activity);

        assertFalse(AppUserManager.getInstance().isLogin());
        assertNull(IMUserInfoCache.getInstance().getCurrentLoginAccount());
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && !LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(started.getBooleanExtra(LoginActivity.EXTRA_IS_CLEAN_TASK, false));
    }
}
