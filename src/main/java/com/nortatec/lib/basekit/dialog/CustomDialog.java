package com.nortatec.lib.basekit.dialog;

import androidx.appcompat.app.AlertDialog;

public class CustomDialog extends AlertDialog {
    
    /**
     * Only subclasses can construct this; the super call receives a null context.
     */
    protected CustomDialog() {
        super(null);
    }
}
