/*
 * Shows the personal-center web page inside a child WebViewFragment and supplies its JavaScript
 * bridge. Once the view exists, initView builds the page URL and adds the child, registering this
 * fragment for the bridge and init callbacks. When the child reports its WebView through
 * initComplete, the view is kept for getWebView and, if it is a ScrollWebView, this fragment
 * listens to its scrolling. Each resume asks the page through the bridge to refresh.
 */
package com.nortatec.person.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.person.R;
import com.nortatec.person.webview.PersonCenterJavascriptInterface;
import com.lib.base.base.BaseFragment;
import com.lib.base.webview.WebViewFragment;
import com.lib.webview.JDJavascriptInterface;
import com.lib.webview.interfaces.JDOnGetWebViewInterface;
import com.lib.webview.interfaces.JDOnWebViewInitCallback;
import com.lib.webview.interfaces.JDOnWebViewJavaMethodInterface;
import com.lib.webview.widget.ScrollWebView;

public class PersonCenterFragment extends BaseFragment implements JDOnWebViewJavaMethodInterface, JDOnWebViewInitCallback, JDOnGetWebViewInterface, ScrollWebView.OnScrollChangeListener {

    public PersonCenterJavascriptInterface javascriptInterface;

    public WebView mWebView;

    @NonNull
    public static PersonCenterFragment newInstance(@NonNull Bundle bundle) {
        PersonCenterFragment fragment = new PersonCenterFragment();
        // Arguments are copied into a new Bundle, so entries later added to the caller's bundle do
        // not reach this fragment.
        Bundle mBundle = new Bundle();
        mBundle.putAll(bundle);
        fragment.setArguments(mBundle);
        return fragment;
    }

    private void initView() {

        String htmlUrl = getHtmlUrl("/user");
        // With an empty URL no child is added, so no page is shown and mWebView stays null.
        if (!TextUtils.isEmpty(htmlUrl)) {
            WebViewFragment webViewFragment = WebViewFragment.newInstance(htmlUrl);
            webViewFragment.setOnWebViewJavaMethodInterface(this);
            webViewFragment.setOnWebViewInitCallback(this);
            addOrShowFragment(R.id.fl_person, webViewFragment, PersonCenterFragment.class.getSimpleName());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_layout;
    }

    @Override
    public boolean isDarkStatusBarMode() {
        return true;
    }

    @Override
    public void initTitle(String title) {

    }

    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        // Built lazily on first request and reused afterwards, so the same bridge serves the page
        // and the refresh in onResume.
        if (javascriptInterface == null) {
            javascriptInterface = new PersonCenterJavascriptInterface(getContext());
        }

        return javascriptInterface;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void initComplete(WebView mWebView) {
        this.mWebView = mWebView;
        // Only a ScrollWebView offers the scroll listener; any other WebView is stored without
        // one.
        if (this.mWebView instanceof ScrollWebView) {
            ((ScrollWebView) this.mWebView).setOnScrollChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped until the bridge has been created; once it exists, JD_Refresh is
        // sent with an empty JSON object.
        if (javascriptInterface != null) {
            javascriptInterface.callMethodCommontBlock("JD_Refresh", "{}");
        }
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop, int dx) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

}
