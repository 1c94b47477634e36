/*
 * Implements the shared MainService contract, registered for lookup through ServiceAnno. Approval
 * info comes from a preference cache when present; otherwise it is fetched over the network,
 * cached on success and returned as JSON text. Account info is forwarded straight to the caller.
 * Uploads build a multipart request from a local file with an image or video MIME type and report
 * only the first returned entry. The two toMainPage overloads route to the main page with a tab
 * index, optionally clearing the task.
 */
package com.nortatec.main.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.MimeTypeFilter;

import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseCallback;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.nortatec.main.http.MainServices;
import com.nortatec.main.http.OnlineStatusService;
import com.nortatec.main.http.UploadService;
import com.nortatec.main.preferences.MainManagerPreference;
import com.lib.base.base.BaseActivity;
import com.lib.base.callback.CommonCallback;
import com.lib.base.callback.CommonCallbackImpl;
import com.lib.base.listener.UploadListener;
import com.lib.base.model.UserApproveInfoModel;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.lib.base.service.MainService;
import com.lib.base.utils.JSONUtils;
import com.lib.base.utils.MediaFileUtil;
import com.xiaojinzi.component.anno.ServiceAnno;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@ServiceAnno(MainService.class)
public class MainServiceImp implements MainService {

    @Override
    public void getUserApproveInfo(@NonNull final BaseActivity baseActivity, final CommonCallbackImpl callback) {
        // Cache check: any non-empty stored JSON is returned immediately with no dialog and no
        // request, and this method never refreshes it.
        String approveJson = MainManagerPreference.getInstance().getUserApproveManager();
        if (TextUtils.isEmpty(approveJson)) {
            // Each of the three observer callbacks below dismisses this dialog.
            baseActivity.showLoadingDialog();
            HttpManager.getInstance().build()
                    .create(MainServices.class)
                    .getAttestationInfo(1)
                    .observe(baseActivity, new ResponseObserver<UserApproveInfoModel> () {
                        @Override
                        public void onSuccess(String message, UserApproveInfoModel bean) {
                            super.onSuccess(message, bean);
                            baseActivity.dismissLoadingDialog();
                            // Caching and the callback both happen only when a callback was passed
                            // and the body is non-null, so with no callback the fetched info is
                            // not stored.
                            if (callback != null && bean != null) {
                                String infoJson = JSONUtils.toJSONString(bean);
                                //保存用户认证信息
                                MainManagerPreference.getInstance().saveUserApproveManager(infoJson);
                                callback.onSuccess(infoJson);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            super.onFailure(message);
                            baseActivity.dismissLoadingDialog();
                            if (callback != null) {
                                // Failure is reported as success with an empty string and nothing
                                // is cached, so the next call asks the server again.
                                callback.onSuccess("");
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            super.onError(code, message);
                            baseActivity.dismissLoadingDialog();
                            if (callback != null) {
                                callback.onSuccess("");
                            }
                        }
                    });
        } else if (callback != null) {
            callback.onSuccess(approveJson);
        }
    }

    @Override
    public void getUserInfo(BaseActivity activity, @NonNull final CommonCallback<Object> callback) {
        HttpManager.getInstance().build()
                .create(OnlineStatusService.class)
                .getUserInfo()
                .observe(activity, new ResponseObserver<Object>() {
                    @Override
                    public void onSuccess(String message, Object bean) {
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failures that carry no server code are reported as 500; onError below
                        // passes the server's own code through.
                        callback.onFailed(500);
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onFailed(code);
                    }
                });
    }

    @Override
    public void toMainPage(final boolean isFromCreatePage, final int type, boolean... params) {
        RouterUtils.Builder builder = RouterUtils.with();
        builder.putInt("EXTRA_TAB_INDEX", type);
        if(isFromCreatePage){
            // NEW_TASK together with CLEAR_TASK empties the current task, so the main page becomes
            // its root and back navigation cannot return to earlier screens.
            builder.addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        builder.navigate(RouterConfig.Main.MAIN);
    }

    @Override
    public void uploadFile(String locPath, String scene, @NonNull final UploadListener uploadListener) {
        // The File is only wrapped here; OkHttp reads its bytes when the request body is written.
        final File mediaFile = new File(locPath);
        String imageType = MediaFileUtil.getImageMimeType(locPath);
        if (!MimeTypeFilter.matches(imageType, "image/*")) {
            imageType = MediaFileUtil.getVideoMimeType(locPath);
            if (!MimeTypeFilter.matches(imageType, "video/*")) {
                imageType = null;
            }
        }
        RequestBody imageBody = RequestBody.create(imageType == null ? null : MediaType.parse(imageType), mediaFile);
        // The file goes in form field file[] under its local name; scene is a plain text field
        // passed in the interface's first (type) slot.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file[]", mediaFile.getName(), imageBody);
        MultipartBody.Part scenePart = MultipartBody.Part.createFormData("scene", scene);


        // enqueue sends the request asynchronously, so this method returns before any listener
        // call.
        HttpManager.getInstance().build().create(UploadService.class).uploadFile(scenePart, filePart).enqueue(new ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(String msg, List<String> result) {
                // Only the first returned string is passed on; an empty list yields an empty
                // string.
                if (result.size() > 0) {
                    uploadListener.onSuccess(msg, result.get(0));
                } else {
                    uploadListener.onSuccess(msg, "");
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failure and server error are forwarded separately, keeping the error code for
                // onError.
                uploadListener.onFailure(msg);
            }

            @Override
            public void onError(int errCode, String msg) {
                uploadListener.onError(errCode, msg);
            }
        });
    }


    /**
     * Same MIME fallback and first-element rule as uploadFile, but posted as "images[]" to the
     * relative encryptImages path.
     */
    @Override
    public void uploadFileEncrypt(String locPath, String scene, @NonNull final UploadListener uploadListener) {
        final File mediaFile = new File(locPath);
        String imageType = MediaFileUtil.getImageMimeType(locPath);
        if (!MimeTypeFilter.matches(imageType, "image/*")) {
            imageType = MediaFileUtil.getVideoMimeType(locPath);
            if (!MimeTypeFilter.matches(imageType, "video/*")) {
                imageType = null;
            }
        }
        RequestBody imageBody = RequestBody.create(imageType == null ? null : MediaType.parse(imageType), mediaFile);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("images[]", mediaFile.getName(), imageBody);
        MultipartBody.Part scenePart = MultipartBody.Part.createFormData("scene", scene);


        HttpManager.getInstance().build().create(UploadService.class).uploadFileEncrypt(scenePart, filePart).enqueue(new ResponseCallback<List<Object>>() {
            @Override
            public void onSuccess(String msg, List<Object> result) {
                // Each element is an object {url, base64}, handed on as its JSON text.
                if (result.size() > 0) {
                    uploadListener.onSuccess(msg, JSONUtils.toJSONString(result.get(0)));
                } else {
                    // An empty result list gives the listener an empty string rather than JSON.
                    uploadListener.onSuccess(msg, "");
                }
            }

            @Override
            public void onFailure(String msg) {
                uploadListener.onFailure(msg);
            }

            @Override
            public void onError(int errCode, String msg) {
                uploadListener.onError(errCode, msg);
            }
        });
    }

    @Override
    public void toMainPage(@NonNull Context context, boolean isFromCreatePage, int type, boolean... useBackSlide) {
        RouterUtils.Builder builder = RouterUtils.with();
        builder.putInt("EXTRA_TAB_INDEX", type);
        if (isFromCreatePage) {
            builder.addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Only the first varargs value is used; an empty or null array adds no back-slide extra.
        // For example, toMainPage(ctx, true, 0, true) sets tab 0, the task-clearing flags and
        // EXTRA_USE_BACK_SLIDE true.
        if (useBackSlide != null && useBackSlide.length > 0) {
            builder.putBoolean("EXTRA_USE_BACK_SLIDE", useBackSlide[0]);
        }
        builder.navigate(context, RouterConfig.Main.MAIN);
    }

}
