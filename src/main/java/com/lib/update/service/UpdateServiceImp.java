/*
 * Implements UpdateService: it checks for app upgrades and hotfixes through Yum, unpacks the
 * bundled H5 archive into the work directory once, and resolves H5 addresses through
 * HtmlPatchManager. The methods share state kept in Util (the unzip-done flag and the H5 version
 * name) and in FileConst (the work directory). copyAsset2WorkDir writes a default version name
 * before unpacking. A later successful hotfix overwrites that version name and moves the work
 * directory to the hotfix file.
 */
package com.lib.update.service;

import android.app.Activity;
import android.content.Context;

import com.nortatec.lib.yum.Yum;
import com.nortatec.lib.yum.core.SimpleUiManager;
import com.nortatec.lib.yum.core.VersionInfo;
import com.nortatec.lib.yum.utils.ZipUtil;
import com.nortatec.update.FileConst;
import com.nortatec.update.Util;
import com.nortatec.update.manager.HtmlPatchManager;
import com.nortatec.update.manager.UpdateManager;
import com.lib.base.listener.UnZipListener;
import com.lib.base.service.UpdateService;
import com.xiaojinzi.component.anno.ServiceAnno;

import java.io.File;
import java.io.IOException;

@ServiceAnno(UpdateService.class)
public class UpdateServiceImp implements UpdateService {

    public static final String TAG = "UpdateService";

    @Override
    public void appVersionCheck(Activity activity) {
        // UpdateManager.init has no other caller: configure Yum before the check.
        UpdateManager.getInstance().init(activity.getApplication());
        // The anonymous SimpleUiManager keeps the default upgrade UI and only adds persistence
        // once a hotfix succeeds.
        Yum.getInstance().checkAndUpgrade(activity, new SimpleUiManager() {

            @Override
            public void showHotfixSuccessfully(VersionInfo versionInfo, File hotfixFile) {
                // The default success handling runs first, then the new version name and the work
                // directory are saved.
                super.showHotfixSuccessfully(versionInfo, hotfixFile);
                //保存为当前版本
                Util.setH5VersionName(versionInfo.getCurVersion());
                FileConst.updateWorkDirectory(hotfixFile.getAbsolutePath()); //热更新成功解压离线包
            }

        });

    }

    /**
     * 复制asset的文件到工作目录
     *
     * @param context Context
     * @param listener UnZipListener
     */
    @Override
    public void copyAsset2WorkDir(Context context, UnZipListener listener) {
        // Unpacking happens only while the flag is unset; once it is set, the listener gets
        // UnZipFailure without any work, so callers must treat failure as "nothing was copied".
        if (!Util.isUnzipH5()) {
            try {
                // The default version name is written before unpacking starts and stays written
                // even if unpacking later fails.
                Util.setDefaultH5VersionName();
                // Unpacks the bundled htmls.zip into the work directory, adapting the library's
                // unzip listener to the caller's UnZipListener.
                ZipUtil.unZip(context, "", "htmls.zip", FileConst.getWorkDirectory(), true,
                        new com.nortatec.lib.yum.utils.UnZipListener() {
                            @Override
                            public void UnZipFailure() {
                                listener.UnZipFailure();
                            }

                            @Override
                            public void UnZipProgress(int progress) {
                                listener.UnZipProgress(progress);
                            }

                            @Override
                            public void UnZipSuccess() {
                                // The flag is set only here, on success, so a failed unzip leaves
                                // it clear and the next call tries again.
                                Util.setUnzipH5();
                                listener.UnZipSuccess();
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException thrown while starting the unzip is reported through the same
                // failure callback.
                listener.UnZipFailure();
            }
        } else {
            listener.UnZipFailure();
        }
    }

    /**
     * 传入h5的地址
     * @param url String
     * @return String
     */
    @Override
    public String getHtmlUrl(String url) {
        // The result comes unchanged from HtmlPatchManager.getHtmlChild.
        return HtmlPatchManager.getHtmlChild(url);
    }

}
