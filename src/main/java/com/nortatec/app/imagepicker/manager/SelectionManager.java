/*
 * Keeps the ordered list of selected paths in one process-wide instance and decides whether
 * another path may join it. addMediaToSelectList toggles a path: a selected path is removed, and
 * an unselected one is added only if the count limits allow it. Whether a path is a video or an
 * image is judged by MediaFileUtil.isVideoFileType. The limits and flags live in this class's own
 * fields, set through its setters, and are not read from ConfigManager.
 */
package com.nortatec.app.imagepicker.manager;

import com.lib.base.utils.MediaFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选媒体的管理：按配置的数量限制添加或移除选中的路径
 */
public class SelectionManager {

    /**
     * addMediaToSelectList 的返回值
     */
    public static final int SELECT_SUCCESS = 0;
    public static final int SELECT_IMAGE_LIMIT = -1;
    public static final int SELECT_VIDEO_LIMIT = -2;

    /**
     * Volatile, for the double-checked locking in getInstance.
     */
    public static volatile SelectionManager mSelectionManager;

    /**
     * Paths are kept in the order they were added.
     */
    public ArrayList<String> mSelectImagePaths = new ArrayList<>();
    public int mMaxCount = 1;
    public int mMaxVideoCount = 1;
    public boolean isMultiMode = true;
    public boolean isShowCamera = false;
    public boolean isBothCountMode = true;

    public static SelectionManager getInstance() {
        if (mSelectionManager == null) {
            synchronized (SelectionManager.class) {
                if (mSelectionManager == null) {
                    mSelectionManager = new SelectionManager();
                }
            }
        }
        return mSelectionManager;
    }

    /**
     * 两个路径是否属于同一类型（都是视频或都是图片）
     */
    public static boolean isCanAddSelectionPaths(String currentPath, String filePath) {
        // True when both paths are videos or both are not; any path that isVideoFileType rejects
        // counts as an image here.
        return MediaFileUtil.isVideoFileType(currentPath) == MediaFileUtil.isVideoFileType(filePath);
    }

    public ArrayList<String> getSelectPaths() {
        return mSelectImagePaths;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public void setMaxCount(int maxCount) {
        this.mMaxCount = maxCount;
    }

    public int getMaxVideoCount() {
        return mMaxVideoCount;
    }

    public void setMaxVideoCount(int maxVideoCount) {
        this.mMaxVideoCount = maxVideoCount;
    }

    public boolean isMultiMode() {
        return isMultiMode;
    }

    public void setMultiMode(boolean multiMode) {
        isMultiMode = multiMode;
    }

    public boolean isShowCamera() {
        return isShowCamera;
    }

    public void setShowCamera(boolean showCamera) {
        isShowCamera = showCamera;
    }

    public boolean isBothCountMode() {
        return isBothCountMode;
    }

    public void setBothCountMode(boolean bothCountMode) {
        isBothCountMode = bothCountMode;
    }

    /**
     * 加入已有的选择（如上次选中的图片），已在列表中的路径不重复加入
     */
    public void addMediaPathsToSelectList(List<String> paths) {
        for (String path : paths) {
            // Null entries and paths already present are skipped, so the list never gains
            // duplicates here.
            if (path != null && !mSelectImagePaths.contains(path)) {
                mSelectImagePaths.add(path);
            }
        }
    }

    /**
     * 切换一个路径的选中状态：已选中则移除，否则在未超过数量限制时加入
     *
     * @return 0 成功；-1 超过图片数量限制；-2 超过视频数量限制
     */
    public int addMediaToSelectList(String path) {
        // A removal also returns SELECT_SUCCESS, so callers check isImageSelect afterwards to tell
        // whether the path is now selected.
        if (mSelectImagePaths.contains(path)) {
            mSelectImagePaths.remove(path);
            return SELECT_SUCCESS;
        }
        boolean isVideo = MediaFileUtil.isVideoFileType(path);
        if (isBothCountMode) {
            // 共用限制：图片数量为 0 时取视频数量，两者都为 0 时为 1（同 ImagePickerActivity）
            int limit = mMaxCount == 0 ? (mMaxVideoCount == 0 ? 1 : mMaxVideoCount) : mMaxCount;
            // The limit is shared, but the returned code follows the type being added: with a
            // limit of 3 and 3 items already selected, adding a video returns SELECT_VIDEO_LIMIT.
            if (mSelectImagePaths.size() >= limit) {
                return isVideo ? SELECT_VIDEO_LIMIT : SELECT_IMAGE_LIMIT;
            }
        } else {
            // With separate limits, videos are counted by scanning the list, and images are the
            // rest.
            int videoCount = 0;
            for (String selected : mSelectImagePaths) {
                if (MediaFileUtil.isVideoFileType(selected)) {
                    videoCount++;
                }
            }
            if (isVideo && videoCount >= mMaxVideoCount) {
                return SELECT_VIDEO_LIMIT;
            }
            // For example, with mMaxCount 2 and one image plus one video selected, 2 - 1 = 1 image
            // is below 2, so another image is accepted.
            if (!isVideo && mSelectImagePaths.size() - videoCount >= mMaxCount) {
                return SELECT_IMAGE_LIMIT;
            }
        }
        mSelectImagePaths.add(path);
        return SELECT_SUCCESS;
    }

    public boolean isImageSelect(String path) {
        return mSelectImagePaths.contains(path);
    }

    public void removeAll() {
        mSelectImagePaths.clear();
    }
}
