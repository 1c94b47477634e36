/*
 * Base fragment that inflates its view once and returns the same view on later onCreateView calls.
 * When hasTitleBar() is true, the constructor's layout is inflated as a frame. A title bar layout
 * is inflated into its ViewStub, and the Toolbar found there becomes the activity's support action
 * bar. The subclass layout from getLayoutResId() is then placed into the content container.
 * Otherwise the subclass layout is the whole view. A Handler is created on demand and torn down in
 * onStop.
 */
package com.nortatec.lib.basekit.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.nortatec.lib.basekit.R;
import com.lib.base.handler.JDHandlerInterface;
import com.lib.base.handler.JDWeakHandler;

public abstract class BaseFragment extends Fragment implements JDHandlerInterface {

    /**
     * Cached view kept across view re-creation; once it is set, onCreateView never inflates again.
     */
    public View rootView;
    public Handler handler;
    public Toolbar toolbar;

    /**
     * This frame layout is what super.onCreateView inflates when hasTitleBar() is true; the stub
     * and the content container are looked up in it by getTitleBarStubId() and
     * getContentLayoutId().
     */
    public BaseFragment() {
        super(R.layout.layout_base_fragment);
    }

    public BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only fragments with a title bar take part in the options menu.
        setHasOptionsMenu(hasTitleBar());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            if (hasTitleBar()) {
                // Inflates the layout id given to the constructor, not getLayoutResId().
                rootView = super.onCreateView(inflater, container, savedInstanceState);
                if (rootView != null) {
                    ViewStub viewStub = rootView.findViewById(getTitleBarStubId());
                    if (viewStub != null) {
                        // isDarkTheme() picks which title bar layout replaces the stub; a ViewStub
                        // can be inflated only once, and the cached rootView keeps this branch
                        // from running twice.
                        viewStub.setLayoutResource(isDarkTheme() ? R.layout.layout_appbar_dark : R.layout.layout_appbar_light);
                        View titlebar = viewStub.inflate();
                        // The inflated title bar is either a Toolbar itself or an AppBarLayout
                        // holding one with id title_bar; for any other view initTitleBar is not
                        // called and toolbar stays null.
                        if (titlebar instanceof Toolbar) {
                            initTitleBar(((Toolbar) titlebar));
                        } else if (titlebar instanceof AppBarLayout) {
                            Toolbar toolbar = titlebar.findViewById(R.id.title_bar);
                            initTitleBar(toolbar);
                        }
                    }

                    ViewGroup contentLayout = rootView.findViewById(getContentLayoutId());
                    if (contentLayout != null) {
                        // The layout is inflated against the container so its layout params fit
                        // it, but it is not attached, so it is added explicitly on the next line.
                        View contentView = inflateLayout(inflater, contentLayout);
                        contentLayout.addView(contentView);
                    }
                } else {
                    // Falls back to the subclass layout when the superclass returns null, as it
                    // does when no constructor layout was given.
                    rootView = inflateLayout(inflater, container);
                }
            } else {
                rootView = inflateLayout(inflater, container);
            }
        } else {
            // A reused view may still sit in its old container; it is detached first because a
            // view that already has a parent cannot be added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 弹出布局
     * <p>
     * 子类可覆写 use in onCreateView.
     *
     * @return View
     */
    public View inflateLayout(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Passing the container with attachToRoot false gives the view matching layout params
        // without attaching it; the container may be null.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * 弹出布局id
     *
     * @return LayoutId
     */
    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * Fragment中是否有标题栏?
     * If true, Please using method-{@link #inflateLayout(LayoutInflater, ViewGroup)} in {@link #onCreateView};
     *
     * @return {@code true}:存在标题栏；{@code false}:默认不存在
     */
    public boolean hasTitleBar() {
        return false;
    }

    /**
     * 标题栏所在ViewStub的id
     * {@link #hasTitleBar()}=true时有效。
     *
     * @return the id of {@link ViewStub}; default: R.id.fragment_stub_title_bar;
     */
    @IdRes
    public int getTitleBarStubId() {
        return R.id.fragment_stub_title_bar;
    }

    /**
     * Fragment中内容布局的容器
     * 当{@link #inflateLayout(LayoutInflater, ViewGroup)}时，会弹出该布局，并置入该id容器中;
     *
     * @return the id of container; default: {@link R.id#fragment_layout_content}
     */
    @IdRes
    public int getContentLayoutId() {
        return R.id.fragment_layout_content;
    }

    /**
     * 绑定标题栏布局时使用的主题
     *
     * @return {@code true}:暗黑主题 {@code false}:白色主题
     */
    public boolean isDarkTheme() {
        return true;
    }

    public void setTitle(int titleResId) {
        setTitle(getText(titleResId));
    }

    public void setTitle(CharSequence titleText) {
        if (toolbar != null) {
            toolbar.setTitle(titleText);
        }
    }

    /**
     * This is read only inside initTitleBar, so overriding it has an effect only before the title
     * bar is set up.
     */
    public boolean isDisplayHomeAsUp() {
        return false;
    }

    public void initTitleBar(@IdRes final int titleBarId) {
        // getView() is null until onCreateView has returned, so calling this earlier does nothing.
        View view = getView();
        if (view != null) {
            Toolbar toolbar = view.findViewById(titleBarId);
            initTitleBar(toolbar);
        }
    }

    public void initTitleBar(Toolbar title) {
        // The value is stored before the null check, so a null argument clears the earlier toolbar
        // and makes setTitle a no-op.
        this.toolbar = title;
        if (toolbar == null) return;

        FragmentActivity activity = getActivity();
        // With any other host activity the toolbar is kept but is not set as the action bar.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            compatActivity.setSupportActionBar(toolbar);

            ActionBar actionBar = compatActivity.getSupportActionBar();
            if (actionBar == null) return;

            // The action bar's own title is hidden; isDisplayHomeAsUp() drives both the up arrow
            // and the home button.
            actionBar.setDisplayShowTitleEnabled(false);
            boolean displayHome = isDisplayHomeAsUp();
            actionBar.setDisplayHomeAsUpEnabled(displayHome);
            actionBar.setHomeButtonEnabled(displayHome);
        }

    }

    /**
     * Handler处理消息
     */
    @Override
    public void dealMessage(Message msg) {
    }

    public Handler getHandler() {
        if (handler == null) {
            // Created on first use with this fragment passed in, so the first call after onStop
            // yields a new instance.
            handler = new JDWeakHandler<>(this);
        }
        return handler;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removing with a null token drops every pending callback and message; nulling the field
        // lets getHandler build a fresh handler once the fragment restarts.
        if (handler != null) {
            //防止内存泄漏，清除handler
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
