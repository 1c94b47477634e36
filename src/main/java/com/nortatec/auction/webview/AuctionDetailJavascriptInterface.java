/*
 * Receives share requests from the page's JavaScript. JD_Share parses the JSON text into a map and
 * reads the image, title, description and share URL fields. It also reads an optional mini-program
 * user name and path, and then checks whether the context is a FragmentActivity. All of this runs
 * inside a catch that silently swallows any exception.
 */
package com.nortatec.auction.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.lib.base.log.LogUtils;
import com.lib.base.utils.JSONUtils;
import com.lib.base.utils.Utils;
import com.lib.base.webview.BaseJavascriptInterface;

import java.util.Map;

public class AuctionDetailJavascriptInterface extends BaseJavascriptInterface {

    public AuctionDetailJavascriptInterface(Context context) {
        super(context);
    }

    @JavascriptInterface
    public void JD_Share(String text) {
        LogUtils.d("AuctionDetailJavascriptInterface ->   JD_Share() text: " + text);
        Map<String, Object> info = JSONUtils.toMap(text);
        // A null or empty map ends the call before any field is read.
        if (info == null || info.isEmpty()) {
            return;
        }
        // The String casts below throw ClassCastException when a field holds a non-string value,
        // such as a number; the empty catch then ends the call quietly.
        try {
            String imgUrl = (String) info.get("imgUrl");
            String title = (String) info.get("title");
            String descript = (String) info.get("descript");
            String shareUrl = (String) info.get("shareUrl");
            // These stay empty unless the nested mini-program object carries both keys.
            String userName = "";
            String path = "";
            if(info.containsKey("miniProgramObj")){
                Map<String,Object> miniProgramMap =  Utils.cast(info.get("miniProgramObj"));
                // Both keys are required: an object with only "path" leaves path and userName both
                // empty.
                if(miniProgramMap!=null&&miniProgramMap.containsKey("userName")&&miniProgramMap.containsKey("path")){
                    path =  (String) miniProgramMap.get("path");
                    userName =  (String) miniProgramMap.get("userName");
                }
            }
            Context context = getContext();
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
            }
        } catch (Exception ignore) {

        }
    }
}
