// Stand-in for XUI's TitleBar (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.xuexiang.xui.XUIAttrs;
import com.xuexiang.xui.utils.ColorUtils;
import com.xuexiang.xui.utils.StatusBarUtil;

/**
 * Bar with a left (back) view, a centred title and actions on the right. When immersive, the
 * status bar height is added above the bar. XML attributes (xui_attrs.xml): tb_titleText,
 * tb_titleTextColor (default: white on a dark background colour, else black), tb_leftText,
 * tb_leftImageResource (default: a "‹" mark), tb_actionTextColor, tb_immersive, tb_barHeight
 * (default 48dp).
 */
public class TitleBar extends FrameLayout {

    /**
     * A button of the bar's right side.
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * An action shown as text.
     */
    public abstract static class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

    private final TextView mLeftText;
    private final TextView mTitleText;
    private final LinearLayout mRightLayout;
    private final int mBarHeight;
    private final int mActionTextColor;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        XUIAttrs a = XUIAttrs.obtain(context, attrs, "tb_titleText", "tb_titleTextColor", "tb_leftText",
                "tb_leftImageResource", "tb_actionTextColor", "tb_immersive", "tb_barHeight");
        // without a colour given: white on a dark background colour, black otherwise
        int defaultColor = getBackground() instanceof ColorDrawable
                && ColorUtils.isColorDark(((ColorDrawable) getBackground()).getColor()) ? Color.WHITE : Color.BLACK;
        int titleColor = a.getColor("tb_titleTextColor", defaultColor);
        mActionTextColor = a.getColor("tb_actionTextColor", titleColor);
        mBarHeight = a.getDimensionPixelSize("tb_barHeight", (int) (48 * density));
        int side = (int) (12 * density);

        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(side, 0, side, 0);
        mLeftText.setTextColor(titleColor);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        String leftText = a.getString("tb_leftText");
        mLeftText.setText(leftText);
        Drawable leftImage = a.getDrawable("tb_leftImageResource");
        if (leftImage != null) {
            mLeftText.setCompoundDrawablesRelativeWithIntrinsicBounds(leftImage, null, null, null);
        } else if (TextUtils.isEmpty(leftText)) {
            mLeftText.setText("\u2039");
            mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        }
        addView(mLeftText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setSingleLine(true);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mTitleText.setTextColor(titleColor);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleText.setText(a.getString("tb_titleText"));
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        titleLp.leftMargin = titleLp.rightMargin = (int) (72 * density);
        addView(mTitleText, titleLp);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRightLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        boolean immersive = a.getBoolean("tb_immersive", false);
        a.recycle();
        setImmersive(immersive);
    }

    /**
     * With {@code immersive} the bar reaches under a transparent status bar, its content kept
     * below it.
     */
    public void setImmersive(boolean immersive) {
        int top = immersive ? StatusBarUtil.getStatusBarHeight(getContext()) : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // a fixed layout height is the bar's own height; the immersive padding comes on top
        int bar = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : mBarHeight;
        int height = bar + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setTitle(@StringRes int titleRes) {
        mTitleText.setText(titleRes);
    }

    /**
     * Adds an action at the right end; returns its view.
     */
    public View addAction(final Action action) {
        TextView view = new TextView(getContext());
        int side = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(side, 0, side, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(mActionTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (!TextUtils.isEmpty(action.getText())) {
            view.setText(action.getText());
        }
        if (action.getDrawable() != 0) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(action.getDrawable(), 0, 0, 0);
        }
        view.setOnClickListener(action::performAction);
        mRightLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
