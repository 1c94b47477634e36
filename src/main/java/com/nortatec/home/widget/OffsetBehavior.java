/*
 * Coordinator behavior that moves and reshapes a shop header card as the sibling with id srl_home
 * scrolls. Each change divides the banner's on-screen Y by 174 dp to get a percent: 0 when the
 * banner's top is at screen Y 0, -1 when it is 174 dp above. The card is placed at 174 dp times (1
 * + percent), never above 0. The clamped percent drives the avatar size, name position,
 * description alpha, top padding and side margins. Resting sizes are cached in fields once they
 * read non-zero.
 */
package com.nortatec.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.nortatec.home.R;
import com.lib.base.base.Applications;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.StatusBarUtil;

public class OffsetBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {

    /**
     * 店铺详情原始位置Y值
     */
    public float mOriginalY = 0F;

    /**
     * 收缩后高度与原始高度
     */
    public float mOriginalHeightShrink = 0F;
    public float mOriginalHeight = 0F;

    public float mOriginalMargin = 0F;

    public float mOriginalAvatarShrink = 0F;
    public float mOriginalAvatarHeight = 0F;

    public float mStatusBarHeight;


    public OffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        return dependency.getId() == R.id.srl_home;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

        // The cached values must be filled before any calc method uses them; the first call reads
        // the card's height and left margin before this method changes them.
        initParams(child, params);

        // For example, with 174 dp = 522 px and the banner at screen Y -261, percent is -0.5: the
        // card sits at 261 px, the avatar is 10 dp smaller, the name bias 0.25, the description
        // alpha 0.5, and margins and top padding are half their end values.
        float percentY = calcPercentY(dependency);
        // The header parts follow percent only within [-1, 0], so a fling past either end still
        // leaves them at their end values.
        float clampedPercentY = Math.max(-1F, Math.min(0F, percentY));

        this.renderShopAvatar(child, clampedPercentY);
        this.renderShopName(child, clampedPercentY);
        this.renderShopDesc(child, clampedPercentY);

        // Uses the unclamped percent, so a banner lower than 174 dp on screen puts the card below
        // its base Y, up to twice it, while the header parts stay at their percent-0 state.
        float currentY = this.calcPositionY(percentY);
        child.setY(currentY);

        // Pinned at the top, the card becomes an opaque white bar with slight elevation; elsewhere
        // it shows its item background.
        if (currentY <= 0) {
            child.setBackgroundResource(R.color.white);
            child.setElevation(1);
        } else {
            child.setBackgroundResource(R.drawable.background_home_item);
            child.setElevation(0);
        }

        this.setPadding(child, clampedPercentY);

        // Reads the Y just set above, so the height switches to 80 dp only while the card is
        // pinned at 0.
        float currentHeight = this.calcCurrentHeight(child.getY());
        float currentMargin = this.calcCurrentMargin(params.leftMargin, clampedPercentY);
        params.height = (int) currentHeight;
        params.leftMargin = params.rightMargin = (int) currentMargin;
        child.setLayoutParams(params);


        return true;
    }

    private float calcPercentY(View dependency) {
        ImageView ivBanner = dependency.findViewById(R.id.iv_home_shop_banner);
        int[] arrayInt = new int[2];
        ivBanner.getLocationOnScreen(arrayInt);
        // Capped at 1 but not at the low end, so scrolling far up gives values below -1 that the
        // caller clamps.
        float percentY = arrayInt[1] / this.mOriginalY;
        return percentY >= 1F ? 1F : percentY;
    }

    private float calcPositionY(float percent) {
        float currentY = mOriginalY + percent * mOriginalY;
        return currentY < 0 ? 0F : currentY;
    }

    private float calcCurrentHeight(float currentY) {
        float originalHeight = this.mOriginalHeight;

        if (currentY == 0) {
            originalHeight = this.mOriginalHeightShrink;
        }

        return originalHeight;
    }

    /**
     * Scales the cached margin by 1 + percent, e.g. 16 px at -0.25 gives 12 px, and never returns
     * more than the cached margin.
     */
    private float calcCurrentMargin(float currentMargin, float percentY) {
        float targetMargin = currentMargin;
        if (percentY >= -1F) {
            targetMargin = mOriginalMargin + percentY * mOriginalMargin;
        }

        return targetMargin > mOriginalMargin ? mOriginalMargin : targetMargin;
    }

    private void setPadding(ConstraintLayout child, float percent) {
        // The status bar height is fetched once and reused.
        if (mStatusBarHeight == 0F) {
            mStatusBarHeight = StatusBarUtil.getStatusBarHeight(Applications.getApplication());
        }

        if (-1F <= percent && percent <= 0) {
            // Top padding grows from 0 at percent 0 to the full status bar height at -1, as the
            // card reaches the top.
            int currentPaddingTop = (int) (mStatusBarHeight * Math.abs(percent));
            child.setPadding(child.getPaddingLeft(), currentPaddingTop, child.getPaddingRight(), child.getPaddingBottom());
        }
    }

    private void renderShopDesc(ConstraintLayout parent, float percentY) {
        View tvShopDesc = parent.findViewById(R.id.tv_home_shoe_desc);
        if (percentY <= 0) {
            // Alpha fades linearly from 1 at percent 0 to 0 at -1.
            tvShopDesc.setAlpha(percentY + 1);
        }
    }

    private void renderShopName(ConstraintLayout parent, float percentY) {
        View tvShopName = parent.findViewById(R.id.tv_home_shop_name);
        if (-1F <= percentY && percentY <= 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvShopName.getLayoutParams();
            // Vertical bias moves from 0 to 0.5 as percent goes from 0 to -1.
            params.verticalBias = Math.abs(percentY * 0.5F);
            tvShopName.setLayoutParams(params);
        }
    }

    private void renderShopAvatar(ConstraintLayout parent, float percentY) {
        final View ivShopAvatar = parent.findViewById(R.id.iv_home_shop_avatar);

        // The avatar's laid-out height is cached as its full size; while it reads 0 the read is
        // retried on later calls.
        if (mOriginalAvatarHeight == 0F) {
            mOriginalAvatarHeight = ivShopAvatar.getHeight();
            mOriginalAvatarShrink = DensityUtils.dp2px(20);
        }

        if (-1 <= percentY && percentY <= 0) {
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) ivShopAvatar.getLayoutParams();
            // Width is also set from the height, keeping the avatar square while it shrinks by up
            // to 20 dp.
            params.height = (int) (mOriginalAvatarHeight + mOriginalAvatarShrink * percentY);
            params.width = (int) (mOriginalAvatarHeight + mOriginalAvatarShrink * percentY);
            ivShopAvatar.setLayoutParams(params);
        }
    }

    private void initParams(ConstraintLayout child, CoordinatorLayout.LayoutParams params) {
        if (this.mOriginalY == 0F) {
            this.mOriginalY = DensityUtils.dp2px(174);
        }

        if (this.mOriginalHeightShrink == 0F) {
            this.mOriginalHeightShrink = DensityUtils.dp2px(80);
        }

        // If the card has no height yet, 0 is stored and the read repeats on later calls.
        if (this.mOriginalHeight == 0F) {
            this.mOriginalHeight = child.getHeight();
        }

        if (this.mOriginalMargin == 0F) {
            // Read on the first call, before onDependentViewChanged rewrites the margins, so it
            // holds the layout's own margin.
            this.mOriginalMargin = params.leftMargin;
        }
    }

}
