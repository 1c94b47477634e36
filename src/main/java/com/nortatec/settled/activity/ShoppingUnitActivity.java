/*
 * Hosts the merchant onboarding web page and serves its requests to pick or photograph an image.
 * The launch intent's step and status choose which page path loads. When the page calls the
 * bridge, the activity opens the image picker and compresses the first returned image on a worker
 * thread. It then uploads the image encrypted through MainService and returns the URL and base64
 * data to the page's stored JavaScript callback. Compression failures, a missing service and
 * upload failures all dismiss the loading dialog, show a toast and answer the callback with "{}".
 */
package com.nortatec.settled.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.nortatec.settled.model.EncryptUploadModel;
import com.nortatec.settled.webview.ShoppingUnitJavascriptInterface;
import com.lib.base.callback.CompressCallback;
import com.lib.base.listener.UploadListener;
import com.lib.base.log.LogUtils;
import com.lib.base.router.RouterConfig;
import com.lib.base.service.MainService;
import com.lib.base.store.StorageUtil;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.lib.base.utils.ImageCompressUtils;
import com.lib.base.utils.JSONUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.utils.Utils;
import com.lib.base.webview.BaseWebViewActivity;
import com.lib.webview.JDJavascriptInterface;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商户入驻首页
 *
 */
@RouterAnno(path = "JDSettledPage", interceptorNames = {"user.login"}, desc = "商户入驻")
public class ShoppingUnitActivity extends BaseWebViewActivity implements ShoppingUnitJavascriptInterface.OnShoppingCallBack{
    // Page path segments appended to the onboarding base URL; getInitialUrl picks one by array
    // position, so their order matters.
    public static final String[] SHOP_CONSTANTS = new String[]{"apply", "authInfo", "bindCard", "cashDeposit", "wait", "auditComplete"};
    // One request code serves both the gallery and the camera, so onActivityResult handles both
    // results the same way.
    public static final int SELECT_MEDIA_REQUEST_CODE = 0x1010;
    // index and status come from the intent extras "step" and "status" and default to 0.
    public int index;
    public int status;

    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        // The bridge is created once and reused, but the shopping callback and the JavaScript
        // callback are reattached to this activity on every call.
        if (null == mJavascriptInterface) {
            mJavascriptInterface = new ShoppingUnitJavascriptInterface(this);
        }
        ((ShoppingUnitJavascriptInterface) mJavascriptInterface).setOnShoppingCallBack(this);
        mJavascriptInterface.setJavascriptCallback(this);
        return mJavascriptInterface;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick still answers the page's callback, with an empty JSON object.
        if (resultCode != RESULT_OK) {
            if (mJavascriptInterface instanceof ShoppingUnitJavascriptInterface) {
                ((ShoppingUnitJavascriptInterface) mJavascriptInterface).callSelectMediaBlock("{}");
            }
            return;
        }

        if (data == null) {
            return;
        }

        if (requestCode == SELECT_MEDIA_REQUEST_CODE) {
            // The picker returns paths under the "data" extra; only the first is compressed and
            // uploaded, matching the picker's maximum of one.
            ArrayList<String> images = data.getStringArrayListExtra("data");
            if (images != null && images.size() > 0) {
                compressImage(images.get(0));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are parsed before super.onCreate runs; a non-numeric value such as "abc" makes
        // parseInt throw, which resets both index and status to 0.
        if (getIntent() != null) {
            try {
                String entry = getIntent().getStringExtra("step");
                String status = getIntent().getStringExtra("status");
                index = Utils.isEmpty(entry) ? 0 : Integer.parseInt(entry);
                this.status = Utils.isEmpty(status) ? 0 : Integer.parseInt(status);
            } catch (Exception e) {
                index = 0;
                this.status = 0;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getInitialUrl() {
        // The URL is the base onboarding address plus a step segment plus a query string.
        String subFix = "";
        String keyStep = SHOP_CONSTANTS[0];
        String inteval = String.valueOf(System.currentTimeMillis());
        // With status 0, steps 1 to 5 map to authInfo, bindCard (for 2 and 3), cashDeposit and
        // wait. Index 5 with status 1 reopens authInfo in edit mode, and index 5 with status 2
        // shows auditComplete. Any other pair, such as index 0, loads apply.
        if (index > 0 && index <= 5 && status == 0) {
            switch (index) {
                case 1:
                    keyStep = SHOP_CONSTANTS[1];
                    break;
                case 2:
                case 3:
                    keyStep = SHOP_CONSTANTS[2];
                    break;
                case 4:
                    keyStep = SHOP_CONSTANTS[3];
                    break;
                case 5:
                    keyStep = SHOP_CONSTANTS[4];
                    break;
                default:
                    keyStep = SHOP_CONSTANTS[0];
                    break;
            }
        } else if (index == 5 && status == 1) {
            keyStep = SHOP_CONSTANTS[1];
            subFix += "?edit=true";
        } else if (index == 5 && status == 2) {
            // 终止页面
            keyStep = SHOP_CONSTANTS[5];
        }
        // The current time is always added as the inteval parameter. It is joined with & when edit
        // already opened the query, as in authInfo?edit=true&inteval=<millis>, so each load gets a
        // distinct URL.
        subFix += (subFix.contains("?") ? "&" : "?") + "inteval=" + inteval;
        return RouterConfig.Html.SHOPPING_UNIT + keyStep + subFix;
    }

    private void compressImage(String sourcePath) {
        // The loading dialog is shown before the null check, so the failure path has to dismiss
        // it.
        showLoadingDialog();
        final String outPath = StorageUtil.getImagePath(true);

        if (sourcePath == null) {
            dealFailed("图片上传失败");
            return;
        }

        // Compression starts on the shared executor rather than the main thread. Success passes
        // the compressed file on to the upload, and an exception goes to the failure path.
        JDThreadExecutor.getInstance().execute(() -> ImageCompressUtils.imageCompress(this,
                sourcePath, outPath, new CompressCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        forwardUpload(ShoppingUnitActivity.this, file.getPath());
                    }

                    @Override
                    public void onException(Throwable e) {
                        forwardFailure(ShoppingUnitActivity.this, "图片上传失败");
                    }
                }));
    }

    // These static forwarders let the anonymous callbacks reach this activity's private upload and
    // failure methods.
    public static void forwardUpload(ShoppingUnitActivity activity, String filePath) {
        activity.uploadPicture(filePath);
    }

    public static void forwardFailure(ShoppingUnitActivity activity, String msg) {
        activity.dealFailed(msg);
    }

    // UI work is posted to the handler because callers may run on a worker thread. The page's
    // callback is then answered with "{}".
    private void dealFailed(String msg) {
        getHandler().post(() -> {
            dismissLoadingDialog();
            ToastUtils.shortToast(msg);
        });

        if (mJavascriptInterface instanceof ShoppingUnitJavascriptInterface) {
            ((ShoppingUnitJavascriptInterface) mJavascriptInterface).callSelectMediaBlock("{}");
        }
    }

    private void uploadPicture(String filePath) {

        // The upload goes through the MainService obtained from the component service manager; if
        // none is registered, the failure path runs.
        MainService mainService = ServiceManager.get(MainService.class);
        if (null == mainService) {
            dealFailed("图片上传失败");
            return;
        }

        // The file is uploaded encrypted with the type "other".
        mainService.uploadFileEncrypt(filePath, "other", new UploadListener() {
            @Override
            public void onSuccess(String filePath, String response) {
                dismissLoadingDialog();
                // On success the response is parsed into EncryptUploadModel and sent to the page
                // as JSON, with the keys url and data (the base64 content). If parsing yields
                // null, the page receives nothing.
                EncryptUploadModel model = JSONUtils.toBean(response, EncryptUploadModel.class);
                if (null != model && mJavascriptInterface instanceof ShoppingUnitJavascriptInterface) {
                    Map<String, String> result = new HashMap<>();
                    result.put("url", model.getUrl());
                    result.put("data", model.getBase64());
                    ((ShoppingUnitJavascriptInterface) mJavascriptInterface).callSelectMediaBlock(JSONUtils.toJSONString(result));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // The failure and error callbacks both go through the same failure path, with the
                // server message as the toast text.
                forwardFailure(ShoppingUnitActivity.this, errorMsg);
                LogUtils.e("图片加密上传：" + errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                forwardFailure(ShoppingUnitActivity.this, errorMsg);
                LogUtils.e("图片加密上传：" + errorMsg);
            }
        });
    }

    @Override
    public void selectMedia() {
        // Opens the picker for a single image from the gallery, with videos hidden.
        ImagePicker.getInstance().reset()
                .setMaxCount(1)
                .setMultiMode(false)
                .showImage(true)
                .showVideo(false)
                .start(this, SELECT_MEDIA_REQUEST_CODE);
    }

    @Override
    public void takePhoto() {
        // Opens the picker in camera-only mode for a single photo.
        ImagePicker.getInstance().reset()
                .setMaxCount(1)
                .onlyCamera(true)
                .showVideo(false)
                .showImage(false)
                .start(this, SELECT_MEDIA_REQUEST_CODE);
    }

    @Override
    public boolean defaultHideNavigation() {
        return false;
    }
}
