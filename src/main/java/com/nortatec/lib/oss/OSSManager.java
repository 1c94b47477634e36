package com.nortatec.lib.oss;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Object keys of new uploads: appdir/module/type/date/unique name. The "appdir" start is what
 * PublishAuctionManager.fileIsNetWork takes for an already uploaded file.
 */
public class OSSManager {

    public static String getUploadImageAddress(String module) {
        return getAddress(module, "image", ".jpg");
    }

    public static String getUploadVideoAddress(String module) {
        return getAddress(module, "video", ".mp4");
    }

    private static String getAddress(String module, String type, String suffix) {
        String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        return "appdir/" + module + "/" + type + "/" + date + "/" + UUID.randomUUID().toString().replace("-", "") + suffix;
    }
}
