/*
 * Fills its panel with a web page: initView builds the page URL with two query parameters, wraps
 * it in a WebViewFragment and places that in the auction_panel_web container, passing this class's
 * simple name along. The work runs in onViewCreated, so the web view is set up each time this
 * fragment's view is created; getInstance only attaches an empty argument bundle.
 */
package com.nortatec.auction.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.auction.R;
import com.lib.base.base.BaseFragment;
import com.lib.base.router.RouterMapping;
import com.lib.base.webview.WebViewFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍卖fragment
 */
public class AuctionMainFragment extends BaseFragment {

    public static AuctionMainFragment getInstance() {
        // No arguments are stored; the empty bundle only makes getArguments return a non-null
        // value.
        Bundle bundle = new Bundle();
        AuctionMainFragment auctionMainFragment = new AuctionMainFragment();
        auctionMainFragment.setArguments(bundle);
        return auctionMainFragment;
    }

    private void initView() {
        Map<String, String> params = new HashMap<>();
        params.put("statusBarH", "");
        params.put("version", "");
        String url = RouterMapping.getInstance().getUrlWithParams("http://test-auction.example/#/", params);
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        addOrShowFragment(R.id.auction_panel_web, webViewFragment, AuctionMainFragment.class.getSimpleName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auction;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
}
