// Stand-in for XUI's GuideCaseQueue (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.guidview;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows its guides one after the other: the next one appears when the current one is hidden.
 */
public class GuideCaseQueue {

    private final Queue<GuideCaseView> mQueue = new LinkedList<>();
    private OnStatusListener mStatusListener;

    public GuideCaseQueue add(GuideCaseView guideCaseView) {
        mQueue.add(guideCaseView);
        return this;
    }

    public GuideCaseQueue setStatusListener(OnStatusListener listener) {
        mStatusListener = listener;
        return this;
    }

    public void show() {
        final GuideCaseView current = mQueue.poll();
        if (current == null) {
            return;
        }
        current.setOnHiddenListener(() -> {
            if (mStatusListener != null) {
                mStatusListener.hide(current);
            }
            show();
        });
        current.show();
        if (mStatusListener != null) {
            mStatusListener.show(current);
        }
    }
}
