// Stand-in for XUI's BaseSplashActivity (not served by any registry): only the members this app
// calls.
package com.xuexiang.xui.widget.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen splash picture. Contract:
 * <ul>
 * <li>{@link #onCreateActivity()} runs once from onCreate, after the picture view is in place;</li>
 * <li>{@link #initSplashView(int)} sets the splash picture;</li>
 * <li>{@link #startSplash(boolean)} starts the splash (fading the picture in when true);</li>
 * <li>{@link #getSplashDurationMillis()} gives the splash time in ms;</li>
 * <li>{@link #onSplashFinished()} is called once when that time has passed.</li>
 * </ul>
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishRunnable = this::onSplashEnd;
    private ImageView mSplashView;
    private boolean mStarted;
    private boolean mEnded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mSplashView = new ImageView(this);
        mSplashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(mSplashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        onCreateActivity();
    }

    /**
     * Runs once at creation.
     */
    public abstract void onCreateActivity();

    /**
     * Splash time in ms.
     */
    public abstract long getSplashDurationMillis();

    /**
     * Called once when the splash time has passed.
     */
    public abstract void onSplashFinished();

    /**
     * Sets the splash picture.
     */
    public void initSplashView(@DrawableRes int drawableRes) {
        mSplashView.setImageResource(drawableRes);
    }

    /**
     * Starts the splash; onSplashFinished() follows after getSplashDurationMillis() ms. With
     * {@code enableAnim} the picture fades in over that time. Later calls are ignored.
     */
    public void startSplash(boolean enableAnim) {
        if (mStarted) {
            return;
        }
        mStarted = true;
        long duration = Math.max(0, getSplashDurationMillis());
        if (enableAnim) {
            AlphaAnimation fade = new AlphaAnimation(0.2f, 1.0f);
            fade.setDuration(duration);
            fade.setFillAfter(true);
            mSplashView.startAnimation(fade);
        }
        mHandler.postDelayed(mFinishRunnable, duration);
    }

    private void onSplashEnd() {
        if (mEnded || isFinishing()) {
            return;
        }
        mEnded = true;
        onSplashFinished();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mFinishRunnable);
        Animation animation = mSplashView == null ? null : mSplashView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        super.onDestroy();
    }
}
