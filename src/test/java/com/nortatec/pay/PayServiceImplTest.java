/*
 * Calls PayServiceImpl.wechatPay with a host activity's fragment manager and checks both sides of
 * the hand-off. The JDPayDialogFragment it adds must carry each value under its own argument key.
 * The host, which implements JDPayResultCallBack, must then receive the outcome. HostActivity
 * records each callback as a string, so the test can assert both how many results arrived and what
 * they were.
 */
package com.nortatec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lib.base.service.PayService;
import com.lib.base.webview.JDPayResultCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A WeChat payment asked for through PayService reaches the pay dialog and its result the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayServiceImplTest {

    /**
     * Records each callback as a "kind callBack" string. The final assertion shows the dialog's
     * result reaches this activity.
     */
    public static class HostActivity extends FragmentActivity implements JDPayResultCallBack {
        final List<String> results = new ArrayList<>();

        @Override
        public void onPaySuccess(String callBack, Object bean) {
            results.add("success " + callBack);
        }

        @Override
        public void onPayFailure(String callBack) {
            results.add("failure " + callBack);
        }

        @Override
        public void onPayDealing(String callBack) {
            results.add("dealing " + callBack);
        }
    }

    @Test
    public void wechatPayHandsEachValueToTheDialogAndReportsUnpaidWithoutWeChat() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        PayService payService = new PayServiceImpl();

        // After the leading false (showDialog), the values are app id, partner, prepay id, nonce,
        // timestamp and sign, in that order.
        payService.wechatPay(false, host.getSupportFragmentManager(), "wx-app", "partner-1", "prepay-2",
                "nonce-3", "1700000000", "sign-4");
        // The dialog is added by a pending transaction; executing it lets findFragmentByTag see
        // the fragment.
        host.getSupportFragmentManager().executePendingTransactions();
        JDPayDialogFragment dialog = (JDPayDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(JDPayDialogFragment.class.getSimpleName());
        assertNotNull(dialog);
        Bundle args = dialog.getArguments();
        assertEquals("nonce-3", args.getString("noncestr"));
        // package is never passed in. The fixed Sign=WXPay value is filled in on the way to the
        // dialog.
        assertEquals("Sign=WXPay", args.getString("package"));
        assertEquals("partner-1", args.getString("partnerid"));
        assertEquals("prepay-2", args.getString("prepayid"));
        assertEquals("sign-4", args.getString("sign"));
        assertEquals("1700000000", args.getString("timestamp"));

        // The unpaid answer is checked only after idling, since it arrives through the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();

        // No WeChat client here, so the dialog answers unpaid at once (showDialog is false).
        assertEquals(1, host.results.size());
        assertEquals("failure " + JDPayDialogFragment.WECHAT_TYPE, host.results.get(0));
    }
}
