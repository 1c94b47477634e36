// Stand-in for XUI's VerifyCodeEditText (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.edittext.verify;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.XUIAttrs;

/**
 * A row of boxes, one digit each, over an invisible EditText that takes the input. Reports every
 * change, the moment all boxes are filled and the moment it is emptied. XML attributes
 * (xui_attrs.xml): vcet_number (box count, default 4), vcet_text_color.
 */
public class VerifyCodeEditText extends FrameLayout {

    public interface OnInputListener {
        void onComplete(String input);

        void onChange(String input);

        void onClear();
    }

    private final EditText mEditText;
    private final TextView[] mBoxes;
    private OnInputListener mOnInputListener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only these two attributes are read here; XUI's VerifyCodeEditText also takes attributes
        // for box size, spacing, text size, focused and normal backgrounds and password mode,
        // which this stub ignores, drawing every box with the same fixed light-grey border.
        XUIAttrs a = XUIAttrs.obtain(context, attrs, "vcet_number", "vcet_text_color");
        int number = Math.max(1, a.getInt("vcet_number", 4));
        int textColor = a.getColor("vcet_text_color", Color.BLACK);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mBoxes = new TextView[number];
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(textColor);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, Color.LTGRAY);
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            lp.leftMargin = lp.rightMargin = (int) (6 * density);
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        mEditText.setBackground(null);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setLongClickable(false);
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInput(s.toString());
            }
        });
    }

    private void onInput(String input) {
        for (int i = 0; i < mBoxes.length; i++) {
            mBoxes[i].setText(i < input.length() ? String.valueOf(input.charAt(i)) : "");
        }
        if (mOnInputListener == null) {
            return;
        }
        mOnInputListener.onChange(input);
        if (input.isEmpty()) {
            mOnInputListener.onClear();
        } else if (input.length() == mBoxes.length) {
            mOnInputListener.onComplete(input);
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        mOnInputListener = listener;
    }

    public EditText getEditText() {
        return mEditText;
    }
}
