/*
 * A bottom dialog that lists media folders so the user can switch albums. The folder list, the
 * name of the folder to mark as selected and the change listener are handed over in fields after
 * newInstance, then used in onCreateView to build an ImagePickerAlbumsAdapter. A folder tap
 * forwards the view and position to the listener and closes the dialog. onStart sizes the window
 * to the full width and three fifths of the screen height, at the bottom.
 */
package com.nortatec.app.imagepicker.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.adapter.ImagePickerAlbumsAdapter;
import com.nortatec.app.imagepicker.data.MediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择弹窗（底部弹出）
 */
public class ImagePickerAlbumsDialogFragment extends DialogFragment {

    public List<MediaFolder> mMediaFolderList;
    public String mDefaultSelectImageFolderName;
    public OnImageFolderChangeListener mOnImageFolderChangeListener;

    /**
     * 相册列表可能很大，只放在字段中而不放进 arguments（保存状态时会超出 Binder 限制）
     */
    public static ImagePickerAlbumsDialogFragment newInstance(ArrayList<MediaFolder> mediaFolders) {
        ImagePickerAlbumsDialogFragment fragment = new ImagePickerAlbumsDialogFragment();
        fragment.mMediaFolderList = mediaFolders;
        return fragment;
    }

    public void setDefaultSelectImageFolderName(String folderName) {
        this.mDefaultSelectImageFolderName = folderName;
    }

    public void setOnImageFolderChangeListener(OnImageFolderChangeListener listener) {
        this.mOnImageFolderChangeListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment it uses the no-argument constructor, so the
        // fields set after newInstance are gone. The empty list keeps onCreateView from handing
        // null to the adapter if the view is built before the dismiss takes effect.
        if (mMediaFolderList == null) {
            // 界面重建后没有相册数据和回调，直接关闭
            mMediaFolderList = new ArrayList<>();
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_image_picker_albums_dialog, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_picker_albums);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The default folder name only reaches the adapter if it is set before the view is
        // created.
        ImagePickerAlbumsAdapter adapter = new ImagePickerAlbumsAdapter(view.getContext(), mMediaFolderList, mDefaultSelectImageFolderName);
        adapter.setOnImageFolderChangeListener((itemView, position) -> {
            if (mOnImageFolderChangeListener != null) {
                mOnImageFolderChangeListener.onImageFolderChange(itemView, position);
            }
            // The listener runs before the dismiss, so it gets the tapped position while the
            // dialog is still attached; dismissAllowingStateLoss avoids throwing if state was
            // already saved.
            dismissAllowingStateLoss();
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        // Window attributes are changed after super.onStart, once the dialog and its window exist.
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Multiplying before dividing keeps integer precision: on a screen 2000 px tall the
            // dialog is 1200 px high.
            params.height = getResources().getDisplayMetrics().heightPixels * 3 / 5;
            window.setAttributes(params);
        }
    }

    /**
     * 相册切换回调
     */
    public interface OnImageFolderChangeListener {
        void onImageFolderChange(View view, int position);
    }
}
