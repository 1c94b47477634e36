// Stand-in for XUI's PasswordEditText (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * A password EditText with an eye mark at its end; tapping the mark shows or hides the text.
 */
public class PasswordEditText extends AppCompatEditText {

    private final Drawable mToggleDrawable;
    private boolean mVisible;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mToggleDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_view);
        if (mToggleDrawable != null) {
            int size = (int) (20 * getResources().getDisplayMetrics().density);
            mToggleDrawable.setBounds(0, 0, size, size);
        }
        applyVisibility();
    }

    private void applyVisibility() {
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (mVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (mToggleDrawable != null) {
            // This stub has one platform eye icon and marks the shown state only by its opacity
            // (255 shown, 110 hidden), unlike XUI, which swaps between separate show and hide
            // icons that XML can set.
            mToggleDrawable.setAlpha(mVisible ? 255 : 110);
        }
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], mToggleDrawable, d[3]);
        if (selection >= 0 && getText() != null && selection <= getText().length()) {
            setSelection(selection);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mToggleDrawable != null) {
            int markStart = getWidth() - getTotalPaddingRight();
            if (event.getX() >= markStart && event.getX() <= getWidth() - getPaddingRight()) {
                mVisible = !mVisible;
                applyVisibility();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
