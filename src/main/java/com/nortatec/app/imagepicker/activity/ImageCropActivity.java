/*
 * A crop screen that loads the image named by the "path" extra and shows it in a CropImageView set
 * up from ConfigManager's crop style and focus size. On confirm, the cropped bitmap is written to
 * ConfigManager's crop cache folder, and the new file's absolute path is returned under "path"
 * with RESULT_OK. A missing or undecodable image shows a failure toast and closes the screen
 * before the view is set up. onDestroy clears the view and recycles the loaded bitmap.
 */
package com.nortatec.app.imagepicker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.view.CropImageView;
import com.nortatec.lib.basekit.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片裁剪：输入 Intent 的 "path"，按 ConfigManager 的裁剪设置裁剪后，
 * 以 RESULT_OK 返回裁剪结果的路径 "path"
 */
public class ImageCropActivity extends BaseImageActivity {

    /**
     * 载入图片的最长边，避免大图占用过多内存
     */
    private static final int MAX_IMAGE_SIDE = 2048;

    public CropImageView mCropImageView;
    public Bitmap mBitmap;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_picker_crop);
        setTitle(R.string.picker_crop_title);

        String path = getIntent().getStringExtra("path");
        // An empty path skips decoding; both that case and a failed decode end in the null check
        // below.
        mBitmap = TextUtils.isEmpty(path) ? null : decodeBitmap(path);
        if (mBitmap == null) {
            ToastUtils.shortToast(R.string.picker_crop_failed);
            finish();
            return;
        }

        ConfigManager config = ConfigManager.getInstance();
        mCropImageView = findViewById(R.id.cv_crop_image);
        mCropImageView.setFocusStyle(config.getCropStyle());
        mCropImageView.setFocusWidth(config.getFocusWidth());
        mCropImageView.setFocusHeight(config.getFocusHeight());
        mCropImageView.setImageBitmap(mBitmap);

        confirmButton.setText(R.string.picker_crop_done);
        confirmButton.setOnClickListener(v -> saveCrop());
    }

    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. If the file can't be
        // decoded, BitmapFactory reports -1 for them, the loop is skipped and the second decode
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size doubles until both sides fit: a 5000x3000 image tries 1 (5000 is too
        // big), then 2 (2500 is too big), and stops at 4, loading about 1250x750.
        while (options.outWidth / sampleSize > MAX_IMAGE_SIDE || options.outHeight / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private void saveCrop() {
        ConfigManager config = ConfigManager.getInstance();
        Bitmap cropped = mCropImageView.getCropBitmap(config.getOutPutX(), config.getOutPutY(), config.isSaveRectangle());
        if (cropped == null) {
            ToastUtils.shortToast(R.string.picker_crop_failed);
            return;
        }
        // 圆形且不保存为矩形时需要透明背景，保存为 png
        boolean png = config.getCropStyle() == CropImageView.Style.CIRCLE && !config.isSaveRectangle();
        File folder = config.getCropCacheFolder(this);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; if the folder still can't be used, opening the
            // stream below throws and the failure toast is shown.
            folder.mkdirs();
        }
        // The millisecond timestamp gives each crop its own file name.
        File outFile = new File(folder, "IMG_CROP_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(outFile)) {
            // Quality 90 applies to JPEG; PNG output is lossless and ignores the quality value.
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.shortToast(R.string.picker_crop_failed);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", outFile.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCropImageView != null) {
            // The view lets go of the bitmap before it is recycled, so it never draws recycled
            // pixels. Both null checks cover the early finish in onCreate.
            mCropImageView.setImageDrawable(null);
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
