// Stand-in for XXPermissions' old API (com.hjq.permissions, not served by any registry): the headless
// fragment that asks Android for the permissions and reports the answer.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static int sNextCode = 1;

    private ArrayList<String> mPermissions;
    private boolean mConstant;
    private OnPermission mCallback;
    private int mRequestCode;

    static void request(Activity activity, ArrayList<String> permissions, boolean constant, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mConstant = constant;
        fragment.mCallback = callback;
        fragment.mRequestCode = sNextCode++ & 0xff;
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallback == null) {
            // recreated by the system without a caller: nothing to report to
            detach();
            return;
        }
        // Every permission goes through the runtime permission dialog here,
        // REQUEST_INSTALL_PACKAGES included, unlike XXPermissions, which opens the system page for
        // allowing installs from unknown sources for that one.
        requestPermissions(mPermissions.toArray(new String[0]), mRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mCallback == null) {
            return;
        }
        OnPermission callback = mCallback;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (XXPermissions.isGranted(getActivity(), permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            detach();
            callback.hasPermission(granted, true);
            return;
        }
        boolean permanent = false;
        for (String permission : denied) {
            if (!XXPermissions.REQUEST_INSTALL_PACKAGES.equals(permission)
                    && !shouldShowRequestPermissionRationale(permission)) {
                permanent = true;
            }
        }
        if (mConstant && !permanent) {
            // asked again until granted or denied for good
            requestPermissions(denied.toArray(new String[0]), mRequestCode);
            return;
        }
        detach();
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, false);
        }
        callback.noPermission(denied, permanent);
    }

    private void detach() {
        mCallback = null;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
