/*
 * Fluent facade over ImagePickerBuilder.getInstance(). ImagePicker keeps no settings of its own,
 * so each setter forwards one option to the builder and each getter reads it back from there.
 * Callers chain setters on the instance from getInstance(). They then call a start method to
 * launch the picker, either from a Fragment or Activity with a request code, or from an Activity
 * with a PickResultCallback. The start overloads first replace the builder's image loader with a
 * new ImagePickerImageLoader, so a loader given to setImageLoader is kept only through startPic.
 * reset() leaves clearing the configuration to the builder.
 */
package com.nortatec.app.imagepicker.imagepicker;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.nortatec.app.imagepicker.ImagePickerBuilder;
import com.nortatec.app.imagepicker.listener.PickResultCallback;
import com.nortatec.app.imagepicker.utils.ImageLoader;
import com.nortatec.app.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * getInstance() hands out one shared instance. The setters return that static instance rather than
 * the receiver, except setCropCacheFolder, which returns this.
 */
public class ImagePicker {

    /**
     * volatile ensures that a thread skipping the lock in getInstance() sees a fully constructed
     * instance, not just a non-null reference.
     */
    public volatile static ImagePicker mImagePicker;

    public static ImagePicker getInstance() {
        // This first check needs no lock, so the common case, where the instance already exists,
        // avoids synchronization.
        if (mImagePicker == null) {
            synchronized (ImagePicker.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the block.
                if (mImagePicker == null) {
                    mImagePicker = new ImagePicker();
                }
            }
        }
        return mImagePicker;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        ImagePickerBuilder.getInstance().setImageLoader(imageLoader);
        return mImagePicker;
    }

    public ImagePicker setImagePaths(ArrayList<String> imagePaths) {
        ImagePickerBuilder.getInstance().setImagePaths(imagePaths);
        return mImagePicker;
    }

    public ImagePicker showCamera(boolean showCamera) {
        ImagePickerBuilder.getInstance().showCamera(showCamera);
        return mImagePicker;
    }

    public ImagePicker showImage(boolean showImage) {
        ImagePickerBuilder.getInstance().showImage(showImage);
        return mImagePicker;
    }

    public ImagePicker showVideo(boolean showVideo) {
        ImagePickerBuilder.getInstance().showVideo(showVideo);
        return mImagePicker;
    }

    public ImagePicker setSingleType(boolean onlyShowImages) {
        ImagePickerBuilder.getInstance().setSingleType(onlyShowImages);
        return mImagePicker;
    }

    public ImagePicker setMaxCount(int maxCount) {
        ImagePickerBuilder.getInstance().setMaxCount(maxCount);
        return mImagePicker;
    }

    public ImagePicker setMaxVideoCount(int maxVideoCount) {
        ImagePickerBuilder.getInstance().setMaxVideoCount(maxVideoCount);
        return mImagePicker;
    }

    /**
     * The value named maxProgress is passed unchanged to the builder's setMaxVideoSize.
     */
    public ImagePicker setMaxVideoSize(int maxProgress) {
        ImagePickerBuilder.getInstance().setMaxVideoSize(maxProgress);
        return mImagePicker;
    }

    public ImagePicker setMaxVideoDuration(int maxVideoDuration) {
        ImagePickerBuilder.getInstance().setMaxVideoDuration(maxVideoDuration);
        return mImagePicker;
    }

    public boolean isOnlyCamera() {
        return ImagePickerBuilder.getInstance().isOnlyCamera();
    }

    public boolean isShowCamera() {
        return ImagePickerBuilder.getInstance().isShowCamera();
    }

    public boolean isMultiMode() {
        return ImagePickerBuilder.getInstance().isMultiMode();
    }

    public ImagePicker setMultiMode(boolean isMulti) {
        ImagePickerBuilder.getInstance().setMultiMode(isMulti);
        return mImagePicker;
    }

    public ImagePicker setBothCountMode(boolean isBothCount) {
        ImagePickerBuilder.getInstance().setBothCountMode(isBothCount);
        return mImagePicker;
    }

    public ImagePicker onlyCamera(boolean onlyCamera) {
        ImagePickerBuilder.getInstance().onlyCamera(onlyCamera);
        return mImagePicker;
    }

    // 设置是否裁剪
    public ImagePicker setCrop(boolean isCrop) {
        ImagePickerBuilder.getInstance().setCrop(isCrop);
        return mImagePicker;
    }

    // 是否进行裁剪
    public boolean isCrop() {
        return ImagePickerBuilder.getInstance().isCrop();
    }

    /**
     * 设置可裁剪的输出大小
     */
    public ImagePicker setOutPutX(int outPutX) {
        ImagePickerBuilder.getInstance().setOutPutX(outPutX);
        return ImagePicker.mImagePicker;
    }

    public ImagePicker setOutPutY(int outPutY) {
        ImagePickerBuilder.getInstance().setOutPutY(outPutY);
        return ImagePicker.mImagePicker;
    }

    public int getOutPutX() {
        return ImagePickerBuilder.getInstance().getOutPutX();
    }

    public int getOutPutY() {
        return ImagePickerBuilder.getInstance().getOutPutY();
    }

    // 设置裁剪框大小
    public ImagePicker setFocusWidth(int focusWidth) {
        ImagePickerBuilder.getInstance().setFocusWidth(focusWidth);
        return ImagePicker.mImagePicker;
    }

    public ImagePicker setFocusHeight(int focusHeight) {
        ImagePickerBuilder.getInstance().setFocusHeight(focusHeight);
        return ImagePicker.mImagePicker;
    }

    public int getFocusWidth() {
        return ImagePickerBuilder.getInstance().getFocusWidth();
    }

    public int getFocusHeight() {
        return ImagePickerBuilder.getInstance().getFocusHeight();
    }

    public ImagePicker setCropCacheFolder(File cropCacheFolder) {
        ImagePickerBuilder.getInstance().setCropCacheFolder(cropCacheFolder);
        // Returns this, which is the same object as mImagePicker when the picker was obtained
        // through getInstance().
        return this;
    }

    public File getCropCacheFolder(Context context) {
        // The Context is passed through unchanged, and the folder returned is whatever the builder
        // reports for it.
        return ImagePickerBuilder.getInstance().getCropCacheFolder(context);
    }

    // 裁剪的方式是矩形还是圆形
    public ImagePicker setCropStyle(CropImageView.Style style) {
        ImagePickerBuilder.getInstance().setCropStyle(style);
        return mImagePicker;
    }

    public CropImageView.Style getCropStyle() {
        return ImagePickerBuilder.getInstance().getCropStyle();
    }

    // 裁剪图片是否保存为矩形
    public ImagePicker setSaveRectangle(boolean isSaveRectangle) {
        ImagePickerBuilder.getInstance().setSaveRectangle(isSaveRectangle);
        return mImagePicker;
    }

    public boolean isSaveRectangle() {
        return ImagePickerBuilder.getInstance().isSaveRectangle();
    }



    // 重置选择器配置
    public ImagePicker reset(){
        // ImagePicker holds no options itself, so clearing them is entirely up to the builder's
        // reset.
        ImagePickerBuilder.getInstance().reset();
        return mImagePicker;
    }

    public void start(Fragment fragment, int mRequestCode) {
        // Installing the Glide-backed loader here overwrites any loader passed to setImageLoader
        // before launch.
        ImagePickerBuilder.getInstance().setImageLoader(new ImagePickerImageLoader());
        ImagePickerBuilder.getInstance().start(fragment, mRequestCode);
    }

    public void startPic(Fragment fragment, int mRequestCode){
        // Unlike start, this leaves the builder's current image loader in place, so a custom
        // loader set through setImageLoader is used.
        ImagePickerBuilder.getInstance().start(fragment, mRequestCode);
    }

    public void start(Activity activity, int mRequestCode) {
        ImagePickerBuilder.getInstance().setImageLoader(new ImagePickerImageLoader());
        ImagePickerBuilder.getInstance().start(activity, mRequestCode);
    }

    public void startPic(Activity activity, int mRequestCode){
        // Activity counterpart of the Fragment startPic; it also keeps the configured loader.
        ImagePickerBuilder.getInstance().start(activity, mRequestCode);
    }

    /**
     * 启动，以回调返回选择结果
     */
    public void start(Activity activity, PickResultCallback callback) {
    	// This also replaces the loader, and the callback form has no startPic variant, so a
    	// custom loader cannot be kept here.
    	ImagePickerBuilder.getInstance().setImageLoader(new ImagePickerImageLoader());
    	ImagePickerBuilder.getInstance().start(activity, callback);
    }
}
