// Stand-in for BottomBar (com.roughike.bottombar, not served by any registry): only the members this
// app calls.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
