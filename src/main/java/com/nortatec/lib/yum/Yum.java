/*
 * Drives one upgrade run with RxJava. The version check, the downloads and the unzipping run on
 * the io scheduler, and each result or error moves to the main thread before it reaches the
 * SimpleUiManager. Config and Application are static and set by the app; checkAndUpgrade reads the
 * config once, and the whole run uses that snapshot. Every download goes through download(), which
 * names the target file, forwards progress to the UI and writes the body with save(). An error
 * from any step ends at showFailed.
 */
package com.nortatec.lib.yum;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.nortatec.lib.basekit.FileUtils;
import com.nortatec.lib.yum.core.Config;
import com.nortatec.lib.yum.core.PackageInfo;
import com.nortatec.lib.yum.core.ProgressListener;
import com.nortatec.lib.yum.core.SimpleUiManager;
import com.nortatec.lib.yum.core.VersionInfo;
import com.nortatec.lib.yum.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 升级引擎: asks {@link RemoteService#upgradeCheck()} for the newest version, then
 * <ul>
 * <li>热更新 (updateType 1): downloads every increment package (H5 zip) into hotfixFileSavePath,
 * unzips them into hotfixFilePath/&lt;version&gt; and hands that directory to
 * {@link SimpleUiManager#showHotfixSuccessfully(VersionInfo, File)};</li>
 * <li>整包更新 (updateType 2): offers the full package (APK) through the UI and, once accepted,
 * downloads it into apkSavePath and opens the installer;</li>
 * <li>any other updateType: nothing to do.</li>
 * </ul>
 */
public class Yum {

    private static final String TAG = "Yum";

    /**
     * Static and set by setConfig; checkAndUpgrade only logs and returns while it, or its
     * RemoteService, is null.
     */
    private static Config sConfig;
    private static Application sApplication;

    private static final Yum INSTANCE = new Yum();

    private Yum() {
    }

    public static void setConfig(Config config) {
        sConfig = config;
    }

    /**
     * Only stored for getApplication(); nothing else here reads it.
     */
    public static void init(Application application) {
        sApplication = application;
    }

    public static Yum getInstance() {
        return INSTANCE;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * 检查并升级; the UI calls come on the main thread.
     */
    public void checkAndUpgrade(Activity activity, SimpleUiManager uiManager) {
        // Reading the static once keeps this run on one config, even if setConfig is called again
        // meanwhile.
        final Config config = sConfig;
        if (config == null || config.getRemoteService() == null) {
            Log.w(TAG, "Yum.setConfig was not called");
            return;
        }
        // A failed check reaches showFailed with a null VersionInfo, since none was received.
        config.getRemoteService().upgradeCheck()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(versionInfo -> onVersionInfo(config, activity, uiManager, versionInfo),
                        throwable -> uiManager.showFailed(activity, null, throwable));
    }

    private void onVersionInfo(Config config, Activity activity, SimpleUiManager uiManager, VersionInfo versionInfo) {
        // Runs on the main thread; a full update without a full package, or any other type, ends
        // silently with no UI call.
        if (versionInfo.getUpdateType() == VersionInfo.UPDATE_TYPE_HOTFIX) {
            hotfix(config, activity, uiManager, versionInfo);
        } else if (versionInfo.getUpdateType() == VersionInfo.UPDATE_TYPE_FULL && versionInfo.getFullyPackage() != null) {
            uiManager.showUpgradeDialog(activity, versionInfo, () -> downloadApk(config, activity, uiManager, versionInfo));
        }
    }

    private void hotfix(Config config, Activity activity, SimpleUiManager uiManager, VersionInfo versionInfo) {
        final List<PackageInfo> packages = versionInfo.getIncrementPackages();
        // With no increment packages nothing happens, not even a success callback.
        if (packages == null || packages.isEmpty()) {
            return;
        }
        final File saveDir = new File(config.getHotfixFileSavePath());
        // Unzip target, e.g. hotfixFilePath/12 for curVersion 12.
        final File hotfixDir = new File(config.getHotfixFilePath(), String.valueOf(versionInfo.getCurVersion()));
        Flowable<Integer> indexes = Flowable.range(0, packages.size());
        // concatMapEager subscribes to all downloads at once but still emits files in package
        // order, while concatMap starts each download only after the previous one; either way the
        // list below keeps package order, which is also the unzip order.
        Flowable<File> zips = config.isAsync()
                ? indexes.concatMapEager(i -> download(config, activity, uiManager, versionInfo, packages.get(i), i, saveDir))
                : indexes.concatMap(i -> download(config, activity, uiManager, versionInfo, packages.get(i), i, saveDir));
        // Unzipping runs before observeOn, so it stays off the main thread; it starts only after
        // every download has succeeded, and any failed download skips it and goes to showFailed.
        zips.toList()
                .map(files -> {
                    // A directory left by an earlier, broken attempt is replaced.
                    FileUtils.deleteFile(hotfixDir);
                    for (File zip : files) {
                        boolean unzipped = ZipUtil.unZip(zip, hotfixDir.getAbsolutePath(), true, null);
                        // Each zip is deleted right after its unzip attempt, whether or not it
                        // unpacked.
                        FileUtils.deleteFile(zip);
                        if (!unzipped) {
                            // A failed unzip stops the loop; later zips stay in saveDir and the
                            // error goes to showFailed.
                            throw new IOException("not an H5 package: " + zip.getName());
                        }
                    }
                    return hotfixDir;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dir -> uiManager.showHotfixSuccessfully(versionInfo, dir),
                        throwable -> uiManager.showFailed(activity, versionInfo, throwable));
    }

    private void downloadApk(Config config, Activity activity, SimpleUiManager uiManager, VersionInfo versionInfo) {
        // The full package uses index 0, as RemoteService defines for the full package.
        download(config, activity, uiManager, versionInfo, versionInfo.getFullyPackage(), 0, new File(config.getApkSavePath()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apk -> uiManager.showDownloadSuccessfully(activity, versionInfo, apk),
                        throwable -> uiManager.showFailed(activity, versionInfo, throwable));
    }

    /**
     * Downloads one package into dir under its name; progress goes to the UI on the main thread.
     */
    private Flowable<File> download(Config config, Activity activity, SimpleUiManager uiManager,
                                    VersionInfo versionInfo, PackageInfo packageInfo, long index, File dir) {
        // The service may report progress from a network thread, so each report is posted to the
        // main thread on its own.
        ProgressListener listener = (url, downloadedBytes, totalBytes, complete) ->
                AndroidSchedulers.mainThread().scheduleDirect(() ->
                        uiManager.showDownloadProgress(activity, versionInfo, downloadedBytes, totalBytes, complete));
        // A package without a name is saved as package_<index>, e.g. package_2 for the third
        // increment.
        String name = TextUtils.isEmpty(packageInfo.getName()) ? "package_" + index : packageInfo.getName();
        // Only the last path segment of the name is kept, so a name like dir/app.apk still lands
        // directly in dir as app.apk.
        File target = new File(dir, new File(name).getName());
        // The file is written inside map, on whatever thread the service emits the body.
        return config.getRemoteService().downloadUpgradeFile(packageInfo, index, listener)
                .map(body -> save(body, target));
    }

    /**
     * Blocking write of the whole body; any IOException becomes an error of the download stream.
     */
    private static File save(ResponseBody body, File target) throws IOException {
        File parent = target.getParentFile();
        // Missing directories are created first; a directory that cannot be made fails this
        // download.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = body.byteStream()) {
            FileUtils.writeStreamToDisk(in, target);
        } finally {
            // The body is closed even if writing throws.
            body.close();
        }
        return target;
    }
}
