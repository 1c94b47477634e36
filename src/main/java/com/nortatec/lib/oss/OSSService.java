/*
 * Turns a local path and an object key into an OSS upload on the client given at construction, and
 * relays the SDK's progress, success and failure to a ProgressCallback. Both upload methods check
 * the file first. A missing or unreadable file goes to callback.onError, and the method returns
 * null without starting a task. The bucket is read from OSSUtils, so its configuration must be set
 * before any upload.
 */
package com.nortatec.lib.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.lib.oss.callback.ProgressCallback;
import com.nortatec.lib.oss.database.OSSDBManager;
import com.nortatec.lib.oss.utils.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Uploads to OSS: a simple put for images, a resumable upload for videos. A resumable upload keeps its
 * object key in OSS.db under the file's md5, so a retry of the same file resumes the same upload.
 */
public class OSSService {

    /**
     * Shared client; every upload from this instance goes through it.
     */
    public OSS mOss;

    public OSSService(OSS oss) {
        mOss = oss;
    }

    public OSSAsyncTask asyncPutFile(String localPath, String objectKey, ProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        // A null path, a directory or a path that does not exist all fail here, so callers must
        // accept a null task.
        if (localPath == null || !new File(localPath).isFile()) {
            callback.onError(new IllegalArgumentException("file not found: " + localPath));
            return null;
        }
        PutObjectRequest request = new PutObjectRequest(OSSUtils.getBucket(), objectKey, localPath);
        request.setProgressCallback(callback::onProgress);
        return mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(request, clientException, serviceException);
            }
        });
    }

    public OSSAsyncTask resumableUploadFile(Context context, String localPath, String objectKey,
                                            ProgressCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        // The whole file is hashed here, on the calling thread, before the upload starts; a null
        // md5 stands for a missing or unreadable file.
        String md5 = localPath == null ? null : md5(new File(localPath));
        if (md5 == null) {
            callback.onError(new IllegalArgumentException("file not found: " + localPath));
            return null;
        }
        // The module is the key up to its second slash: "appdir/goods/video/x.mp4" gives
        // "appdir/goods", "a/b" gives "a", and a key with no slash gives "".
        int slash = objectKey.indexOf('/');
        int end = objectKey.indexOf('/', slash + 1);
        String module = objectKey.substring(0, Math.max(0, end < 0 ? slash : end));
        String recorded = OSSDBManager.queryResumeUploadObjectKey(context, module, md5);
        // A stored key for the same module and md5 replaces the caller's key, so the SDK resumes
        // the earlier upload instead of starting a new object. Otherwise the caller's key is
        // recorded for a later retry.
        if (recorded != null && !recorded.isEmpty()) {
            objectKey = recorded;
        } else {
            OSSDBManager.insertResumeUpload(context, module, objectKey, md5);
        }
        // Checkpoint directory the resumable request keeps its upload state in between attempts;
        // the mkdirs result is ignored because an existing directory is fine.
        File recordDir = new File(StorageUtil.getFilePath(context), "oss_record");
        recordDir.mkdirs();
        ResumableUploadRequest request = new ResumableUploadRequest(OSSUtils.getBucket(), objectKey, localPath, recordDir.getAbsolutePath());
        OSSProgressCallback<ResumableUploadRequest> progress = callback::onProgress;
        request.setProgressCallback(progress);
        return mOss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                // Removing the row on success means the next upload of the same file uses the
                // caller's new key. On failure the row stays, so a retry resumes.
                OSSDBManager.deleteResumeUpload(context, module, md5);
                callback.onSuccess(request, result);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(request, clientException, serviceException);
            }
        });
    }

    /** Base64 md5 of the file's bytes, null when it can't be read. */
    private static String md5(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            // The sixteen digest bytes encode to 24 Base64 characters with no line break.
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
