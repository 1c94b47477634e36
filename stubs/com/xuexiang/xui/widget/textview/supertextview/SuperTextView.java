// Stand-in for XUI's SuperTextView (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xuexiang.xui.XUIAttrs;

/**
 * A settings row: a text on the left (with an optional icon) and a text on the right (with an
 * optional arrow or icon). XML attributes (xui_attrs.xml): sLeftTextString, sRightTextString,
 * sLeftIconRes, sRightIconRes, sLeftTextColor, sRightTextColor.
 */
public class SuperTextView extends RelativeLayout {

    private final TextView mLeftView;
    private final TextView mRightView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        XUIAttrs a = XUIAttrs.obtain(context, attrs, "sLeftTextString", "sRightTextString", "sLeftIconRes",
                "sRightIconRes", "sLeftTextColor", "sRightTextColor");
        int pad = (int) (8 * density);

        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setTextColor(a.getColor("sLeftTextColor", Color.parseColor("#333333")));
        mLeftView.setText(a.getString("sLeftTextString"));
        mLeftView.setCompoundDrawablePadding(pad);
        Drawable leftIcon = a.getDrawable("sLeftIconRes");
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIcon, null, null, null);
        LayoutParams leftLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftLp.addRule(ALIGN_PARENT_START);
        leftLp.addRule(CENTER_VERTICAL);
        addView(mLeftView, leftLp);

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setTextColor(a.getColor("sRightTextColor", Color.parseColor("#999999")));
        mRightView.setText(a.getString("sRightTextString"));
        mRightView.setCompoundDrawablePadding(pad);
        Drawable rightIcon = a.getDrawable("sRightIconRes");
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightIcon, null);
        LayoutParams rightLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLp.addRule(ALIGN_PARENT_END);
        rightLp.addRule(CENTER_VERTICAL);
        addView(mRightView, rightLp);
        a.recycle();
    }

    public SuperTextView setRightString(CharSequence text) {
        mRightView.setText(text);
        return this;
    }
}
