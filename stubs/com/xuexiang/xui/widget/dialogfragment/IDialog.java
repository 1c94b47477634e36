// Stand-in for XUI's IDialog (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.dialogfragment;

import android.view.View;

public interface IDialog {

    void dismiss();

    /**
     * Binds the dialog's inflated view; {@code layoutRes} is the layout id given to the builder
     * (0 for a view given directly).
     */
    interface OnBuildListener {
        void onBuildChildView(IDialog dialog, View view, int layoutRes);
    }

    interface OnDismissListener {
        void onDismiss(IDialog dialog);
    }

    interface OnClickListener {
        void onClick(IDialog dialog);
    }
}
