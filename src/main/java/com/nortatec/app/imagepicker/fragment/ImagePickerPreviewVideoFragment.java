/*
 * A page for one video that shows a play button and a cover image loaded from the video path
 * through ConfigManager's image loader. The path comes from the arguments so it survives
 * recreation. Tapping play hands the path to the host activity when it implements
 * OnVideoSimpleClickListener; the page itself plays nothing.
 */
package com.nortatec.app.imagepicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.listener.OnVideoSimpleClickListener;
import com.nortatec.app.imagepicker.manager.ConfigManager;

/**
 * 视频预览页：显示视频封面和播放按钮，点击交给宿主（OnVideoSimpleClickListener）播放
 */
public class ImagePickerPreviewVideoFragment extends Fragment {

    public static final String KEY_PATH = "path";

    public String mPath;

    public static ImagePickerPreviewVideoFragment newInstance(String path) {
        ImagePickerPreviewVideoFragment fragment = new ImagePickerPreviewVideoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPath = getArguments().getString(KEY_PATH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_image_picker_preview_video, container, false);
        ImageView coverView = view.findViewById(R.id.iv_preview_video_cover);
        try {
            // The cover is requested with the video's own path; an exception from the loader is
            // logged and the cover is left empty.
            ConfigManager.getInstance().getImageLoader().loadPreviewImage(coverView, mPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.findViewById(R.id.iv_preview_video_play).setOnClickListener(v -> {
            // The check fails when the fragment is detached or the host lacks the interface, and
            // the tap is then ignored.
            if (getActivity() instanceof OnVideoSimpleClickListener) {
                ((OnVideoSimpleClickListener) getActivity()).onVideoSimpleClick(mPath);
            }
        });
        return view;
    }
}
