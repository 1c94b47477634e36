package com.lib.base.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听: the keyboard counts as shown when the visible part of the view's window
 * is more than a quarter of the root height smaller than the root.
 */
public class KeyboardStatusDetector {

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }

    private boolean mKeyboardVisible = false;

    public KeyboardStatusDetector registerView(final View view, final KeyboardVisibilityListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int rootHeight = view.getRootView().getHeight();
                boolean visible = rootHeight > 0 && rootHeight - r.bottom > rootHeight / 4;
                if (visible != mKeyboardVisible) {
                    mKeyboardVisible = visible;
                    if (listener != null) {
                        listener.onVisibilityChanged(visible);
                    }
                }
            }
        });
        return this;
    }
}
