/*
 * Shows one auction's detail page as a web page, for a logged-in user reached through the router.
 * The `auctionId` extra is required: without it the activity closes at once. Otherwise every
 * intent extra except the router's query bundle, plus the status bar height, becomes a URL
 * parameter of the details page, which is loaded in a `WebViewFragment`. The fragment gets its
 * JavaScript bridge from this activity. Share results posted on the event bus are shown as toasts.
 */
package com.nortatec.auction.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.nortatec.auction.R;
import com.nortatec.auction.webview.AuctionDetailJavascriptInterface;
import com.lib.base.base.BaseActivity;
import com.lib.base.livedatabus.Event;
import com.lib.base.router.RouterMapping;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.webview.WebViewFragment;
import com.lib.webview.JDJavascriptInterface;
import com.lib.webview.interfaces.JDOnWebViewJavaMethodInterface;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@RouterAnno(
        path = "JDAuctionDetailPage",
        interceptorNames = {
                "user.login"
        }
        , desc = "拍卖详情"
)
public class AuctionDetailActivity extends BaseActivity implements JDOnWebViewJavaMethodInterface {

    // Created on the first call to getJavaMethodInterface and returned on every later call, so the
    // page keeps talking to one bridge instance.
    public AuctionDetailJavascriptInterface detailJavascriptInterface;
    public String mAuctionId;

    @Override
    public boolean isBaseLayoutEnabled() {
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_publish);
        mAuctionId = getIntent().getStringExtra("auctionId");
        // A null or empty id ends the activity; the return skips initView and the event
        // subscription, so a finishing activity neither builds the page nor listens for events.
        if (TextUtils.isEmpty(mAuctionId)) {
            ToastUtils.shortToast("auctionId为空");
            finish();
            return;
        }
        initView();
        // Subscribes so that onEventBus is called for share events.
        eventObserver("EVENT_SHARE");
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if ("EVENT_SHARE".equals(event.getAction())) {
            // Only the second value of the pair is read, and the switch unboxes it, so the event
            // data must be a Pair whose second value is a non-null Integer.
            Pair<Integer, Integer> data = (Pair<Integer, Integer>) event.getData();
            // 0: 成功, 1: 失败, 2: 取消
            switch (data.second) {
                case 0:
                    ToastUtils.shortToast("分享成功");
                    break;
                case 2:
                    ToastUtils.shortToast("分享取消");
                    break;
                case 1:
                    ToastUtils.shortToast("分享失败");
                    break;
                // Any other status code shows nothing.
                default:
                    break;
            }
        }
    }

    private void initView() {
        Map<String, Object> params = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        // Intents without extras still load the page, with only the status bar height as a
        // parameter.
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                // The router's own bundle is skipped; every other extra, including auctionId, is
                // passed to the page as it is.
                if (!key.equals("RouterQueryBundle")) {
                    params.put(key, bundle.get(key));
                }
            }
        }
        // Height is converted from pixels to dp, e.g. 72 px at a density of 3 becomes 24.
        params.put("statusBarH", DensityUtils.px2dp(StatusBarUtil.getStatusBarHeight(this)));
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://test-auction.example").append("/#/details");
        String url = RouterMapping.getInstance().getUrlWithParams(urlBuilder.toString(), params);
        WebViewFragment fragment = WebViewFragment.newInstance(url);
        // Registered before the fragment is added, so the fragment can ask this activity for its
        // bridge when it sets up the web view.
        fragment.setOnWebViewJavaMethodInterface(this);
        addFragment(R.id.panel_web, fragment, AuctionDetailActivity.class.getSimpleName());
    }

    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        if (detailJavascriptInterface == null) {
            detailJavascriptInterface = new AuctionDetailJavascriptInterface(this);
        }
        return detailJavascriptInterface;
    }
}
