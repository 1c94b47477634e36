/*
 * Hosts a two-step flow for publishing or editing a fixed-price item in one container. The goods
 * fragment is added first; when the view model's "next" live data fires, a settings fragment is
 * layered over it on the back stack, and the "publish" live data triggers the network submission.
 * The "goodsId" extra is parsed before the views are built and is then pushed into the
 * activity-scoped view model that the fragments and this activity share. A back-stack listener
 * keeps the title matching the top entry, and event codes from the view model open or close the
 * loading dialog.
 */
package com.nortatec.fprice.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.nortatec.fprice.R;
import com.nortatec.fprice.fragment.FPriceReleaseGoodsFragment;
import com.nortatec.fprice.fragment.FPriceReleaseSettingsFragment;
import com.nortatec.fprice.viewmodel.FPriceReleaseViewModel;
import com.nortatec.lib.network.interfaces.ResponseListener;
import com.lib.base.base.BaseActivity;
import com.lib.base.utils.KeyBoardUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * 商品发布和编辑
 */
@RouterAnno(
        path = "JDFPriceReleasePage",
        desc = "一口价发布和编辑",
        interceptorNames = "user.login"
)
public class FPriceReleaseActivity extends BaseActivity {

    /**
     * Created lazily by getFPriceReleaseViewModel; because it is scoped to this activity, every
     * call returns the same view model instance.
     */
    public ViewModelProvider mViewModelProvider;
    /**
     * Stays 0 when the extra is absent or unparsable; that 0 is what reaches the view model.
     */
    public int goodsId = 0;

    @NonNull
    private FPriceReleaseViewModel getFPriceReleaseViewModel() {
        if (mViewModelProvider == null) {
            mViewModelProvider = new ViewModelProvider(this);
        }
        return mViewModelProvider.get(FPriceReleaseViewModel.class);
    }

    /**
     * Sets a white status bar and, from API 23, the light-status-bar flag so its icons draw dark;
     * the title bar's immersive mode is turned off.
     */
    @Override
    public void updateStatusBarMode() {
        getWindow().setStatusBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        final TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setImmersive(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The goods fragment is always the bottom entry, so a count of 1 means only it is showing;
        // finishing here avoids popping it and leaving an empty container, while a count above 1
        // pops the settings fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(null);

        initIntentData();
        initView();
        initData();
    }

    private void initData() {
        getFPriceReleaseViewModel().setGoodsId(goodsId);
    }

    private void initIntentData() {
        // A missing or non-numeric "goodsId" extra leaves goodsId at 0. Routes hand it on as a String
        // (query parameter), the home page as an Integer.
        try {
            // String.valueOf covers both forms: an Integer 42 and a String "42" both parse to 42,
            // while "abc" throws and is swallowed below.
            Object id = getIntent().getExtras() != null ? getIntent().getExtras().get("goodsId") : null;
            if (id != null) {
                goodsId = Integer.parseInt(String.valueOf(id));
            }
        } catch (Exception e) {
            // no-op
        }
    }

    private void initView() {
        // Each push or pop closes the soft keyboard and retitles from the top entry, whose name is
        // the tag passed to addToBackStack.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            KeyBoardUtils.closeKeyboard(FPriceReleaseActivity.this, getWindow().getDecorView());
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final int backEntryCount = fragmentManager.getBackStackEntryCount();
            if (backEntryCount > 0) {
                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(backEntryCount - 1);
                String name = backStackEntry.getName();
                if (FPriceReleaseGoodsFragment.TAG.equals(name)) {
                    setTitle(R.string.fprice_release_title);
                } else if (FPriceReleaseSettingsFragment.TAG.equals(name)) {
                    setTitle(R.string.fprice_release_settings_title);
                }
            }
        });

        // After recreation the fragment manager restores the goods fragment by its tag, so it is
        // only added when absent, to avoid a duplicate.
        if (getSupportFragmentManager().findFragmentByTag(FPriceReleaseGoodsFragment.TAG) == null) {
            switchReleaseGoodsFragment();
        }

        getFPriceReleaseViewModel().getLiveDataNext().observe(this, empty -> {
            switchReleaseSettingsFragment();
        });

        getFPriceReleaseViewModel().getLiveDataPublish().observe(this, empty -> {
            onPublishGoods();
        });

        // Code 1 carries the dialog message as a String in its data; code 2 dismisses the dialog;
        // other codes are ignored.
        getFPriceReleaseViewModel().getSingleLiveEvent().observe(FPriceReleaseActivity.this, eventModel -> {
            if (eventModel == null) {
                return;
            }
            switch (eventModel.getCode()) {
                case 1:
                    showLoadingDialog((String) eventModel.getData());
                    break;
                case 2:
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }

        });
    }

    public void switchReleaseGoodsFragment() {
        final FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        FPriceReleaseGoodsFragment fragment = new FPriceReleaseGoodsFragment();
        transaction.add(getContentViewId(), fragment, FPriceReleaseGoodsFragment.TAG);
        // The tag is also the back-stack entry name, which the listener in initView matches to
        // choose the title.
        transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        transaction.setPrimaryNavigationFragment(fragment);
        transaction.addToBackStack(FPriceReleaseGoodsFragment.TAG);

        transaction.commit();
    }

    public void switchReleaseSettingsFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.fprice_release_fragment_enter,
                R.anim.fprice_release_fragment_exit,
                R.anim.fprice_release_fragment_popenter,
                R.anim.fprice_release_fragment_popexit
        );
        FPriceReleaseSettingsFragment fragment = new FPriceReleaseSettingsFragment();
        // Added rather than replaced, so the goods fragment keeps its views and entered data
        // underneath; popping this entry reverses the hide and the lifecycle cap.
        transaction.add(getContentViewId(), fragment, FPriceReleaseSettingsFragment.TAG);
        transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);

        Fragment releaseFragment = manager.findFragmentByTag(FPriceReleaseGoodsFragment.TAG);
        if (releaseFragment != null) {
            transaction.hide(releaseFragment);
            // Capped at STARTED so the hidden goods fragment is not resumed while covered.
            transaction.setMaxLifecycle(releaseFragment, Lifecycle.State.STARTED);
        }
        transaction.addToBackStack(FPriceReleaseSettingsFragment.TAG);

        transaction.commit();
    }

    private void onPublishGoods() {
        FPriceReleaseViewModel viewModel = getFPriceReleaseViewModel();
		// The request parameters are built from the view model's current state at the moment of
		// publishing; success shows a toast and closes the screen, while failure and error only
		// show the server message so the user can retry.
		viewModel.onPublish(FPriceReleaseActivity.this, viewModel.createPublishGoodsRequestParams(), new ResponseListener<Object>() {

            @Override
            public void onSuccess(String message, Object data) {
                ToastUtils.shortToast("发布成功");
                finish();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.shortToast(message);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.shortToast(message);
            }
        });
    }
}
