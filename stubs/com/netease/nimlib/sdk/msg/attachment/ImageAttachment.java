// Stand-in for the NetEase NIM IM SDK's ImageAttachment (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg.attachment;

import android.graphics.BitmapFactory;

import java.io.File;

public class ImageAttachment extends FileAttachment {
    private final int width;
    private final int height;

    public ImageAttachment(File file) {
        super(file);
        // Only the bounds are read; an undecodable file gives 0 x 0.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        this.width = Math.max(options.outWidth, 0);
        this.height = Math.max(options.outHeight, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
