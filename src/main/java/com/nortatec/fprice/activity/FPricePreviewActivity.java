/*
 * Lets the user preview, reorder, add and delete the media of a goods listing, and hands the
 * edited path list back. The ViewModel owns the list, and its LiveData feeds both a full-size
 * ViewPager2 and a five-column thumbnail grid with an add (+) footer item, so every change goes
 * through the ViewModel and both views refresh together. Dragging thumbnails reorders the list,
 * the title action deletes the selected item, and the footer opens pickers whose results are
 * merged so the video comes first and images follow. Pressing back always returns the current list
 * under the images key with RESULT_OK.
 */
package com.nortatec.fprice.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.nortatec.app.imagepicker.activity.VideoEditorActivity;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.nortatec.fprice.R;
import com.nortatec.fprice.adapter.FPricePreviewImageAdapter;
import com.nortatec.fprice.adapter.FPricePreviewImagePagerAdapter;
import com.nortatec.fprice.constant.FPriceConstant;
import com.nortatec.fprice.provider.FPricePreviewFileProvider;
import com.nortatec.fprice.utils.FPriceUtils;
import com.nortatec.fprice.viewmodel.FPricePreviewViewModel;
import com.lib.base.base.BaseActivity;
import com.lib.base.store.StorageUtil;
import com.lib.base.widget.dialog.BottomMenuDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FPricePreviewActivity extends BaseActivity {

    public ViewPager2 mViewPager2;
    public TextView mIndicatorTv;
    public FPricePreviewViewModel mViewModel;
    public FPricePreviewImagePagerAdapter mPagerAdapter;
    public FPricePreviewImageAdapter mItemAdapter;

    /**
     * Picking a video leads straight to an edit request, and the edit result, not the pick result,
     * replaces the video in the list.
     */
    public static final int REQUEST_CODE_SELECT_GOODS_VIDEO = 101;
    public static final int REQUEST_CODE_SELECT_GOODS_IMAGE = 102;
    public static final int REQUEST_CODE_EDIT_GOODS_VIDEO = 103;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fprice_preview_layout);

        setTitle(R.string.fprice_preview_title);
        addTitleBarAction(getString(R.string.delete));

        initData();
        initView();
    }


    /**
     * Works on the grid adapter's positions, which include the add footer. In this activity the
     * list always uses a GridLayoutManager, so the vertical-drag and right-swipe branch is not
     * reached here, and onSwiped ignores swipes anyway.
     */
    public ItemTouchHelper.Callback mTouchHelperCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                if(mItemAdapter.isFooterAtPosition(viewHolder.getAdapterPosition())){
                    //+号项禁止拖拽移动
                    int dragFlags = 0;
                    //创建拖拽的关联标识
                    return makeMovementFlags(dragFlags, 0);
                }
                //允许上下左右的拖动
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                //创建拖拽的关联标识
                return makeMovementFlags(dragFlags, 0);
            } else {
                //允许上下的拖动
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                //允许向右侧滑
                int swipeFlags = ItemTouchHelper.RIGHT;
                //创建拖拽的关联标识
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // Returning true lets ItemTouchHelper keep the moved item where it was dropped; false
            // leaves both in place. With a video at 0 and images at 1 and 2, dragging 2 onto 1
            // moves it, while dragging 2 onto 0, or 0 onto 1, is refused.
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            if(mItemAdapter.isVideoAtPosition(fromPosition)){
                if(mItemAdapter.isVideoAtPosition(toPosition)){
                    mItemAdapter.moveItem(fromPosition,toPosition);
                    return true;
                }else{
                    //移动的视频，只允许在视频位置
                    return false;
                }
            }else if(mItemAdapter.isVideoAtPosition(toPosition) || mItemAdapter.isFooterAtPosition(toPosition)){
                //移动中视频，不允许被替换，移动的图片不允许替换视频和+号
                return false;
            }
            mItemAdapter.moveItem(fromPosition,toPosition);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            //侧滑不做处理
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Runs once the drag ends; writing the reordered list back makes the LiveData observer
            // reset both adapters.
            super.clearView(recyclerView, viewHolder);
            //拖拽完成后的回调，就可以更新一下UI，通知那些item被移动了...
            mViewModel.setImages(mItemAdapter.getData());
            //通知 Pager 更新当前选中项 不能放在onMove方法中,否则拖拽时图片会预览多张
            refreshPagerStatus();
        }
    };

    private void initData() {
        mPagerAdapter = new FPricePreviewImagePagerAdapter(this);
        mItemAdapter = new FPricePreviewImageAdapter(this);

        mViewModel = new ViewModelProvider(this).get(FPricePreviewViewModel.class);
        // LiveData delivers to this observer only once the activity is started, so the views
        // assigned later in initView exist by the time it runs. A null or empty list hides both
        // the pager and the indicator.
        mViewModel.getImagesLiveData().observe(this, list -> {
            mPagerAdapter.setData(list);
            mItemAdapter.setData(list);
            boolean indicatorVisible = list != null && !list.isEmpty();
            mIndicatorTv.setVisibility(indicatorVisible ? View.VISIBLE : View.GONE);
            mViewPager2.setVisibility(indicatorVisible ? View.VISIBLE : View.GONE);
        });

        Intent intent = getIntent();
        if(intent != null){
            // The caller passes its current paths under images, the same key onBackPressed uses to
            // return them.
            List<String> images = intent.getStringArrayListExtra("images");
            mViewModel.setImagePaths(images);
        }
    }

    private void initView() {
        mViewPager2 = findViewById(R.id.vp2_preview);
        mIndicatorTv = findViewById(R.id.tv_preview_pager_indicator);
        RecyclerView previewImageRV = findViewById(R.id.rv_preview_image_list);

        // A tap on a pager page passes a path to the external-player handler.
        mPagerAdapter.setItemClickListener(this::handleClickPlayVideo);
        mViewPager2.setAdapter(mPagerAdapter);
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page swipes update the ViewModel's selection, which deletion and
                // refreshPagerStatus read later.
                mViewModel.selectItem(position);
                updateIndicator(position);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this,5);
        previewImageRV.setLayoutManager(layoutManager);
        previewImageRV.setAdapter(mItemAdapter);
        mItemAdapter.setItemClickListener(this::handlePreviewItemClick);
        //创建拖拽管理器
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(previewImageRV);

        // Starting at -1 keeps the indicator hidden until a page is selected.
        updateIndicator(-1);
    }

    private void handleClickPlayVideo(String videoPath) {
        try {
            // Throwing here sends an empty path to the same failure toast as a missing player.
            if (TextUtils.isEmpty(videoPath)) {
                throw new Exception("视频路径为空！");
            }
            //使用默认的视频播放器 打开视频
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //判断本地视频还是在线视频
            if (videoPath.startsWith("http")) {
                // For remote URLs the MIME type is guessed from the URL's extension and can be
                // null when the extension is not known.
                String extension = MimeTypeMap.getFileExtensionFromUrl(videoPath);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                intent.setDataAndType(Uri.parse(videoPath),mimeType);
            }else{
                File videoFile = new File(videoPath);
                // Local files are shared as a content URI from the module's FileProvider; from
                // Android N another app can't open a plain file URI, so read permission is granted
                // on the intent.
                Uri videoUri = FPricePreviewFileProvider.getUriForFile(this,videoFile);
                intent.setDataAndType(videoUri,getContentResolver().getType(videoUri));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no app able to handle the intent, ends in this toast instead
            // of a crash.
            Toast toast = Toast.makeText(FPricePreviewActivity.this, "使用视频播放器打开视频失败", Toast.LENGTH_SHORT);
            toast.setText("使用视频播放器打开视频失败");
            toast.show();
        }

    }

    private void handlePreviewItemClick(int position,int type) {
        // Type 34 jumps the pager to the tapped thumbnail without animation; type 35 opens the
        // add-media menu.
        if(type == 34){
            mViewPager2.setCurrentItem(position,false);
        }else if(type == 35){
            BottomMenuDialogFragment bottomMenuDialogFragment = BottomMenuDialogFragment.newInstance(getResources().getStringArray(R.array.fprice_goods_select_media_menu));
            bottomMenuDialogFragment.setOnItemClickListener((parent, view, position1, id) -> {
                List<String> medias = mViewModel.getImagePaths();
                ArrayList<String> images = new ArrayList<>();
                // Only the image part of the current list is kept, so the image picker can start
                // with the existing images.
                FPriceUtils.sortMedias2ImageAndVideo(medias,images,new ArrayList<>());
                switch (position1) {
                    // Menu index 0 opens a single-choice video picker with camera, index 1 opens a
                    // multi-choice image picker capped at GOODS_IMAGES_MAX_COUNT, and any other
                    // index does nothing.
                    case 0:
                        //视频
                        ImagePicker.getInstance()
                                .reset()
                                .setMultiMode(false)
                                .showVideo(true)
                                .showImage(false)
                                .showCamera(true)
                                .start(this, REQUEST_CODE_SELECT_GOODS_VIDEO);
                        break;
                    case 1:
                        //图片
                        ImagePicker.getInstance()
                                .reset()
                                .setMaxCount(FPriceConstant.GOODS_IMAGES_MAX_COUNT)
                                .setImagePaths(images)//防止重复选中原有的图片
                                .showVideo(false)
                                .showImage(true)
                                .showCamera(true)
                                .start(this, REQUEST_CODE_SELECT_GOODS_IMAGE);
                        break;

                    default:
                        break;
                }
            });
            bottomMenuDialogFragment.show(getSupportFragmentManager(), "BottomMenuDialogFragment");

        }
    }

    private void refreshPagerStatus(){
        // The pager moves only when the grid confirms that the stored selection still points at a
        // selectable item, for example after a deletion shrinks the list; the indicator is updated
        // either way.
        int currentItem = mViewModel.getSelectedItemPosition();
        if(mItemAdapter.isSelectedAtPosition(currentItem)){
            mViewPager2.setCurrentItem(currentItem,false);
        }
        updateIndicator(currentItem);
    }

    private void updateIndicator(int position){
        // Converts the zero-based page to a one-based label: page 2 of 5 shows 3 with a total of
        // 5, while -1 becomes 0 and hides the label.
        position += 1;
        if(position > 0){
            String placeholder = getString(R.string.fprice_preview_position_indicator,position,mPagerAdapter.getItemCount());
            mIndicatorTv.setText(placeholder);
            mIndicatorTv.setVisibility(View.VISIBLE);
        }else{
            mIndicatorTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_GOODS_VIDEO: {
                //选择商品视频结果
                if (resultCode == RESULT_OK) {
                    // Only the first returned path is used, and a result that is not a video is
                    // ignored.
                    List<String> medias = data != null ? data.getStringArrayListExtra("data") : null;
                    if(medias != null && !medias.isEmpty()){
                        String videoPath = medias.get(0);
                        boolean isVideo = FPriceUtils.isVideo(videoPath);
                        if(isVideo){
                            //加载视频后，进入视频编辑页面
                            File saveFile = new File(StorageUtil.getVideoPath(),System.currentTimeMillis()+ ".mp4");
                            Intent intent = new Intent(this, VideoEditorActivity.class);
                            intent.putExtra("video_path", videoPath);
                            intent.putExtra("out_path", saveFile.getAbsolutePath());
                            intent.putExtra("max_duration", FPriceConstant.GOODS_RELEASE_EDIT_VIDEO_MAX_DURATION);
                            intent.putExtra("min_duration", FPriceConstant.GOODS_RELEASE_EDIT_VIDEO_MIN_DURATION);
                            // The editor's result comes back under REQUEST_CODE_EDIT_GOODS_VIDEO.
                            startActivityForResult(intent, REQUEST_CODE_EDIT_GOODS_VIDEO);
                        }
                    }
                }
            }
            break;
            case REQUEST_CODE_SELECT_GOODS_IMAGE: {
                if (resultCode == RESULT_OK) {
                    List<String> medias = data != null ? data.getStringArrayListExtra("data") : null;

                    // Old images are not carried over: the new list is the existing video entries
                    // followed only by the images the picker returned.
                    List<String> images = new ArrayList<>();
                    FPriceUtils.sortMedias2ImageAndVideo(medias,images,new ArrayList<>());

                    List<String> videos = new ArrayList<>();
                    FPriceUtils.sortMedias2ImageAndVideo(mViewModel.getImagePaths(),new ArrayList<>(),videos);

                    List<String> result = new ArrayList<>();
                    Collections.addAll(result, videos.toArray(new String[]{}));
                    Collections.addAll(result, images.toArray(new String[]{}));

                    mViewModel.setImagePaths(result);
                }
            }
            break;
            case REQUEST_CODE_EDIT_GOODS_VIDEO: {
                //编辑商品视频结果
                if (resultCode == RESULT_OK) {
                    // The edited video, if there is one, goes first and the current images follow;
                    // the previous video is not carried over, so an empty result drops the video.
                    String videoPath = data != null ? data.getStringExtra("result") : null;

                    List<String> images = new ArrayList<>();
                    FPriceUtils.sortMedias2ImageAndVideo(mViewModel.getImagePaths(),images,new ArrayList<>());

                    List<String> result = new ArrayList<>();
                    if(!TextUtils.isEmpty(videoPath)){
                        Collections.addAll(result, videoPath);
                    }
                    Collections.addAll(result, images.toArray(new String[]{}));

                    mViewModel.setImagePaths(result);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActionClick() {
        // Removes the ViewModel's selected item, then resyncs the pager and indicator with the
        // selection the ViewModel holds afterwards.
        mViewModel.deleteSelectedItem();
        refreshPagerStatus();
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with the current list, even when nothing changed, and
        // finishes without calling super.
        List<String> images = mViewModel.getImagePaths();
        Intent intent = new Intent();
        intent.putStringArrayListExtra("images", (ArrayList<String>) images);
        setResult(RESULT_OK,intent);
        finish();
    }
}
