// Stand-in for XUI's guide OnStatusListener (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.guidview;

public interface OnStatusListener {

    void show(GuideCaseView guideCase);

    void hide(GuideCaseView guideCase);
}
