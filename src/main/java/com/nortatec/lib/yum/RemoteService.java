package com.nortatec.lib.yum;

import com.nortatec.lib.yum.core.PackageInfo;
import com.nortatec.lib.yum.core.ProgressListener;
import com.nortatec.lib.yum.core.VersionInfo;

import io.reactivex.Flowable;
import okhttp3.ResponseBody;

/**
 * 升级所需的网络接口, supplied by the app
 */
public interface RemoteService {

    /**
     * 检查最新版本
     */
    Flowable<VersionInfo> upgradeCheck();

    /**
     * 下载升级包
     *
     * @param index    the package's position in the list being downloaded (0 for the full package)
     * @param listener reports the bytes read so far
     */
    Flowable<ResponseBody> downloadUpgradeFile(PackageInfo packageInfo, long index, ProgressListener listener);
}
