/*
 * Saves a user whose account carries a push alias, calls JPush.bindAccount, and follows the
 * request through TagAliasOperatorHelper's pending entries keyed by sequence. The entry is there
 * right after the call and gone once the main looper has delivered the alias result.
 */
package com.nortatec.lib.jpush;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lib.base.bean.AppUserInfo;
import com.lib.base.jpush.JPush;
import com.lib.base.manager.AppUserManager;
import com.lib.base.preferences.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The alias of the logged-in account is bound and its result reaches the helper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushAliasTest {

    @Test
    public void bindAccountSendsTheAliasAndTheResultIsMatchedBySequence() {
        Application app = RuntimeEnvironment.getApplication();
        // The preference singleton is created with the application before the user is saved.
        AppPreference.getInstance(app);
        AppUserInfo.AccountBean account = new AppUserInfo.AccountBean();
        account.push_alias = "merchant_1001";
        AppUserInfo user = new AppUserInfo();
        user.setAccount(account);
        AppUserManager.getInstance().saveUserInfo(user);
        // The sequence is read before the bind, which files its request under this value.
        int sequence = TagAliasOperatorHelper.sequence;

        JPush.bindAccount(app);
        // The pending entry exists as soon as the bind returns, before any result has been
        // delivered.
        assertNotNull(TagAliasOperatorHelper.getInstance().get(sequence));
        // JPushMsgReceiver gets the alias result and hands it to the helper.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(TagAliasOperatorHelper.getInstance().get(sequence));
    }
}
