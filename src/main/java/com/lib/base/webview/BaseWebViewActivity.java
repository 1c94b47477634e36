/*
 * Hosts a WebViewFragment that loads the URL from getInitialUrl() or the EXTRA_URL extra, and acts
 * as the native side of a JavaScript bridge. Page requests to pick media, take photos, upload, pay
 * or scan QR codes arrive through the callback interfaces, start pickers or services, and report
 * back by calling a named JavaScript block. Picker results return through onActivityResult, which
 * routes them by request code; images are compressed on a background executor and, when isUpload
 * is set, uploaded through MainService. The shared fields block, isUpload and mPickBean carry each
 * request's state to its asynchronous result, so a new request overwrites the previous one's.
 * Parallel compress and upload work is counted down with an AtomicInteger, and results are put
 * back in input order before they are sent.
 */
package com.lib.base.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.app.imagepicker.activity.VideoEditorActivity;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.nortatec.lib.qrcode.EasyQrCode;
import com.lib.base.R;
import com.lib.base.base.BaseActivity;
import com.lib.base.bean.MediaPickBean;
import com.lib.base.bean.MediaUploadBean;
import com.lib.base.bean.PathBean;
import com.lib.base.bean.ScanQrCodeBean;
import com.lib.base.callback.CompressCallback;
import com.lib.base.listener.UploadListener;
import com.lib.base.log.LogUtils;
import com.lib.base.model.PayParamsModel;
import com.lib.base.service.MainService;
import com.lib.base.service.PayService;
import com.lib.base.store.StorageUtil;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.lib.basekit.FileUtils;
import com.lib.base.utils.ImageCompressUtils;
import com.lib.base.utils.JSONUtils;
import com.lib.base.utils.MediaFileUtil;
import com.lib.base.utils.MediaUtils;
import com.lib.base.utils.StringUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.utils.Utils;
import com.lib.webview.JDJavascriptInterface;
import com.lib.webview.client.FileChoiceWebChromeClient;
import com.lib.webview.interfaces.JDOnGetWebViewInterface;
import com.lib.webview.interfaces.JDOnWebViewInitCallback;
import com.lib.webview.interfaces.JDOnWebViewJavaMethodInterface;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xuexiang.xui.utils.ColorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 基础的H5页面的Activity
 */
public class BaseWebViewActivity extends BaseActivity implements JDOnWebViewInitCallback, JDOnGetWebViewInterface, JDOnWebViewJavaMethodInterface
        , BaseJavascriptInterface.JavascriptCallback, JDPayResultCallBack {
    /**
     * Read by init only when getInitialUrl returns an empty value; if the intent or this extra is
     * missing, the activity finishes.
     */
    public static final String EXTRA_URL = "EXTRA_URL";
    /**
     * Hex colour string, with or without a leading '#', read in isTitleBarDark; that method also
     * stores it in statusColor, which init then applies to the title bar.
     */
    public static final String STATUS_BAR_COLOR = "statusBarColor";
    /**
     * Read by isBaseLayoutEnabled as a string: only "true" or "0" give true, and when the extra is
     * absent defaultHideNavigation decides.
     */
    public static final String IS_SHOW_TITLE = "isHiddenNavigation"; // 是否隐藏导航栏
    /**
     * Request code for the WebView file-chooser path; its result answers mValueCallbacks.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * These three request codes are for bridge-started image picking, video picking and the
     * follow-up video edit screen, and onActivityResult dispatches on them.
     */
    public static final int REQUEST_CODE_PICKER_IMAGE = 0x103;
    public static final int REQUEST_CODE_PICKER_VIDEO = 0x104;
    public static final int REQUEST_CODE_EDIT_VIDEO = 0x105;
    /**
     * Equals 1,000,000. It is the edit screen's minimum duration and the floor of its maximum, in
     * the same unit as getDuration() times 1,000,000.
     */
    public static final long DEFAULT_VIDEO_DURATION = 1000 * 1000;
    public WebView webView;
    public BaseJavascriptInterface mJavascriptInterface;
    public WebViewFragment mH5WebFragment;
    /**
     * Pending file-chooser callback from the page; it is answered with the chosen URIs or with
     * null and then cleared, so the next chooser request starts fresh.
     */
    public ValueCallback<Uri[]> mValueCallbacks = null;
    /**
     * Request parsed in onPickMedia; handlePickerVideo later reads its duration.
     */
    public MediaPickBean mPickBean;
    /**
     * Name of the JavaScript callback for the current pick or photo request, set by onPickMedia,
     * onSelectMedia or onTakePhoto and read when the picker result arrives.
     */
    public String block;
    public ProgressBar mProgressBar;
    /**
     * When true, compressed images go through upload instead of being returned as local paths;
     * getResultPath resets it to false after a single-item result.
     */
    public boolean isUpload = false;
    /**
     * Kept from pay so the asynchronous pay result callbacks can find the block to answer.
     */
    public PayParamsModel payParamsModel;
    public String statusColor;
    /**
     * Set in onDestroy and cleared in onUpload; while it is set, uploadFinish drops upload
     * results.
     */
    public boolean isCancelUpload;

    /**
     * Answers the pending chooser with null, which ends the request without a file, then clears
     * it; exceptions thrown by the callback are only printed.
     */
    private void cancelWebCallback() {
        try {
            if (mValueCallbacks != null) {
                mValueCallbacks.onReceiveValue(null);
                mValueCallbacks = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scene tag passed to MainService.uploadFile; it is public, so subclasses can override it.
     */
    public String getUploadScene() {
        return "other";
    }

    /**
     * Resolves the start URL. A non-empty getInitialUrl wins; otherwise the EXTRA_URL extra is
     * used. Any exception, such as an unparsable statusColor, finishes the activity.
     */
    private void init() {
        try {
            String initialUrl = getInitialUrl();
            if (Utils.isEmpty(initialUrl)) {
                // statusColor is set only by isTitleBarDark, so it is null here unless that ran
                // first; the colour is applied only on the extra-URL path.
                if (statusColor != null) {
                    getTitleBar().setBackgroundColor(Color.parseColor(statusColor));
                }

                if (getIntent() == null) {
                    this.finish();
                    return;
                }
                initialUrl = getIntent().getStringExtra(EXTRA_URL);
                if (initialUrl == null) {
                    this.finish();
                    return;
                }
            }
            LogUtils.d("webView ===> url : " + initialUrl);
            // An existing fragment is kept; only a missing one is created from the URL.
            if (mH5WebFragment == null) {
                mH5WebFragment = WebViewFragment.newInstance(initialUrl);
            }
            // Registers this activity with the fragment, which calls back initComplete and asks
            // for the bridge through getJavaMethodInterface.
            mH5WebFragment.setOnWebViewInitCallback(this);
            mH5WebFragment.setOnWebViewJavaMethodInterface(this);
            addFragment(R.id.panel_web, mH5WebFragment, WebViewFragment.class.getSimpleName());
        } catch (Exception e) {
            this.finish();
        }
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        EnvLabelHelper.showEnvFlag(this);
    }

    /**
     * Empty by default, which makes init fall back to the EXTRA_URL extra.
     */
    public String getInitialUrl() {
        return "";
    }

    /**
     * Configures the shared ImagePicker from the chooser mode. Mode 0 gives a single-video picker
     * without camera. Mode 1 gives up to nine images with camera and multi-select. Any other mode
     * allows up to nine items but enables no images, videos, camera or multi-select.
     */
    public void openFilePicker(int type) {
        ImagePicker.getInstance()
                .reset()
                .setMaxCount(type == 0 ? 1 : 9)
                .setMultiMode(type == 1)
                .showImage(type == 1)
                .showVideo(type == 0)
                .showCamera(type == 1)
                .start(this, REQUEST_SELECT_FILE);
    }

    /**
     * Sends {"result": true or false} to the block saved from the last pay call; nothing is sent
     * if pay never ran or the bridge has not been created.
     */
    private void sendPayResultToJS(boolean success) {
        if (payParamsModel != null && mJavascriptInterface != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("result", success);
            mJavascriptInterface.callMethodCommontBlock(payParamsModel.getBlock(), JSONUtils.toJSONString(params));
        }
    }

    /**
     * Reads STATUS_BAR_COLOR and adds a '#' when none is present, so "ff0000" becomes "#ff0000",
     * then reports whether that colour is dark. An absent or unparsable colour falls back to the
     * base behaviour. The normalized string stays in statusColor for init, even when parsing
     * fails.
     */
    @Override
    public boolean isTitleBarDark() {
        if (getIntent() == null) {
            return super.isTitleBarDark();
        }
        try {
            statusColor = getIntent().getStringExtra(STATUS_BAR_COLOR);
            if (statusColor != null) {
                if (!statusColor.contains("#")) {
                    statusColor = "#" + statusColor;
                }
                return ColorUtils.isColorDark(Color.parseColor(statusColor));
            }
        } catch (Exception e) {
            return super.isTitleBarDark();
        }

        return super.isTitleBarDark();
    }

    /**
     * Value that isBaseLayoutEnabled returns when there is no intent or no IS_SHOW_TITLE extra.
     */
    public boolean defaultHideNavigation() {
        return false;
    }

    /**
     * Creates the bridge object once and reuses it; the callback is set again on each call, so the
     * bridge reports to this activity.
     */
    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        if (mJavascriptInterface == null) {
            mJavascriptInterface = new BaseJavascriptInterface(this);
        }
        mJavascriptInterface.setJavascriptCallback(this);
        return mJavascriptInterface;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Receives the fragment's WebView and stores it for back navigation and destruction. It then
     * installs a chrome client whose file-chooser hook answers any still-pending callback with
     * null before keeping the new one, so at most one callback is held at a time.
     */
    @Override
    public void initComplete(@NonNull WebView webView) {
        this.webView = webView;

        FileChoiceWebChromeClient baseWebChromeClient = new MyWebChromeClient(this);
        //设置文件选择回调
        baseWebChromeClient.setOpenFileChooserCallBack((valueCallback, params) -> {
            if (mValueCallbacks != null) {
                mValueCallbacks.onReceiveValue(null);
                mValueCallbacks = null;
            }
            mValueCallbacks = valueCallback;
            // The chooser mode from the page's parameters picks the picker setup in
            // openFilePicker.
            openFilePicker(params.getMode());
            return true;
        });
        webView.setWebChromeClient(baseWebChromeClient);

    }

    /**
     * When false, MyWebChromeClient ignores page titles.
     */
    public boolean useWebTitle() {
        return true;
    }

    @Override
    public void initTitle(String title) {
        setTitleBarText(title);
    }

    /**
     * True only when IS_SHOW_TITLE holds the string "true" or "0"; any other value, such as
     * "false" or "1", gives false.
     */
    @Override
    public boolean isBaseLayoutEnabled() {
        if (getIntent() == null) {
            return defaultHideNavigation();
        }
        boolean hasShowTitle = getIntent().hasExtra(IS_SHOW_TITLE);
        if (!hasShowTitle) {
            return defaultHideNavigation();
        }
        String isShow = getIntent().getStringExtra(IS_SHOW_TITLE);
        return !Utils.isEmpty(isShow) && ("true".equals(isShow) || "0".equals(isShow));
    }

    /**
     * A non-OK result or missing data cancels the pending chooser callback for every request code;
     * on this path no JavaScript block is called for the bridge request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            cancelWebCallback();
            return;
        }

        switch (requestCode) {
            case REQUEST_SELECT_FILE:
                List<String> result = data.getStringArrayListExtra("data");
                if (result != null && result.size() > 0) {
                    try {
                        // If no chooser callback is pending, the picked paths are dropped.
                        if (mValueCallbacks != null) {
                            List<Uri> uris = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                uris.add(Uri.fromFile(new File(result.get(i))));
                            }
                            mValueCallbacks.onReceiveValue(uris.toArray(new Uri[result.size()]));
                            mValueCallbacks = null;
                        }
                    } catch (Exception e) {
                        // A failed conversion or callback cancels the chooser and shows a toast.
                        cancelWebCallback();
                        ToastUtils.shortToast(StringUtils.getString(this, R.string.operation_error));
                    }
                } else {
                    cancelWebCallback();
                }
                break;
            case REQUEST_CODE_PICKER_IMAGE: {
                // 图片选择结果
                handlePickerImage(data);
                break;
            }
            case REQUEST_CODE_PICKER_VIDEO: {
                // 视频选择结果
                handlePickerVideo(data);
                break;
            }
            case REQUEST_CODE_EDIT_VIDEO: {
                dealEditVideoResult(data);
                break;
            }
        }

    }

    /**
     * Handles the edit screen's output path in "result"; an empty value sends "{}" to the block.
     * Otherwise a cover image is written for the video, and the pair travels on as one
     * "video,cover" string, which compressImage passes through uncompressed because it contains a
     * comma.
     */
    private void dealEditVideoResult(Intent data) {
        String result = data.getStringExtra("result");
        if (TextUtils.isEmpty(result)) {
            if (mJavascriptInterface != null && block != null) {
                mJavascriptInterface.callMethodBlock(block, "{}");
            }
            return;
        }
        List<String> paths = new ArrayList<>();
        final String imagePath = StorageUtil.getImagePath(true);
        // The cover file is named after the current time in milliseconds and placed in the image
        // directory.
        String coverPath = imagePath + System.currentTimeMillis() + ".jpg";
        getVideoCover(result, coverPath);
        paths.add(result + "," + coverPath);
        showLoading("请稍候...");
        // compressImage runs on the handler 200 ms later, after the loading-dialog post queued
        // just before it.
        getHandler().postDelayed(() -> compressImage(paths, block), 200);
    }

    /**
     * Deletes the file on the shared executor, off the calling thread; empty paths are ignored.
     */
    private void deleteLocalFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        JDThreadExecutor.getInstance().execute(() -> FileUtils.deleteFile(path));
    }

    /**
     * Takes only the first picked video and opens the edit screen with an output file of the same
     * name in the public Movies directory, e.g. "/x/clip.mp4" goes to Movies/clip.mp4. The maximum
     * is the bean's duration times 1,000,000 but never below DEFAULT_VIDEO_DURATION: 0 gives
     * 1,000,000 and 15 gives 15,000,000. An empty pick sends "{}" to the block.
     */
    private void handlePickerVideo(Intent data) {
        List<String> result = data.getStringArrayListExtra("data");
        if (result != null && result.size() > 0) {
            final String path = result.get(0);
            String name = "default.mp4";
            try {
                // When the path has no slash, lastIndexOf returns -1 and the whole path becomes
                // the name.
                int lastIndexOf = path.lastIndexOf("/");
                name = path.substring(lastIndexOf + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            long maxDuration = Math.max(mPickBean.getDuration() * 1000L * 1000L, DEFAULT_VIDEO_DURATION);
            Intent intent = new Intent(BaseWebViewActivity.this, VideoEditorActivity.class);
            intent.putExtra("video_path", path);
            intent.putExtra("out_path", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name).getAbsolutePath());
            intent.putExtra("max_duration", maxDuration);
            intent.putExtra("min_duration", DEFAULT_VIDEO_DURATION);
            startActivityForResult(intent, REQUEST_CODE_EDIT_VIDEO);

        } else {
            if (mJavascriptInterface != null && block != null) {
                mJavascriptInterface.callMethodBlock(block, "{}");
            }
        }
    }

    /**
     * Writes a video thumbnail to imagePath on the calling thread, then compresses that file in
     * place on the executor; the callbacks are empty and the caller does not wait for compression.
     */
    private void getVideoCover(@NonNull String videoPath, @NonNull String imagePath) {
        MediaUtils.createVideoThumb(videoPath, imagePath);
        JDThreadExecutor.getInstance().execute(() -> {
            ImageCompressUtils.imageCompress(BaseWebViewActivity.this, imagePath, imagePath, new CompressCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                }

                @Override
                public void onException(Throwable thrw) {
                }
            });
        });
    }

    /**
     * Non-empty picks are compressed, and uploaded if isUpload is set, after the loading dialog is
     * queued; an empty pick answers the block with "{}".
     */
    private void handlePickerImage(Intent data) {
        List<String> result = data.getStringArrayListExtra("data");
        if (result != null && result.size() > 0) {
            showLoading("请稍候...");
            getHandler().postDelayed(() -> compressImage(result, block), 200);
        } else {
            if (mJavascriptInterface != null && block != null) {
                mJavascriptInterface.callMethodBlock(block, "{}");
            }
        }
    }

    /**
     * Sets a shared AtomicInteger to the number of paths and counts it down once per item.
     * Whichever item brings it to zero, on this thread or an executor thread, hides the dialog and
     * delivers the result. Each PathBean keeps its input index, so getResultPaths can restore the
     * original order after items finish out of order.
     */
    private void compressImage(List<String> paths, final String block) {
        final String imagePath = StorageUtil.getImagePath(true);
        AtomicInteger atomicInteger = new AtomicInteger(paths.size());
        final List<PathBean> resultImages = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            final String path = paths.get(i);
            PathBean pathBean = new PathBean();
            pathBean.setIndex(i);
            if (path == null || TextUtils.isEmpty(path)) {
                continue;
            }
            if (path.contains(",") || path.startsWith("http") || MediaFileUtil.isVideoFileType(path)) {
                pathBean.setPath(path);
                resultImages.add(pathBean);
                int i2 = atomicInteger.decrementAndGet();
                if (i2 == 0) {
                    hideLoadingDialog();
                    if (isUpload) {
                        upload(getResultPaths(resultImages), block);
                        return;
                    }
                    if (mJavascriptInterface != null) {
                        mJavascriptInterface.callMethodBlock(block, getResultPath(resultImages));
                    }
                }
                continue;
            }
            // Other files are compressed into the image directory on the executor.
            JDThreadExecutor.getInstance().execute(() -> compressSingleImage(path, imagePath, pathBean, resultImages, atomicInteger, block));
        }
    }

    /**
     * Compresses one image into targetPath and counts it down on both success and failure. A
     * failed image is left out of resultImages, so the delivered list can be shorter than the
     * input; successful images keep their input index.
     */
    public void compressSingleImage(String path, String targetPath, PathBean pathBean, List<PathBean> resultImages,
            AtomicInteger atomicInteger, String block) {
        ImageCompressUtils.imageCompress(this, path, targetPath, new CompressCallback() {
            @Override
            public void onException(Throwable thrw) {
                if (atomicInteger.decrementAndGet() == 0) {
                    hideLoadingDialog();
                    if (isUpload) {
                        upload(getResultPaths(resultImages), block);
                        return;
                    }
                    if (mJavascriptInterface != null) {
                        mJavascriptInterface.callMethodBlock(block, getResultPath(resultImages));
                    }
                }
            }

            @Override
            public void onSuccess(File file) {
                // The compressed file's path replaces the original path.
                pathBean.setPath(file.getPath());
                resultImages.add(pathBean);
                if (atomicInteger.decrementAndGet() == 0) {
                    hideLoadingDialog();
                    if (isUpload) {
                        upload(getResultPaths(resultImages), block);
                        return;
                    }
                    if (mJavascriptInterface != null) {
                        mJavascriptInterface.callMethodBlock(block, getResultPath(resultImages));
                    }
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Back first steps through the page history; the activity closes only when the WebView cannot
     * go back.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The layout must be set before initView looks up the progress bar and before init adds the
     * fragment into R.id.panel_web.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview_layout);
        initView();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, uploadFinish returns early for uploads still running; the WebView's child
        // views are removed before it is destroyed.
        isCancelUpload = true;
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }


    /**
     * Pay outcomes are forwarded to the page as false or true; onPayDealing sends nothing.
     */
    @Override
    public void onPayFailure(String orderNo) {
        sendPayResultToJS(false);
    }

    @Override
    public void onPayDealing(String orderNo) {

    }

    @Override
    public void onPaySuccess(String payParams, Object object) {
        sendPayResultToJS(true);
    }

    /**
     * Bridge entry for picking media; isUpload is stored at once and the JSON is parsed on the
     * handler thread. A positive length sets the limit, otherwise 1, and a limit above 1 enables
     * multi-select. A type containing "mp4" shows videos, and one containing "jpeg", "jpg" or
     * "png" shows images and the camera. A video-only type uses REQUEST_CODE_PICKER_VIDEO and
     * leads to the edit screen; any type with an image format uses REQUEST_CODE_PICKER_IMAGE.
     */
    @Override
    public void onPickMedia(String json, boolean isUpload) {
        this.isUpload = isUpload;

        getHandler().post(() -> {
            mPickBean = JSONUtils.toBean(json, MediaPickBean.class);
            if (mPickBean != null) {
                block = mPickBean.getBlock();
                int maxCount = mPickBean.getLength() > 0 ? mPickBean.getLength() : 1;
                boolean showVideo = mPickBean.getType().contains("mp4");
                boolean showImage = mPickBean.getType().contains("jpeg") || mPickBean.getType().contains("jpg") || mPickBean.getType().contains("png");
                ImagePicker.getInstance()
                        .reset()
                        .showCamera(showImage)
                        .showImage(showImage)
                        .showVideo(showVideo)
                        .setMaxCount(maxCount)
                        .setMultiMode(maxCount != 1)
                        .start(this, (showVideo && !showImage) ? REQUEST_CODE_PICKER_VIDEO : REQUEST_CODE_PICKER_IMAGE);
            } else {
                ToastUtils.shortToast(StringUtils.getString(this, R.string.operation_error));
            }
        });
    }

    /**
     * Single-image request with optional crop. The crop size is applied only when crop is true and
     * both dimensions are positive, e.g. 300 by 200; otherwise no focus size is set. A missing
     * block becomes "", since optString returns an empty string for absent keys.
     */
    @Override
    public void onSelectMedia(String json, boolean isCall) {
        JSONObject jsonObject = JSONUtils.getJSONObject(json);
        if (jsonObject == null) {
            ToastUtils.shortToast(StringUtils.getString(this, R.string.operation_error));
            return;
        }
        block = jsonObject.optString("block");
        boolean crop = jsonObject.optBoolean("crop", false);
        int cropWidth = jsonObject.optInt("cropWidth", 0);
        int cropHeight = jsonObject.optInt("cropHeight", 0);
        // Here isUpload comes from the JSON, whereas onPickMedia and onTakePhoto take it as a
        // parameter.
        isUpload = jsonObject.optBoolean("isUpload", false);

        getHandler().post(() -> {
            ImagePicker imagePicker = ImagePicker.getInstance()
                    .reset()
                    .showVideo(false)
                    .showImage(true)
                    .setMaxCount(1)
                    .setMultiMode(false)
                    .showCamera(true)
                    .setCrop(crop);
            if (crop && cropWidth > 0 && cropHeight > 0) {
                imagePicker.setFocusWidth(cropWidth).setFocusHeight(cropHeight);
            }

            imagePicker.start(BaseWebViewActivity.this, REQUEST_CODE_PICKER_IMAGE);
        });
    }

    /**
     * Same crop handling as onSelectMedia, but it opens the camera only. isUpload is set from the
     * parameter even when the JSON fails to parse.
     */
    @Override
    public void onTakePhoto(String json, boolean isUpload) {
        this.isUpload = isUpload;
        JSONObject jsonObject = JSONUtils.getJSONObject(json);
        if (jsonObject == null) {
            ToastUtils.shortToast(StringUtils.getString(this, R.string.operation_error));
            return;
        }
        block = jsonObject.optString("block");
        boolean crop = jsonObject.optBoolean("crop", false);
        int cropWidth = jsonObject.optInt("cropWidth", 0);
        int cropHeight = jsonObject.optInt("cropHeight", 0);

        getHandler().post(() -> {
            ImagePicker imagePicker = ImagePicker.getInstance()
                    .reset()
                    .onlyCamera(true)
                    .showImage(false)
                    .showVideo(false)
                    .setCrop(crop);
            if (crop && cropWidth > 0 && cropHeight > 0) {
                imagePicker.setFocusWidth(cropWidth).setFocusHeight(cropHeight);
            }
            imagePicker.start(BaseWebViewActivity.this, REQUEST_CODE_PICKER_IMAGE);
        });
    }


    /**
     * Uploads paths the page already holds, and clearing isCancelUpload lets uploadFinish deliver
     * again. An empty list is sent back in its JSON form without showing the loading dialog.
     */
    @Override
    public void onUpload(String json) {
        isCancelUpload = false;
        MediaUploadBean mediaUploadBean = JSONUtils.toBean(json, MediaUploadBean.class);
        if (mediaUploadBean == null) {
            ToastUtils.shortToast("上传文件为空");
            return;
        }
        List<String> paths = mediaUploadBean.getPaths();
        if (paths.size() > 0) {
            showLoading("文件上传中...");
            upload(paths, mediaUploadBean.getBlock());
        } else {
            if (mJavascriptInterface != null) {
                mJavascriptInterface.callMethodBlock(mediaUploadBean.getBlock(), JSONUtils.toJSONString(paths));
            }
        }
    }

    /**
     * Sorts resultImages in place by input index before taking the paths, so items with indexes
     * [2, 0] come out as 0 then 2.
     */
    private List<String> getResultPaths(List<PathBean> resultImages) {
        List<String> paths = new ArrayList<>();
        Collections.sort(resultImages, (t1, t2) -> (t1.getIndex() - t2.getIndex()));
        for (PathBean bean : resultImages) {
            paths.add(bean.getPath());
        }
        return paths;
    }

    /**
     * Returns null when there are no results, which uploadFinish treats as failure. In upload mode
     * a single result is wrapped as {"image": path}, an absolute path gains an extra leading slash
     * ("/a.jpg" becomes "//a.jpg"), and isUpload is reset. All other cases give a JSON array of
     * paths in input order.
     */
    private String getResultPath(List<PathBean> resultImages) {
        if (resultImages == null || resultImages.isEmpty()) {
            return null;
        }
        if (isUpload && resultImages.size() == 1) {
            Map<String, String> map = new HashMap<>();
            String path = resultImages.get(0).getPath();
            map.put("image", path.startsWith("/") ? "/" + path : path);
            isUpload = false;
            return JSONUtils.toJSONString(map);
        } else {
            return JSONUtils.toJSONString(getResultPaths(resultImages));
        }
    }

    /**
     * Uploads each local path through MainService in parallel and counts completions with an
     * AtomicInteger; http paths are kept without upload. An empty list hides the dialog and
     * returns the empty list. When MainService is unavailable, each local path hides the dialog
     * and shows a toast, and the counter does not reach zero.
     */
    private void upload(List<String> paths, String block) {
        if (paths.isEmpty()) {
            hideLoadingDialog();
            if (mJavascriptInterface != null) {
                mJavascriptInterface.callMethodBlock(block, JSONUtils.toJSONString(paths));
            }
            return;
        }
        List<PathBean> resultImages = new ArrayList<>();
        AtomicInteger atomicInteger = new AtomicInteger(paths.size());
        for (int i = 0; i < paths.size(); i++) {
            String imagePath = paths.get(i);
            PathBean pathBean = new PathBean();
            pathBean.setIndex(i);
            // Remote entries count down at once; if every entry is remote, the last one delivers
            // the result here instead of through uploadFinish.
            if (imagePath.startsWith("http")) {
                pathBean.setPath(imagePath);
                resultImages.add(pathBean);
                int i2 = atomicInteger.decrementAndGet();
                if (i2 == 0) {
                    hideLoadingDialog();
                    if (mJavascriptInterface != null) {
                        mJavascriptInterface.callMethodBlock(block, getResultPath(resultImages));
                    }
                }
            } else {
                MainService mainService = ServiceManager.get(MainService.class);
                if (mainService != null) {
                    mainService.uploadFile(imagePath, getUploadScene(), new UploadListener() {
                        @Override
                        public void onSuccess(String path, String data) {
                            // The server's returned data replaces the local path; failed uploads
                            // are left out of the result.
                            pathBean.setPath(data);
                            resultImages.add(pathBean);
                            uploadFinish(atomicInteger, block, resultImages, null);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            uploadFinish(atomicInteger, block, resultImages, msg);
                        }

                        @Override
                        public void onFailure(String msg) {
                            uploadFinish(atomicInteger, block, resultImages, msg);
                        }
                    });
                } else {
                    hideLoadingDialog();
                    getHandler().post(() -> ToastUtils.shortToast("上传失败"));
                }
            }
        }
    }

    public String getOSSModule() {
        return "";
    }

    /**
     * Completion step shared by all uploads, skipped entirely once isCancelUpload is set. The last
     * item to finish builds the result. If every upload failed, the result is null and that item's
     * error message is shown instead of calling the block. With three paths and one failure, the
     * counter goes 3, 2, 1, 0 and two results are delivered.
     */
    private void uploadFinish(AtomicInteger atomicInteger, String block, List<PathBean> resultImages, String errMsg) {
        if (isCancelUpload) {
            return;
        }
        int i = atomicInteger.decrementAndGet();
        if (i == 0) {
            String resultPath = getResultPath(resultImages);
            hideLoadingDialog();
            if (resultPath == null) {
                ToastUtils.shortToast(errMsg);
            } else {
                if (mJavascriptInterface != null) {
                    mJavascriptInterface.callMethodBlock(block, resultPath);
                }
            }
        }
    }

    /**
     * Stores the parameters so the pay callbacks can answer the saved block, then starts payment
     * for the "alipay" method; a missing service or missing pay parameters reports false at once.
     */
    @Override
    public void pay(PayParamsModel payParams) {
        payParamsModel = payParams;
        PayService payService = ServiceManager.get(PayService.class);
        if (payService != null && payParams.getPayParams() != null) {
            if (payParams.getPayMethod().equals("alipay")) {
                payService.aliPay(false, getSupportFragmentManager(), payParams.getPayParams().getOrderStr());

            } else if (payParams.getPayMethod().equals("wechatpay")) {

            }
        } else {
            sendPayResultToJS(false);
            ToastUtils.shortToast("支付错误");
        }
    }

    /**
     * Both dialog helpers post to the handler, so upload callbacks and executor threads can call
     * them.
     */
    public void showLoading(String content) {
        getHandler().post(() -> showLoadingDialog(content));
    }

    public void hideLoadingDialog() {
        getHandler().post(this::dismissLoadingDialog);
    }

    /**
     * Starts a QR scan with the requested scan type and sends each result as JSON to the bean's
     * callback method. The second lambda lets the scanner read a gallery image: it opens a
     * single-image picker and passes the first chosen path on, doing nothing when the list is
     * empty.
     */
    @Override
    public void scanQrCode(String json) {
        ScanQrCodeBean scanQrCodeBean = JSONUtils.toBean(json, ScanQrCodeBean.class);
        if (scanQrCodeBean == null) {
            ToastUtils.shortToast("参数为空");
            return;
        }

        EasyQrCode.with(this)
                .setScanType(scanQrCodeBean.getScanType())
                .ScanQrCode(
                        result -> mJavascriptInterface.callMethodBlock(scanQrCodeBean.getCallbackMethod(), JSONUtils.toJSONString(result)),
                        (activity, scanResultCallBack) -> {
                            ImagePicker.getInstance()
                                    .reset()
                                    .setMaxCount(1)
                                    .setMultiMode(false)
                                    .showVideo(false)
                                    .showCamera(true)
                                    .start(activity, list -> {
                                        if (list != null && list.size() > 0) {
                                            scanResultCallBack.onResult(list.get(0));
                                        }
                                    });
                        });
    }

    /**
     * Chrome client that drives the progress bar and the title bar while pages load.
     */
    public class MyWebChromeClient extends BaseWebChromeClient {


        public MyWebChromeClient(Context context) {
            super(context);
        }

        /**
         * Progress shows only once the view has a URL. The bar becomes visible on the first update
         * and hides again at 100, so each new load shows it again.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (!TextUtils.isEmpty(view.getUrl()) && mProgressBar != null) {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A null title is shown as an empty string.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (useWebTitle()) {
                setTitleBarText(title == null ? "" : title);
            }
        }

    }


}
