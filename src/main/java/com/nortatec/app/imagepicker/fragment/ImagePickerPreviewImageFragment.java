/*
 * A page that shows one image at full size; the path is kept in the arguments so it survives
 * recreation. The image is loaded through ConfigManager's image loader, and a tap on it is passed
 * to the host activity when that activity implements OnPhotoSimpleClickListener.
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
import com.nortatec.app.imagepicker.listener.OnPhotoSimpleClickListener;
import com.nortatec.app.imagepicker.manager.ConfigManager;

/**
 * 图片大图预览页，单击交给宿主（OnPhotoSimpleClickListener）
 */
public class ImagePickerPreviewImageFragment extends Fragment {

    public static final String KEY_PATH = "path";

    public String mPath;

    public static ImagePickerPreviewImageFragment newInstance(String path) {
        ImagePickerPreviewImageFragment fragment = new ImagePickerPreviewImageFragment();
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
        View view = inflater.inflate(R.layout.layout_image_picker_preview_image, container, false);
        ImageView imageView = view.findViewById(R.id.iv_preview_image);
        try {
            // Any exception from the loader is caught and logged, which leaves an empty ImageView
            // instead of crashing the page.
            ConfigManager.getInstance().getImageLoader().loadPreviewImage(imageView, mPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(v -> {
            // getActivity is null once the fragment is detached and instanceof is then false, so a
            // late tap does nothing.
            if (getActivity() instanceof OnPhotoSimpleClickListener) {
                ((OnPhotoSimpleClickListener) getActivity()).onPhotoSimpleClick(mPath);
            }
        });
        return view;
    }
}
