/*
 * Builds a placeholder tile for adding an image: a RelativeLayout with a large grey plus near the
 * top and a small grey caption pinned to the bottom, both centred horizontally. Every constructor
 * chains to the four-argument one, which calls initView, so both text views exist before any
 * caller can reach them; setText replaces only the caption.
 */
package com.nortatec.auction.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;

public class AttachmentView extends RelativeLayout {
    public TextView addView;
    public TextView textView;
    public AttachmentView(Context context) {
        this(context, null);
    }

    public AttachmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The four-argument RelativeLayout constructor is only available from API level 21.
     */
    public AttachmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        addView = new TextView(getContext());
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Margins are given in dp and converted to pixels so the spacing stays the same across
        // screen densities.
        params.topMargin = DensityUtils.dp2px(getContext(), 8f);
        addView.setLayoutParams(params);
        // The field has the same name as the ViewGroup method; this call adds the plus view as a
        // child.
        addView(addView);
        addView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
        addView.setTextColor(Color.parseColor("#E0E0E0"));
        addView.setText("+");

        textView = new TextView(getContext());
        RelativeLayout.LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.bottomMargin = DensityUtils.dp2px(getContext(), 10f);
        textView.setLayoutParams(params2);
        addView(textView);
        textView.setText("添加图片");
        textView.setTextColor(Color.parseColor("#E0E0E0"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
    }

    public void setText(String text){
        if(textView != null){
            textView.setText(text);
        }
    }

}
