/*
 * Shows a swipeable full-size preview of picked media, with a check box to select or unselect the
 * current item, a thumbnail strip of the selection and a confirm button that returns the chosen
 * paths. The pager pages over either a copy of the current selection (preview mode) or the media
 * list from DataUtil, and getListPath maps a page index to a path in whichever list is active.
 * Selection state lives in the SelectionManager singleton, so the check box, confirm label and
 * thumbnail strip are refreshed from it after each change. The views must be found in initView
 * before getData wires adapters and listeners, and the status bar values saved in applyStatusBar
 * are what toggleFullScreenPreview restores on leaving full screen.
 */
package com.nortatec.app.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.adapter.ImagePickerPreViewAdapter;
import com.nortatec.app.imagepicker.adapter.ImagePickerPreviewBottomRecyclerAdapter;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.listener.OnPhotoSimpleClickListener;
import com.nortatec.app.imagepicker.listener.OnVideoSimpleClickListener;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionManager;
import com.nortatec.app.imagepicker.utils.DataUtil;
import com.nortatec.app.imagepicker.utils.Utils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.manage.StatusBarManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件预览界面
 */

public class ImagePickerPreviewActivity extends BaseImageActivity implements OnPhotoSimpleClickListener, OnVideoSimpleClickListener, ImagePickerPreviewBottomRecyclerAdapter.OnItemChildClickListener {

    /**
     * Pages through the active list; its current item is the index used by the check box handler
     * to find the path being selected.
     */
    public ViewPager mViewPager;                                                               //会滑动
    public ImagePickerPreViewAdapter pickerPreViewAdapter;                                      //预览adapter

    public RecyclerView mBottomRecyclerView;                                                   //底部缩略图recyclerView
    public AppCompatCheckBox mSelectCheckBox;                                                  //选择按钮
    public View mBottomPanel;                                                                  //底部panel背景

    /**
     * Intent extra keys read in getData; a missing extra falls back to position 0 or false.
     */
    public static final String IMAGE_POSITION = "imagePosition";                                //图片位置
    public static final String IMAGE_TITLE = "imageTitle";                                      //标题
    public static final String IMAGE_IS_PREVIEW = "imageIsPreview";                             //是否选择预览
    public static final String IMAGE_SHOW_IMAGE = "showImage";                                   //是否显示图片
    public static final String IMAGE_SHOW_VIDEO = "showVideo";                                   //是否显示视频
    /**
     * Only filled outside preview mode; in preview mode it stays null and every list helper
     * branches on isPreviewMode instead.
     */
    public List<MediaFile> mMediaFileList;                                                     //数据
    /**
     * A copy of SelectionManager's paths taken when getData runs, so later selection changes do
     * not appear in it through the singleton.
     */
    public List<String> mMediaSelections;                                                      //包含数据的 Path
    public ImagePickerPreviewBottomRecyclerAdapter previewBottomRecyclerAdapter;               //预览recyclerAdapter

    public boolean isPreviewMode;                                                              //是否是预览模式
    public boolean isShowImage;                                                                //是否显示图片
    public boolean isShowVideo;                                                                //是否显示视频
    public boolean isFullScreenPreview;                                                        //是否预览全屏显示
    public boolean isDarkColor;                                                                //状态栏颜色是否为深色
    public int statusBarColor;                                                                 //状态栏颜色
    /**
     * Tracks the page shown; set from the intent, then updated by the page listener and by
     * setPosition.
     */
    public int mPosition = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_preview);
        setTitle(getString(R.string.image_picker_image_video));
        // initView must run first, because getData dereferences mViewPager, mBottomRecyclerView
        // and mSelectCheckBox without null checks.
        initView();
        getData();
    }

    /**
     * 加载数据并设置预览界面
     */
    public void getData() {
        isPreviewMode = getIntent().getBooleanExtra(IMAGE_IS_PREVIEW, false);                   //是否是预览模式
        isShowImage = getIntent().getBooleanExtra(IMAGE_SHOW_IMAGE, false);                     //是否显示图片
        isShowVideo = getIntent().getBooleanExtra(IMAGE_SHOW_VIDEO, false);                    //是否显示视频
        if (isPreviewMode) {                                                                        //如果是预览模式，直接加载本地已选择的数据
            // Both branches copy the selection, because the bottom strip always shows selected
            // paths; only the pager source differs between the modes.
            mMediaSelections = new ArrayList<>(SelectionManager.getInstance().getSelectPaths());
        } else {                                                                                    //否则加载改文件夹下全部数据并获取选中数据
            mMediaFileList = DataUtil.getInstance().getMediaData();
            mMediaSelections = new ArrayList<>(SelectionManager.getInstance().getSelectPaths());
        }
        mPosition = getIntent().getIntExtra(IMAGE_POSITION, 0);                          //获取传递过来的点击位置
        //得到每个滑动预览器
        pickerPreViewAdapter = new ImagePickerPreViewAdapter(getSupportFragmentManager(), isPreviewMode ? mMediaSelections : mMediaFileList);
        mViewPager.setAdapter(pickerPreViewAdapter);                                                                //适配器写入
        // The initial page is set before the listener is added, so onPageSelected does not fire
        // for it; the block at the end of getData does that first sync by hand.
        mViewPager.setCurrentItem(mPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mPosition = position;                                                       //记录滚动后的位置
                String path = getListPath(mPosition);                           //通过位置获取Url
                updateSelectButton(path);                                                         //刷新按钮显示
                if (previewBottomRecyclerAdapter != null) {                                                 //设置recyclerView获得焦点
                    int focusIndex = previewBottomRecyclerAdapter.updateFocusView(path);
                    // updateFocusView may return an index outside the strip, for example when the
                    // page's path is not selected, and only a valid index is scrolled to.
                    if (focusIndex >= 0 && focusIndex < previewBottomRecyclerAdapter.getItemCount()){
                        mBottomRecyclerView.scrollToPosition(focusIndex);
                    }
                }
            }
        });
        previewBottomRecyclerAdapter = new ImagePickerPreviewBottomRecyclerAdapter(mMediaSelections, isPreviewMode);       //缩略图recyclerViewAdapter
        previewBottomRecyclerAdapter.setOnItemChildClickListener(this);
        mBottomRecyclerView.setAdapter(previewBottomRecyclerAdapter);
        mBottomRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mBottomRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // getChildAdapterPosition yields RecyclerView.NO_POSITION for a view being
                // removed, which gets no left gap like any item other than the first.
                int childLayoutPosition = parent.getChildAdapterPosition(view);
                // Each thumbnail gets 12dp on the right and 10dp above and below. Only the first
                // item gets 12dp on the left, so every gap is 12dp wide, with no doubling.
                int horizontalGap = Utils.dp2px(parent.getContext(), 12);                       //12dp
                int verticalGap = Utils.dp2px(parent.getContext(), 10);                          //10dp
                outRect.set(childLayoutPosition == 0 ? horizontalGap : 0, verticalGap, horizontalGap, verticalGap);
            }
        });
        // A CompoundButton flips its checked state before the click listener runs, so each
        // rejection branch below sets it back to unchecked.
        mSelectCheckBox.setOnClickListener(view -> {
            String imagePath = getListPath(mViewPager.getCurrentItem());
            boolean isSingleTypeSelected = ConfigManager.getInstance().isSingleType();
            // In single-type mode the new path is checked against the first selected path; with
            // nothing selected any item is allowed.
            if (isSingleTypeSelected) {
                ArrayList<String> paths = SelectionManager.getInstance().getSelectPaths();
                if (!paths.isEmpty()) {
                    if (!SelectionManager.isCanAddSelectionPaths(imagePath, paths.get(0))) {
                        mSelectCheckBox.setChecked(false);
                        ToastUtils.shortToast(R.string.image_picker_single_type_choose);
                        return;
                    }
                }
            }
            //判断是否超过最大值
            int code = SelectionManager.getInstance().addMediaToSelectList(
                    imagePath
            );
            // A non-zero code means SelectionManager refused the change. The message is picked in
            // order: outside both-count mode it names both limits; in both-count mode with images
            // and videos shown it names one shared limit; otherwise -1 names the image limit and
            // any other code the video limit. For example, in both-count mode with only images
            // shown, code -1 and a limit of 9 give the image message with 9.
            if (code != 0) {
                mSelectCheckBox.setChecked(false);
                int maxImgCount = SelectionManager.getInstance().getMaxCount();
                int maxVideoCount = SelectionManager.getInstance().getMaxVideoCount();
                String msg;
                if (!SelectionManager.getInstance().isBothCountMode()) {
                    msg = String.format(getString(R.string.image_picker_select_image_and_video_max),
                            maxImgCount, maxVideoCount);
                } else if (isShowVideo && isShowImage) {
                    msg = String.format(getString(R.string.image_picker_select_image_or_video_max),
                            maxImgCount);
                } else if (code == -1) {
                    msg = String.format(getString(R.string.image_picker_select_image_max),
                            maxImgCount);
                } else {
                    msg = String.format(getString(R.string.image_picker_select_video_max),
                            maxVideoCount);

                }
                ToastUtils.shortToast(msg);                                              //提示已经超过最大值
                return;
            }
            //刷新按钮
            updateSelectButton(imagePath);
            updateCommitButton();
            if (previewBottomRecyclerAdapter != null) {
                int position = -1;
                // The same call can add or remove, so membership after the call decides whether
                // the strip gains or loses the thumbnail.
                if (SelectionManager.getInstance().getSelectPaths().contains(imagePath)) {       //添加
                    position = previewBottomRecyclerAdapter.addCheckedPath(imagePath);
                } else {                                                                            //移除
                    position = previewBottomRecyclerAdapter.removeCheckedPath(imagePath);
                }
                //滚动到指定位置
                if (position >= 0 && position < previewBottomRecyclerAdapter.getItemCount()) {
                    mBottomRecyclerView.scrollToPosition(position);
                }
            }
        });
        // First sync of check box, confirm label and strip focus for the starting page, which the
        // page listener missed.
        String path = getListPath(mPosition);                                   //得到通过位置传递过来的url
        updateSelectButton(path);                                                     //刷新按钮显示
        updateCommitButton();                                                               //刷新提交按钮
        if (previewBottomRecyclerAdapter != null) {                                                 //设置recyclerView获得焦点
            int focusIndex = previewBottomRecyclerAdapter.updateFocusView(path);
            if (focusIndex >= 0 && focusIndex < previewBottomRecyclerAdapter.getItemCount()){
                mBottomRecyclerView.scrollToPosition(focusIndex);
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // confirmButton comes from BaseImageActivity and is wired here before the layout views are
        // looked up.
        confirmButton.setOnClickListener(v -> commitSelection());
        mViewPager = findViewById(R.id.view_pager);
        mBottomRecyclerView = findViewById(R.id.preview_recycler_view);
        mSelectCheckBox = findViewById(R.id.cb_item_check);
        mBottomPanel = findViewById(R.id.panel_bottom);
    }

    /**
     * 点击更新按钮的状态
     *
     * @param path 被点击的路径
     */
    private void updateSelectButton(String path) {
        // Null-safe because the static refreshSelectButton can reach this before or outside
        // getData.
        if (mSelectCheckBox != null) {
            mSelectCheckBox.setChecked(SelectionManager.getInstance().isImageSelect(path));
        }
    }

    /**
     * 提交选择的结果
     */
    private void commitSelection() {
        // Copies the singleton's paths so the result Intent holds its own list under the key
        // "data".
        ArrayList<String> paths = new ArrayList<>(SelectionManager.getInstance().getSelectPaths());
        Intent result = new Intent();
        result.putStringArrayListExtra("data", paths);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * 根据Path类型获取对应位置的url路径
     * @param position 位置
     * @return 路径
     */
    @Nullable
    private String getListPath(int position) {
        // Returns an empty string when the active list is null or empty; a non-empty list with an
        // out-of-range position throws IndexOutOfBoundsException.
        if (isPreviewMode) {
            return (mMediaSelections == null || mMediaSelections.isEmpty()) ? "" : mMediaSelections.get(position);
        }
        return (mMediaFileList == null || mMediaFileList.isEmpty()) ? "" : mMediaFileList.get(position).getPath();
    }

    /**
     * 获取集合数量
     * @return 集合长度
     */
    private int getListSize() {
        // Reports 0 for a null list, with the same mode branching as getListPath.
        if (isPreviewMode) {
            return (mMediaSelections == null) ? 0 : mMediaSelections.size();
        }
        return (mMediaFileList == null) ? 0 : mMediaFileList.size();
    }

    /**
     * 根据路径返回漫游页面的位置
     * @param path 媒体文件路径
     * @return 返回位置，没有找到，返回-1
     */
    private int getPositionByPath(@NonNull String path) {
        // Linear search returning the first index whose path equals the argument, or -1 when the
        // list is empty or nothing matches.
        if (isPreviewMode) {
            if (mMediaSelections == null || mMediaSelections.isEmpty()) {
                return -1;
            }
            for (int i = 0; i < mMediaSelections.size(); i++) {
                if (path.equals(mMediaSelections.get(i))) {
                    return i;
                }
            }
        } else {
            if (mMediaFileList == null || mMediaFileList.isEmpty()) {
                return -1;
            }
            for (int i = 0; i < mMediaFileList.size(); i++) {
                if (path.equals(mMediaFileList.get(i).getPath())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 判断当前的提交按钮的状态
     */
    private void updateCommitButton() {
        int maxCount = SelectionManager.getInstance().getMaxCount();
        int videoMaxCount = SelectionManager.getInstance().getMaxVideoCount();
        int selectCount = SelectionManager.getInstance().getSelectPaths().size();
        boolean isBothCountMode = SelectionManager.getInstance().isBothCountMode();
        if (confirmButton != null) {
            String confirmMsg;
            // With nothing selected the plain label is shown; otherwise the count and a limit are
            // formatted in. Outside both-count mode the limit is the sum, so 2 selected with
            // limits of 9 images and 3 videos gives 2 and 12, while in both-count mode it gives 2
            // and 9.
            if (selectCount == 0) {
                confirmMsg = getString(R.string.image_picker_confirm);
            } else {
                confirmMsg = String.format(getString(R.string.image_picker_confirm_msg),
                        selectCount,
                        isBothCountMode ? maxCount : maxCount + videoMaxCount);
            }
            confirmButton.setText(confirmMsg);
        }
        if (mBottomRecyclerView != null) {
            // The thumbnail strip is hidden whenever the selection is empty.
            mBottomRecyclerView.setVisibility(selectCount == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 预览视图单击
     * @param data 点击的Path
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPhotoSimpleClick(String data) {
        // A tap on a photo only logs the path and flips full screen; it never changes the
        // selection.
        Log.e("data", data);
        //切换全屏预览
        toggleFullScreenPreview();
    }

    @Override
    public void onVideoSimpleClick(String data) {
        // Any failure, including FileProvider rejecting the file or no app handling ACTION_VIEW,
        // is caught and shown as a toast rather than crashing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File mFile = new File(data);
            // Before Android N a raw file Uri is used. From N on, a content Uri from FileProvider
            // is needed, and its authority must match a provider declared under package name plus
            // ".imagepickerprovider", with read permission granted to the receiving app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Uri uri = Uri.fromFile(mFile);
                intent.setDataAndType(uri, getContentResolver().getType(uri));
            } else {
                Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".imagepickerprovider", mFile);
                intent.setDataAndType(uriForFile, getContentResolver().getType(uriForFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(intent);
        }catch (Exception e){
            Log.e(ImagePickerPreviewActivity.class.getSimpleName(), " --> " + "使用视频播放器打开视频失败");
            ToastUtils.shortToast("使用视频播放器打开视频失败");
        }
    }

    /**
     * 切换全屏预览及状态栏
     */
    private void toggleFullScreenPreview() {
        // The flag flips first, so every branch below reads the new state.
        isFullScreenPreview = !isFullScreenPreview;
        setInsetsEnabled(!isFullScreenPreview);
        if (isFullScreenPreview) {
            if (getTitleRoot() != null){
                getTitleRoot().setVisibility(View.GONE);
            }
            // Full screen hides the title, strip and bottom panel; on M and later the layout
            // extends under a transparent status bar.
            mBottomRecyclerView.setVisibility(View.GONE);
            mBottomPanel.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int statusBarColor = StatusBarManager.getLollipopStatusBarColor(getTheme());
                getWindow().setStatusBarColor(statusBarColor);
            }
        } else {
            if (getTitleRoot() != null){
                getTitleRoot().setVisibility(View.VISIBLE);
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            mBottomPanel.setVisibility(View.VISIBLE);
            // The strip comes back only if its adapter has items, which keeps it hidden for an
            // empty selection.
            if (previewBottomRecyclerAdapter != null && previewBottomRecyclerAdapter.getItemCount() > 0) {
                mBottomRecyclerView.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later the light-status-bar flag and color saved by applyStatusBar are
                // restored; if applyStatusBar never ran, isDarkColor is false and the color is 0.
                getWindow().getDecorView().setSystemUiVisibility(
                        (!isDarkColor ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(statusBarColor);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int statusBarColor = StatusBarManager.getLollipopStatusBarColor(getTheme());
                getWindow().setStatusBarColor(statusBarColor);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports cancellation but does not undo selection changes already made in
        // SelectionManager.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onItemChildClick(View childView, int position) {
        if (previewBottomRecyclerAdapter != null && mViewPager != null && pickerPreViewAdapter != null) {
            // Maps a thumbnail to its pager page by path, since strip and pager indices differ
            // outside preview mode.
            int pathPosition = getPositionByPath(previewBottomRecyclerAdapter.getItem(position));
            if (pathPosition >= 0 && pathPosition < pickerPreViewAdapter.getCount()){
                // Jumps without animation; the page change then runs the pager listener, which
                // syncs the check box and strip focus.
                mViewPager.setCurrentItem(
                        pathPosition
                        , false);
            }
        }
    }

    /**
     * 获取底部recyclerView
     * @param activity PreviewActivity
     * @return RecyclerView
     */
    public static RecyclerView getBottomRecyclerView(ImagePickerPreviewActivity activity){
        // Static accessors give other classes the activity's internal views, adapters and path
        // lookup.
        return activity.mBottomRecyclerView;
    }

    /**
     * 获取底部Adapter
     * @param activity PreviewActivity
     * @return Adapter
     */
    public static ImagePickerPreviewBottomRecyclerAdapter getPreviewBottomRecyclerAdapter(ImagePickerPreviewActivity activity){
        return activity.previewBottomRecyclerAdapter;
    }

    /**
     * 获取指定位置的路径
     * @param activity Activtiy
     * @param position 位置
     * @return 路径
     */
    public static String getPathByIndex(ImagePickerPreviewActivity activity, int position){
        return activity.getListPath(position);
    }

    public static int setPosition(ImagePickerPreviewActivity activity, int postion){
        // Changes only the recorded index; the pager's current item is not moved.
        activity.mPosition = postion;
        return postion;
    }

    public static void refreshSelectButton(ImagePickerPreviewActivity activity, String path){
        activity.updateSelectButton(path);
    }

    @Override
    public void applyStatusBar(Window window, int color, boolean isDark) {
        // After the base class applies the color, on M and later the system UI flags are set again
        // with the light-status-bar choice so the layout stays full screen.
        super.applyStatusBar(window, color, isDark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    (!isDark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Saved so toggleFullScreenPreview can bring back this color and icon contrast on leaving
        // full screen.
        isDarkColor = isDark;
        statusBarColor = color;
    }
}
