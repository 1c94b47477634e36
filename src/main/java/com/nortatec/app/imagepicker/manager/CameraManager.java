/*
 * Starts a camera app to take a photo or record a video into a file that this class names and
 * places, and can then add that file to the media library. capture builds a timestamped name,
 * picks a folder through getCaptureFolder, stores the File in mTakeImageFile and passes its URI as
 * EXTRA_OUTPUT. That field is shared state in one process-wide instance. getTakeImageFile and
 * galleryAddPic read whatever the latest capture stored, so they belong after that capture's
 * activity result and before the next capture.
 */
package com.nortatec.app.imagepicker.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.nortatec.app.imagepicker.R;
import com.nortatec.lib.basekit.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调用系统相机拍照或录像，结果写入指定文件（通过 FileProvider 授权给相机应用）
 */
public class CameraManager {

    public static volatile CameraManager mCameraManager;

    /**
     * 最近一次拍摄的输出文件（照片或视频）
     */
    public File mTakeImageFile;

    /**
     * Double-checked locking; it relies on the field being volatile so another thread never sees a
     * half-built instance.
     */
    public static CameraManager getInstance() {
        if (mCameraManager == null) {
            synchronized (CameraManager.class) {
                if (mCameraManager == null) {
                    mCameraManager = new CameraManager();
                }
            }
        }
        return mCameraManager;
    }

    public void takePicture(Activity activity, int requestCode) {
        capture(activity, MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg", requestCode);
    }

    public void captureVideo(Activity activity, int requestCode) {
        capture(activity, MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4", requestCode);
    }

    private void capture(Activity activity, String action, String prefix, String suffix, int requestCode) {
        // The name has one-second precision, so two captures of the same kind in the same second
        // get the same name.
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + suffix;
        // This is set before the activity starts, so it already holds the new file even when no
        // camera app is found and only the toast is shown.
        mTakeImageFile = new File(getCaptureFolder(activity), name);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".imagepickerprovider", mTakeImageFile);
        } else {
            uri = Uri.fromFile(mTakeImageFile);
        }
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the output through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.shortToast(R.string.picker_camera_unavailable);
        }
    }

    /**
     * 优先使用公共相册目录 DCIM/Camera，不可用时使用应用自己的图片目录
     */
    private File getCaptureFolder(Context context) {
        // Tries DCIM/Camera in shared storage first and uses it only when it exists or can be
        // created and is writable. Otherwise it falls back to app-specific external pictures
        // storage, and to internal files storage when getExternalFilesDir returns null because
        // external storage is unavailable.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if ((folder.exists() || folder.mkdirs()) && folder.canWrite()) {
            return folder;
        }
        folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public File getTakeImageFile() {
        return mTakeImageFile;
    }

    /**
     * 把拍摄的文件加入系统媒体库，相册中即可看到
     */
    public void galleryAddPic(Context context) {
        // There is nothing to scan before the first capture.
        if (mTakeImageFile == null) {
            return;
        }
        // Uses the application context so the scan does not keep an activity alive.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{mTakeImageFile.getAbsolutePath()}, null, null);
    }
}
