/*
 * Base activity that puts a shared title bar above every subclass layout. Its setContentView
 * builds a vertical LinearLayout root and inflates layout_title and then the given layout into it.
 * It also binds the title, confirm and back views, colours the status bar from the title bar's
 * background, and pads the root by the system window insets while insetsEnabled is true.
 * Subclasses must call setContentView before using the public view fields or setInsetsEnabled,
 * because all of them are null until then.
 */
package com.nortatec.app.imagepicker.activity;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.nortatec.lib.basekit.ColorUtils;
import com.nortatec.lib.basekit.R;

public abstract class BaseImageActivity extends AppCompatActivity {

    public LinearLayout rootContainer;

    public TextView titleView;
    public Button confirmButton;
    public View backButton, titleRoot;
    public boolean insetsEnabled = true;

    /**
     * Used only by the API 21–22 branch of applyStatusBar: it resolves colorPrimaryDark from the
     * theme and returns it through replaceColorAlpha with 0.1f, ignoring the title bar colour.
     */
    private int getLollipopStatusBarColor(@NonNull Resources.Theme theme) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        int color = typedValue.data;
        return replaceColorAlpha(color);
    }

    /**
     * Only a ColorDrawable background is read; an image, a gradient or a missing background leaves
     * the status bar as the theme set it. A true result from ColorUtils.isBlackColor (second
     * argument 100) keeps the light-status-bar flag off in applyStatusBar.
     */
    private void initStatusBar(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            final int color = ((ColorDrawable) background).getColor();
            boolean dark = ColorUtils.isBlackColor(color, 100);
            applyStatusBar(getWindow(), color, dark);
        }
    }

    private void initView(View view) {
        confirmButton = view.findViewById(com.nortatec.app.imagepicker.R.id.btn_confirm);
        titleView = view.findViewById(com.nortatec.app.imagepicker.R.id.tv_title);
        backButton = view.findViewById(com.nortatec.app.imagepicker.R.id.iv_back);
        titleRoot = view.findViewById(com.nortatec.app.imagepicker.R.id.rl_title_root);
        initStatusBar(titleRoot);
        // layout_title must contain iv_back, because it is dereferenced here; pressing it finishes
        // the activity.
        backButton.setOnClickListener(v -> finish());

    }

    @Override
    public void setContentView(int layoutResID) {
        rootContainer = new LinearLayout(this);
        rootContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        // The listener below pads the root from the insets and returns them without consuming
        // them, so child views still receive them.
        rootContainer.setFitsSystemWindows(true);
        ViewCompat.setOnApplyWindowInsetsListener(rootContainer, (v, insets) -> {
            if (insetsEnabled) {
                // For example, a 24px status bar and a 48px bottom navigation bar give the root
                // top padding 24 and bottom padding 48, which keeps the title bar below the status
                // bar.
                v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            } else {
                v.setPadding(0, 0, 0, 0);
            }
            return insets;
        });
        LayoutInflater inflater = getLayoutInflater();
        // The title is inflated first so the vertical layout stacks it above the subclass layout,
        // and initView must run after it because it looks up the title views in this tree.
        inflater.inflate(com.nortatec.app.imagepicker.R.layout.layout_title, rootContainer, true);
        inflater.inflate(layoutResID, rootContainer, true);
        initView(rootContainer);
        // The platform only receives the wrapper root, never layoutResID directly.
        super.setContentView(rootContainer);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    /**
     * 设置是否消耗掉沉浸式系统窗口间隙
     *
     * @param insetsEnabled
     */
    public void setInsetsEnabled(boolean insetsEnabled) {
        this.insetsEnabled = insetsEnabled;
        // Insets are dispatched again after 10 ms so the listener reruns and adds or clears the
        // padding for the new flag.
        rootContainer.postDelayed(() -> ViewCompat.requestApplyInsets(rootContainer), 10);
    }

    /**
     * 获取标题栏的容器
     *
     * @return
     */
    public View getTitleRoot() {
        return this.titleRoot;
    }

    private int replaceColorAlpha(@ColorInt int color) {
        return ColorUtils.colorWithAlpha(color, 0.1f);
    }

    public void applyStatusBar(Window window, @ColorInt int color, boolean dark) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On API 23 and later a light colour sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark
            // icons and a dark colour leaves it off; the given colour is applied as is.
            window.getDecorView().setSystemUiVisibility((dark ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // API 21–22 has no light-icon flag, so the given colour is dropped in favour of the
            // faded theme colour.
            window.setStatusBarColor(getLollipopStatusBarColor(getTheme()));
        } else {
            // Below API 21 the bar is only made translucent, and both the colour and the dark
            // arguments go unused.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
