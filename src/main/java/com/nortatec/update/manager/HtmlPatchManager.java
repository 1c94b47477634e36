/*
 * Turns H5 page names into file URLs inside the hotfix work folder. Pages are routed as fragments
 * after htmls/index.html, and RouterMapping can append query parameters. Page names can also be
 * read back out of such URLs.
 */
package com.nortatec.update.manager;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.update.FileConst;
import com.lib.base.router.RouterMapping;

import java.io.File;
import java.util.Map;

public class HtmlPatchManager {

    public static final String HTML_INDEX = "index.html";

    // 本地html文件包前缀
    public static final String HOT_PACKAGE_HTML = "/htmls";


    public static String getHtmlChild(String htmlFile, Map<String, Object> parames) {
        String originUrl = getHtmlChild(htmlFile);
        return RouterMapping.getInstance().getUrlWithParams(originUrl, parames);
    }


    public static String getHtmlIndex(){
        return getInvalidHtml(HTML_INDEX);
    }

    public static String getHtmlChild(String htmlFile) {
        // For htmlFile "a#/home", getHtmlPath gives "/home" and the result is
        // <folder>/index.html#/home; empty input returns just the index URL.
        StringBuilder builder = new StringBuilder(getHtmlIndex());
        if (TextUtils.isEmpty(htmlFile)) {
            return builder.toString();
        }
        String htmlName = getHtmlPath(htmlFile);
        // Drops one slash from a leading double slash, so "//home" becomes "/home".
        if (htmlName.startsWith("//")) {
            htmlName = htmlName.substring(1);
        }
        builder.append("#").append(htmlName);
        builder.toString();
        return builder.toString();
    }

    public static String getHtmlFolder() {
        String workDirectory = FileConst.getWorkDirectory();
        Uri uri = Uri.fromFile(new File(workDirectory, HOT_PACKAGE_HTML));
        return uri.toString();
    }

    public static String getInvalidHtml(@NonNull String htmlFile) {
        if (htmlFile.startsWith("/")) {
            return getHtmlFolder() + htmlFile;
        }
        return getHtmlFolder() + "/" + htmlFile;
    }

    public static String getHtmlPath(String url){
        if(!url.contains("#")){
            return url;
        }
        // The -1 limit keeps trailing empty parts; only the text between the first and second '#'
        // is returned, so "x#a#b" gives "a".
        String[] split = url.split("#", -1);
        return split[1];
    }

    /**
     * 获取页面名称
     */
    public static String getNameByUrl(String url){
        if(TextUtils.isEmpty(url)) return  "";
        String index = "index.html#";
        int indexIndex = url.indexOf(index);
        if(indexIndex < 0) return "";
        indexIndex += index.length();
        // For ".../index.html#/home?id=1" this yields "/home", cutting at the first '?'.
        String name = url.substring(indexIndex);
        int find = name.indexOf("?");
        if (find >= 0)
            name = name.substring(0, find);
        return name;
    }
}
