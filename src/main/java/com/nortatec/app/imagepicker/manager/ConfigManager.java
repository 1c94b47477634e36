/*
 * Holds every picker option in one process-wide instance that the builder fills and the picker
 * screens read. Defaults are written only in reset, which the constructor also calls, so a new
 * instance and a reset one start from the same values. Values persist between uses until reset
 * runs. Most members are plain getters and setters over public fields, so a write through either
 * path is seen by every reader.
 */
package com.nortatec.app.imagepicker.manager;

import android.content.Context;

import com.nortatec.app.imagepicker.listener.PickResultCallback;
import com.nortatec.app.imagepicker.utils.ImageLoader;
import com.nortatec.app.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择器的全局配置，由 ImagePickerBuilder 写入，选择器各界面读取。
 * 配置在使用后不会自动清除，下一次使用前应调用 reset()。
 */
public class ConfigManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile ConfigManager mConfigManager;

    public boolean bothCountMode;       // 图片和视频共用同一选择数量限制
    public boolean multiMode;           // 是否多选
    public boolean singleType;          // 图片和视频只能选择其中一种
    public boolean showCamera;          // 是否显示拍摄入口
    public boolean showImage;           // 是否展示图片
    public boolean showVideo;           // 是否展示视频
    public boolean crop;                // 是否裁剪
    public boolean onlyCamera;          // 仅使用相机
    public boolean saveRectangle;       // 圆形裁剪时是否仍按矩形保存
    public int maxCount;                // 图片最大选择数量
    public int maxVideoCount;           // 视频最大选择数量
    public int maxVideoDuration;        // 视频最大时长（毫秒），0 为不限
    public int maxVideoSize;            // 视频最大尺寸（MB），0 为不限
    public int focusWidth;              // 裁剪框宽度 px，0 为自动
    public int focusHeight;             // 裁剪框高度 px，0 为自动
    public int outPutX;                 // 裁剪输出宽度 px，0 为裁剪框宽度
    public int outPutY;                 // 裁剪输出高度 px，0 为裁剪框高度
    /**
     * Shape of the crop frame; reset restores RECTANGLE.
     */
    public CropImageView.Style cropStyle;
    /**
     * Null means no folder was chosen; getCropCacheFolder then fills in a default under the app
     * cache directory.
     */
    public File cropCacheFolder;
    /**
     * Previously selected paths, held by reference, so setImagePaths shares the caller's list
     * instead of copying it.
     */
    public ArrayList<String> imagePaths;
    /**
     * The loader the picker screens use for thumbnails and previews.
     */
    public ImageLoader imageLoader;
    /**
     * Receives the pick result; reset and removePickResultCallback drop this reference.
     */
    public PickResultCallback pickResultCallback;

    /**
     * Calls reset so every default is defined in one place.
     */
    public ConfigManager() {
        reset();
    }

    /**
     * Double-checked locking over the volatile field; the first caller creates the instance with
     * default values.
     */
    public static ConfigManager getInstance() {
        if (mConfigManager == null) {
            synchronized (ConfigManager.class) {
                if (mConfigManager == null) {
                    mConfigManager = new ConfigManager();
                }
            }
        }
        return mConfigManager;
    }

    /**
     * 恢复默认配置。图片加载器不在此清除，启动选择器时会重新设置。
     */
    public void reset() {
        bothCountMode = true;
        multiMode = true;
        singleType = false;
        showCamera = false;
        showImage = true;
        showVideo = true;
        crop = false;
        onlyCamera = false;
        saveRectangle = false;
        maxCount = 1;
        maxVideoCount = 1;
        maxVideoDuration = 0;
        maxVideoSize = 0;
        focusWidth = 0;
        focusHeight = 0;
        outPutX = 0;
        outPutY = 0;
        cropStyle = CropImageView.Style.RECTANGLE;
        cropCacheFolder = null;
        // A new list instead of clear(): setImagePaths keeps the caller's own list, and clearing
        // it would empty the caller's data.
        imagePaths = new ArrayList<>();
        pickResultCallback = null;
    }

    public boolean isBothCountMode() {
        return bothCountMode;
    }

    public void setBothCountMode(boolean bothCountMode) {
        this.bothCountMode = bothCountMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isSingleType() {
        return singleType;
    }

    public void setSingleType(boolean singleType) {
        this.singleType = singleType;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isOnlyCamera() {
        return onlyCamera;
    }

    public void setOnlyCamera(boolean onlyCamera) {
        this.onlyCamera = onlyCamera;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxVideoCount() {
        return maxVideoCount;
    }

    public void setMaxVideoCount(int maxVideoCount) {
        this.maxVideoCount = maxVideoCount;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    /**
     * Stored as an int in milliseconds, which holds about 24 days; the scanners take it as a long.
     */
    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public int getMaxVideoSize() {
        return maxVideoSize;
    }

    public void setMaxVideoSize(int maxVideoSize) {
        this.maxVideoSize = maxVideoSize;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public CropImageView.Style getCropStyle() {
        return cropStyle;
    }

    public void setCropStyle(CropImageView.Style cropStyle) {
        this.cropStyle = cropStyle;
    }

    /**
     * 未设置时使用应用缓存目录下的 ImagePicker/crop
     */
    public File getCropCacheFolder(Context context) {
        // The default is computed once and stored in the field, so later calls return the same
        // folder whatever context they pass, until reset or setCropCacheFolder replaces it. The
        // folder is not created here.
        if (cropCacheFolder == null) {
            cropCacheFolder = new File(context.getCacheDir(), "ImagePicker/crop");
        }
        return cropCacheFolder;
    }

    public void setCropCacheFolder(File cropCacheFolder) {
        this.cropCacheFolder = cropCacheFolder;
    }

    /**
     * Returns the live list, not a copy; changes made through it change this configuration.
     */
    public List<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public PickResultCallback getPickResultCallback() {
        return pickResultCallback;
    }

    public void setPickResultCallback(PickResultCallback pickResultCallback) {
        this.pickResultCallback = pickResultCallback;
    }

    /**
     * Has the same effect as setPickResultCallback(null).
     */
    public void removePickResultCallback() {
        this.pickResultCallback = null;
    }
}
