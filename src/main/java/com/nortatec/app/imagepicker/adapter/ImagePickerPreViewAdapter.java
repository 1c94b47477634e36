/*
 * Supplies the preview pager with one fragment per entry, choosing a video or image preview
 * fragment by the file path. Entries may be MediaFile objects or plain path strings.
 * getItemPosition makes every page be rebuilt whenever the data changes.
 */
package com.nortatec.app.imagepicker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.fragment.ImagePickerPreviewImageFragment;
import com.nortatec.app.imagepicker.fragment.ImagePickerPreviewVideoFragment;
import com.lib.base.utils.MediaFileUtil;

import java.util.List;

/**
 * <p>相册 预览</p>
 */
@SuppressWarnings("all")
public class ImagePickerPreViewAdapter extends FragmentStatePagerAdapter {

    /**
     * Left untyped so it can hold MediaFile or String entries; getItemPath reads a path from
     * either.
     */
    public List data;

    public ImagePickerPreViewAdapter(@NonNull FragmentManager fm, @NonNull List data) {
        // Only the page on screen is moved to the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.data = data;
    }

    private String getItemPath(int position) {
        Object object = data.get(position);
        if (object instanceof MediaFile) {
            return ((MediaFile) object).getPath();
        } else {
            // Any entry that is not a MediaFile is cast to String.
            return (String) object;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String path = getItemPath(position);
        if (MediaFileUtil.isVideoFileType(path)) {
            return ImagePickerPreviewVideoFragment.newInstance(path);
        }
        return ImagePickerPreviewImageFragment.newInstance(path);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that no existing fragment keeps its place, so
        // notifyDataSetChanged recreates every page from the current data.
        return POSITION_NONE;
    }
}
