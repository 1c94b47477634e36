/*
 * Shows one tab of the merchant's auction items as a paged, pull-to-refresh list and handles
 * opening, editing and deleting an item. The tab index from getInstance picks the status filter in
 * Constant.AUCTION_FRAGMENT_TAG, and indexPage, a 1-based page number, is shared by the refresh
 * and load-more listeners, getListData and its callbacks. Page 1 replaces auctionList, later pages
 * append to it, and a failed later page steps indexPage back. The first load runs in
 * onFirstResume, after onViewCreated has found the views and set up the adapter.
 */
package com.nortatec.auction.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.auction.R;
import com.nortatec.auction.adapter.AuctionListAdapter;
import com.nortatec.auction.constant.Constant;
import com.nortatec.auction.entity.AuctionProductInfo;
import com.nortatec.auction.http.AuctionServices;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.lib.base.base.BaseFragment;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.bean.BaseBean;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.manager.AppUserManager;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.widget.dialog.DialogHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.dialogfragment.IDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuctionListFragment extends BaseFragment implements AuctionListAdapter.OnItemClickListener {

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public AuctionListAdapter listAdapter;
    /**
     * Tab position, read from the arguments in initView; must be a valid index into
     * Constant.AUCTION_FRAGMENT_TAG.
     */
    public int index;
    /**
     * 1-based page number; a load-more bumps it before requesting and failures on pages above 1
     * undo that bump.
     */
    public int indexPage;
    /**
     * Backing list given to the adapter; page 1 responses replace the reference, so an older
     * reference to it goes stale.
     */
    public List<AuctionProductInfo.ResultBean> auctionList = new ArrayList<>();
    /**
     * Optional listener told about the item chosen for editing; may stay null.
     */
    public CallBack callBack;

    /**
     * 获取实例
     */
    public static AuctionListFragment getInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        AuctionListFragment auctionListFragment = new AuctionListFragment();
        auctionListFragment.setArguments(bundle);
        return auctionListFragment;

    }

    /**
     * 获取列表数据
     *
     * @param showView    true表示显示加载框，false表示不显示
     * @param autoHideTip true表示加载结束后发送显示引导的事件
     */
    private void getListData(boolean showView, boolean autoHideTip) {
        if (showView) {
            showDefaultLoading();
        }
        AppUserInfo userInfo = AppUserManager.getInstance().getUserInfo();
        // Query for one page of 10 items: offset = (indexPage - 1) * 10, so page 3 asks for rows
        // 20 to 29. user_id is the merchant uid, or an empty string when no user info is stored.
        Map<String, String> map = new HashMap<>(16);
        map.put("status", Constant.AUCTION_FRAGMENT_TAG[index]);
        map.put("user_id", userInfo != null ? String.valueOf(userInfo.getMerchant().getUid()) : "");
        map.put("limit", "10");
        map.put("offset", String.valueOf((indexPage - 1) * 10));
        map.put("user_type", "shop");
        HttpManager.getInstance().build().create(AuctionServices.class).getAuctionList(map).observe(this,
                new ResponseObserver<AuctionProductInfo>() {
                    @Override
                    public void onSuccess(String s, AuctionProductInfo result) {
                        // A page-1 request ends the pull-to-refresh animation, any later page ends
                        // the load-more one.
                        finishRefreshLayout(indexPage == 1, true);
                        dismissLoadingDialog();
                        if (result.getResult() != null && result.getResult().size() > 0) {
                            showContent();
                            // Later pages append; page 1 replaces the list with the response list
                            // itself.
                            if (indexPage > 1) {
                                auctionList.addAll(result.getResult());
                            } else {
                                auctionList = result.getResult();
                            }
                            listAdapter.setListAll(auctionList);
                        } else if (indexPage == 1) {
                            auctionList = new ArrayList<>();
                            listAdapter.setListAll(auctionList);
                            showStatusView(getString(R.string.no_data), R.drawable.blank_footprint, getString(R.string.fresh));
                        }
                        // autoHideTip is true only on the first load, so the guide event follows
                        // only that load, whether it succeeds or fails.
                        if (autoHideTip) {
                            //首次加载时显示引导
                            showGuide();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        finishRefreshLayout(indexPage == 1, false);
                        dismissLoadingDialog();
                        // Errors on later pages stop the load-more indicator, keep the loaded
                        // rows and step the page back.
                        if (indexPage == 1) {
                            showStatusView(getString(R.string.error_data), R.drawable.blank_signal, getString(R.string.retry));
                        } else {
                            indexPage--;
                        }
                        if (autoHideTip) {
                            showGuide();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Handled exactly like onError above.
                        finishRefreshLayout(indexPage == 1, false);
                        dismissLoadingDialog();
                        if (indexPage == 1) {
                            showStatusView(getString(R.string.error_data), R.drawable.blank_signal, getString(R.string.retry));
                        } else {
                            indexPage--;
                        }
                        if (autoHideTip) {
                            showGuide();
                        }
                    }
                });
    }

    /**
     * bean is the item chosen when the dialog opened. Failures only hide the loading dialog and
     * leave the list unchanged.
     */
    private void deleteAuction(AuctionProductInfo.ResultBean bean) {
        showDefaultLoading();
        Map<String, Object> map = new HashMap<>(16);
        map.put("auction_id", String.valueOf(bean.getAuction_id()));
        HttpManager.getInstance().build().create(AuctionServices.class).deleteAuction(map).observe(this,
                new ResponseObserver<BaseBean>() {
                    @Override
                    public void onSuccess(String s, BaseBean result1) {
                        dismissLoadingDialog();
                        // The row is looked up again by indexOf because the list may have been
                        // refreshed or replaced while the request ran; if the item is gone nothing
                        // is removed.
                        int current = auctionList.indexOf(bean);
                        if (current < 0) {
                            return;
                        }
                        auctionList.remove(current);
                        listAdapter.notifyItemRemoved(current);
                        // Rebinds every remaining row after the removal, so rows below it are
                        // redrawn at their new positions.
                        listAdapter.notifyItemRangeChanged(0, listAdapter.getItemCount());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoadingDialog();

                    }
                });
    }

    private void showStatusView(String msg, int iconRes, String btnString) {
        // Always shows the status view with its button enabled.
        showStatus(msg, iconRes, true, btnString);
    }

    private void showGuide() {
        // Broadcasts a fixed event name on the live data bus for the guide to be shown.
        Event mEvent = new Event("EVENT_AUCTION_SHOW_GUIDE");
        LiveBusUtils.sendEvent(mEvent);
    }

    private void findView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.srl_ac_list);
    }

    private void initView() {
        indexPage = 1;
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        // Adapter, layout manager and item spacing are set up only while listAdapter is null, so a
        // second call does not stack another decoration.
        if (listAdapter == null) {
            listAdapter = new AuctionListAdapter();
            listAdapter.setOnItemClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(listAdapter);
            int padding = DensityUtils.dp2px(getHostActivity(), 10);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds a 10dp gap under every item and nothing on the other sides.
                    outRect.set(0, 0, 0, padding);
                }
            });
        }
        refreshLayout.setDragRate(0.4f);
        // Pull-to-refresh starts over at page 1 without the loading dialog.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            indexPage = 1;
            getListData(false, false);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Moves to the next page first; getListData steps it back if that page fails.
            indexPage++;
            getListData(false, false);
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        initView();
        // Sets the page to 1 again after initView; data is only requested later in onFirstResume.
        indexPage = 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_auction_list;
    }

    @Override
    public void onFirstResume() {
        super.onFirstResume();
        // The first load shows the loading dialog and sends the guide event afterwards.
        getListData(true, true);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Rejects positions past the end, null rows and ids of 0 or below with a toast before
        // navigating.
        if (position >= auctionList.size() || auctionList.get(position) == null || auctionList.get(position).getAuction_id() <= 0) {
            ToastUtils.shortToast("拍品有误");
            return;
        }
        if (getHostActivity() == null) {
            return;
        }
        // The detail screen receives the id under the key "auctionId", unlike the edit screen,
        // which uses Constant.AUCTION_ID.
        RouterUtils.with()
                .putString("auctionId", String.valueOf(auctionList.get(position).getAuction_id()))
                .navigate(getHostActivity(), RouterConfig.Auction.AUCTION_DETAIL);
    }

    private void showDeleteDialog(int position) {
        // The item is captured now, so deleteAuction works on that object even if the list changes
        // before the user confirms.
        AuctionProductInfo.ResultBean bean = auctionList.get(position);
        DialogHelper.getInstance().createDefaultDialog(getContext(),
                "", "确定要删除吗",
                "取消", IDialog::dismiss,
                "确定", iDialog -> {
                    iDialog.dismiss();
                    deleteAuction(bean);
                });
    }

    @Override
    public void onClickEdit(View v, int position) {
        if (auctionList != null && position < auctionList.size() && auctionList.get(position) != null) {
            // The callback hears about the item before the edit screen opens; both the id and the
            // whole item are passed on.
            if (callBack != null) {
                callBack.sendSelectItem(auctionList.get(position));
            }
            int id = auctionList.get(position).getAuction_id();
            RouterUtils.with()
                    .putString(Constant.AUCTION_ID, String.valueOf(id))
                    .putSerializable(Constant.AUCTION_INFO, auctionList.get(position))
                    .navigate(getHostActivity(), RouterConfig.Auction.AUCTION_EDIT_PRODUCT);
        }
    }

    @Override
    public void onClickDelete(View v, int position) {
        if (listAdapter == null || auctionList == null || position < 0 || position >= auctionList.size()) {
            return;
        }
        showDeleteDialog(position);
    }

    @Override
    public void onClickAgain(View v, int position) {
        // Opens the same edit screen as onClickEdit, with the same checks.
        onClickEdit(v, position);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Reloads with the loading dialog but without the guide event; indexPage is left as is,
        // and both status views above are only shown when it is 1.
        getListData(true, false);
    }

    public void notifyRefresh() {
        // Does nothing before the views and adapter exist; otherwise reloads page 1 with the
        // loading dialog.
        if (refreshLayout == null || listAdapter == null) {
            return;
        }
        indexPage = 1;
        getListData(true, false);
    }

    public void notifyData(AuctionProductInfo.ResultBean bean) {

        if (bean == null || listAdapter == null || auctionList == null) {
            return;
        }
        // Removes the given item from the list, matched by equals, and rebinds the whole list.
        auctionList.remove(bean);
        listAdapter.setListAll(auctionList);
    }

    public interface CallBack {
        void sendSelectItem(AuctionProductInfo.ResultBean bean);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void finishRefreshLayout(boolean isRefresh, boolean isSuccess) {
        if (refreshLayout != null) {
            if (isRefresh) {
                // isRefresh chooses which indicator to stop; isSuccess is passed on so the layout
                // can show success or failure.
                refreshLayout.finishRefresh(isSuccess);
            } else {
                refreshLayout.finishLoadMore(isSuccess);
            }
        }
    }
}
