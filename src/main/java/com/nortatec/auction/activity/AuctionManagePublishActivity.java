/*
 * Hosts the auction publish form as a web page in a `WebViewFragment`. It passes the `EXTRA_DATA`
 * string from its intent to the page's JavaScript bridge, which is created lazily. As the
 * fragment's init callback, it gives the web view a `JDWebViewClient` and uses the page title as
 * the activity title.
 */
package com.nortatec.auction.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.nortatec.auction.R;
import com.nortatec.auction.webview.AuctionPublishJavascriptInterface;
import com.lib.base.base.BaseActivity;
import com.lib.base.webview.WebViewFragment;
import com.lib.webview.JDJavascriptInterface;
import com.lib.webview.client.JDWebViewClient;
import com.lib.webview.interfaces.JDOnWebViewInitCallback;
import com.lib.webview.interfaces.JDOnWebViewJavaMethodInterface;
import com.xiaojinzi.component.anno.RouterAnno;

/**
 * 拍卖发布
 * h5交互
 */
@RouterAnno(
        path = "JDAuctionPublishDetail",
        interceptorNames = {"user.login"}
        , desc = "拍卖发布"
)
public class AuctionManagePublishActivity extends BaseActivity implements JDOnWebViewJavaMethodInterface,
        JDOnWebViewInitCallback {
    public AuctionPublishJavascriptInterface auctionJavascriptInterface;
    public static final String EXTRA_DATA = "EXTRA_DATA";
    // Read once in onCreate and given to the bridge when it is created, so it must be set before
    // the first getJavaMethodInterface call; later changes do not reach the bridge.
    public String mParams;

    @Override
    public boolean isDarkStatusBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_publish);
        // Null when the intent has no such extra; the value is passed on unchanged.
        mParams = getIntent().getStringExtra(EXTRA_DATA);
        initView();
    }

    private void initView() {
        WebViewFragment fragment = WebViewFragment.newInstance("https://test-auction.example/#/publish");
        // Both callbacks are set before the fragment is added, so they are in place when the
        // fragment creates its web view.
        fragment.setOnWebViewInitCallback(this);
        fragment.setOnWebViewJavaMethodInterface(this);
        addFragment(R.id.panel_web, fragment, AuctionManagePublishActivity.class.getSimpleName());
    }

    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        if (auctionJavascriptInterface == null) {
            // Built on the first request and reused afterwards, with the same mParams.
            auctionJavascriptInterface = new AuctionPublishJavascriptInterface(this,mParams);
        }
        return auctionJavascriptInterface;
    }

    @Override
    public void initComplete(WebView view) {
        // Replaces the web view's client with a JDWebViewClient once the web view is set up.
        view.setWebViewClient(new JDWebViewClient());
    }

    @Override
    public void initTitle(String title) {
        // Uses the title the page reports as the activity's title.
        setTitle(title);
    }
}
