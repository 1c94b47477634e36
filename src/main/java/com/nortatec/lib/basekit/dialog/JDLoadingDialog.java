/*
 * Loading dialog in its own style whose text label starts hidden and appears only when setTitle
 * gets non-empty text. show() is skipped when ContextUtils.isContextExist reports the dialog's
 * context as gone.
 */
package com.nortatec.lib.basekit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.base.utils.ContextUtils;
import com.nortatec.lib.basekit.R;

public class JDLoadingDialog extends Dialog {

    public TextView titleView;

    //判断当前activity是否正常
    private boolean isContextExisted() {
        return ContextUtils.isContextExist(getContext());
    }

    public JDLoadingDialog(@NonNull Context context) {
        super(context, R.style.JDLoadingDialog);
        initView();
    }

    public void initView() {
        setContentView(R.layout.layout_dialog_loading);
        titleView = findViewById(R.id.text);
        // Hidden by default, so a dialog without a title shows only the loading layout.
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // When the check fails the call is silently dropped, and callers get no signal that
        // nothing appeared.
        if (isContextExisted()) {
            //如果Activity正常，则显示弹框
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setTitle(@Nullable CharSequence titleText) {
        if (titleView != null) {
            // Null or empty text hides the label instead of showing an empty line; the old text
            // stays set but is hidden.
            if (TextUtils.isEmpty(titleText)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(titleText);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }
}
