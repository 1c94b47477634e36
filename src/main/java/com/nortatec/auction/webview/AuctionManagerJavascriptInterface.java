/*
 * Exposes two bridge methods to the page's JavaScript. JD_PreviewMedia turns a JSON media list
 * into ImageViewInfo entries and starts a PreviewBuilder preview on the WebView's thread.
 * JS_SetForbidBack passes the page's text unchanged to a callback the host registers through
 * setCallback. Without a registered callback, JS_SetForbidBack does nothing.
 */
package com.nortatec.auction.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.webkit.JavascriptInterface;

import com.nortatec.auction.R;
import com.nortatec.auction.entity.H5PreviewBean;
import com.lib.base.base.BaseActivity;
import com.lib.base.bean.ImageViewInfo;
import com.lib.base.utils.JSONUtils;
import com.lib.base.webview.BaseJavascriptInterface;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;

import java.util.ArrayList;
import java.util.List;

public class AuctionManagerJavascriptInterface extends BaseJavascriptInterface {

    /**
     * Null until setCallback runs; because the field is public, it can also be assigned directly.
     */
    public AuctionJavascriptCallback mCallback;

    public AuctionManagerJavascriptInterface(Context context) {
        super(context);
    }

    @JavascriptInterface
    public void JD_PreviewMedia(final String text) {
        log("JD_PreviewVideo() text: " + text);
        // The preview needs an attached webView to post to and a BaseActivity context, because the
        // builder is started from an Activity.
        if (text == null || webView == null || !(getContext() instanceof BaseActivity)) {
            return;
        }
        H5PreviewBean bean = JSONUtils.toBean(text, H5PreviewBean.class);
        if (bean == null) {
            return;
        }
        // A missing or empty media list ends the call without opening a preview.
        List<H5PreviewBean.MediaBean> list = bean.getMediaList();
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        List<ImageViewInfo> imgs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            // Only an exact "image" type puts the path in the second ImageViewInfo argument. Every
            // other type puts it in the first, and the unused argument is left as an empty string.
            if (list.get(i).getType().equals("image")) {
                imgs.add(
                        new ImageViewInfo(
                                "",
                                list.get(i).getPath(),
                                new Rect()
                        ));
            } else {
                imgs.add(
                        new ImageViewInfo(
                                list.get(i).getPath(),
                                "",
                                new Rect()
                        ));
            }
        }
        // JavascriptInterface methods run on a background thread, so the preview start is posted
        // to the WebView's thread. bean.getIndex() picks the entry shown first, and a dot
        // indicator marks the position.
        webView.post(() -> PreviewBuilder.from((Activity) getContext())
                .setImgs(imgs)
                .setCurrentIndex(bean.getIndex())
                .setProgressColor(R.color.primary)
                .setType(PreviewBuilder.IndicatorType.Dot)
                .start());

    }

    @JavascriptInterface
    public void JS_SetForbidBack(String text) {
        log("JS_SetForbidBack() text: " + text);
        if (mCallback != null) {
            mCallback.setBack(text);
        }
    }

    public void setCallback(AuctionJavascriptCallback callback) {
        this.mCallback = callback;
    }

    public interface AuctionJavascriptCallback {
        void setBack(String text);
    }
}
