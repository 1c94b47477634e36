/*
 * Runs the auction publish pipeline: picture paths and an optional video from the caller's params
 * map are compressed where local and uploaded to OSS, and the resulting object keys are written
 * back into that same map, which is then sent to the auction service or handed back to the caller.
 * Work starts on a background executor and then continues inside compression and OSS callbacks,
 * each step calling the next, so the order is pictures, then video, then the video thumbnail, then
 * publish. All run state lives on the shared singleton, and its lists are replaced at the start of
 * each publishAuction call. Step counts, progress and the final outcome reach the caller only
 * through the UploadListener.
 */
package com.nortatec.auction.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.auction.http.AuctionServices;
import com.nortatec.auction.listener.UploadListener;
import com.nortatec.auction.utils.DateFormatUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.nortatec.lib.oss.OSSManager;
import com.nortatec.lib.oss.OSSService;
import com.nortatec.lib.oss.OSSUtils;
import com.nortatec.lib.oss.callback.ProgressCallback;
import com.lib.base.bean.BaseBean;
import com.lib.base.callback.CompressCallback;
import com.lib.base.store.StorageUtil;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.lib.base.utils.ImageCompressUtils;
import com.lib.base.utils.MediaUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 拍卖上传管理类
 */

public class PublishAuctionManager {
    /**
     * Lazily created shared instance; see getInstance.
     */
    public static PublishAuctionManager auctionManager;

    /**
     * How the finished params are used: TYPE_PUBLISH posts them, TYPE_SAVE sends them as an
     * update, TYPE_UPLOAD returns them to the listener without a server call.
     */
    public static final int TYPE_PUBLISH = 0;
    public static final int TYPE_SAVE = 1;
    public static final int TYPE_UPLOAD = 2;

    /**
     * The 500/200 pair reports the file stage (failure, or TYPE_UPLOAD success carrying the params
     * map); the 201/501 pair reports the outcome of the server request.
     */
    public static final int RESULT_FAILED_CODE = 500;
    public static final int RESULT_SUCCESS_CODE = 200;
    public static final int SAVE_SUCCESS_CODE = 201;
    public static final int SAVE_FAILED_CODE = 501;

    /**
     * Prefixes that mark a path as already remote, so it is kept as given instead of being
     * compressed and uploaded; "http" also matches "https".
     */
    public static final String HTTP = "http";
    public static final String APPDIR = "appdir";

    /**
     * Picture paths split from the comma-separated "picture" param.
     */
    public List<String> images;
    public WeakReference<Activity> activityWeakReference;
    public Map<String, String> params;
    public OSSService ossService;
    /**
     * compressList holds the paths to upload next (remote paths as given, local ones after
     * compression); uploadList collects the resulting object keys or kept remote paths in picture
     * order.
     */
    public List<String> compressList;
    public List<String> uploadList;
    public UploadListener<Object> callback;
    public Context mContext;
    public OSSAsyncTask videoOssAsyncTask;
    public OSSAsyncTask imageOssAsyncTask;
    public int type;
    /**
     * Steps reported through sendCurrentCount: one per picture, plus one for a remote video or two
     * for a local video and its thumbnail; reset to 0 after publishing or cancelling.
     */
    public int totalUploadCount = 0;

    /**
     * Creates the instance on first use, checking again inside the class lock.
     */
    public static PublishAuctionManager getInstance() {
        if (auctionManager == null) {
            synchronized (PublishAuctionManager.class) {
                if (auctionManager == null) {
                    auctionManager = new PublishAuctionManager();
                }
            }
        }
        return auctionManager;
    }

    /**
     * 发布拍卖
     *
     * @param context 上下文
     * @param data    拍卖商品信息
     * @param call    发布拍卖回调
     */
    public void publishAuction(Activity context, @NonNull Map<String, String> data, int type, UploadListener<Object> call) {
        // The activity is kept weakly; the OSS resumable upload uses the application context
        // instead.
        this.activityWeakReference = new WeakReference<>(context);
        this.params = data;
        this.callback = call;
        this.type = type;
        mContext = context.getApplicationContext();
        // Fresh lists per run so entries from an earlier run are not uploaded again.
        compressList = new ArrayList<>();
        uploadList = new ArrayList<>();
        images = new ArrayList<>();

        // OSS setup must run before file handling, since every upload uses ossService; results
        // arrive later through the listener.
        JDThreadExecutor.getInstance().execute(() -> {

            initOSS(context);

            fileHandling();

        });

    }

    /**
     * Picks the first step: pictures when present (with the video handled after them), else the
     * video alone, else publishing straight away.
     */
    private void fileHandling() {
        if (params == null) {
            return;
        }

        // Two comma-separated paths give two entries; any entry starting with http or appdir is
        // later kept without upload.
        if (!TextUtils.isEmpty(params.get("picture"))) {
            images = Arrays.asList(Objects.requireNonNull(params.get("picture")).split(","));
        }

        String path = StorageUtil.getImagePath(true);

        if (images != null && images.size() > 0) {
            // Example: 3 pictures and a local video give 3 + 2 = 5 steps; with a remote video it
            // is 3 + 1 = 4.
            totalUploadCount = images.size();
            if (hasVideo()) {
                totalUploadCount = totalUploadCount + (fileIsNetWork(params.get("video")) ? 1 : 2);
            }

            compressImage(images, 0, path);
            return;
        }

        if (hasVideo()) {
            // Video only: two steps when local (video, thumbnail); a remote video reports 2 of 2
            // at once, since uploadVideo treats it as the last step.
            totalUploadCount = 2;
            uploadVideo(params.get("video"));
        } else {
            publish();
        }

    }

    /**
     * 压缩图片
     *
     * @param data      集合
     * @param position  当前压缩位置
     * @param path      图片路径
     */
    private void compressImage(List<String> data, int position, String path, boolean... valus) {
        // Recurses by position; a local image advances only inside its compression callback, so
        // compressList keeps the order of data. The optional flag marks thumbnail mode: after
        // compressing the single entry it uploads it as the cover instead of moving on.
        if (position < data.size()) {

            // Remote entries skip compression and move on at once.
            if (fileIsNetWork(data.get(position))) {
                compressList.add(data.get(position));
                compressImage(data, position + 1, path);
                return;
            }

            // Without a live activity no compression starts and the run ends here with no listener
            // call.
            if (getContext() != null) {

                ImageCompressUtils.imageCompress(getContext(),
                        data.get(position),
                        path,
                        new CompressCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onException(Throwable e) {
                                // A failed compression reports once and ends the run; later images
                                // are not processed.
                                if (callback != null) {
                                    callback.sendResult(RESULT_FAILED_CODE, "图片处理失败");
                                }
                            }

                            @Override
                            public void onSuccess(File file) {
                                compressList.add(file.getPath());
                                // In thumbnail mode compressList holds only this thumbnail,
                                // because it was cleared after the picture uploads, so index 0 is
                                // it.
                                if (valus.length > 0 && valus[0]) {
                                    ossUploadImage(0, true);
                                } else {
                                    compressImage(data, (position + 1), path);
                                }
                            }
                        });

            }

        } else {
            // Every entry handled: uploads start from index 0; an empty list is reported as a
            // failure.
            if (compressList.size() > 0) {
                ossUploadImage(0);
            } else {
                if (callback != null) {
                    callback.sendResult(RESULT_FAILED_CODE, "图片处理失败");
                }
            }

        }
    }

    /**
     * 上传图片
     *
     * @param index 上传顺序
     */
    private void ossUploadImage(int index, boolean... values) {

        // Uploads compressList one request at a time; each success calls the next index, and the
        // end branch stores the joined keys and moves on to the video or to publishing.
        if (index < compressList.size()) {

            if (callback != null) {
                // In cover mode the thumbnail is the last step, so it reports the total; otherwise
                // index + 1. Example with 3 pictures and a local video (total 5): pictures report
                // 1, 2, 3, the video 4 and the thumbnail 5.
                int count = ((values.length > 0 && values[0]) ? totalUploadCount : index + 1);
                callback.sendCurrentCount(count, totalUploadCount);
            }

            // Remote paths are kept unchanged in their original position.
            if (fileIsNetWork(compressList.get(index))) {
                uploadList.add(compressList.get(index));
                ossUploadImage(index + 1);
                return;
            }

            // The task is stored so cancelTask can stop it.
            imageOssAsyncTask = ossService.asyncPutFile(compressList.get(index),
                    OSSManager.getUploadImageAddress(AuctionOssConfig.OSS_MODULE_AUCTION),
                    new ProgressCallback<PutObjectRequest, PutObjectResult>() {

                        @Override
                        public void onError(Exception e) {
                            // onError and onFailure each report a failure and end the run; no
                            // later file is uploaded.
                            super.onError(e);
                            if (callback != null) {
                                callback.sendResult(RESULT_FAILED_CODE, "上传文件路径无效");
                            }
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            if (callback != null) {
                                callback.sendResult(RESULT_FAILED_CODE, "图片处理失败");
                            }
                        }

                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                            if (callback != null) {
                                // Percentage of the current file only, e.g. 512 of 2048 bytes
                                // gives 25; it restarts for each file.
                                callback.sendProgress((int) (currentSize * 100 / totalSize));
                            }
                        }

                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // The object key, not a full address, is what goes into params.
                            String url = request.getObjectKey();
                            if (values.length > 0 && values[0]) {
                                // Cover mode: the video thumbnail becomes the cover, replacing any
                                // first-picture cover set earlier, and this is the final step.
                                params.put("cover", url);
                                publish();
                            } else {
                                uploadList.add(url);
                                // A picture uploaded at index 0 becomes the cover for now; a video
                                // thumbnail later overrides it.
                                if (index == 0) {
                                    params.put("cover", uploadList.get(0));
                                }
                                ossUploadImage(index + 1);
                            }

                        }
                    });
        } else {
            //清空待上传图片列表
            compressList.clear();
            // Keys are joined with commas in picture order, e.g. two keys become "k1,k2",
            // replacing the local paths in "picture".
            params.put("picture", TextUtils.join(",", uploadList));

            // compressList was just cleared, so the thumbnail compression after the video starts
            // from an empty list.
            if (hasVideo()) {
                uploadVideo(params.get("video"));
            } else {
                params.put("cover", uploadList.get(0));
                publish();
            }
            // Runs once the joined keys are stored; the video branch continues in its own
            // callbacks after this.
            uploadList.clear();

        }

    }

    /**
     * Uploads a local video, then makes, compresses and uploads a thumbnail of it as the cover; a
     * remote video is kept and publishing starts at once.
     */
    private void uploadVideo(String videoPath) {
        String imagePath;

        if (TextUtils.isEmpty(videoPath)) {
            if (callback != null) {
                callback.sendResult(RESULT_FAILED_CODE, "视频地址错误");
            }
            return;
        }

        if (callback != null) {
            // A remote video is the last step; for a local one the thumbnail is the last.
            int count = fileIsNetWork(videoPath) ? totalUploadCount : totalUploadCount - 1;
            callback.sendCurrentCount(count, totalUploadCount);
        }

        if (fileIsNetWork(videoPath)) {
            params.put("video", videoPath);
            publish();
            return;
        }

        String path = StorageUtil.getImagePath(true);
        // Thumbnail name is the current time formatted to the second plus ".jpg", in the image
        // directory.
        imagePath = path + DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + ".jpg";

        MediaUtils.createVideoThumb(params.get("video"), imagePath);

        // Resumable upload using the application context; the task is kept for cancelTask.
        videoOssAsyncTask = ossService.resumableUploadFile(mContext, videoPath,
                OSSManager.getUploadVideoAddress(AuctionOssConfig.OSS_MODULE_AUCTION),
                new ProgressCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        if (callback != null) {
                            callback.sendResult(RESULT_FAILED_CODE, "视频处理失败");
                        }
                    }

                    @Override
                    public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                        if (callback != null) {
                            // Same per-file percentage as for images.
                            int progress = (int) (currentSize * 100 / totalSize);
                            callback.sendProgress(progress);
                        }

                    }

                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {

                        // The video's object key replaces its local path before the thumbnail
                        // step.
                        params.put("video", request.getObjectKey());
                        List<String> data = new ArrayList<>();
                        data.add(imagePath);

                        // Thumbnail mode: compressing this single file leads to its upload as the
                        // cover and then to publish.
                        compressImage(data, 0, StorageUtil.getImagePath(true), true);

                    }
                });
    }

    /**
     * Final step of every successful path.
     */
    private void publish() {
        // Reset so the next run counts from zero.
        totalUploadCount = 0;
        if (type == TYPE_UPLOAD) {
            if (callback != null) {
                // TYPE_UPLOAD hands back the params map, now holding object keys, for the caller
                // to submit.
                callback.sendResult(RESULT_SUCCESS_CODE, params);
            }
        } else {
            // Uploads end on OSS's threads; LiveData can only be observed on the main thread.
            new Handler(Looper.getMainLooper()).post(this::publishAuction);
        }

    }

    /**
     * Builds the OSS client wrapper used by every upload of this run.
     */
    private void initOSS(Context context) {
        OSS oss = OSSUtils.initOSS(context);
        ossService = new OSSService(oss);
    }

    /**
     * Stops any running image or video upload and clears the step count; no listener call is made
     * from here.
     */
    public void cancelTask() {

        if (videoOssAsyncTask != null) {
            OSSUtils.cancelAsyncTask(videoOssAsyncTask);
        }

        if (imageOssAsyncTask != null) {
            OSSUtils.cancelAsyncTask(imageOssAsyncTask);
        }

        totalUploadCount = 0;

    }

    /**
     * True when "video" has a non-empty value, local or remote.
     */
    private boolean hasVideo() {
        return !TextUtils.isEmpty(params.get("video"));
    }

    /**
     * Sends the collected params to the auction service and maps the reply to listener codes.
     */
    private void publishAuction() {
        // Copy so the request matches the service's Map<String, Object> parameter; params itself
        // is not changed.
        Map<String, Object> map = new HashMap<>(params);
        // auction_id is sent as text; String.valueOf turns a missing id into the word null.
        map.put("auction_id", String.valueOf(params.get("auction_id")));

        AuctionServices services = HttpManager.getInstance().build().create(AuctionServices.class);

        LiveData<Resource<ResponseModel<BaseBean>>> liveData;
        // TYPE_SAVE sends a PUT update; any other type reaching here sends a POST.
        if (type == TYPE_SAVE) {
            liveData = services.saveAuction(map);
        } else {
            liveData = services.publishAuction(map);
        }

        // Observed with the activity as lifecycle owner, so delivery follows that activity's
        // lifecycle.
        liveData.observe((LifecycleOwner) activityWeakReference.get(), new ResponseObserver<BaseBean>() {
            @Override
            public void onSuccess(String message, BaseBean data) {
                if (callback != null) {
                    // Success reports SAVE_SUCCESS_CODE for both publish and save; only the
                    // message differs.
                    callback.sendResult(SAVE_SUCCESS_CODE,
                            type == TYPE_PUBLISH ? "发布成功" : "保存成功");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // Failure and error both report SAVE_FAILED_CODE with the same message.
                if (callback != null) {
                    callback.sendResult(SAVE_FAILED_CODE,
                            type == TYPE_PUBLISH ? "发布失败" : "保存失败");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.sendResult(SAVE_FAILED_CODE,
                            type == TYPE_PUBLISH ? "发布失败" : "保存失败");
                }
            }
        });
    }

    /**
     * 判断文件是否为网络路径
     */
    private boolean fileIsNetWork(String filePath) {
        // Null counts as local.
        if (filePath == null) {
            return false;
        }
        boolean isNetWork = false;

        // Only the prefix is checked, so "https" and any path starting with "appdir" count as
        // remote.
        isNetWork = filePath.startsWith(HTTP) ? true : isNetWork;
        isNetWork = filePath.startsWith(APPDIR) ? true : isNetWork;
        return isNetWork;
    }

    /**
     * Returns the activity, or null once it has been collected or was never set.
     */
    private Context getContext() {
        if (activityWeakReference == null || activityWeakReference.get() == null) {
            return null;
        }
        return activityWeakReference.get();
    }

}
