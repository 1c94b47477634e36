/*
 * Lets the user pick images and/or videos from the device albums or from a new camera capture,
 * then returns the chosen paths to the caller. onCreate copies options from the ConfigManager
 * singleton into fields and builds a four-column grid. It then checks storage permission before
 * either starting a background scan or going straight to the camera. Scan results come back
 * through MediaLoader, which posts to the UI thread to fill mMediaFileList and the folder list.
 * The current selection lives in the SelectionManager singleton, shared with the preview screen.
 * Each commit goes through setResultAndFinish, which also fires and clears any registered result
 * callback, and onDestroy empties the selection.
 */
package com.nortatec.app.imagepicker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.adapter.ImagePickerAdapter;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.data.MediaFolder;
import com.nortatec.app.imagepicker.fragment.ImagePickerAlbumsDialogFragment;
import com.nortatec.app.imagepicker.listener.MediaLoadCallback;
import com.nortatec.app.imagepicker.manager.CameraManager;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionManager;
import com.nortatec.app.imagepicker.task.ImageLoadTask;
import com.nortatec.app.imagepicker.task.MediaLoadTask;
import com.nortatec.app.imagepicker.task.VideoLoadTask;
import com.nortatec.app.imagepicker.utils.DataUtil;
import com.lib.base.utils.MediaFileUtil;
import com.nortatec.app.imagepicker.utils.Utils;
import com.nortatec.app.imagepicker.view.GridSpacingItemDecoration;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for grid taps, the camera cell and album switching, so the adapter and
 * the albums dialog call back into the overridden methods below.
 */
public class ImagePickerActivity extends BaseImageActivity implements ImagePickerAdapter.OnItemClickListener, ImagePickerAdapter.OnCameraClickListener, ImagePickerAlbumsDialogFragment.OnImageFolderChangeListener {

    public ImagePickerAdapter mImagePickerAdapter;
    /**
     * Holds the media of the album now shown. It is cleared and refilled on album switch and
     * handed to the preview screen in multi-select mode.
     */
    public List<MediaFile> mMediaFileList;
    /**
     * Stays null until the first non-empty scan result arrives, so the albums button only shows a
     * toast before then.
     */
    public ArrayList<MediaFolder> mMediaFolderList;

    public boolean isShowImage = true; // 是否展示图片
    public boolean isShowVideo = true; // 是否展示视频
    public boolean isSingleType = false; // 图片和视频是否可以同时选择
    /**
     * In combined-count mode a configured zero is replaced during setup: 0 with a video limit of 3
     * becomes 3, and 0 with a video limit of 0 becomes 1.
     */
    public int mMaxCount = 1; // 图片的最大选择数量
    public int mMaxVideoCount = 1; // 视频的最大选择数量
    public int mMaxVideoSize; // 视频的最大尺寸
    public long mMaxVideoDuration; // 视频的最大时长

    public boolean crop = false; // 是否裁剪
    public boolean multiMode = true; // 是否多选
    public boolean showCamera = false; // 是否显示相机
    public boolean onlyCamera = false; // 是否仅仅使用相机，不需要在启动相册列表页面
    public boolean bothCountMode = true; // 图片和视频的选择总数限制：
                                            //  true:两者限制总数，共用同一限制数量
                                            //  false:分别限制图片和视频数量

    public TextView mAlbumsTv;
    /**
     * Request codes passed to startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult tell replies apart by these values.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 514;
    public static final int REQUEST_CODE_CAPTURE = 515;
    public static final int REQUEST_PERMISSION_READ_STORAGE_CODE = 1;
    public static final int REQUEST_PERMISSION_CAMERA = 2;
    public static final int REQUEST_SELECT_IMAGES_CODE = 2;

    /**
     * 检查是否还能继续拍摄
     */
    private boolean canCapture() {
        // Returns false and shows a toast once the selection has reached the limit for the current
        // mode, so the camera is not opened. There are three cases: one shared limit; separate
        // limits with both types shown, where the ceiling is the sum (3 images plus 2 videos gives
        // 5); and separate limits with one type shown, which uses that type's limit.
        List<String> mediaPaths = SelectionManager.getInstance().getSelectPaths();
        if (bothCountMode) {
            // Writes back into the field, so a zero image limit stays replaced by the video limit
            // afterwards; for example, 0 and 2 gives 2. A null path list counts as room to
            // capture.
            mMaxCount = mMaxCount == 0 && mMaxVideoCount != 0 ? mMaxVideoCount : mMaxCount;
            if (mediaPaths != null && mediaPaths.size() >= mMaxCount) {
                Object[] msgArg = new Object[]{mMaxCount};
                String text = String.format(getString(R.string.image_picker_select_image_or_video_max), msgArg);
                ToastUtils.shortToast(text);
                return false;
            }
        } else {
            if (isShowImage && isShowVideo) {
                // Only the total count is compared here, not how many of each type are selected.
                if (mediaPaths != null && mediaPaths.size() >= mMaxCount + mMaxVideoCount) {
                    Object[] msgArg = new Object[]{mMaxCount, mMaxVideoCount};
                    String text = String.format(getString(R.string.image_picker_select_image_and_video_max), msgArg);
                    ToastUtils.shortToast(text);
                    return false;
                }
            } else {
                if (isShowImage) {
                    if (mediaPaths != null && mediaPaths.size() >= mMaxCount) {
                        Object[] msgArg = new Object[]{mMaxCount};
                        String text = String.format(getString(R.string.image_picker_select_image_max), msgArg);
                        ToastUtils.shortToast(text);
                        return false;
                    }
                } else {
                    if (mediaPaths != null && mediaPaths.size() >= mMaxVideoCount) {
                        Object[] msgArg = new Object[]{mMaxVideoCount};
                        String text = String.format(getString(R.string.image_picker_select_video_max), msgArg);
                        ToastUtils.shortToast(text);
                        return false;
                    }
                }
            }
        }


        return true;
    }

    /**
     * 拍摄
     */
    private void capture() {
        // Only a video-only picker records video; every other combination takes a photo. Both use
        // the same request code, so onActivityResult handles them alike.
        if (isShowVideo && !isShowImage) {
            CameraManager.getInstance().captureVideo(this, REQUEST_CODE_CAPTURE);
        } else {
            CameraManager.getInstance().takePicture(this, REQUEST_CODE_CAPTURE);
        }
    }

    /**
     * 提交选择结果
     */
    private void commitSelection() {
        // Copies the selection so the returned list is not tied to SelectionManager. An empty
        // selection still finishes, and setResultAndFinish marks it cancelled.
        ArrayList<String> pathList = new ArrayList<>(SelectionManager.getInstance().getSelectPaths());
        if (pathList.isEmpty()) {//未选择
            setResultAndFinish(pathList);
            return;
        }
        //如果需要裁剪，则先裁剪第一张图片，之后在结果集中替换为裁剪后的图片地址
        if (crop && MediaFileUtil.isImageFileType(pathList.get(0))) {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("path", pathList.get(0));
            startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
        } else {
            setResultAndFinish(pathList);
        }
    }

    /**
     * 裁剪完成回调
     */
    private void cropCompletion(String outPath) {
        // Puts the cropped output at index 0 in place of the original first path and keeps the
        // order of the rest; for example, [a, b] with output c becomes [c, b].
        ArrayList<String> pathList = new ArrayList<>(SelectionManager.getInstance().getSelectPaths());
        if (!pathList.isEmpty()){
            pathList.remove(0);
            pathList.add(0, outPath);
        }
        setResultAndFinish(pathList);
    }

    private void getData() {

        // Runtime permission checks apply only from API 23; older versions go straight to loading
        // or to the camera. If either read or write access is missing, both are requested
        // together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean lacksPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED;
            lacksPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || lacksPermission;
            if (lacksPermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_READ_STORAGE_CODE);
            } else {
                // In camera-only mode no album scan runs; passing a null view works because
                // onCameraClick never reads its arguments.
                if (!onlyCamera)
                    startScannerTask();
                else {
                    onCameraClick(null, 0);
                }
            }
        } else {
            if (!onlyCamera)
                startScannerTask();
            else {
                onCameraClick(null, 0);
            }
        }
    }

    /**
     * Copies picker options from ConfigManager into fields and pushes the limits and modes into
     * SelectionManager, which enforces them when media is added. It must run before initView,
     * which reads multiMode, and before getData, which reads onlyCamera and the show flags.
     */
    private void initConfig() {

        isShowImage = ConfigManager.getInstance().isShowImage();

        isShowVideo = ConfigManager.getInstance().isShowVideo();

        isSingleType = ConfigManager.getInstance().isSingleType();

        mMaxCount = ConfigManager.getInstance().getMaxCount();

        mMaxVideoCount = ConfigManager.getInstance().getMaxVideoCount();

        mMaxVideoSize = ConfigManager.getInstance().getMaxVideoSize();

        mMaxVideoDuration = ConfigManager.getInstance().getMaxVideoDuration();

        crop = ConfigManager.getInstance().isCrop();

        multiMode = ConfigManager.getInstance().isMultiMode();

        showCamera = ConfigManager.getInstance().isShowCamera();

        onlyCamera = ConfigManager.getInstance().isOnlyCamera();

        bothCountMode = ConfigManager.getInstance().isBothCountMode();

        // SelectionManager receives the configured counts as they are, before the zero-count
        // adjustment just below.
        SelectionManager.getInstance().setMaxCount(mMaxCount);
        SelectionManager.getInstance().setMaxVideoCount(mMaxVideoCount);
        SelectionManager.getInstance().setMultiMode(multiMode);
        SelectionManager.getInstance().setShowCamera(showCamera);
        SelectionManager.getInstance().setBothCountMode(bothCountMode);

        // Only in combined-count mode, a zero image limit falls back to the video limit, or to 1
        // if that is also zero, so button text and toasts never state a limit of zero.
        mMaxCount = mMaxCount == 0 && bothCountMode ? (mMaxVideoCount == 0 ? 1 : mMaxVideoCount) : mMaxCount;

        // Paths preselected by the caller go into the shared selection, so they count toward the
        // limits from the start.
        List<String> selectMediaList = ConfigManager.getInstance().getImagePaths();
        if (selectMediaList != null && !selectMediaList.isEmpty()) {
            SelectionManager.getInstance().addMediaPathsToSelectList(selectMediaList);
        }
    }

    private void initView() {

        confirmButton.setOnClickListener((View v) -> commitSelection());

        mAlbumsTv = (TextView) findViewById(R.id.tv_picker_albums);
        View btnPicker = findViewById(R.id.picker_preview);

        btnPicker.setOnClickListener((View v) -> onPreviewSelection());
        // The preview-selection button is hidden unless multi-select is on.
        btnPicker.setVisibility(multiMode ? View.VISIBLE : View.GONE);

        findViewById(R.id.picker_albums).setOnClickListener((View v) -> {
            // mMediaFolderList is null until the scan reports folders, so a tap before then, or
            // with no media at all, only shows the toast.
            if (mMediaFolderList != null && !mMediaFolderList.isEmpty()) {

                ImagePickerAlbumsDialogFragment fragment = ImagePickerAlbumsDialogFragment.newInstance(mMediaFolderList);
                 // The activity title doubles as the current album name, because
                 // onImageFolderChange sets the title to the chosen folder.
                 fragment.setDefaultSelectImageFolderName(String.valueOf(getTitle()));
                 fragment.setOnImageFolderChangeListener(ImagePickerActivity.this);
                 fragment.show(getSupportFragmentManager(), "ImagePickerAlbumsDialog");

            } else {
                ToastUtils.shortToast("手机中没有其他相册");
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // This column count matches the 4 passed to GridSpacingItemDecoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(60);

        // Created empty here; the scan callback fills it later on the UI thread.
        mMediaFileList = new ArrayList<>();

        mImagePickerAdapter = new ImagePickerAdapter(this);
        mImagePickerAdapter.setOnItemClickListener(this);
        mImagePickerAdapter.setCameraClickListener(this);
        recyclerView.setAdapter(mImagePickerAdapter);

        int spacing = Utils.dp2px(this, 2.0f);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing, true));
    }

    /**
     * Opens the preview screen on the current selection, starting at index 0, with the preview
     * flag set to true. The request code makes a confirmed preview commit through
     * onActivityResult.
     */
    private void onPreviewSelection() {
        ArrayList<String> selectPaths = SelectionManager.getInstance().getSelectPaths();
        if (selectPaths != null && !selectPaths.isEmpty()) {
            Intent intent = new Intent(this, ImagePickerPreviewActivity.class);
            intent.putExtra("imageIsPreview", true);
            intent.putExtra("imageTitle", getString(R.string.image_picker_preview));
            intent.putExtra("imagePosition", 0);
            intent.putExtra("showImage", isShowImage);
            intent.putExtra("showVideo", isShowVideo);
            startActivityForResult(intent, REQUEST_SELECT_IMAGES_CODE);
        } else {
            ToastUtils.shortToast("当前还未选择图片或视频");
        }
    }

    /**
     * The caller receives the paths under the "data" extra, with RESULT_OK only when at least one
     * path is present. A registered callback is invoked once and then removed from ConfigManager.
     */
    private void setResultAndFinish(ArrayList<String> selectPaths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("data", selectPaths);
        setResult(selectPaths.isEmpty() ? RESULT_CANCELED : RESULT_OK, intent);
        //加入回调
        if (ConfigManager.getInstance().getPickResultCallback() != null) {
            ConfigManager.getInstance().getPickResultCallback().onPickResult(selectPaths);
            ConfigManager.getInstance().removePickResultCallback();
        }
        finish();
    }

    /**
     * Picks the loader from the show flags: VideoLoadTask for video only, ImageLoadTask for images
     * only, otherwise MediaLoadTask, which is also used if both flags are false. The task runs on
     * the shared executor and reports through a new MediaLoader.
     */
    private void startScannerTask() {
        Runnable runnable = null;
        if ((!isShowImage && isShowVideo)) {
            runnable = new VideoLoadTask(this, mMaxVideoSize, mMaxVideoDuration, new MediaLoader());
        }
        if (isShowImage && !isShowVideo) {
            runnable = new ImageLoadTask(this, new MediaLoader());
        }
        if (runnable == null) {
            runnable = new MediaLoadTask(this, mMaxVideoSize, mMaxVideoDuration, new MediaLoader());
        }

        JDThreadExecutor.getInstance().execute(runnable);
    }

    private void updateCommitButton() {
        int count = SelectionManager.getInstance().getSelectPaths().size();
        if (confirmButton != null) {
            // The label shows the count against a ceiling: mMaxCount in combined mode, the sum in
            // separate mode. For example, 2 selected with limits 3 and 2 in separate mode shows 2
            // against 5.
            confirmButton.setText(count == 0 ? getString(R.string.image_picker_confirm) : String.format(getString(R.string.image_picker_confirm_msg), count, bothCountMode ? mMaxCount : mMaxCount + mMaxVideoCount));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            // A cancelled capture in camera-only mode closes the picker, since no grid was ever
            // loaded.
            if (REQUEST_CODE_CAPTURE == requestCode && onlyCamera) {
                finish();
            }

            // A cancelled crop in single-select mode clears the path that onMediaClick had just
            // selected.
            if (REQUEST_CODE_CROP_IMAGE == requestCode && !multiMode) {
                //移除裁剪中的预选的数据
                SelectionManager.getInstance().removeAll();
            }
        }

        if (resultCode == RESULT_OK) {

            // The preview screen confirmed, so the selection is committed as it now stands in
            // SelectionManager.
            if (requestCode == REQUEST_SELECT_IMAGES_CODE) {//确认选择结果
                commitSelection();
            }

            if (REQUEST_CODE_CROP_IMAGE == requestCode) {
                // A successful crop must return an Intent carrying the "path" extra; a missing
                // Intent throws.
                if (data == null) {
                    throw new RuntimeException("裁剪完成返回的数据为空");
                }
                String outPutPath = data.getStringExtra("path");
                cropCompletion(outPutPath);
            }

            if (REQUEST_CODE_CAPTURE == requestCode) {

                // Registers the capture with the system gallery, then appends the captured file's
                // absolute path and commits at once. A capture therefore ends the picker, going
                // through the crop step first if that is enabled.
                CameraManager.getInstance().galleryAddPic(this);

                // 仅使用相机时，只保留本次拍摄的结果
                if (onlyCamera) {
                    SelectionManager.getInstance().removeAll();
                }

                //同时选择添加
                SelectionManager.getInstance().addMediaToSelectList(CameraManager.getInstance().getTakeImageFile().getAbsolutePath());

                commitSelection();


            }
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before the default back handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCameraClick(View view, int position) {
        // In camera-only mode the selection limit is not checked. The view and position arguments
        // are never read, which is why other methods can pass null and 0.
        if (onlyCamera || canCapture()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean lacksPermission = checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED;

                if (lacksPermission) {//  检测是否有调用摄像头权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_CAMERA);
                } else {
                    capture();
                }
            } else {
                capture();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        setTitle(R.string.image_picker_image_video);
        // The order matters: config fields must be set before the views read multiMode and before
        // getData reads onlyCamera.
        initConfig();
        initView();
        getData();
    }

    @Override
    public void onDestroy() {
        // Errors from clearing the image loader cache are caught and printed, so the selection is
        // still cleared. Because SelectionManager is a singleton, clearing it here keeps old picks
        // out of the next picker.
        try {
            ConfigManager.getInstance().getImageLoader().clearMemoryCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 清空
        SelectionManager.getInstance().removeAll();
        super.onDestroy();
    }

    /**
     * 切換图片源目录 -回调
     *
     * @param view     view
     * @param position position
     */
    @Override
    public void onImageFolderChange(View view, int position) {
        // The position indexes mMediaFolderList directly, so the dialog's list order must match
        // it. A null folder name shows as an empty title and label.
        MediaFolder mediaFolder = mMediaFolderList.get(position);
        String name = mediaFolder.getFolderName();

        setTitle(name == null ? "" : name);
        mAlbumsTv.setText(name == null ? "" : name);

        mMediaFileList.clear();
        mMediaFileList.addAll(mediaFolder.getMediaFileList());
        mImagePickerAdapter.addData(mMediaFileList);
    }

    @Override
    public boolean onMediaCheck(@NonNull CheckBox compoundButton, int position) {
        // In single-select mode checkbox taps are ignored, and onMediaClick commits instead.
        if (!multiMode) {//非多选模式不处理勾选
            return false;
        }
        MediaFile mediaFile = mImagePickerAdapter.getItem(position);
        if (mediaFile == null) {
            return false;
        }
        String mediaPath = mediaFile.getPath();
        if (isSingleType) {// 只能选择同一类型,此时判断选中的类型和新选择的类型是否一致
            ArrayList<String> selectMediaPaths = SelectionManager.getInstance().getSelectPaths();
            // The new path is compared with the first selected path; with nothing selected yet,
            // either type is allowed.
            if (!selectMediaPaths.isEmpty() && !SelectionManager.isCanAddSelectionPaths(mediaPath, selectMediaPaths.get(0))) {
                compoundButton.setChecked(false);
                ToastUtils.shortToast(R.string.image_picker_single_type_choose);
                return false;
            }
        }

        // A non-zero state means SelectionManager refused the add, so the box is unchecked again
        // and a toast names the limit. Only in combined mode with a single type shown does -1
        // select the image-limit message; any other non-zero value there selects the video one.
        int checkState = SelectionManager.getInstance().addMediaToSelectList(mediaPath);
        if (checkState != 0) {
            compoundButton.setChecked(false);
            String msg = "";
            if (!bothCountMode) {
                Object[] msgArg = new Object[]{mMaxCount, mMaxVideoCount};
                msg = String.format(getString(R.string.image_picker_select_image_and_video_max), msgArg);
            } else if (isShowVideo && isShowImage) {
                Object[] msgArg = new Object[]{mMaxCount};
                msg = String.format(getString(R.string.image_picker_select_image_or_video_max), msgArg);
            } else {
                if (checkState == -1) {
                    Object[] msgArg = new Object[]{mMaxCount};
                    msg = String.format(getString(R.string.image_picker_select_image_max), msgArg);
                } else {
                    Object[] msgArg = new Object[]{mMaxVideoCount};
                    msg = String.format(getString(R.string.image_picker_select_video_max), msgArg);
                }
            }
            ToastUtils.shortToast(msg);
            return false;
        }

        //刷新单个条目
        mImagePickerAdapter.notifyItemChanged(position);


        updateCommitButton();

        return true;
    }

    @Override
    public void onMediaClick(@NonNull View view, int position) {
        if (!multiMode) {
            // 单选直接提交
            MediaFile mediaFile = mImagePickerAdapter.getItem(position);
            // Single-select replaces any earlier selection with the tapped item and commits,
            // through crop if enabled.
            SelectionManager.getInstance().removeAll();
            SelectionManager.getInstance().addMediaToSelectList(mediaFile.getPath());
            commitSelection();
        } else {
            if (showCamera) {
                // When shown, the camera takes the first grid cell, so the adapter position is
                // shifted to index mMediaFileList; for example, tapping position 3 previews item
                // 2.
                position -= 1;
            }
            if (mMediaFileList == null) {
                return;
            }

            // 大图预览，传递所有图片数据并定位当前位置
            DataUtil.getInstance().setMediaData(mMediaFileList);
            Intent intent = new Intent(this, ImagePickerPreviewActivity.class);
            intent.putExtra("imageIsPreview", false);
            intent.putExtra("imageTitle", getTitle());
            intent.putExtra("imagePosition", position);
            intent.putExtra("showImage", isShowImage);
            intent.putExtra("showVideo", isShowVideo);
            startActivityForResult(intent, REQUEST_SELECT_IMAGES_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for read access, decides the outcome. In camera-only mode the
        // camera opens once access is granted here.
        if (requestCode == REQUEST_PERMISSION_READ_STORAGE_CODE && grantResults.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!onlyCamera)
                    startScannerTask();
                else {
                    onCameraClick(null, 0);
                }
            } else {
                ToastUtils.shortToast(R.string.image_picker_permission_tip);
                finish();
            }
        }
        // A camera denial finishes the whole picker, not just the capture attempt.
        if (requestCode == REQUEST_PERMISSION_CAMERA && grantResults.length >= 1) {//检测是否加载相机
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//已授权，开始拍摄
                capture();
            } else {//未授权，进行提示
                ToastUtils.shortToast(R.string.image_picker_permission_no_camera);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid and the button label from the current SelectionManager state whenever
        // the screen returns to the foreground.
        if (mImagePickerAdapter != null) {
            mImagePickerAdapter.notifyDataSetChanged();
        }
        updateCommitButton();
    }

    //多媒体加载回调
    public class MediaLoader implements MediaLoadCallback {


        @Override
        public void loadMediaSuccess(List<MediaFolder> folders) {

            // Posted to the UI thread because the scan task runs on the executor. Only the first
            // folder's media fills the grid, and the full folder list is kept for the albums
            // dialog. An empty result leaves both untouched, so the albums button keeps showing
            // its toast.
            runOnUiThread(() -> {
                if (!folders.isEmpty()) {
                    mMediaFileList.addAll(folders.get(0).getMediaFileList());
                    mImagePickerAdapter.addData(mMediaFileList);
                    mMediaFolderList = new ArrayList<>(folders);
                    //刷新
                    updateCommitButton();
                }
            });

        }
    }
}
