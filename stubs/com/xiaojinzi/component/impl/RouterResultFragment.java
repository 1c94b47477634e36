// Part of the stand-in for the Component router (com.xiaojinzi.component, not served by any
// registry): a fragment without a view that starts a page for its result and hands the result
// code to the navigateForResultCodeMatch callback.
package com.xiaojinzi.component.impl;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class RouterResultFragment extends Fragment {

    static final int DEFAULT_REQUEST_CODE = 0x7A11;
    private static final String TAG = "ComponentRouterResultFragment";

    private int requestCode;
    private int expectedResultCode;
    private RouterResult result;
    @Nullable
    private Callback callback;

    static void start(FragmentActivity activity, Intent intent, int requestCode,
                      int expectedResultCode, RouterResult result, @Nullable Callback callback) {
        RouterResultFragment fragment = new RouterResultFragment();
        fragment.requestCode = requestCode;
        fragment.expectedResultCode = expectedResultCode;
        fragment.result = result;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != this.requestCode) {
            return;
        }
        Callback cb = callback;
        callback = null;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (cb == null) {
            return;
        }
        if (resultCode == expectedResultCode) {
            cb.onEvent(result, null);
        } else {
            cb.onEvent(null, new RouterErrorResult(new IllegalStateException(
                    "result code " + resultCode + " does not match " + expectedResultCode)));
        }
    }
}
