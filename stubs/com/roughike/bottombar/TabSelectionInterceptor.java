// Stand-in for BottomBar (com.roughike.bottombar, not served by any registry): only the members this
// app calls.
package com.roughike.bottombar;

public interface TabSelectionInterceptor {
    boolean shouldInterceptTabSelection(int oldTabId, int newTabId);
}
