package com.nortatec.login.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 空实现，按需覆写
 */
public class TextWatcherWrapper implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
