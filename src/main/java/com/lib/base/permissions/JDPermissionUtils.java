/*
 * Builds and shows the dialog that explains why permissions are being requested, and checks
 * whether the app may draw floating windows over other apps. getRationalMessage turns permission
 * names into readable labels through the permission library, quotes and joins them, and puts the
 * result into a string resource. Both showRationale overloads pass that text, or a message from
 * the caller, to showDialog. Its buttons resume or cancel the pending request through the
 * RequestExecutor. checkFloatPermission picks one of four checks by SDK level.
 */
package com.lib.base.permissions;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lib.base.R;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class JDPermissionUtils {
    /******
     * 传递权限的集合，获取权限弹框的描述内容
     *
     * @param context 上下文
     */
    public static String getRationalMessage(Context context, List<String> value) {
        List<String> permissions = Permission.transformText(context, value);
        StringBuilder stringBuilder = new StringBuilder();
        // Each label is quoted and followed by "、", so labels A and B give "\"A\"、\"B\"、". The
        // trailing separator is then removed.
        for (String permission : permissions) {
            stringBuilder.append("\"").append(permission).append("\"").append("、");
        }
        // With no permissions the builder is empty, and delete(-1, 0) would throw, so the guard
        // skips it and the resource gets an empty string.
        if (stringBuilder.length() > 0) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
        return context.getString(R.string.permission_rationale, stringBuilder.toString());
    }

    /*****
     * 创建并显示权限提示框：确定继续申请，取消放弃；context 为空时返回 null
     */
    public static Dialog showDialog(Context context, String message, final RequestExecutor executor) {
        if (null == context) {
            return null;
        }
        // The dialog can't be cancelled by back press or an outside touch, so the request only
        // moves on when the user presses one of the two buttons.
        final Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.prompt)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (d, which) -> executor.execute())
                .setNegativeButton(android.R.string.cancel, (d, which) -> executor.cancel())
                .show();
        return dialog;
    }

    public static Dialog showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        return showDialog(context, getRationalMessage(context, permissions), executor);
    }

    public static Dialog showRationale(Context context, List<String> permissions, String message, RequestExecutor executor) {
        // A null or empty message falls back to the generated permission list.
        if (TextUtils.isEmpty(message)) {
            message = getRationalMessage(context, permissions);
        }
        return showDialog(context, message, executor);
    }

    /**
     * 悬浮窗权限处理<br>
     * Handling on Floating Window Permissions
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean checkFloatPermission(Context context) {
        // Below KitKat no check is made and the permission counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // On API 19 to 22 the app ops service name and AppOpsManager.checkOp are reached by
        // reflection, checking op code 24 for the calling uid. Any reflection failure, or a
        // service name that isn't a String, gives false.
        if (Build.VERSION.SDK_INT < 23) {
            try {
                Class clz = Class.forName("android.content.Context");
                Field field = clz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                Object obj = field.get(clz);
                if (!(obj instanceof String)) {
                    return false;
                }
                String str = (String) obj;
                obj = clz.getMethod("getSystemService", String.class).invoke(context, str);

                clz = Class.forName("android.app.AppOpsManager");
                Method method = clz.getMethod("checkOp", int.class, int.class, String.class);
                Field field2 = clz.getDeclaredField("MODE_ALLOWED");
                field2.setAccessible(true);
                int val = (Integer) method.invoke(obj, 24, Binder.getCallingUid(), context.getPackageName());
                return val == field2.getInt(clz);
            } catch (Exception e) {
                return false;
            }
        }
        // API 23 to 25 use the public overlay check.
        if (Build.VERSION.SDK_INT < 26) {
            return Settings.canDrawOverlays(context);
        }
        // On API 26 and later the service is looked up by name. checkOpNoThrow returns a mode
        // instead of throwing, and only mode 0 counts as granted.
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
        if (appOpsManager == null) {
            return false;
        }
        return appOpsManager.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(),
                context.getPackageName()) == 0;
    }

}
