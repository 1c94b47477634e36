// Stand-in helper for XUI's alpha widgets (not served by any registry): pressed and disabled
// states are shown by lowering the view's alpha.
package com.xuexiang.xui.widget.alpha;

import android.view.View;

final class XUIAlphaHelper {

    static final float PRESSED_ALPHA = 0.5f;
    static final float DISABLED_ALPHA = 0.5f;

    private XUIAlphaHelper() {
    }

    static void update(View view) {
        float alpha = 1f;
        if (!view.isEnabled()) {
            alpha = DISABLED_ALPHA;
        } else if (view.isPressed()) {
            alpha = PRESSED_ALPHA;
        }
        view.setAlpha(alpha);
    }
}
