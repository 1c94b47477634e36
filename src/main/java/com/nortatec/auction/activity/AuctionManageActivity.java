/*
 * Manages the user's auction items as tabs, each tab an AuctionListFragment. Tab titles come from
 * a string array, and each title gets one fragment that reports selected items back through the
 * CallBack. The publish button opens the edit page for a result. A cancelled result that carries
 * `IS_REFRESH` refreshes the first tab. A new intent switches to the second tab and hands any
 * pending selected item to the first tab's list. A show-guide event displays, on the first use
 * only, a two-step highlight of the first two tabs, each with its own tooltip.
 */
package com.nortatec.auction.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nortatec.auction.R;
import com.nortatec.auction.entity.AuctionProductInfo;
import com.nortatec.auction.fragment.AuctionListFragment;
import com.nortatec.auction.preferences.AuctionManagerPreference;
import com.lib.base.adapter.CommonStatePagerAdapter;
import com.lib.base.base.BaseActivity;
import com.lib.base.livedatabus.Event;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.guidview.GuideCaseQueue;
import com.xuexiang.xui.widget.guidview.GuideCaseView;
import com.xuexiang.xui.widget.guidview.OnStatusListener;
import com.xuexiang.xui.widget.popupwindow.ViewTooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拍卖管理入口
 */
public class AuctionManageActivity extends BaseActivity implements AuctionListFragment.CallBack {

    /*UI*/
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Sent with the publish navigation and checked in onActivityResult to recognise the answer
     * from the edit page.
     */
    public static final int REQUEST_CODE_PUBLISH = 100;
    /*list_data*/
    public List<Fragment> mFragmentList = new ArrayList<>();
    /*ViewPager*/
    public PagerAdapter mViewPagerAdapter;

    /**
     * Item waiting to be delivered: sendSelectItem sets it, and onNewIntent hands it to the first
     * tab and clears it.
     */
    public AuctionProductInfo.ResultBean resultBean;
    public List<String> pagerTitles = new ArrayList<>();
    /**
     * Both tooltips stay null until showGuide builds them; onEventBus uses this to avoid building
     * the guide again.
     */
    public ViewTooltip mViewTooltip1;
    public ViewTooltip mViewTooltip2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_manage);
        setTitleBarTitle(R.string.auction_manage_title);
        // initView must run first, because initData notifies the adapter and uses the pager that
        // initView creates.
        initView();
        initData();
        eventObserver("EVENT_AUCTION_SHOW_GUIDE");
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Built while both lists are still empty; initData fills them afterwards.
        mViewPagerAdapter = new CommonStatePagerAdapter(getSupportFragmentManager(), mFragmentList, pagerTitles);
        viewPager.setAdapter(mViewPagerAdapter);
        //关闭滚动到极限时的拉伸效果
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabLayout.setupWithViewPager(viewPager);

        // The button passes its View to openEditProduct through a method reference.
        findViewById(R.id.btn_publish).setOnClickListener(this::openEditProduct);
    }

    private void initData() {
        String[] tempTitles = this.getResources().getStringArray(R.array.auction_manage_titles);
        pagerTitles.addAll(Arrays.asList(tempTitles));
        int pagerListSize = pagerTitles.size();
        // One fragment per title, indexed from 0; e.g. three titles give fragments 0, 1 and 2.
        for (int i = 0; i < pagerListSize; i++) {
            AuctionListFragment infoListFragment = AuctionListFragment.getInstance(i);
            infoListFragment.setCallBack(this);
            mFragmentList.add(infoListFragment);
        }
        mViewPagerAdapter.notifyDataSetChanged();
        if (viewPager != null) {
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result whose data has IS_REFRESH set to true refreshes tab 0; an OK
        // result, or one without data, changes nothing.
        if (requestCode == REQUEST_CODE_PUBLISH && resultCode == Activity.RESULT_CANCELED && data != null && data.getBooleanExtra("IS_REFRESH", false)) {
            refreshList(0);
        }
    }

    public void openEditProduct(View view) {
        // Opens the edit route for a result, so its answer comes back through onActivityResult
        // with REQUEST_CODE_PUBLISH.
        RouterUtils.with().putString("auction_id", "0")
                .setRequestCode(REQUEST_CODE_PUBLISH).navigate(this, RouterConfig.Auction.AUCTION_EDIT_PRODUCT);
    }

    /**
     * 发送选中的拍品
     */
    @Override
    public void sendSelectItem(AuctionProductInfo.ResultBean resultBean) {
        // Only stores the item; nothing is shown until the next onNewIntent delivers it.
        this.resultBean = resultBean;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Switches to tab 1 and refreshes it first, then gives the pending item to tab 0. The item
        // is cleared only when it has been delivered, so with an empty list it stays pending.
        refreshList(1);
        if (resultBean != null) {
            if (mFragmentList != null && !mFragmentList.isEmpty()) {
                ((AuctionListFragment) mFragmentList.get(0)).notifyData(resultBean);
                resultBean = null;
            }
        }
    }

    private void refreshList(int position) {
        // The bounds checks skip any position past the page count; e.g. position 1 with a single
        // title neither moves the pager nor refreshes anything.
        if (viewPager != null && viewPager.getAdapter() != null && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position);
        }
        // The cast holds because initData adds only AuctionListFragment instances.
        if (mFragmentList != null && position < mFragmentList.size()) {
            ((AuctionListFragment) mFragmentList.get(position)).notifyRefresh();
        }
    }

    @Override
    public boolean isDarkStatusBar() {
        return true;
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if (event.getAction().equals("EVENT_AUCTION_SHOW_GUIDE")) {
            // Once showGuide has built both tooltips, later events no longer reach it.
            if(mViewTooltip1 == null||mViewTooltip2 == null){
                showGuide();
            }

        }
    }

    private void showGuide() {
        // The first-use flag is cleared before the tabs are checked, so the guide is tried only
        // once, even if it then returns early.
        if (!AuctionManagerPreference.getInstance().getFirstAuctionManager()) {
            return;
        }
        AuctionManagerPreference.getInstance().saveFirstAuctionManager(false);
        if (tabLayout == null) return;
        if (tabLayout.getTabCount() == 0) return;
        TabLayout.Tab sheetTab = tabLayout.getTabAt(0);
        // Both highlights need a second tab; with only one tab, getTabAt(1) returns null and no
        // guide is shown.
        TabLayout.Tab checkTab = tabLayout.getTabAt(1);
        if (sheetTab == null || checkTab == null) {
            return;
        }
        TabLayout.TabView sheetStatusIcon = sheetTab.view;
        TabLayout.TabView checkStatusIcon = checkTab.view;
        mViewTooltip1 = getViewTip(sheetStatusIcon, "未发布、驳回和重新发布的商品，", "在\"草稿箱\"查看");
        mViewTooltip2 = getViewTip(checkStatusIcon, "审核中的商品，", "在\"待审核\"中查看");
        GuideCaseView guideCaseView1 = getGuideView(sheetStatusIcon);
        GuideCaseView guideCaseView2 = getGuideView(checkStatusIcon);
        // The queue shows the two highlights in turn; the listener finds each one's tooltip by
        // reference and shows or closes it along with it.
        new GuideCaseQueue()
                .add(guideCaseView1)
                .add(guideCaseView2)
                .setStatusListener(new OnStatusListener() {
                    @Override
                    public void hide(GuideCaseView guideCase) {
                        if (guideCase == guideCaseView1) {
                            mViewTooltip1.close();
                        } else if (guideCase == guideCaseView2) {
                            mViewTooltip2.close();
                        }
                    }

                    @Override
                    public void show(GuideCaseView guideCase) {
                        if (guideCase == guideCaseView1) {
                            mViewTooltip1.show();
                        } else if (guideCase == guideCaseView2) {
                            mViewTooltip2.show();
                        }
                    }
                }).show();
    }

    /**
     * Focuses a circle on the tab view, with its radius scaled by 0.8.
     */
    private GuideCaseView getGuideView(View view) {
        return new GuideCaseView.Builder(this)
                .focusOn(view)
                .fitWindowsAuto()
                .focusCircleRadiusFactor(0.8)
                .build();
    }

    private ViewTooltip getViewTip(View iconView, String tip1, String tip2) {
        // White tooltip placed below the view. Neither a click nor a timer hides it, so only the
        // guide listener closes it.
        ViewTooltip viewTooltip = ViewTooltip.on(iconView).color(Color.WHITE)
                .position(ViewTooltip.Position.BOTTOM)
                .magrings(0, 80, 0, 0)
                .customView(getViewTipCustomView(tip1, tip2))
                .clickToHide(false).autoHide(false, 0)
                .animation(new ViewTooltip.FadeTooltipAnimation(300))
                .onDisplay(v -> {
                })
                .onHide(v -> {
                });
        return viewTooltip;
    }

    private View getViewTipCustomView(String title1, String title2) {
        View custom = LayoutInflater.from(this).inflate(R.layout.layout_tips_rect, null);
        // The minimum width is 59% of the screen; e.g. a 1080 px wide screen gives 637 px.
        custom.setMinimumWidth((int) (DensityUtils.getScreenWidth(this) * 0.59));
        TextView tvHighlightTitle1 = custom.findViewById(R.id.tv_highlight_title1);
        tvHighlightTitle1.setText(title1);
        TextView tvHighlightTitle2 = custom.findViewById(R.id.tv_highlight_title2);
        tvHighlightTitle2.setText(title2);
        TextView btnKnow = custom.findViewById(R.id.tv_highlight_btn);
        btnKnow.setText("知道了");
        return custom;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending item and both tooltips when the activity is destroyed.
        resultBean = null;
        mViewTooltip1 = null;
        mViewTooltip2 = null;
    }
}
