/*
 * Gives fragments a shared shell: onCreateView inflates a base layout, puts the subclass layout
 * from getLayoutId into its content container, and keeps the resulting rootView so that later view
 * recreations return the same tree. The lifecycle callbacks keep the attached context, run
 * onFirstResume once and repaint the status bar on every resume and pause. Subclasses get
 * overridable hooks for bus events, retry taps and loading-dialog dismissal. They also get a
 * lazily built handler that is cleared in onDestroyView, and helpers that switch the
 * MultipleStatusView between content and a configurable empty or error state.
 */
package com.lib.base.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.base.R;
import com.lib.base.handler.JDHandlerInterface;
import com.lib.base.handler.JDWeakHandler;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.service.LoginService;
import com.lib.base.service.UpdateService;
import com.lib.base.widget.dialog.DialogHelper;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xuexiang.xui.utils.StatusBarUtil;
import com.xuexiang.xui.widget.dialogfragment.IDialog;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;

public abstract class BaseFragment extends Fragment implements JDHandlerInterface {

    /**
     * Built once and kept after onDestroyView, so a recreated view reuses the same tree and any
     * state already set on it, such as the status view's contents.
     */
    public View rootView;
    /**
     * Set in onAttach and cleared in onDetach, so getHostActivity, toLogin and showStatus's colour
     * lookup all see null outside that window.
     */
    public Context context;
    public MultipleStatusView multipleStatusView;

    /**
     * False until the first onResume, then true for the life of the instance, which limits
     * onFirstResume to one call even when the view is rebuilt.
     */
    public boolean isCreate;

    /**
     * 内容布局
     *
     * @return 布局资源id
     */
    public abstract int getLayoutId();

    public static long lastClickTime;
    public static final int MIN_DELAY_TIME = 500;

    /**
     * Override to return true for dark status bar mode; updateStatusBar reads this on every resume
     * and pause.
     */
    public boolean isDarkStatusBarMode() {
        return false;
    }

    /**
     * Called only when a loading dialog opened through showLoading or showDefaultLoading is
     * dismissed, not one opened directly with showLoadingDialog.
     */
    public void onLoadingDismissed() {

    }

    /**
     * Runs on the first onResume only, before updateStatusBar, so setup that needs a visible
     * fragment happens once.
     */
    public void onFirstResume(){ }

    /**
     * Reached through onRetryClick when the retry text shown by showStatus with showRetry true is
     * tapped.
     */
    public void onRetry() {

    }



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //打开选项菜单的功能，才能响应onCreateOptionsMenu方法和onOptionsItemSelected方法
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // First creation: inflate the shell without attaching it, because the fragment framework
        // attaches the returned view itself.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_base, container, false);
            ViewGroup fl_content = rootView.findViewById(R.id.fl_content);
            fl_content.setBackground(null);
            // The subclass layout is inflated against fl_content so its layout params fit that
            // parent, then added at index 0, ahead of any children fl_content already holds.
            View contentView = getLayoutInflater().inflate(getLayoutId(), fl_content,false);
            fl_content.addView(contentView, 0);
        } else {
            // A reused rootView may still sit in the previous container, and Android refuses to
            // add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up only once because rootView is reused; every view creation still resets the
        // status view to content, replacing any empty or error state shown before.
        if(multipleStatusView == null){
            multipleStatusView = view.findViewById(R.id.multiple_status_view);
        }
        multipleStatusView.showContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending message and callback, then clears the field so that getHandler
        // builds a new handler the next time the view exists.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isCreate){
            onFirstResume();
            isCreate = true;
        }
        updateStatusBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Repainting on pause as well as resume lets the status bar follow this fragment's mode
        // whenever it gains or loses the foreground.
        updateStatusBar();
    }

    public void showContent() {
        if (multipleStatusView != null) {
            multipleStatusView.showContent();
        }
    }

    /**
     * 事件观察
     *
     * @param dataTypes 事件类型
     */
    public void eventObserver(String... dataTypes) {
        // A null array registers nothing; each type string gets its own observer, so passing "a"
        // and "b" subscribes twice, with both observers feeding the same hooks.
        if (dataTypes == null) {
            return;
        }
        for (String dataType : dataTypes) {
            // Event instances go to the Event overload, other non-null payloads to the Object
            // overload, and null payloads are dropped.
            LiveBusUtils.eventObserver(dataType, this, (event) -> {
                if (event instanceof Event) {
                    onEventBus((Event) event);
                } else if (event != null) {
                    onEventBus(event);
                }
            });
        }
    }

    /**
     * 事件观察
     *
     * @param dataTypes 事件类型
     */
    public void eventObserverSticky(String... dataTypes) {
        if (dataTypes == null) {
            return;
        }
        for (String dataType : dataTypes) {
            // Same routing as eventObserver, but through the sticky registration and into the
            // onEventBusSticky overloads.
            LiveBusUtils.eventObserverSticky(dataType, this, (event) -> {
                if (event instanceof Event) {
                    onEventBusSticky((Event) event);
                } else if (event != null) {
                    onEventBusSticky(event);
                }
            });
        }
    }

    /**
     * 事件消息
     *
     * @param event
     */
    public void onEventBus(Event event) {

    }

    /**
     * 事件消息
     *
     * @param event 事件消息
     */
    public void onEventBus(Object event) {

    }

    /**
     * 事件消息管道
     *
     * @param event
     */
    public void onEventBusSticky(Event event) {

    }

    /**
     * 事件消息管道
     *
     * @param event 事件消息
     */
    public void onEventBusSticky(Object event) {

    }


    public Activity getHostActivity() {
        // Plain cast of the stored context, so it returns null after onDetach and before onAttach.
        return (Activity) context;
    }

    public Handler handler;

    public Handler getHandler() {
        // Created on first request with this fragment as its JDHandlerInterface; onDestroyView
        // clears the field, so the next call after a view rebuild gets a new instance.
        if (handler == null) {
            handler = new JDWeakHandler<>(this);
        }
        return handler;
    }

    @Override
    public void dealMessage(Message msg) {

    }

    public String getHtmlUrl(String url) {
        UpdateService updateService = ServiceManager.get(UpdateService.class);
        // With no UpdateService registered in ServiceManager the result is an empty string, not
        // null.
        if (updateService == null) {
            return "";
        }
        return updateService.getHtmlUrl(url);
    }

    /**
     * 更新statusBar的颜色
     */
    public void updateStatusBar() {
        if (isDarkStatusBarMode()) {
            StatusBarUtil.setDarkMode(getHostActivity());
        } else {
            StatusBarUtil.setLightMode(getHostActivity());
        }
    }

    /**
     *  登录
     * @param isCleanTask
     * @param fromClass
     */
    public void toLogin(boolean isCleanTask, String... fromClass) {
        // Does nothing when no LoginService is registered; otherwise it forwards the stored
        // context, which is null if the fragment is detached.
        LoginService   loginService = ServiceManager.get(LoginService.class);

        if(loginService != null){
            loginService.toLogin(context,isCleanTask,fromClass);
        }
    }


    /**
     * 显示默认的加载中的提示
     */
    public void showDefaultLoading() {
        String string = getString(R.string.loading);
        this.showLoading(string);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    private void onProgressDialogDismiss(IDialog dialog) {
        onLoadingDismissed();
    }


    /**
     * 显示加载中的提示
     *
     * @param loadingTips 加载中的提示语
     */
    public void showLoading(String loadingTips) {
        // Routes the dialog's dismissal through onProgressDialogDismiss, so subclasses only
        // override onLoadingDismissed.
        this.showLoadingDialog(loadingTips, (IDialog dialog) -> {
            onProgressDialogDismiss(dialog);
        });
    }


    /**
     * The caller's listener replaces the default one, so onLoadingDismissed is not called for
     * dialogs opened here.
     */
    public void showLoadingDialog( String loadingTips, IDialog.OnDismissListener onDismissListener) {
        DialogHelper.getInstance().createLoadingDialog(getHostActivity(),onDismissListener, loadingTips);
    }

    public void dismissLoadingDialog() {
        DialogHelper.getInstance().closeLoadingDialog(getHostActivity());
    }

    /**
     * 没有数据的提示
     */
    public void showEmptyView() {
        // getString needs an attached fragment, so this returns early when the fragment is not
        // added.
        if (!isAdded()) {
            return;
        }
        String noDataTips = this.getString(R.string.no_data);
        this.showEmptyMessage(noDataTips);
    }


    /**
     * 显示错误提示信息
     *
     * @param message 错误信息
     */
    public void showErrorView(String message) {
        // Reuses the empty-state layout with a different icon and no retry button.
        int iconId = R.drawable.blank_signal;
        this.showStatus(message, iconId);
    }

    /**
     * 显示空数据提示信息
     *
     * @param message 提示信息
     */
    public void showEmptyMessage(String message) {
        int iconId = R.drawable.blank_footprint;
        this.showStatus(message, iconId);
    }

    /**
     * 显示提示信息
     *
     * @param message 信息
     * @param iconId  图标资源id
     */
    public void showStatus(String message, int iconId) {
        // Each shorter overload fills in defaults: no retry, empty retry text, then colorId 0,
        // which leaves the background unchanged.
        this.showStatus(message, iconId, false, "");
    }

    /**
     * 显示提示信息
     *
     * @param message 信息
     * @param iconId  图标资源id
     */
    public void showStatus(String message, int iconId, boolean showRetry,
                           String retryText) {
        this.showStatus(message, iconId, 0, showRetry, retryText);
    }

    /**
     * 显示提示信息
     *
     * @param message 信息
     * @param iconId  图标资源id
     */
    public void showStatus(String message, int iconId, int colorId,
                              boolean showRetry, String retryText) {
        // Silently skips when there is no view yet or the fragment is not added, because the views
        // below are looked up in rootView and getString needs attachment.
        if (this.rootView == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (null != multipleStatusView) {
            // Only a positive colour resource id repaints the background; a colour set earlier
            // stays for later calls that pass 0.
            if (null != this.context && colorId > 0) {
                multipleStatusView.setBackgroundColor(this.context.getResources().getColor(colorId));
            }

            // Switches to the empty state, then overwrites its icon, text and retry views found in
            // rootView; the error and empty helpers both end up here.
            multipleStatusView.showEmpty();
            ImageView iv_empty = this.rootView.findViewById(R.id.iv_empty);
            iv_empty.setImageResource(iconId);
            TextView tv_empty = (TextView) this.rootView.findViewById(R.id.tv_empty);
            tv_empty.setText(message);
            TextView tv_retry = (TextView) this.rootView.findViewById(R.id.tv_retry);
            if (showRetry) {
                // A null or empty retryText falls back to the default retry string resource.
                tv_retry.setText(TextUtils.isEmpty(retryText) ? this
                        .getString(R.string.retry)
                        : retryText);
                tv_retry.setVisibility(View.VISIBLE);
                // Each call sets a new listener, replacing the previous one; the tap ends in
                // onRetry.
                tv_retry.setOnClickListener(this::onRetryClick);

            } else {
                tv_retry.setVisibility(View.GONE);
            }
        }
    }

    public void onRetryClick(View v) {
        this.onRetry();
    }

    /**
     * 添加或者显示fragment
     *
     * @param containerViewId 容器
     * @param fragment        fragment
     * @param tag             标签
     */
    public void addOrShowFragment(@IdRes int containerViewId, Fragment fragment, String tag) {
        // Uses the manager this fragment belongs to, not its child manager; without one, nothing
        // happens.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        // When a fragment already carries the tag it is shown and the fragment argument is
        // ignored; other fragments in the container are not hidden.
        if (fragmentByTag == null) {
            transaction.add(containerViewId, fragment, tag);
        } else {
            transaction.show(fragmentByTag);
        }
        // A plain commit runs later and throws if state has already been saved.
        transaction.commit();
    }


}
