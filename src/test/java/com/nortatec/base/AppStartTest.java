/*
 * Checks app start-up as the manifest runs it. The Application instance must be the app's own
 * class, and it must have registered the login, main, pay and update services and the named tab
 * fragments. The splash activity must then start MainActivity with the fade extra set and finish
 * itself.
 */
package com.nortatec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lib.base.router.RouterUtils;
import com.lib.base.service.LoginService;
import com.lib.base.service.MainService;
import com.lib.base.service.PayService;
import com.lib.base.service.UpdateService;
import com.nortatec.home.fragment.HomeFragment;
import com.nortatec.main.activity.MainActivity;
import com.nortatec.main.activity.SplashActivity;
import com.nortatec.person.fragment.PersonFragment;
import com.velvorio.jadetob.AppApplication;
import com.xiaojinzi.component.impl.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The manifest's Application starts every module; the splash then opens the main page. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartRegistersTheModules() {
        // This confirms that Robolectric created the manifest's Application, whose start-up
        // performs the registration checked next.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);

        // A null from ServiceManager here would mean that module's service was never registered.
        assertNotNull(ServiceManager.get(LoginService.class));
        assertNotNull(ServiceManager.get(MainService.class));
        assertNotNull(ServiceManager.get(PayService.class));
        assertNotNull(ServiceManager.get(UpdateService.class));
        // The tab fragments MainActivity asks for by name.
        assertTrue(RouterUtils.getFragment("JDHomeFragment") instanceof HomeFragment);
        assertTrue(RouterUtils.getFragment("JDUserHomeFragment") instanceof PersonFragment);
    }

    @Test
    public void splashOpensTheMainPageWithFadeAndFinishes() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent started = null;
        // The splash waits for its 1 s and for the unzip of the H5 bundle.
        for (int i = 0; i < 100 && started == null; i++) {
            // Each round advances the main looper by 100 ms, so up to 100 rounds cover about ten
            // seconds of looper time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            started = shadowOf(splash).getNextStartedActivity();
            if (started == null) {
                // The short real sleep lets the unzip, which runs off the main looper, make
                // progress between rounds.
                Thread.sleep(20);
            }
        }

        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The extra defaults to false here, so only an explicit true passes.
        assertTrue(started.getBooleanExtra(MainActivity.EXTRA_USE_FADE, false));
        assertTrue(splash.isFinishing());
    }
}
