// Stand-in for the Component router's Callback (com.xiaojinzi.component, not served by any
// registry): only the members this app uses. Told once a navigation ends: with a result when the
// page was started, or with an error.
package com.xiaojinzi.component.impl;

import androidx.annotation.Nullable;

public interface Callback {

    void onEvent(@Nullable RouterResult result, @Nullable RouterErrorResult errorResult);
}
