package com.nortatec.fprice.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a local goods video with the system player; its authority is declared in the manifest.
 */
public class FPricePreviewFileProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fpricepreviewprovider", file);
    }
}
