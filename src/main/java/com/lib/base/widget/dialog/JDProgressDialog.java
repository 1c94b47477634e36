/*
 * A Dialog with the LoadingDialog style that shows a circular progress view and an optional
 * message. The constructor inflates the layout and hides the message, and setMessage shows it
 * again. The progress setters forward to the circle view. show() is skipped when ContextUtils
 * reports the context no longer exists, so calling it after the screen is gone shows nothing.
 */
package com.lib.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lib.base.R;
import com.lib.base.utils.ContextUtils;
import com.xuexiang.xui.widget.progress.CircleProgressView;

public class JDProgressDialog extends Dialog {
    public TextView messageTv;
    public CircleProgressView circleProgressBar;

    public JDProgressDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.layout_dialog_progres);
        messageTv = findViewById(R.id.text);
        messageTv.setVisibility(View.GONE);
        circleProgressBar = findViewById(R.id.round_progress_bar);
    }

    private boolean isContextExisted() {
        return ContextUtils.isContextExist(getContext());
    }

    /**
     * Any call makes the text visible, even for an empty string.
     */
    public void setMessage(String message) {
        if (messageTv != null) {
            messageTv.setText(message);
            messageTv.setVisibility(View.VISIBLE);
        }
    }

    public void setProgress(int progress) {
        if (circleProgressBar != null) {
            circleProgressBar.setProgress(progress);
        }
    }

    public void setProgressMax(int max) {
        if (circleProgressBar != null) {
            circleProgressBar.setEndProgress(max);
        }
    }

    public void setProgressTextDisplayable(boolean visible) {
        if (circleProgressBar != null) {
            circleProgressBar.setProgressTextVisibility(visible);
        }
    }

    @Override
    public void show() {
        if (isContextExisted()) {
            super.show();
        }
    }
}
