/*
 * Fluent entry point for the image picker: each setter writes one option into the ConfigManager
 * singleton and returns the shared builder for chaining, and each getter reads the option back
 * from there. Because the options live in ConfigManager and not in the builder, they stay in force
 * for later launches until reset is called. A start overload then opens ImagePickerActivity, and
 * the result comes back either through onActivityResult with the caller's request code or through
 * a PickResultCallback stored in ConfigManager beforehand.
 */
package com.nortatec.app.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.app.imagepicker.listener.PickResultCallback;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.utils.ImageLoader;
import com.nortatec.app.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerBuilder {

    public static final String EXTRA_SELECT_IMAGES = "data";
    /**
     * volatile is needed by the double-checked locking in getInstance; without it another thread
     * could see the reference before the constructor's writes are visible.
     */
    public static volatile ImagePickerBuilder mImagePicker;

    public static ImagePickerBuilder getInstance() {
        // The outer check skips locking once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if (mImagePicker == null) {
            synchronized (ImagePickerBuilder.class) {
                if (mImagePicker == null) {
                    mImagePicker = new ImagePickerBuilder();
                }
            }
        }
        return mImagePicker;
    }


    /***
     * 设置该模式后，图片选择和视频选择的数量互不影响，否则图片和视频的选择加起来的数量最大等于MaxCount值
     *
     * @param isBothCount 图片和视频的选择数量是否互不影响
     * @return
     */
    public ImagePickerBuilder setBothCountMode(boolean isBothCount) {
        ConfigManager.getInstance().setBothCountMode(isBothCount);
        // Returns the static instance rather than this; for a builder obtained from getInstance
        // these are the same object.
        return mImagePicker;
    }
    /**
     * 是否是多选模式
     *
     * @param isMultiMode
     * @return
     */
    public ImagePickerBuilder setMultiMode(boolean isMultiMode) {
        ConfigManager.getInstance().setMultiMode(isMultiMode);
        return mImagePicker;
    }

    /**
     * 设置是否为单选模式，图片和视频只能选择其中单独一种类型
     */
    public ImagePickerBuilder setSingleType(boolean isSingle) {
        ConfigManager.getInstance().setSingleType(isSingle);
        return mImagePicker;
    }

    /**
     * 是否显示相机
     *
     * @param isShow
     * @return
     */
    public ImagePickerBuilder showCamera(boolean isShow) {
        ConfigManager.getInstance().setShowCamera(isShow);
        return mImagePicker;
    }

    /***
     * 是否展示图片
     * @param isShow
     * @return
     */
    public ImagePickerBuilder showImage(boolean isShow) {
        ConfigManager.getInstance().setShowImage(isShow);
        return mImagePicker;
    }

    /***
     * 是否展示视频
     * @param isShow
     * @return
     */
    public ImagePickerBuilder showVideo(boolean isShow) {
        ConfigManager.getInstance().setShowVideo(isShow);
        return mImagePicker;
    }


    /**
     * 设置图片加载器
     */
    public ImagePickerBuilder setImageLoader(ImageLoader loader) {
        ConfigManager.getInstance().setImageLoader(loader);
        return mImagePicker;
    }

    /**
     * 是否开启裁剪
     */
    public ImagePickerBuilder setCrop(boolean isCrop) {
        ConfigManager.getInstance().setCrop(isCrop);
        return mImagePicker;
    }

    /**
     * 是否开启调用相机拍照
     */
    public ImagePickerBuilder onlyCamera(boolean onlyCamera) {
        ConfigManager.getInstance().setOnlyCamera(onlyCamera);
        return mImagePicker;
    }

    /**
     * 设置矩形裁剪框获画笔得到的矩形区域是否为圆角，配合按钮显示和圆形裁剪框使用
     */
    public ImagePickerBuilder setSaveRectangle(boolean isSaveRectangle) {
        ConfigManager.getInstance().setSaveRectangle(isSaveRectangle);
        return mImagePicker;
    }

    /**
     * 重置ImagePicker中的各种参数，每次ImagePicker使用结束后请务必执行一次该方法，否则各种参数会影响下一次调用
     */
    public ImagePickerBuilder reset() {
        ConfigManager.getInstance().reset();
        return mImagePicker;
    }

    /**
     * 获取当前是否开启裁剪
     */
    public boolean isCrop() {
        return ConfigManager.getInstance().isCrop();
    }

    /**
     * 获取当前是多选还是单图片和单视频选择
     */
    public boolean isMultiMode() {
        return ConfigManager.getInstance().isMultiMode();
    }

    /**
     * 获取当前是否展示摄像头
     */
    public boolean isShowCamera() {
        return ConfigManager.getInstance().isShowCamera();
    }


    /**
     * 获取当前是否是调用相机拍照
     */
    public boolean isOnlyCamera() {
        return ConfigManager.getInstance().isOnlyCamera();
    }

    /**
     * 获取当前矩形裁剪框画笔得到的矩形是否为圆角
     */
    public boolean isSaveRectangle() {
        return ConfigManager.getInstance().isSaveRectangle();
    }

    /**
     * 设置选中的图片
     */
    public ImagePickerBuilder setImagePaths(ArrayList<String> mImagePaths) {
        ConfigManager.getInstance().setImagePaths(mImagePaths);
        return mImagePicker;
    }

    /**
     * 设置最大图片张数
     **/
    public ImagePickerBuilder setMaxCount(int maxCount) {
        ConfigManager.getInstance().setMaxCount(maxCount);
        return mImagePicker;
    }

    /**
     * 设置视频最大选择数量
     **/
    public ImagePickerBuilder setMaxVideoCount(int mMaxVideoCount) {
        ConfigManager.getInstance().setMaxVideoCount(mMaxVideoCount);
        return mImagePicker;
    }

    /**
     * The limit goes to ConfigManager unchanged; no unit is fixed here.
     */
    public ImagePickerBuilder setMaxVideoDuration(int maxVideoDuration) {
        ConfigManager.getInstance().setMaxVideoDuration(maxVideoDuration);
        return mImagePicker;
    }

    public ImagePickerBuilder setMaxVideoSize(int maxSize) {
        ConfigManager.getInstance().setMaxVideoSize(maxSize);
        return mImagePicker;
    }

    /**
     * 获取裁剪框宽度px
     */
    public int getFocusWidth() {
        return ConfigManager.getInstance().getFocusWidth();
    }

    /**
     * 设置裁剪框宽度单位px
     */
    public ImagePickerBuilder setFocusWidth(int focusWidth) {
        ConfigManager.getInstance().setFocusWidth(focusWidth);
        return mImagePicker;
    }

    /**
     * 获取裁剪框高度px
     */
    public int getFocusHeight() {
        return ConfigManager.getInstance().getFocusHeight();
    }

    /**
     * 设置裁剪框高度单位px
     */
    public ImagePickerBuilder setFocusHeight(int focusHeight) {
        ConfigManager.getInstance().setFocusHeight(focusHeight);
        return mImagePicker;
    }

    /**
     * 设置裁剪时输出图片的宽度，单位px
     */
    public ImagePickerBuilder setOutPutX(int outPutX) {
        ConfigManager.getInstance().setOutPutX(outPutX);
        return mImagePicker;
    }

    /**
     * 设置裁剪时输出图片的高度，单位px
     */
    public ImagePickerBuilder setOutPutY(int outPutY) {
        ConfigManager.getInstance().setOutPutY(outPutY);
        return mImagePicker;
    }

    /**
     * 获取裁剪时输出图片的宽度，单位px
     */
    public int getOutPutX() {
        return ConfigManager.getInstance().getOutPutX();
    }

    /**
     * 获取裁剪时输出图片的高度，单位px
     */
    public int getOutPutY() {
        return ConfigManager.getInstance().getOutPutY();
    }

    /**
     * 设置裁剪的样式，矩形，矩形圆角，圆形
     */
    public ImagePickerBuilder setCropStyle(CropImageView.Style style) {
        ConfigManager.getInstance().setCropStyle(style);
        return mImagePicker;
    }

    /**
     * 获取裁剪的样式，矩形:CropImageView.Style.RECTANGLE,圆形:CropImageView.Style.CIRCLE
     */
    public CropImageView.Style getCropStyle() {
        return ConfigManager.getInstance().getCropStyle();
    }

    /**
     * 获取裁剪时的图片缓存文件夹
     */
    public File getCropCacheFolder(Context context) {
        // The Context is handed to ConfigManager together with the request, and ConfigManager
        // decides which folder to return.
        return ConfigManager.getInstance().getCropCacheFolder(context);
    }

    /**
     * 设置裁剪时的图片缓存文件夹
     */
    public ImagePickerBuilder setCropCacheFolder(File cropCacheFolder) {
        ConfigManager.getInstance().setCropCacheFolder(cropCacheFolder);
        return mImagePicker;
    }


    /**
     * 启动
     *
     * @param activity
     * @param requestCode
     */
    public void start(Activity activity, int requestCode) {
        // The outcome returns to this activity's onActivityResult tagged with requestCode; this
        // path does not touch any PickResultCallback stored earlier.
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }

    /**
     * 启动
     *
     * @param fragment
     * @param requestCode
     */
    public void start(Fragment fragment, int requestCode) {
        // The fragment must be attached, since getContext() supplies the Intent's package; the
        // result is delivered to the fragment's onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getContext(), ImagePickerActivity.class), requestCode);
    }

    /***
     * 拍照或者选照片回调
     * @param activity
     * @param pickResultCallback
     */
    public void start(Activity activity, PickResultCallback pickResultCallback) {
        // The callback is stored before launching so it is already in place when the picker
        // starts; startActivity returns no result, so the outcome arrives only through this
        // callback.
        ConfigManager.getInstance().setPickResultCallback(pickResultCallback);
        activity.startActivity(new Intent(activity, ImagePickerActivity.class));
    }
}
