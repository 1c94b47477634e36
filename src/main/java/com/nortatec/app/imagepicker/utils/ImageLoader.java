package com.nortatec.app.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载接口，由使用方提供具体实现（如 ImagePickerImageLoader）
 */
public interface ImageLoader {

    /**
     * 加载大图预览
     */
    void loadPreviewImage(ImageView imageView, String imagePath);

    /**
     * 加载缩略图
     */
    void loadImage(ImageView imageView, String imagePath);

    /**
     * 清除内存缓存
     */
    void clearMemoryCache(Context context);
}
