// Stand-in for BottomBar (com.roughike.bottombar, not served by any registry): only the members this
// app calls.
// One tab: icon over title, with a badge in the top corner. In a layout it reads android:icon and
// android:title.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {

    /** sorted, as obtainStyledAttributes needs */
    private static final int[] ATTRS = {android.R.attr.icon, android.R.attr.title};

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    private int badgeCount;

    public BottomBarTab(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, whose BottomBar builds its tabs itself from a tab XML resource, this
     * stub's tab can be placed straight in a layout and reads android:icon and android:title from
     * it.
     */
    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        content.addView(iconView, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setMinWidth((int) (16 * density));
        badgeView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        GradientDrawable badgeBg = new GradientDrawable();
        // The badge is always red in this stub, whereas the library lets the badge colour be set.
        badgeBg.setColor(Color.RED);
        badgeBg.setCornerRadius(8 * density);
        badgeView.setBackground(badgeBg);
        badgeView.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = (int) (20 * density);
        badgeParams.topMargin = (int) (2 * density);
        addView(badgeView, badgeParams);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            setIcon(a.getDrawable(0));
            setTitle(a.getText(1));
            a.recycle();
        }
        setClickable(true);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * A count above 0 shows the badge with that number; 0 or less hides it.
     */
    public void setBadgeCount(int count) {
        badgeCount = count;
        if (count <= 0) {
            badgeView.setVisibility(GONE);
        } else {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(VISIBLE);
        }
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void removeBadge() {
        setBadgeCount(0);
    }

    void setColor(int color) {
        iconView.setImageTintList(ColorStateList.valueOf(color));
        titleView.setTextColor(color);
    }
}
