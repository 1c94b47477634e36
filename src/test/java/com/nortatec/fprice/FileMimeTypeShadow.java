package com.nortatec.fprice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture files decoded as on a device: the header's MIME type lands in outMimeType (the upload
 * reads it). Robolectric's decodeFile leaves it out; its decodeStream sets it.
 */
@Implements(BitmapFactory.class)
public class FileMimeTypeShadow extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(pathName))) {
            return ShadowBitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
