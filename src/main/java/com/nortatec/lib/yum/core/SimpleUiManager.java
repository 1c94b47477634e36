/*
 * Default UI callbacks for Yum, each invoked on the main thread. A full update runs from the
 * dialog to progress reports in a single, lazily made progress dialog, then to dismissal and the
 * installer intent. A failure dismisses any progress dialog and only logs. A hot fix shows no
 * dialog, only a log line when it is done. The one progress dialog lives in a field, so one
 * instance serves one download at a time.
 */
package com.nortatec.lib.yum.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lib.base.widget.dialog.JDProgressDialog;
import com.nortatec.update.view.AppUpdateDialog;

import java.io.File;

/**
 * 默认升级界面: AppUpdateDialog offers a full update, a progress dialog follows its download and
 * the APK installer opens at the end. Hot fixes are applied without asking. Override a method to
 * change one step; all calls come on the main thread.
 */
public class SimpleUiManager {

    private static final String TAG = "Yum";

    /**
     * Created on the first progress report and cleared by dismissProgress, so a later download
     * gets a fresh dialog.
     */
    private JDProgressDialog mProgressDialog;

    /**
     * 整包更新提示; onUpgrade starts the download.
     */
    public void showUpgradeDialog(Activity activity, VersionInfo versionInfo, Runnable onUpgrade) {
        // No dialog for a missing or finishing activity, so the update is then not offered at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AppUpdateDialog dialog = new AppUpdateDialog(activity, versionInfo.getCurVersion(),
                versionInfo.getDesc(), versionInfo.isForce());
        dialog.setAppDialogClickListener(new AppUpdateDialog.AppDialogClickListener() {
            @Override
            public void onPositiveClick() {
                // Starts the download; the negative click triggers nothing here, even when the
                // update is forced.
                onUpgrade.run();
            }

            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
    }

    /**
     * 下载进度; only the full package shows a dialog.
     *
     * @param totalBytes -1 when unknown
     */
    public void showDownloadProgress(Activity activity, VersionInfo versionInfo, long downloadedBytes,
                                     long totalBytes, boolean complete) {
        // Hot-fix downloads report progress too, but they are ignored here.
        if (versionInfo.getUpdateType() != VersionInfo.UPDATE_TYPE_FULL || activity == null) {
            return;
        }
        if (complete) {
            dismissProgress();
            return;
        }
        // Not cancelable by the user; only completion, success or failure closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new JDProgressDialog(activity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("正在下载新版本");
            mProgressDialog.setProgressMax(100);
            mProgressDialog.setProgressTextDisplayable(true);
            mProgressDialog.show();
        }
        if (totalBytes > 0) {
            // Multiplying before dividing keeps the percent from truncating to 0: 3,000,000 of
            // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. An unknown length leaves the
            // bar where it was.
            mProgressDialog.setProgress((int) (downloadedBytes * 100 / totalBytes));
        }
    }

    /**
     * 热更新完成: the new H5 files are in hotfixFile.
     */
    public void showHotfixSuccessfully(VersionInfo versionInfo, File hotfixFile) {
        Log.i(TAG, "hotfix " + versionInfo.getCurVersion() + " -> " + hotfixFile);
    }

    /**
     * 整包下载完成
     */
    public void showDownloadSuccessfully(Activity activity, VersionInfo versionInfo, File apkFile) {
        dismissProgress();
        installApk(activity, apkFile);
    }

    /**
     * 检查或下载失败
     */
    public void showFailed(Activity activity, VersionInfo versionInfo, Throwable throwable) {
        dismissProgress();
        Log.w(TAG, "upgrade failed", throwable);
    }

    /**
     * 打开系统安装器
     */
    public void installApk(Activity activity, File apkFile) {
        if (activity == null || apkFile == null || !apkFile.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        String authority = findFileProviderAuthority(activity);
        // On N and later, a content URI from the app's FileProvider is used, with a read grant for
        // the installer; older versions, or apps without a FileProvider, get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && authority != null) {
            uri = FileProvider.getUriForFile(activity, authority, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only startActivity is guarded: a missing installer is logged, not thrown.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Log.w(TAG, "cannot open installer", e);
        }
    }

    /**
     * Can be called with no dialog present; success and failure both pass through it.
     */
    private void dismissProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    /**
     * The authority of the first FileProvider the app declares.
     */
    private static String findFileProviderAuthority(Context context) {
        // Reads the app's own provider declarations and matches by exact class name, so a subclass
        // of FileProvider is not found.
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (FileProvider.class.getName().equals(provider.name)) {
                        // The authority attribute can hold several names separated by semicolons;
                        // the first one is used.
                        return provider.authority.split(";")[0];
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A null result makes installApk fall back to a file URI.
        return null;
    }
}
