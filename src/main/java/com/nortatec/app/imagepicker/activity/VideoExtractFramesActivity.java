/*
 * Decodes frames of a video into thumbnails and shows them in a grid where the user picks one; the
 * picked frame's time goes back as "checked_time" with RESULT_OK. onCreate validates the path,
 * reads the track size to choose the column count and cell size, builds the grid, then starts
 * ExtractVideoFramesTask. The task's prepared callback sets the frame count, interval and target
 * size before it starts the decoder. Each result bitmap is posted to the UI thread, added to the
 * adapter, and the counter is updated. onDestroy releases the task and recycles each bitmap in
 * mData, the list given to the adapter.
 */
package com.nortatec.app.imagepicker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.adapter.VideoFramesAdapter;
import com.xuexiang.xui.utils.DensityUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.manage.StatusBarManager;
import com.nortatec.lib.videoeditor.Utils;
import com.nortatec.lib.videoeditor.retriever.hardware.ExtractVideoFramesTask;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class VideoExtractFramesActivity extends AppCompatActivity {


    public String mPath;
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * 2 columns for landscape frames and 3 otherwise; falls back to 2 when probing failed.
     */
    public int mSpanCount;
    /**
     * Cell size in pixels; the height follows the video's displayed aspect ratio.
     */
    public int mItemWidth;
    public int mItemHeight;
    /**
     * Gap between cells in pixels, 6dp.
     */
    public int mItemOffset;

    public TextView mTextCount;
    public RecyclerView mRecyclerView;

    public List<Bitmap> mData = new ArrayList<>();
    public VideoFramesAdapter mFramesAdapter;
    public ExtractVideoFramesTask mExtractVideoFramesTask;

    private void initParams() throws Exception {
        mPath = getIntent().getStringExtra("video_path");

        if (TextUtils.isEmpty(mPath)) {
            throw new Exception("视频地址为空");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new Exception("该功能不支持Android5.0以下设备");
        }
    }

    /**
     * Unlike initParams, failures here are only printed: the sizes stay 0, the column count falls
     * back to 2 and the cell height becomes 0.
     */
    private void initVideoInfo() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mPath);
            MediaFormat mediaFormat = extractor.getTrackFormat(Utils.getExtractorMediaTrackIndex(extractor, "video/"));

            if (!Utils.isSupportedDecoder(mediaFormat)) {
                throw new Exception("not supported decoder!");
            }

            int width = mediaFormat.containsKey(MediaFormat.KEY_WIDTH) ? mediaFormat.getInteger(MediaFormat.KEY_WIDTH) : 0;
            int height = mediaFormat.containsKey(MediaFormat.KEY_HEIGHT) ? mediaFormat.getInteger(MediaFormat.KEY_HEIGHT) : 0;
            // A rotation of 90 or 270 degrees swaps width and height so the cells match the
            // displayed orientation.
            boolean needRotate = Utils.getVideoRotation(mediaFormat, mPath) % 180 != 0;
            mVideoWidth = needRotate ? height : width;
            mVideoHeight = needRotate ? width : height;

            mSpanCount = mVideoWidth > mVideoHeight ? 2 : 3;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        mSpanCount = mSpanCount == 0 ? 2 : mSpanCount;

        mItemOffset = DensityUtils.dp2px(this, 6f);
        // Avoids dividing by zero when the width is unknown.
        float ratio = mVideoWidth == 0 ? 0f : mVideoHeight / (float) mVideoWidth;
        // For example, with a 1080 px screen, an 18 px offset (6dp at density 3) and 2 columns,
        // the width is (1080 - 18*3)/2 = 513 px. A 1920x1080 video gives a ratio of 0.5625 and a
        // height of 288.
        mItemWidth = (getResources().getDisplayMetrics().widthPixels - mItemOffset * (mSpanCount + 1)) / mSpanCount;
        mItemHeight = (int) (mItemWidth * ratio);
    }

    private void initView() {
        mTextCount = findViewById(R.id.tv_count);
        findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.btn_confirm).setOnClickListener(view -> {

            // -1 when no adapter exists; any negative time means nothing was picked.
            long checkedTime = mFramesAdapter != null ? mFramesAdapter.getCheckedTime() : -1L;
            if (checkedTime < 0) {
                ToastUtils.shortToast("未选择");
            } else {
                Intent intent = new Intent();
                intent.putExtra("checked_time", checkedTime);
                setResult(RESULT_OK, intent);
                finish();
            }

        });

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, mSpanCount));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
                    return;
                }
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int childPosition = parent.getChildAdapterPosition(view);
                int column = childPosition % spanCount;
                // Splits the gaps so all columns get equal width. With offset 18 and 3 columns,
                // left/right are 18/6, 12/12 and 6/18, so each gap between neighbours adds up to
                // 18.
                outRect.left = mItemOffset - mItemOffset * column / spanCount;
                outRect.right = mItemOffset * (column + 1) / spanCount;
                // Only the first row gets a top gap, while every row gets a bottom gap, so rows
                // are separated by one offset.
                if (childPosition < spanCount) {
                    outRect.top = mItemOffset;
                }
                outRect.bottom = mItemOffset;
            }
        });

        // Built once over mData with the computed cell size.
        if (mFramesAdapter == null) {
            mFramesAdapter = new VideoFramesAdapter(mData);
            mFramesAdapter.setWidth(mItemWidth);
            mFramesAdapter.setHeight(mItemHeight);
            mRecyclerView.setAdapter(mFramesAdapter);
        }
    }

    private void retrieverFrames() {

        mExtractVideoFramesTask = new ExtractVideoFramesTask(this);
        mExtractVideoFramesTask.onlySyncFrame = true;
        mExtractVideoFramesTask.onExtractFrameFinishListener = (isCancelled) -> {
            String message = "onExtractFrameFinish()  isCancelled: " + isCancelled;
        };

        mExtractVideoFramesTask.onExtractFramePreparedListener = (decoder, mediaFormat, taskConfig) -> {
            // KEY_DURATION is in microseconds. At 60 s or more, 60 frames are taken with 59 equal
            // gaps spanning the duration, so 118 s gives a 2 s interval. Shorter clips take one
            // frame per second plus one, so 12.5 s gives 13 frames.
            long durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);

            //获取帧的总数
            int numFrames;
            long interval; //时间间隔
            if (durationUs >= 60 * 1000 * 1000) {
                interval = durationUs / (60 - 1);
                numFrames = 60;
            } else {
                numFrames = (int) (durationUs / 1000 / 1000) + 1;
                interval = 1000 * 1000;
            }

            taskConfig.maxCount = numFrames;
            taskConfig.interval = interval;
            taskConfig.targetWidth = mItemWidth;
            taskConfig.targetHeight = mItemHeight;
            mTextCount.setText(MessageFormat.format("{0}/{1}", mFramesAdapter.getItemCount(), numFrames));
            // taskConfig is filled before the decoder starts.
            decoder.start();
        };

        // Adapter and counter updates are posted to the UI thread, since the RecyclerView and
        // TextView must be changed there; the counter shows the item count over the number passed
        // by the task.
        mExtractVideoFramesTask.onExtractFrameResultListener = (number, pts, bitmap) ->
                runOnUiThread(() -> {
                    mFramesAdapter.addItem(bitmap, pts);
                    mFramesAdapter.notifyItemInserted(mFramesAdapter.getItemCount() - 1);
                    mTextCount.setText(MessageFormat.format("{0}/{1}", mFramesAdapter.getItemCount(), number));
                });

        // If the source cannot be set, the error is shown, the task is released and nulled, and
        // the screen closes.
        try {
            mExtractVideoFramesTask.setDataSource(mPath);
        } catch (Exception e) {
            ToastUtils.shortToast(e.getMessage());
            e.printStackTrace();
            mExtractVideoFramesTask.release();
            mExtractVideoFramesTask = null;
            finish();
        }

    }

    /**
     * When initParams fails the method returns early, so probing, view setup and extraction never
     * run.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_picker_video_frames);
        int bgColor = ContextCompat.getColor(this, R.color.image_picker_video_extract_frames_bg);
        StatusBarManager.tintStatusBar(this, getWindow(), bgColor, true);
        try {
            initParams();
        } catch (Exception e) {
            ToastUtils.shortToast(e.getMessage());
            finish();
            return;
        }
        initVideoInfo();
        initView();
        retrieverFrames();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mExtractVideoFramesTask != null) {
            mExtractVideoFramesTask.release();
            mExtractVideoFramesTask = null;
        }
        if (mData != null) {
            for (Bitmap bitmap : mData) {
                bitmap.recycle();
            }
        }
    }

}
