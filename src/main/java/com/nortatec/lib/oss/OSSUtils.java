/*
 * Keeps one process-wide OSS configuration in static fields. setConfig stores it; initOSS fills it
 * from meta-data only while the endpoint is still empty, then builds a new client from the current
 * values; getBucket serves the bucket to upload requests. A client keeps the endpoint and keys it
 * was built with, so a later setConfig affects only later clients and later getBucket reads.
 */
package com.nortatec.lib.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.lib.base.utils.DeviceInfoUtils;

/**
 * OSS client setup. Endpoint, bucket and credentials are settings: the manifest meta-data
 * OSS_ENDPOINT, OSS_BUCKET, OSS_ACCESS_KEY_ID and OSS_ACCESS_KEY_SECRET, unless setConfig gave others.
 */
public class OSSUtils {

    public static final String META_ENDPOINT = "OSS_ENDPOINT";
    public static final String META_BUCKET = "OSS_BUCKET";
    public static final String META_ACCESS_KEY_ID = "OSS_ACCESS_KEY_ID";
    public static final String META_ACCESS_KEY_SECRET = "OSS_ACCESS_KEY_SECRET";

    private static String sEndpoint;
    private static String sBucket;
    private static String sAccessKeyId;
    private static String sAccessKeySecret;

    public static void setConfig(String endpoint, String bucket, String accessKeyId, String accessKeySecret) {
        sEndpoint = endpoint;
        sBucket = bucket;
        sAccessKeyId = accessKeyId;
        sAccessKeySecret = accessKeySecret;
    }

    public static OSS initOSS(Context context) {
        Context app = context.getApplicationContext();
        // Only the endpoint is checked; when it is empty, all four values are replaced, including
        // a bucket or keys set earlier.
        if (TextUtils.isEmpty(sEndpoint)) {
            setConfig(DeviceInfoUtils.getMetaData(app, META_ENDPOINT), DeviceInfoUtils.getMetaData(app, META_BUCKET),
                    DeviceInfoUtils.getMetaData(app, META_ACCESS_KEY_ID), DeviceInfoUtils.getMetaData(app, META_ACCESS_KEY_SECRET));
        }
        ClientConfiguration configuration = new ClientConfiguration();
        // The SDK retries a failed request at most twice.
        configuration.setMaxErrorRetry(2);
        return new OSSClient(app, sEndpoint, new OSSPlainTextAKSKCredentialProvider(sAccessKeyId, sAccessKeySecret), configuration);
    }

    /**
     * Null until setConfig or initOSS has run.
     */
    public static String getBucket() {
        return sBucket;
    }

    /** Cancels a task that has not finished yet. */
    public static void cancelAsyncTask(OSSAsyncTask task) {
        if (task != null && !task.isCompleted()) {
            task.cancel();
        }
    }
}
