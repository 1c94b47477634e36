/*
 * Glide-based ImageLoader that the ImagePicker start methods install. Preview and thumbnail loads
 * run the same Glide request, and clearing drops Glide's in-memory cache.
 */
package com.nortatec.app.imagepicker.imagepicker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortatec.app.imagepicker.utils.ImageLoader;

/**
 * 自定义的图片加载类，用于Picker的显示
 */
public class ImagePickerImageLoader implements ImageLoader{

    public ImagePickerImageLoader() {
    }

    @Override
    public void loadPreviewImage(ImageView view, String path) {
        // Glide.with(view) binds the request to the view's host lifecycle.
        Glide.with(view).load(path).into(view);
    }

    @Override
    public void loadImage(ImageView view, String path) {
        Glide.with(view).load(path).into(view);
    }

    @Override
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }
}
