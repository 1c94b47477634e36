/*
 * Shows an update prompt with a version and message, an update-now button and, unless the update
 * is forced, an update-later button. Back and outside-touch cancellation are off, so the dialog
 * closes only through the buttons, and only when a listener is set. Update now first checks
 * install permission. If that permission is missing, storage permission is requested: a full grant
 * leads to onPositiveClick, a partial grant repeats the request, a quick denial opens the settings
 * screen, and any other denial leads to onNeativeClick. Listener callbacks run before dismiss.
 */
package com.nortatec.update.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.nortatec.update.R;

import java.util.List;

/**
 * describe： APP升级弹窗
 */

public class AppUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * When true, the later button is neither made visible nor given a click handler, so the user
     * can only choose update.
     */
    public boolean isForce;
    public String msg;
    public String version;
    /**
     * Activity passed to the permission library and to the settings launcher.
     */
    public Activity activity;
    public AppDialogClickListener mAppDialogClickListener;

    private void initView() {
        TextView tv_update_now = findViewById(R.id.tv_update_now);
        TextView tv_update_later = findViewById(R.id.tv_update_later);
        TextView tv_msg = findViewById(R.id.tv_msg);
        if (!isForce) {
            tv_update_later.setVisibility(View.VISIBLE);
            tv_update_later.setOnClickListener(this);
        }
        tv_update_now.setOnClickListener(this);
        // Version and message fill the two format arguments of app_update_desc, in that order.
        tv_msg.setText(getContext().getResources().getString(R.string.app_update_desc, version, msg));
    }

    public AppUpdateDialog(Activity activity, String version, String msg, boolean isForce) {
        super(activity, R.style.AlertDialog);
        this.isForce = isForce;
        this.msg = msg;
        this.version = version;
        this.activity = activity;
        Log.e("update", "isForce " + isForce + "  ,msg " + msg + "  ,version " + version);
    }

    public void setAppDialogClickListener(AppDialogClickListener appDialogClickListener) {
        mAppDialogClickListener = appDialogClickListener;
    }

    public interface AppDialogClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private void onPositiveClick() {
        // Without a listener the call does nothing and the dialog stays open.
        if (mAppDialogClickListener != null) {
            mAppDialogClickListener.onPositiveClick();
            dismiss();
        }
    }

    private void onNeativeClick() {
        if (mAppDialogClickListener != null) {
            mAppDialogClickListener.onNegativeClick();
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update_now) {
            requestPermissionAndInstallApk();
        } else if (v.getId() == R.id.tv_update_later) {
            onNeativeClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_update);
        // Touch-outside and back cancellation are both disabled before the views are wired.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    public void requestPermissionAndInstallApk() {
        // If install-packages permission is already held, goes straight to onPositiveClick.
        if (!XXPermissions.isHasPermission(activity, "android.permission.REQUEST_INSTALL_PACKAGES")) {
            XXPermissions.with(activity)
                    .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            if (all) {
                                onPositiveClick();
                            } else {
                                // A partial grant restarts the whole check, repeating until every
                                // permission is granted or a denial ends it.
                                requestPermissionAndInstallApk();
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // When quick is true, the user is sent to the permission settings
                            // screen; otherwise the denial behaves like the later button.
                            if (quick) {
                                XXPermissions.gotoPermissionSettings(activity);
                            } else {
                                onNeativeClick();
                            }
                        }
                    });
        } else {
            onPositiveClick();
        }

    }


}
