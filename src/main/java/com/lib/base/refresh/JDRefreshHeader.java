/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a Lottie animation. All constructor
 * paths inflate the layout and start the animation. While the user drags, the animation frame
 * follows the pull fraction. It plays during refresh and is cancelled when the refresh finishes.
 * The other RefreshHeader callbacks do nothing, and horizontal drag is not supported.
 */
package com.lib.base.refresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.lib.base.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class JDRefreshHeader extends FrameLayout implements RefreshHeader {
    public LottieAnimationView mLottieAnimationView;

    public JDRefreshHeader(Context context) {
        // Chains into the three-argument constructor, so initView runs once per instance.
        this(context, null);
    }

    public JDRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JDRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public JDRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This constructor doesn't chain to the others, so it calls initView itself.
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The layout must contain lottie_refresh_view, or the next call fails on a null view. The
        // image folder and JSON paths are relative to the app's assets.
        inflate(getContext(), R.layout.layout_refresh_header, this);
        mLottieAnimationView = findViewById(R.id.lottie_refresh_view);
        mLottieAnimationView.setImageAssetsFolder("animations/images");
        mLottieAnimationView.setAnimation("animations/loading.json");
        // Playback starts as soon as the header is built, before any drag.
        mLottieAnimationView.playAnimation();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style: the header moves along with the content as the user pulls.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        // false: the layout opens the header itself, as for a drag.
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        mLottieAnimationView.playAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Stops the animation. Returning 0 asks the layout for no extra delay before it closes the
        // header.
        mLottieAnimationView.cancelAnimation();
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Over-pull gives fractions above 1, and those are ignored, so the frame stays where it
        // was. For example, 0.5 shows the middle frame and 1.4 changes nothing.
        if (percent >= 0 && percent <= 1) {
            mLottieAnimationView.setProgress(percent);
        }
    }
}
