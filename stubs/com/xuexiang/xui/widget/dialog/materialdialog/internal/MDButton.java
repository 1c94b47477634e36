// Stand-in for XUI's MDButton (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.dialog.materialdialog.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button: clickable, centred text.
 */
public class MDButton extends AppCompatTextView {

    public MDButton(Context context) {
        this(context, null);
    }

    public MDButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        // centred unless the layout gave its own gravity
        if (getGravity() == (Gravity.TOP | Gravity.START)) {
            setGravity(Gravity.CENTER);
        }
    }
}
