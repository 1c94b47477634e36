/*
 * AlertDialog base whose protected constructor limits creation to subclasses and code in this
 * package.
 */
package com.nortatec.lib.basekit.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class CustomDialog extends AlertDialog {
    
    /**
     * Only subclasses can construct this.
     */
    protected CustomDialog(Context context) {
        super(context);
    }
}
