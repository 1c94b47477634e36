/*
 * A Fragment that owns one ScrollWebView: onCreateView creates it, the pause and resume callbacks
 * pause and resume it, and onDestroy destroys it. mIsWebViewAvailable is true from onCreateView
 * until onDestroyView. Because of that, getWebView returns null once the view is torn down, even
 * though mWebView lives on until onDestroy. Subclasses override isChangeRP to skip the WebView's
 * own onPause and onResume; the timers are toggled either way.
 */
package com.lib.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lib.webview.widget.ScrollWebView;

/**
 * Base类WebView的Fragment
 */
public class BaseWebFragment extends Fragment {
    /**
     * WebView
     */
    public WebView mWebView;
    /**
     * WebView是否创建
     */
    public boolean mIsWebViewAvailable;


    /**
     * 获取WebView
     *
     * @return WebView
     */
    public WebView getWebView() {
        // Returns null between onDestroyView and the next onCreateView, even though the instance
        // still exists.
        return mIsWebViewAvailable ? mWebView : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the view is recreated, the previous WebView is destroyed first so only one instance
        // stays alive.
        if (mWebView != null) {
            mWebView.destroy();
        }
        // The application context is used so the WebView does not hold on to the hosting Activity.
        mWebView = new ScrollWebView(inflater.getContext().getApplicationContext());
        mIsWebViewAvailable = true;

        return mWebView;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Clearing the field after destroy keeps onCreateView from destroying the same
            // instance a second time.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(isChangeRP()){
            mWebView.onPause();
        }
        // pauseTimers affects every WebView in the process, not only this one, so it runs
        // regardless of isChangeRP.
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {

        if(isChangeRP()){
            mWebView.onResume();
        }

        // Timers resume before super.onResume, mirroring the pause order in reverse.
        mWebView.resumeTimers();

        super.onResume();
    }

    /**
     * 用于修改Pause和Resume
     * @return boolean
     */
    public boolean isChangeRP(){
        // Defaults to true; return false to leave WebView.onPause and onResume uncalled.
        return true;
    }
}
