// Stand-in for XUI's XUIAlphaRelativeLayout (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.alpha;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * A RelativeLayout that turns half transparent while pressed or disabled.
 */
public class XUIAlphaRelativeLayout extends RelativeLayout {

    public XUIAlphaRelativeLayout(Context context) {
        super(context);
    }

    public XUIAlphaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIAlphaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        XUIAlphaHelper.update(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        XUIAlphaHelper.update(this);
    }
}
