/*
 * Bridges two cache operations to the WebView page. One empties the app's disk cache folder and
 * reports size zero back through JavaScript. The other measures that folder and returns its size
 * as a plain number of megabytes.
 */
package com.nortatec.person.webview;

import android.content.Context;
import android.text.format.Formatter;
import android.webkit.JavascriptInterface;

import com.lib.base.log.LogUtils;
import com.nortatec.lib.basekit.FileUtils;
import com.lib.base.webview.BaseJavascriptInterface;

import java.io.File;
import java.math.BigDecimal;

/**
 * 个人中心JS接口注册
 */

public class PersonOtherJavascriptInterface extends BaseJavascriptInterface {

    public PersonOtherJavascriptInterface(Context context) {
        super(context);
    }

    @JavascriptInterface
    public void JD_ClearCache(String arg1){
        log("JD_ClearCache:  receive:" + arg1);
        if (getContext() != null) {
            // Deletes the contents under the disk cache path. The page is then told the cache is
            // "0" through JDApp.CacheSize, even when no context was available.
            FileUtils.deleteFolderFile(FileUtils.getDiskCachePath(getContext()), false);
        }
        sendJS("JDApp.CacheSize", "0");
    }

    @JavascriptInterface
    public String JD_GetCacheSize(String arg1){
        log("JD_GetCacheSize:  receive:" + arg1);
        String size = "0";
        if (getContext() != null) {

            long fileSize = FileUtils.getFolderSize(new File(FileUtils.getDiskCachePath(getContext())));
            size = Formatter.formatFileSize(getContext(),fileSize);

            // Formatter returns locale-dependent unit names, so the Chinese-locale units are
            // rewritten to GB, MB and KB before the number is converted.
            if(size.contains("吉字节")){
                size = size.replace("吉字节","GB");
            }
            if(size.contains("兆字节")){
                size = size.replace("兆字节","MB");
            }
            if(size.contains("千字节")){
                size = size.replace("千字节","KB");
            }
            // Each branch strips the unit and converts to megabytes: "1.5 GB" becomes 1536.0, and
            // "12 MB" keeps just its number.
            if(size.contains("GB")){
                // formatted GB sizes carry decimals, so parse as a floating-point value
                size = ""+Float.parseFloat(size.replace("GB","").trim()) * 1024;
            }
            else if(size.contains("MB")){
                size = size.replace("MB","");
            }
            else if(size.contains("KB")){
                LogUtils.e(size);
                String str = size.replace("KB","").trim();
                BigDecimal big = new BigDecimal(str);
                // Kilobytes are divided by 1024 to two places, rounding upward: 300 KB gives
                // 0.29296…, which rounds up to 0.30 and is returned as "0.3".
                BigDecimal decimal = big.divide(new BigDecimal(1024),2, BigDecimal.ROUND_UP);
                size = ""+decimal.floatValue();
            }
        }
        LogUtils.d("JD_GetCacheSize return："+size);
        return size;
    }

}
