/*
 * A bottom-anchored menu dialog that lists strings passed in through the fragment arguments.
 * onCreateDialog builds a ListView of centred 16sp rows inside a plain Dialog with no title, whose
 * window spans the full width at the bottom of the screen. A tap first dismisses the dialog and
 * then forwards the row's parent, view, position and id to the listener set with
 * setOnItemClickListener.
 */
package com.lib.base.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 底部菜单: one row per item, in array order. A tap dismisses the menu, then reports the row.
 */
public class BottomMenuDialogFragment extends DialogFragment {

    private static final String KEY_ITEMS = "items";

    /**
     * The listener is held only in this field, not in the arguments, so after the fragment is
     * recreated it is null and a tap just closes the menu.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public static BottomMenuDialogFragment newInstance(String[] items) {
        BottomMenuDialogFragment fragment = new BottomMenuDialogFragment();
        Bundle args = new Bundle();
        // The items go in the arguments so they are restored when the fragment is recreated.
        args.putStringArray(KEY_ITEMS, items);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] items = getArguments() == null ? null : getArguments().getStringArray(KEY_ITEMS);
        // Missing arguments or missing items give an empty list, so the adapter is never handed
        // null.
        if (items == null) {
            items = new String[0];
        }
        ListView listView = new ListView(requireContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, items) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // simple_list_item_1 has a TextView as its root, which is what makes this cast
                // hold.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                return tv;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // dismissAllowingStateLoss does not throw if the tap arrives after the host's state
            // has been saved.
            dismissAllowingStateLoss();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(parent, view, position, id);
            }
        });

        Dialog dialog = new Dialog(requireContext());
        // A window feature has to be requested before setContentView, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background removes the default dialog frame, leaving the
            // white list as the only visible surface.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
