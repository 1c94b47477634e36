/*
 * Configures the Yum update library at startup. It sets where APKs, hotfix downloads and unzipped
 * H5 files live, and supplies a RemoteService that Yum calls to check versions and download
 * packages. The version check sends the current H5 version, fails the stream on a non-zero result
 * code, and converts the reply into a VersionInfo with one APK package and one H5 package. Each
 * download runs on a fresh OkHttp client whose interceptor forwards byte progress to Yum's
 * listener.
 */
package com.nortatec.update.manager;

import android.app.Application;

import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.yum.RemoteService;
import com.nortatec.lib.yum.Yum;
import com.nortatec.lib.yum.core.Config;
import com.nortatec.lib.yum.core.PackageInfo;
import com.nortatec.lib.yum.core.ProgressListener;
import com.nortatec.lib.yum.core.VersionInfo;
import com.nortatec.update.FileConst;
import com.nortatec.update.Util;
import com.nortatec.update.api.FileApi;
import com.nortatec.update.api.VersionApi;
import com.nortatec.update.api.VersionResponse;
import com.nortatec.update.http.DownloadInterceptor;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 管理器
 */

public class UpdateManager {

    /**
     * Holder-class idiom: the JVM creates the instance when InstanceHolder is first loaded, and
     * class initialisation makes that happen once even across threads.
     */
    public static UpdateManager getInstance() {
        return InstanceHolder.instance;
    }

    private UpdateManager(){
    }

    public static class InstanceHolder {
        public static final UpdateManager instance = new UpdateManager();
    }

    /**
     * Must run before Yum is used and after Applications can supply the Application, since the
     * FileConst paths read it.
     */
    public void init(Application application){
        initYum(application);
    }

    /**
     * 初始化yum
     */
    private void initYum(Application application) {
        // Hotfix files unzip into the default work folder, not the folder stored through
        // FileConst.updateWorkDirectory.
        Yum.setConfig(new Config.Builder()
                .setAsync(false)
                .setApkSavePath(FileConst.getApkDownloadDirectory())                // APK文件下载、保存目录
                .setHotfixFilePath(FileConst.getDefaultWorkDirectory())             // 热更新文件包解压缩、工作目录
                .setHotfixFileSavePath(FileConst.getResourceDownloadDirectory())    // 热更新文件包下载、保存目录
                .setRemoteService(new RemoteService() {


                    @Override
                    public Flowable<VersionInfo> upgradeCheck() {
                        // A new VersionApi proxy is created from HttpManager on every check, using
                        // the H5 version saved through Util.
                        VersionApi versionApi = HttpManager.getInstance().build().create(VersionApi.class);
                        return versionApi.upgradeCheck(Util.getH5VersionName(), "Android").map(new Function<ResponseModel<VersionResponse>, VersionResponse>() {
                            @Override
                            public VersionResponse apply(ResponseModel<VersionResponse> versionResponseResponseModel) throws Exception {
                                // A non-zero code throws, so the Flowable ends in onError with the
                                // server message and the second map never runs.
                                if (versionResponseResponseModel.getCode() != 0) {
                                    throw new Exception(versionResponseResponseModel.getMessage());
                                }
                                return versionResponseResponseModel.getData();
                            }
                        }).map(new Function<VersionResponse, VersionInfo>() {
                            @Override
                            public VersionInfo apply(VersionResponse versionResponse) {
                                VersionInfo versionInfo = new VersionInfo();
                                versionInfo.setCurVersion(versionResponse.getCurVersion());
                                versionInfo.setDesc(versionResponse.getDesc());
                                versionInfo.setForce(versionResponse.isForce());

                                // The APK entry is always named android.apk and points at
                                // app_download_url, which is null if the reply carries none.
                                PackageInfo app = new PackageInfo();
                                app.setName("android.apk");
                                app.setUrl(versionResponse.getApp_download_url());
                                versionInfo.setFullyPackage(app);
                                versionInfo.setTips(versionResponse.getTips());
                                versionInfo.setUpdateTime(versionResponse.getUpdateTime());
                                versionInfo.setUpdateType(versionResponse.getUpdateType());

                                List<PackageInfo> packageInfos = new ArrayList<>();
                                // Renames the reply's own H5 PackageInfo to H5.zip; if h5_package
                                // is null, this call throws and the stream errors.
                                versionResponse.getH5_package().setName("H5.zip");
                                packageInfos.add(versionResponse.getH5_package());
                                // The increment list always holds exactly that one H5 package.
                                versionInfo.setIncrementPackages(packageInfos);
                                return versionInfo;
                            }
                        });
                    }

                    @Override
                    public Flowable<ResponseBody> downloadUpgradeFile(PackageInfo packageInfo, long index, ProgressListener listener) {
                        // 增加下载进度监听
                        DownloadInterceptor interceptor = new DownloadInterceptor((url, downloadedBytes, totalBytes, complete) -> listener.progress(url, downloadedBytes, totalBytes, complete));

                        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                        httpClient.connectTimeout(8, TimeUnit.SECONDS);
                        httpClient.addInterceptor(interceptor);

                        Retrofit.Builder builder = new Retrofit.Builder()
                                .client(httpClient.build())
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .baseUrl("https://res.download.example");

                        FileApi api = builder.build().create(FileApi.class);
                        // Subscribing and disposing both happen on the io scheduler, which keeps
                        // the blocking HTTP call off the caller's thread.
                        return api.download(packageInfo.getUrl())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io());
                    }
                })
                .Build());
        // Runs after setConfig so that Yum starts with this configuration.
        Yum.init(application);
    }
}
