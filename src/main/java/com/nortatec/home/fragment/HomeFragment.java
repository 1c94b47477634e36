/*
 * Runs the seller home screen. findView wires every view and click target first, then the header,
 * statistics and wallet text are bound from AppUserManager and cached fields with dash
 * placeholders. While a user is logged in, getData refreshes those values from HomeService and
 * MainService. The ad banner comes from the "adData" argument or from a sticky EVENT_HOME_AD_DATA
 * event. A sticky EVENT_SHOPPING_PASS event sets the approval label and the mApproveInfo that
 * approveClick reads later. Clicks become RouterUtils navigations, gated by login state,
 * main-account status or per-feature jurisdiction.
 */
package com.nortatec.home.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.home.R;
import com.nortatec.home.adapter.HomeMenuAdapter;
import com.nortatec.main.http.model.HomeAdResponseModel;
import com.nortatec.home.bean.ShopStatistics;
import com.nortatec.home.bean.ShopTaskBean;
import com.nortatec.home.encrypt.HttpEncryptUtil;
import com.nortatec.home.http.HomeService;
import com.nortatec.home.http.model.HomeWalletRequestModel;
import com.nortatec.home.http.model.HomeWalletResponseModel;
import com.nortatec.home.preferences.HomeManagerPreference;
import com.nortatec.home.widget.RadiusImageBanner;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpOptions;
import com.nortatec.lib.network.constant.HttpEncryptType;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.lib.base.base.BaseActivity;
import com.lib.base.base.BaseFragment;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.callback.CommonCallback;
import com.lib.base.callback.CommonCallbackImpl;
import com.lib.base.glide.GlideApp;
import com.lib.base.glide.RoundedCornersTransformation;
import com.lib.base.http.H5Urls;
import com.lib.base.listener.DebounceOnClickListener;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.log.LogUtils;
import com.lib.base.manager.AppUserManager;
import com.lib.base.model.UserApproveInfoModel;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.lib.base.service.MainService;
import com.lib.base.utils.ImageUtils;
import com.lib.base.utils.JSONUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.utils.Utils;
import com.lib.base.widget.dialog.DialogHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xiaojinzi.component.anno.FragmentAnno;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.alpha.XUIAlphaRelativeLayout;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DebounceOnClickListener, so every view that findView gives this listener reports
 * through doClick.
 */
public class HomeFragment extends BaseFragment implements DebounceOnClickListener {

    /**
     * 轮播图
     */
    public RadiusImageBanner simpleImageBanner;

    /**
     * Menu grid with four items per row, filled by HomeMenuAdapter in initRecycleView and re-bound
     * after each successful user info reload.
     */
    public RecyclerView mRecycleView;

    /**
     * 刷新
     */
    public SmartRefreshLayout mSmartRefreshLayout;
    /**
     * 店铺背景
     */
    public ImageView mIvBanner;
    /**
     * 店铺头像
     */
    public ImageView mIvAvatar;
    /**
     * 店铺等级
     */
    public View mIvVip;
    /**
     * 店铺名称
     */
    public TextView mTvName;
    /**
     * 店铺简介
     */
    public TextView mTvDesc;
    /**
     * 我的订单
     */
    public XUIAlphaLinearLayout mXllOrder;
    /**
     * 店铺数据
     */
    public XUIAlphaLinearLayout mXllShop;
    /**
     * 我的优惠券
     */
    public XUIAlphaRelativeLayout mXllDiscount;
    /**
     * 认证状态
     */
    public TextView mTvStudy;

    /**
     * Shop task card. findView hides it, and only getShopTask shows it, depending on how many
     * tasks the server returns.
     */
    public RelativeLayout mRlShopTask;
    /**
     * 店铺收益
     */
    public TextView mShopEarnings;
    /**
     * 店铺关注
     */
    public TextView mShopAttention;
    /**
     * 店铺当日pv
     */
    public TextView mShopPv;
    /**
     * 店铺任务
     */
    public Button mBtnFirstStep;
    /**
     * The enabled state of each step button is reset and then set per task sign in getShopTask.
     */
    public Button mBtnSecondStep;
    public Button mBtnThirdStep;

    /**
     * Replaced as a whole by onCreate or by the ad event. The banner click listener reads this
     * field at click time, so a click resolves against the latest list. It can become null when
     * parsing yields null.
     */
    public List<HomeAdResponseModel> banner = new ArrayList<>();
    /**
     * Rebuilt on every setSimpleImageBanner call, with one item per ad that holds only the ad's
     * cover image.
     */
    public List<BannerItem> bannerItems;
    /**
     * Last approval info delivered by EVENT_SHOPPING_PASS. While it is null, approveClick skips
     * its toasts and goes straight to the service lookup.
     */
    public UserApproveInfoModel mApproveInfo;
    /**
     * Last statistics from getShopStatisticsData. Until the first success it is null, and
     * bindShopStatistic shows "-".
     */
    public ShopStatistics mShopStatistics;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the beginner tutorial dialog once, because the preference flag is cleared right
        // after. A logged-out user never sees it and keeps the flag set until the fragment is
        // created while logged in.
        if (AppUserManager.getInstance().isLogin() && HomeManagerPreference.getInstance().getFirstHomeManager()) {
            showQuickStudy();
            HomeManagerPreference.getInstance().saveFirstHomeManager(false);
        }
        if (getArguments() != null) {
            String adData = getArguments().getString("adData");
            // On a fresh fragment findView hasn't run yet, so simpleImageBanner is null and the
            // call below changes no view. What matters here is the parsed list, which
            // onViewCreated later displays.
            banner = JSONUtils.toList(adData, HomeAdResponseModel.class);
            setSimpleImageBanner();
        }
    }

    @FragmentAnno("JDHomeFragment")
    public static HomeFragment newInstance(@NonNull Bundle bundle) {
        // Copies the caller's entries into a new Bundle, so later puts on the caller's Bundle
        // don't alter this fragment's arguments.
        HomeFragment homeFragment = new HomeFragment();
        Bundle arguments = new Bundle();
        arguments.putAll(bundle);
        homeFragment.setArguments(arguments);
        return homeFragment;
    }

    @Override
    public void onEventBusSticky(Event event) {
        super.onEventBusSticky(event);
        if (event == null) {
            return;
        }
        if (event.getAction().equals("EVENT_HOME_AD_DATA")) {
            // Only a non-empty payload replaces the ads; a null or empty payload leaves the
            // current banner untouched. A payload that parses to null hides the banner rather than
            // leaving stale items on screen.
            if (event.getData() != null && !TextUtils.isEmpty(event.getData().toString())) {
                banner = JSONUtils.toList(event.getData().toString(), HomeAdResponseModel.class);
                if (banner == null) {
                    hideBanner();
                    return;
                }
                setSimpleImageBanner();
            }
        } else if (event.getAction().equals("EVENT_SHOPPING_PASS")) {
            // The payload is cast without a check, so this action must carry a
            // UserApproveInfoModel or null. Null shows the approve prompt. A model that is neither
            // pending, rejected nor passed leaves the label unchanged.
            mApproveInfo = (UserApproveInfoModel) event.getData();
            if (mApproveInfo == null) {
                setAuditStatusText(R.string.home_approve);
            } else {
                if (mApproveInfo.isAuditPending()) {
                    setAuditStatusText(R.string.home_audit_pending);
                } else if (mApproveInfo.isAuditReject()) {
                    setAuditStatusText(R.string.home_audit_reject);
                } else if (mApproveInfo.isAuditPass()) {
                    setAuditStatusText(R.string.home_approved);
                    // On a passed approval, user info is reloaded with a loading dialog, and the
                    // header re-binds from the saved account.
                    getUserInfo(true);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView must run first, because every later step writes to the fields it assigns.
        findView(view);
        initRecycleView();
        initRefreshLayout();
        // Binds cached or placeholder values at once, so the header isn't blank while requests
        // run.
        bindData();
        if (getArguments() != null) {
            // Repeats the banner setup now that simpleImageBanner exists, which shows the ads
            // parsed in onCreate.
            setSimpleImageBanner();
        }
        // needAnim is false because a first load has no refresh header to close.
        getData(false);
        // Registered after the views exist, so setAuditStatusText and setSimpleImageBanner have
        // views to write to when these events are handled.
        eventObserverSticky("EVENT_SHOPPING_PASS", "EVENT_HOME_AD_DATA");
    }

    private void bindData() {
        bindUserData();
        bindShopStatistic();
        // Passing null shows "--" until getWalletHome delivers a balance.
        bindWalletData(null);
    }

    private void bindShopStatistic() {
        // Missing statistics show "-", unlike the "--" used for name, intro and earnings. Counts
        // go through String.valueOf, so a today_pv of 12 shows "12".
        if (mShopStatistics != null) {
            mShopPv.setText(String.valueOf(mShopStatistics.getToday_pv()));
            mShopAttention.setText(String.valueOf(mShopStatistics.getFocus()));
        } else {
            mShopPv.setText("-");
            mShopAttention.setText("-");
        }
    }

    private void bindUserData() {
        // For non-VIP users the badge is set to GONE, so it takes no layout space.
        if (AppUserManager.getInstance().isVip()) {
            mIvVip.setVisibility(View.VISIBLE);
        } else {
            mIvVip.setVisibility(View.GONE);
        }
        AppUserInfo userInfo = AppUserManager.getInstance().getUserInfo();
        // Cover and avatar URLs come from getCover and getAvatar, which return null when the user
        // info or its merchant is missing.
        GlideApp.with(this).load(ImageUtils.verImageUrl(getCover()))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.mipmap.home_default_top_cover)
                .into(mIvBanner);
        GlideApp.with(this).load(ImageUtils.verImageUrl(getAvatar()))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(getContext(), 30f), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(mIvAvatar);
        // A missing user and a missing merchant both fall back to "--" for the name and the intro.
        if (userInfo == null || userInfo.getMerchant() == null) {
            mTvName.setText("--");
            mTvDesc.setText("--");
        } else {
            mTvName.setText(userInfo.getMerchant().getName());
            mTvDesc.setText(userInfo.getMerchant().getIntroduction());
        }
    }

    private void bindWalletData(HomeWalletResponseModel responseModel) {
        // The available balance is shown as the string the server sends, without formatting.
        mShopEarnings.setText(responseModel == null ? "--" : responseModel.getAcctAvailBal());
    }

    private void findView(View view) {
        simpleImageBanner = view.findViewById(R.id.sib_the_most_comlex_usage);
        mRecycleView = view.findViewById(R.id.rv_home_menu);
        mSmartRefreshLayout = view.findViewById(R.id.srl_home);
        mIvBanner = view.findViewById(R.id.iv_home_shop_banner);
        mIvAvatar = view.findViewById(R.id.iv_home_shop_avatar);
        mIvVip = view.findViewById(R.id.iv_home_shop_level);
        mTvName = view.findViewById(R.id.tv_home_shop_name);
        mTvDesc = view.findViewById(R.id.tv_home_shoe_desc);

        mXllOrder = view.findViewById(R.id.xll_home_order);
        mXllShop = view.findViewById(R.id.xll_home_statistics);
        mXllDiscount = view.findViewById(R.id.xll_home_discount);
        mTvStudy = view.findViewById(R.id.tv_home_approve);
        mRlShopTask = view.findViewById(R.id.open_shop_task);
        mShopEarnings = view.findViewById(R.id.tv_home_shop_earnings);
        mShopAttention = view.findViewById(R.id.tv_home_shop_attention);
        mShopPv = view.findViewById(R.id.tv_home_shop_pv);
        mBtnFirstStep = view.findViewById(R.id.btn_first_step);
        mBtnSecondStep = view.findViewById(R.id.btn_second_step);
        mBtnThirdStep = view.findViewById(R.id.btn_third_step);

        //点击
        mIvAvatar.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvDesc.setOnClickListener(this);
        mXllOrder.setOnClickListener(this);
        view.findViewById(R.id.ll_home_order_obligation).setOnClickListener(this);
        view.findViewById(R.id.ll_home_order_send).setOnClickListener(this);
        view.findViewById(R.id.ll_home_order_receive).setOnClickListener(this);
        view.findViewById(R.id.ll_home_order_finished).setOnClickListener(this);
        view.findViewById(R.id.ll_home_order_return_sales).setOnClickListener(this);
        mXllShop.setOnClickListener(this);
        view.findViewById(R.id.ll_home_shop_earnings).setOnClickListener(this);
        view.findViewById(R.id.ll_home_shop_attention).setOnClickListener(this);
        view.findViewById(R.id.ll_home_shop_today_pv).setOnClickListener(this);
        view.findViewById(R.id.btn_first_step).setOnClickListener(this);
        view.findViewById(R.id.btn_second_step).setOnClickListener(this);
        view.findViewById(R.id.btn_third_step).setOnClickListener(this);
        // Stays hidden until getShopTask decides, so a logged-out user or a failed request never
        // sees the task card.
        mRlShopTask.setVisibility(View.GONE);
        mXllDiscount.setOnClickListener(this);
        view.findViewById(R.id.xll_home_approve).setOnClickListener(this);
        view.findViewById(R.id.home_study).setOnClickListener(this);
        // Must run after the cards are found, because it hides three of them for sub-accounts.
        initChildAccountCard();
    }

    private String getCover() {
        // Reads AppUserManager on each call rather than a cached copy, so the result reflects the
        // latest saveUserInfo.
        if (AppUserManager.getInstance().getUserInfo() != null && AppUserManager.getInstance().getUserInfo().getMerchant() != null) {
            return AppUserManager.getInstance().getUserInfo().getMerchant().getCover();
        }
        return null;
    }

    private String getAvatar() {
        if (AppUserManager.getInstance().getUserInfo() != null && AppUserManager.getInstance().getUserInfo().getMerchant() != null) {
            return AppUserManager.getInstance().getUserInfo().getMerchant().getAvatar();
        }
        return null;
    }

    @Override
    public void doClick(View view) {
        int vid = view.getId();
        //返回登录页面
        if (!AppUserManager.getInstance().isLogin()) {
            toLogin(false);
            return;
        }
        //我的订单
        if (vid == R.id.xll_home_order) {
            // The order entries differ only in the title passed to orderClick, which puts it into
            // the URL as tabTitle.
            orderClick("我的订单");
            //待付款
        } else if (vid == R.id.ll_home_order_obligation) {
            orderClick("待付款");
            //待发货
        } else if (vid == R.id.ll_home_order_send) {
            orderClick("待发货");
            //待收货
        } else if (vid == R.id.ll_home_order_receive) {
            orderClick("待收货");
            //已完成
        } else if (vid == R.id.ll_home_order_finished) {
            orderClick("已完成");
            //退货/售后
        } else if (vid == R.id.ll_home_order_return_sales) {
            // Return and after-sales use a route of their own instead of a tab title, behind the
            // same "user.login" interceptor as orderClick.
            RouterUtils.with().setInterceptorsName("user.login").navigate(getHostActivity(), RouterConfig.Html.MY_ORDER_RETURN_SALES);
            //店铺数据
        } else if (vid == R.id.xll_home_statistics) {
            // The statistics card and the earnings cell both open the wallet page.
            walletClick("店铺数据");
            //店铺收益
        } else if (vid == R.id.ll_home_shop_earnings) {
            walletClick("店铺收益");
            //店铺关注
        } else if (vid == R.id.ll_home_shop_attention) {
            //店铺pv
        } else if (vid == R.id.ll_home_shop_today_pv) {
            //我的优惠券
        } else if (vid == R.id.xll_home_discount) {
            discountClick();
            //点击认证
        } else if (vid == R.id.xll_home_approve) {
            approveClick();
            //快速学习
        } else if (vid == R.id.home_study) {
            studyClick();
        } else if (vid == R.id.btn_first_step) {
            // The first task step opens the settle page at step 0 and status 0, the same values
            // approveClick uses when it can't reach MainService.
            RouterUtils.with()
                    .putString("step", String.valueOf(0))
                    .putString("status", String.valueOf(0))
                    .navigate(RouterConfig.Settled.SETTLED_PAGE);

        } else if (vid == R.id.btn_second_step) {
            RouterUtils.with().putInt("goodsId", 0).navigate(RouterConfig.FPrice.FPRICE_RELEASE_PAGE);

        } else if (vid == R.id.btn_third_step) {
            RouterUtils.with().navigate(RouterConfig.Person.PERSON_SHOP);
        } else if (vid == R.id.iv_home_shop_avatar || vid == R.id.tv_home_shop_name || vid == R.id.tv_home_shoe_desc) {
            RouterUtils.with().navigate(RouterConfig.Person.PERSON_SHOP);
        }
    }

    /**
     * 订单点击
     */
    private void orderClick(String title) {
        // For example, the title "待付款" gives MY_ORDER + "?tabTitle=待付款".
        String url = RouterConfig.Html.MY_ORDER + "?tabTitle=" + title;
        RouterUtils.with().setInterceptorsName("user.login").navigate(getHostActivity(), url);
    }

    /**
     * 跳转我的钱包
     */
    private void walletClick(String title) {
        RouterUtils.with().navigate(getHostActivity(), RouterConfig.Html.MY_WALLET);
    }

    /**
     * 优惠券点击
     */
    private void discountClick() {
        // Only main accounts reach the coupon page; sub-accounts get a no-access toast.
        if (AppUserManager.getInstance().isMain()) {
            RouterUtils.with().navigate(getHostActivity(), getHtmlUrl("/coupon"));
        } else {
            ToastUtils.shortToast("当前板块无权访问");
        }
    }

    /**
     * 我的认证
     */
    private void approveClick() {
        // Pending and passed states stop here with a toast. A rejected state, or no info yet,
        // falls through and reopens the settle flow.
        if (mApproveInfo != null) {
            if (mApproveInfo.isAuditPending()) {
                ToastUtils.shortToast("认证信息正在等待审核");
                return;
            } else if (mApproveInfo.isAuditPass()) {
                ToastUtils.shortToast("您已经认证成功，无需重新认证哦");
                return;
            }
        }
        MainService service = ServiceManager.get(MainService.class);
        // Without MainService or a BaseActivity host, the settle page opens at step 0 and status
        // 0.
        if (service == null || !(getHostActivity() instanceof BaseActivity)) {
            RouterUtils.with()
                    .putString("step", String.valueOf(0))
                    .putString("status", String.valueOf(0))
                    .navigate(RouterConfig.Settled.SETTLED_PAGE);
            return;
        }
        service.getUserApproveInfo(((BaseActivity) getHostActivity()), new CommonCallbackImpl() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // Both values stay 0 when the result isn't a non-empty String or doesn't parse.
                // The settle page then gets "0" for both.
                int status = 0;
                int step = 0;
                if (result instanceof String && !TextUtils.isEmpty(result.toString())) {
                    UserApproveInfoModel approveInfoModel = JSONUtils.toBean(result.toString(), UserApproveInfoModel.class);
                    if (approveInfoModel != null) {
                        status = approveInfoModel.getStatus();
                        step = approveInfoModel.getStep();
                    }
                }
                LogUtils.e(status + ">>>>" + step);
                RouterUtils.with()
                        .putString("step", String.valueOf(step))
                        .putString("status", String.valueOf(status))
                        .navigate(RouterConfig.Settled.SETTLED_PAGE);
            }
        });
    }

    /**
     * 快速学习
     */
    private void studyClick() {
        RouterUtils.with()
                .navigate(getHostActivity(), RouterConfig.Html.QUICK_STUDY);
    }

    /**
     * 显示新手教程弹窗
     */
    private void showQuickStudy() {
        // The positive button dismisses the dialog first and then opens the quick-study page
        // through studyClick.
        DialogHelper.getInstance().createDefaultDialog(getHostActivity(),
                "亲爱的多赢宝卖家，您有一份新手教程。简单易学，轻松上手，敬请收下",
                "马上学习", iDialog -> {
                    iDialog.dismiss();
                    studyClick(); },
                new boolean[]{false, true, false});
    }

    /**
     * 设置认证状态
     */
    private void setAuditStatusText(@StringRes int res) {
        // The null check covers events handled before findView has assigned the label.
        if (mTvStudy != null) {
            mTvStudy.setText(res);
        }
    }

    private void setSimpleImageBanner() {
        // A null list, or a banner view not yet found, hides the banner. An empty list still makes
        // it visible with no items.
        if (banner != null && simpleImageBanner != null) {
            simpleImageBanner.setVisibility(View.VISIBLE);
            bannerItems = new ArrayList<>();
            for (HomeAdResponseModel ad : banner) {
                BannerItem bannerItem = new BannerItem();
                bannerItem.setImgUrl(ad.getCover());
                bannerItems.add(bannerItem);
            }
            simpleImageBanner.setSource(bannerItems)
                    .setPlaceHolderDrawable(new ColorDrawable(ResUtils.getColor(R.color.white_ef)))
                    .setOnItemClickListener((view, item, position) -> {
                        // The position is checked against the current banner list, which may have
                        // been replaced since the items were built. Ads without a url ignore the
                        // click.
                        if (banner != null && position >= 0 && position < banner.size() && !TextUtils.isEmpty(banner.get(position).getUrl())) {
                            RouterUtils.with().navigate(getHostActivity(), banner.get(position).getUrl());
                        }
                    }).setIsOnePageLoop(false)
                    .startScroll();
        } else {
            hideBanner();
        }
    }

    private void hideBanner() {
        if (simpleImageBanner != null)
            simpleImageBanner.setVisibility(View.GONE);
    }

    /**
     * 初始化菜单列表
     */
    private void initRecycleView() {
        mRecycleView.setLayoutManager(new GridLayoutManager(getHostActivity(), 4));
        HomeMenuAdapter adapter = new HomeMenuAdapter();
        // Each menu item is an int[] whose first entry is a string resource id. url starts as a
        // default route, and each branch keeps it, swaps in a page, or clears it.
        adapter.setOnItemClickListener((RecyclerViewHolder.OnItemClickListener<int[]>) (itemView, item, position) -> {
            String url = "JadeToB://jd.svideo.go/page";
            //竞价大厅
            if (item[0] == R.string.home_menu_auction) {
                if (AppUserManager.getInstance().hasJurisdiction("auction")) {
                    url = RouterConfig.Auction.AUCTION_MANAGER;
                } else {
                    // Without the auction right, an EVENT_SHOPPING_UNIT_CHECKOUT event is sent and
                    // the empty url stops navigation.
                    LiveBusUtils.sendEvent(new Event("EVENT_SHOPPING_UNIT_CHECKOUT"));
                    url = "";
                }
                //一口价
            } else if (item[0] == R.string.home_menu_fprice) {
                if (AppUserManager.getInstance().isLogin()) {
                    url = RouterConfig.Html.FIXED_PRICE;
                } else {
                    toLogin(false);
                    url = "";
                }
                //直播
            } else if (item[0] == R.string.home_menu_live) {
                // Main accounts keep the initial url here; others get the checkout event and no
                // navigation.
                if (AppUserManager.getInstance().isMain()) {

                } else {
                    LiveBusUtils.sendEvent(new Event("EVENT_SHOPPING_UNIT_CHECKOUT"));
                    url = "";
                }
                //视频
            } else if (item[0] == R.string.home_menu_svideo) {
                // With the svideo right the initial url is kept.
                if (!AppUserManager.getInstance().hasJurisdiction("svideo")) {
                    LiveBusUtils.sendEvent(new Event("EVENT_SHOPPING_UNIT_CHECKOUT"));
                    url = "";
                }
                //营销中心
            } else if (item[0] == R.string.home_menu_marketing) {
                if (AppUserManager.getInstance().isMain()) {
                    url = H5Urls.URL_MARKETING_ACTIVE;
                } else {
                    LiveBusUtils.sendEvent(new Event("EVENT_SHOPPING_UNIT_CHECKOUT"));
                    url = "";
                }
                //搜索求购单
            } else if (item[0] == R.string.home_menu_search_hall) {
                url = H5Urls.URL_FIND_GOODS_HALL;
            } else {
                // Items matching none of the known ids clear url, so nothing opens.
                url = "";
            }
            // Only a non-empty url navigates. For example, a sub-account tapping marketing gets
            // the checkout event and no page.
            if (!Utils.isEmpty(url)) {
                RouterUtils.with().navigate(context, url);
            }
        });
        mRecycleView.setAdapter(adapter);
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshLayout() {
        // Decided only here, so a user who logs in later keeps refresh disabled until the view is
        // created again.
        mSmartRefreshLayout.setEnableRefresh(AppUserManager.getInstance().isLogin());
        // A rate of 0.4 moves the content 40% as far as the finger drags.
        mSmartRefreshLayout.setDragRate(0.4f);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Two places can close the refresh. One is this callback, when the EVENT_HOME_REFRESH
            // handler reports back: a Boolean result is taken as the success flag, and any other
            // result counts as success. The other is getWalletHome, through getData(true).
            LiveBusUtils.sendEvent(new Event("EVENT_HOME_REFRESH", new CommonCallbackImpl() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    boolean hasNoException = true;
                    if (result instanceof Boolean) {
                        hasNoException = (boolean) result;
                    }
                    finishRefreshLayout(hasNoException);
                }
            }));
            getData(true);
        });
    }

    private void getData(boolean needAnim) {
        // When logged out, nothing is requested and the placeholders from bindData stay on screen.
        if (AppUserManager.getInstance().isLogin()) {
            getWalletHome(needAnim);
            getShopTask();
            getShopStatisticsData();
            // false reloads in the background without a loading dialog.
            getUserInfo(false);
        }
    }

    private void getWalletHome(boolean needAnim) {
        // The "wallet" encryption is added to the shared HttpOptions only if it is not already
        // there, so later loads reuse the first HttpEncryptUtil.
        if (!HttpOptions.getInstance().containEncryption("wallet")) {
            HttpEncryptUtil util = new HttpEncryptUtil();
            HttpOptions.getInstance().addEncryption("wallet", util);
        }
        // Names the encryption for this request, matching the key registered above.
        HttpEncryptType encryptType = HttpEncryptType.newInstance("wallet");
        HomeWalletRequestModel requestModel = new HomeWalletRequestModel();
        requestModel.setType("SH");
        // Observed with the view lifecycle owner, so LiveData stops delivering once the view is
        // destroyed and the callbacks never touch views that are gone.
        HttpManager.getInstance().build().create(HomeService.class).getHomeWallet(encryptType, requestModel)
                .observe(getViewLifecycleOwner(), new ResponseLiveDataObserver<HomeWalletResponseModel>() {
                    @Override
                    public void onSuccess(String responseString, HomeWalletResponseModel responseModel) {
                        bindWalletData(responseModel);
                        // Only a pull-to-refresh passes needAnim. Success and both failure paths
                        // then close the header, differing only in the flag they pass.
                        if (needAnim) {
                            finishRefreshLayout(true);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        LogUtils.e("首页钱包数据：" + errorMsg);
                        if (needAnim) {
                            finishRefreshLayout(false);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogUtils.e("首页钱包数据：" + errorMsg);
                        if (needAnim) {
                            finishRefreshLayout(false);
                        }
                    }
                });
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo(boolean needLoading) {
        MainService service = ServiceManager.get(MainService.class);
        // Returns without a request and without a loading dialog when the service or a
        // BaseActivity host is missing.
        if (service == null || !(getHostActivity() instanceof BaseActivity)) {
            return;
        }
        // onSuccess, onException and onFailed each dismiss the dialog when needLoading is set, so
        // a shown dialog is closed on any of these outcomes.
        if (needLoading) {
            showDefaultLoading();
        }
        service.getUserInfo((BaseActivity) getHostActivity(), new CommonCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

                if (needLoading) {
                    dismissLoadingDialog();
                }

                // A null result, or one that doesn't parse, keeps the stored user unchanged.
                if (result == null) {
                    return;
                }
                AppUserInfo appUserInfo = JSONUtils.toBean(result.toString(), AppUserInfo.class);
                if (appUserInfo == null) {
                    return;
                }
                //沿用本地已保存的accessToken
                String accessToken = AppUserManager.getInstance().getUserInfo().getAccount().getAccessToken();
                appUserInfo.getAccount().setAccessToken(accessToken);

                AppUserManager.getInstance().saveUserInfo(appUserInfo);//保存本地
                // After saving, the menu grid and the header are re-bound, so both reflect the new
                // user.
                if (mRecycleView != null && mRecycleView.getAdapter() != null) {
                    mRecycleView.getAdapter().notifyDataSetChanged();
                }
                bindUserData();
            }

            @Override
            public void onException(Throwable t) {
                if (needLoading) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(int errCode) {
                if (needLoading) {
                    dismissLoadingDialog();
                }
            }

        });
    }

    private void getShopStatisticsData() {
        HttpManager.getInstance().build().create(HomeService.class).getShopStatistics().observe(getViewLifecycleOwner(), new ResponseObserver<ShopStatistics>() {
            @Override
            public void onSuccess(String responseString, ShopStatistics mShopStatistics) {
                // The parameter shadows the field, so the field is set through HomeFragment.this
                // before bindShopStatistic reads it. On failure the previous value, or "-", stays.
                HomeFragment.this.mShopStatistics = mShopStatistics;
                bindShopStatistic();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private void getShopTask() {
        HttpManager.getInstance().build().create(HomeService.class).getShopTask().observe(getViewLifecycleOwner(), new ResponseObserver<List<ShopTaskBean>>() {
            @Override
            public void onSuccess(String responseString, List<ShopTaskBean> shopTaskList) {
                // A null or empty list shows the card with all three step buttons enabled.
                if (shopTaskList == null || shopTaskList.size() < 1) {
                    mRlShopTask.setVisibility(View.VISIBLE);
                    mBtnFirstStep.setEnabled(true);
                    mBtnSecondStep.setEnabled(true);
                    mBtnThirdStep.setEnabled(true);
                    return;
                }
                // Exactly three tasks hides the card.
                if (shopTaskList.size() == 3) {
                    mRlShopTask.setVisibility(View.GONE);
                    return;
                }
                // Any other count shows the card. Buttons are re-enabled first so an earlier
                // result can't carry over. Then each button whose sign appears is disabled: signs
                // "attestation" and "upload" leave only the third button enabled.
                mRlShopTask.setVisibility(View.VISIBLE);
                mBtnFirstStep.setEnabled(true);
                mBtnSecondStep.setEnabled(true);
                mBtnThirdStep.setEnabled(true);

                for (ShopTaskBean task : shopTaskList) {
                    if ("attestation".equals(task.getSign())) {
                        mBtnFirstStep.setEnabled(false);
                    }
                    if ("upload".equals(task.getSign())) {
                        mBtnSecondStep.setEnabled(false);
                    }
                    if ("decoration".equals(task.getSign())) {
                        mBtnThirdStep.setEnabled(false);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private void finishRefreshLayout(boolean hasNoException) {
        // The null check covers a call made before findView has assigned the layout.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh(hasNoException);
        }
    }

    private void initChildAccountCard() {
        // Only logged-in sub-accounts lose the order, shop data and coupon cards. Logged-out users
        // still see them, and their clicks go to login.
        if (AppUserManager.getInstance().isLogin() && !AppUserManager.getInstance().isMain()) {
            mXllOrder.setVisibility(View.GONE);
            mXllShop.setVisibility(View.GONE);
            mXllDiscount.setVisibility(View.GONE);
        }
    }
}
