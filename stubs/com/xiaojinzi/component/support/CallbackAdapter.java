// Stand-in for the Component router's CallbackAdapter (com.xiaojinzi.component, not served by any
// registry): only the members this app uses. A Callback whose onEvent does nothing, for callers
// that override only what they need.
package com.xiaojinzi.component.support;

import androidx.annotation.Nullable;

import com.xiaojinzi.component.impl.Callback;
import com.xiaojinzi.component.impl.RouterErrorResult;
import com.xiaojinzi.component.impl.RouterResult;

public class CallbackAdapter implements Callback {

    @Override
    public void onEvent(@Nullable RouterResult result, @Nullable RouterErrorResult errorResult) {
    }
}
