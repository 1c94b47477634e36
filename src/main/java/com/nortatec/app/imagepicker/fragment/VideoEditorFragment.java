/*
 * Lets the user choose a time range of a local video on a scrollable thumbnail strip and then cut
 * that range to an output file. onCreate reads the paths and limits from the arguments, and
 * onViewCreated binds the views, reads the video duration and builds the strip. A posted
 * frame-extraction task then sizes the strip and fills it with bitmaps. Scrolling the strip and
 * dragging the start handle, end handle or progress marker update shared offset fields in
 * microseconds, and seek or pause the host's player through the callback taken in onAttach. The
 * next button creates the output file and runs the cut task behind a cancellable progress dialog.
 */
package com.nortatec.app.imagepicker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.adapter.VideoEditorFramesAdapter;
import com.nortatec.app.imagepicker.listener.VideoEditorMediaPlayerCallback;
import com.nortatec.app.imagepicker.view.VideoFrameRecyclerView;
import com.nortatec.app.imagepicker.view.VideoTimeSelectView;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.widget.dialog.JDProgressDialog;
import com.nortatec.lib.videoeditor.Utils;
import com.nortatec.lib.videoeditor.cut.VideoCutAsyncTask;
import com.nortatec.lib.videoeditor.retriever.hardware.ExtractVideoFrameConfig;
import com.nortatec.lib.videoeditor.retriever.hardware.ExtractVideoFramesTask;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFrameFinishListener;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFramePreparedListener;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFrameResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 视频编辑Fragment
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class VideoEditorFragment extends Fragment implements OnExtractFramePreparedListener, OnExtractFrameResultListener, OnExtractFrameFinishListener, VideoTimeSelectView.OnSeekBarListener, VideoTimeSelectView.OnProgressBarListener {

    /**
     * 视频裁切默认最小时长
     */
    public final static long DEFAULT_MIN_TIME = 1_000_000;

    /**
     * 视频裁切默认最大时长
     */
    public final static long DEFAULT_MAX_TIME = 60_000_000;
    /**
     * 视频裁切默认码率
     */
    public final static int DEFAULT_CUT_VIDEO_BITRATE = 4_992_000;
    /**
     * 视频裁切默认帧率
     */
    public final static int DEFAULT_CUT_VIDEO_FRAMERATE = 24;
    /**
     * Inflated once and kept across view recreation; onCreateView hands back this same instance.
     */
    public View rootView;
    public VideoFrameRecyclerView mFrameRecyclerView;
    public VideoTimeSelectView mTimeSelectView;
    public TextView mSelectDurationText;

    /**
     * 视频地址
     */
    public String mVideoPath;
    /**
     * 输出视频地址
     */
    public String mOutPath;
    /**
     * 视频编辑回调
     */
    @Nullable
    public VideoEditorMediaPlayerCallback mediaPlayerCallback;
    /**
     * 抽帧任务
     * {@link ExtractVideoFramesTask}
     */
    @Nullable
    public ExtractVideoFramesTask mExtractVideoFramesTask;
    /**
     * 视频显示帧图片列表的 adapter
     */
    @Nullable
    public VideoEditorFramesAdapter mEditorFramesAdapter;
    /**
     * 最大可裁切时长
     */
    public long mCutMaxDuration;
    /**
     * 最小可裁切时长
     */
    public long mCutMinDuration;
    /**
     * 视频裁切任务
     */
    @Nullable
    public VideoCutAsyncTask mVideoCutAsyncTask;

    /**
     * 裁切的目标视频帧率
     */
    public int mCutFrameRate;
    /**
     * 裁切的目标视频码率
     */
    public int mCutBitRate;
    /**
     * 旋转的角度
     */
    public int mDegrees;
    /**
     * 视频的总时长
     */
    public long mVideoDuration;
    /**
     * 抽取的帧总数
     */
    public int mTotalFramesCount;
    /**
     * 帧列表的总长度
     */
    public long mFrameListTotalLength;
    /**
     * 起始选择处的偏移时间
     */
    public long mStartSelectSeekOffsetTime;
    /**
     * 结束选择处的偏移时间
     */
    public long mEndSelectSeekOffsetTime;
    /**
     * 帧列表偏移的时间
     */
    public long mFrameListOffsetTime;

    /**
     * 加载进度Dialog
     */
    @Nullable
    public JDProgressDialog mProgressDialog;
    /**
     * 输出的视频宽度
     */
    public int mOutVideoWidth;
    /**
     * 输出视频高
     */
    public int mOutVideoHeight;
    /**
     * Constructor
     */
    public VideoEditorFragment() {
    }

    /**
     * Clears the reference only when the dialog is showing, so a hidden dialog stays cached and
     * showProgressDialog reuses it.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Builds the extraction task at most once, with this fragment as its prepared, result and
     * finish listener. If setDataSource throws, the message is toasted and the task is released
     * and nulled, so a later call can try again.
     */
    private void initExtractFramesTask() {
        if (mExtractVideoFramesTask == null) {
            mExtractVideoFramesTask = new ExtractVideoFramesTask(requireContext());
            mExtractVideoFramesTask.onExtractFramePreparedListener = this;
            mExtractVideoFramesTask.onExtractFrameResultListener = this;
            mExtractVideoFramesTask.onExtractFrameFinishListener = this;
            mExtractVideoFramesTask.onlySyncFrame = true;
            try {
                mExtractVideoFramesTask.setDataSource(mVideoPath);
            } catch (Exception e) {
                ToastUtils.shortToast(e.getMessage());
                e.printStackTrace();
                mExtractVideoFramesTask.release();
                mExtractVideoFramesTask = null;
            }
        }
    }

    /**
     * The adapter starts with an empty list because bitmaps are appended as extraction delivers
     * them. The decoration pads the first item by the time view's left margin plus its seek bar
     * width, and the last item by the right margin plus the same width. Example: leftMargin 16 and
     * seek bar width 20 give the first thumbnail a 36px inset.
     */
    private void initFrameList() {
        if (mEditorFramesAdapter == null) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            mEditorFramesAdapter = new VideoEditorFramesAdapter(bitmaps);
            mFrameRecyclerView.setAdapter(mEditorFramesAdapter);
            mFrameRecyclerView.setLayoutManager(new LinearLayoutManager(mFrameRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            int leftOffset = 0;
            int rightOffset = 0;
            ViewGroup.LayoutParams layoutParams = mTimeSelectView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                leftOffset = marginLayoutParams.leftMargin;
                rightOffset = marginLayoutParams.rightMargin;
            }
            final int selectLayoutHalfWidth = mTimeSelectView.getSeekBarWidth();
            leftOffset += selectLayoutHalfWidth;
            rightOffset += selectLayoutHalfWidth;
            final int finalLeftOffset = leftOffset;
            final int finalRightOffset = rightOffset;
            mFrameRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    final int position = parent.getChildAdapterPosition(view);
                    outRect.left = position == 0 ? finalLeftOffset : 0;
                    // mTotalFramesCount stays 0 until onExtractFramePrepared runs, so until then
                    // no position matches and no right padding is added.
                    outRect.right = position == (mTotalFramesCount - 1) ? finalRightOffset : 0;
                }
            });
        }
        // Set on every call, outside the adapter check, so replacing the listener resets the
        // accumulated offset below to 0.
        mFrameRecyclerView.setOnSlideListener(new VideoFrameRecyclerView.OnSlideListener() {
            public int mFrameListOffset = 0;
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dx == 0) {
                    return;
                }
                // Running horizontal scroll of the strip in pixels, kept inside this listener
                // instance.
                mFrameListOffset += dx;
                final long startSelectSeekOffsetTime = mStartSelectSeekOffsetTime;
                final long videoDuration = mVideoDuration;
                // Maps pixels to microseconds in proportion to the whole strip. Example: a
                // 120_000_000us video on a 2000px strip scrolled 500px gives 30_000_000us.
                final long frameListOffsetTime = mFrameListOffset * videoDuration / mFrameListTotalLength;

                // Where the playback marker currently sits inside the selection, in microseconds.
                final long progressBarOffset = (long) (mTimeSelectView.getTotalTime() * mTimeSelectView.getProgressPercent());
                mFrameListOffsetTime = frameListOffsetTime;
                //当前需要seek的位置
                final int targetPosition = (int) ((startSelectSeekOffsetTime + frameListOffsetTime + progressBarOffset) / 1000);
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.playerSeekTo(targetPosition);
                }
            }

            // The player is paused while a finger is on the strip and resumed on lift.
            @Override
            public void onTouchDown() {
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.playerPause();
                }
            }

            @Override
            public void onTouchUp() {
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.playerStart();
                }
            }
        });
    }

    /**
     * The selectable span is capped by both the clip and the configured maximum. Example: a 30s
     * clip with a 60s maximum gives 30_000_000us. The selection initially starts at 0 and spans
     * that whole cap.
     */
    private void initVideo() {
        mVideoDuration = Utils.getVideoDuration(mVideoPath);
        long maxDuration = Math.min(mVideoDuration, mCutMaxDuration);
        mTimeSelectView.setSelectMaxTime(maxDuration);
        mTimeSelectView.setSelectMinTime(mCutMinDuration);
        mStartSelectSeekOffsetTime = 0;
        mEndSelectSeekOffsetTime = mStartSelectSeekOffsetTime + maxDuration;
    }

    /**
     * Binds child views and listeners; it must run before initVideo and initFrameList, which use
     * the bound views.
     */
    private void initView(@NonNull View v) {
        mFrameRecyclerView = v.findViewById(R.id.recycler_view);
        mTimeSelectView = v.findViewById(R.id.time_select_view);
        mSelectDurationText = v.findViewById(R.id.tv_select_duration);
        // Each tap adds 90 to mDegrees without wrapping; the preview matrix is rebuilt from the
        // view size and the video size, whose right and bottom serve as width and height.
        v.findViewById(R.id.btn_rotate).setOnClickListener(v1 -> {
            if (mediaPlayerCallback != null) {
                TextureView textureView = mediaPlayerCallback.getTextureView();
                Rect videoSize = mediaPlayerCallback.getVideoSizeChanged();
                int viewW = textureView.getWidth();
                int viewH = textureView.getHeight();
                int videoW = videoSize.right;
                int videoH = videoSize.bottom;
                mDegrees += 90;
                Matrix matrix = Utils.getTextureViewSizeCenterMatrix(mDegrees, viewW, viewH, videoW, videoH);
                textureView.setTransform(matrix);
            }
        });
        v.findViewById(R.id.btn_back).setOnClickListener(v12 -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        v.findViewById(R.id.btn_next).setOnClickListener(v13 -> {
            // The start handle offset is relative to the visible window, so the strip's scroll
            // time is added to get an absolute start; the duration is just the gap between the
            // handles.
            final long startUs = mFrameListOffsetTime + mStartSelectSeekOffsetTime;
            long durationUs = mEndSelectSeekOffsetTime - mStartSelectSeekOffsetTime;
            File tempFile = new File(mOutPath);
            // The output file and any missing parent directories must exist before cutting; on
            // IOException a toast is shown and the cut is not started.
            try {
                if (!tempFile.exists()) {
                    File parent = tempFile.getParentFile();
                    if (parent != null) {
                        if (parent.exists()) {
                            if (!parent.isDirectory()) {
                                throw new IOException("Destination '" + parent + "' exists but is not a directory");
                            }
                        } else if(!parent.mkdirs()) {
                            // Double-check that some other thread or process hasn't made
                            // the directory in the background
                            if (!parent.isDirectory()) {
                                throw new IOException("Destination '" + parent + "' directory cannot be created");
                            }
                        }
                    }
                    boolean file = tempFile.createNewFile();
                    String createCacheFileResult = "\u521b\u5efa\u8f93\u51fa\u6587\u4ef6: " + file;
                }
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.shortToast("\u521b\u5efa\u8f93\u51fa\u6587\u4ef6\u5931\u8d25");
                return;
            }
            // A new task is created on every tap, replacing the reference kept for cancellation
            // from onPause and the dialog.
            mVideoCutAsyncTask = new VideoCutAsyncTask();
            mVideoCutAsyncTask.setOnVideoCutCallback(new VideoCutAsyncTask.OnVideoCutCallback() {
                @Override
                public void onCancel(@NonNull String cutPath) {
                    dismissProgressDialog();
                    ToastUtils.shortToast("\u89c6\u9891\u526a\u8f91\u4efb\u52a1\u53d6\u6d88");
                }

                @Override
                public void onError(@NonNull Exception e) {
                    dismissProgressDialog();
                    ToastUtils.shortToast("\u89c6\u9891\u526a\u8f91\u51fa\u9519: " + e.getMessage());
                }

                @Override
                public void onProgress(float currentProgress) {
                    // The progress is scaled by 100 to match the dialog maximum set in
                    // showProgressDialog. Example: 0.42 shows 42.
                    showProgressDialog((int) (currentProgress * 100));
                }

                @Override
                public void onStart() {
                    //开始进度条
                    showProgressDialog(0);
                }

                @Override
                public void onSuccess(@NonNull String cutPath) {
                    dismissProgressDialog();
                    if (mediaPlayerCallback != null) {
                        mediaPlayerCallback.onCutCompleted(cutPath);
                    }
                }
            });
            // Microsecond times become int milliseconds and the rotation is reduced modulo 360.
            // Example: startUs 12_500_000 and durationUs 10_000_000 give 12500 to 22500 ms;
            // mDegrees 450 gives 90. The output size is 0x0 when those arguments were absent.
            mVideoCutAsyncTask.execute(new VideoCutAsyncTask.Processor()
                    .input(mVideoPath)
                    .output(tempFile.getAbsolutePath())
                    .outWidth(mOutVideoWidth)
                    .outHeight(mOutVideoHeight)
                    .degrees(mDegrees % 360)
                    .startTimeMs((int) (startUs / 1000))
                    .endTimeMs((int) ((startUs + durationUs) / 1000))
                    .bitrate(mCutBitRate)
                    .frameRate(mCutFrameRate));
        });
        // The fragment receives handle and marker events from here on.
        mTimeSelectView.setOnSeekBarListener(this);
        mTimeSelectView.setOnProgressBarListener(this);
    }

    /**
     * Creates the dialog lazily on first use. Cancelling it cancels the cut task with interruption
     * and drops the reference, which leads to that task's onCancel path.
     */
    private void showProgressDialog(int progress) {
        if (mProgressDialog == null) {
            mProgressDialog = new JDProgressDialog(requireContext());
            mProgressDialog.setOnCancelListener(dialog -> {
                if (mVideoCutAsyncTask != null) {
                    mVideoCutAsyncTask.cancel(true);
                    mVideoCutAsyncTask = null;
                }
            });
            //控制提示加载框中文字显示
            mProgressDialog.setMessage("\u5904\u7406\u4e2d");
            //控制加载框右边进度文字显示
            mProgressDialog.setProgressTextDisplayable(true);
            //设置总进度100
            mProgressDialog.setProgressMax(100);
            mProgressDialog.show();
        }
        //设置加载进度
        mProgressDialog.setProgress(progress);
        // Covers a cached dialog that was hidden without being dismissed.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 获取播放器当前位置相对选择起点的偏移
     */
    @Override
    public long getVideoOffsetPosition() {
        // Without a host player the offset reports 0.
        if (mediaPlayerCallback != null && mediaPlayerCallback.getMediaPlayer() != null) {
            // Player positions are in milliseconds, so multiplying by 1000 puts them in the
            // microsecond scale of the offset fields.
            final long positionUs = mediaPlayerCallback.getMediaPlayer().getCurrentPosition() * 1000L;
            //播放器总偏移时间
            return positionUs - mFrameListOffsetTime - mStartSelectSeekOffsetTime;
        }
        // Example: player at 15_000ms, strip offset 10_000_000us and start offset 2_000_000us give
        // 3_000_000us into the selection.
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null when no view was created, in which case extraction is not started.
        RelativeLayout timeSelectLayout = mTimeSelectView;
        if (timeSelectLayout != null) {
            // Posting defers extraction until queued layout work has run; onExtractFramePrepared
            // reads the measured width and height of views.
            timeSelectLayout.post(this::initExtractFramesTask);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the callback is ignored, and every player call in this
        // class is then skipped.
        if (context instanceof VideoEditorMediaPlayerCallback) {
            mediaPlayerCallback = (VideoEditorMediaPlayerCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the paths stay null and all limits, bitrate, frame rate and size stay
        // 0.
        if (args != null) {
            mVideoPath = args.getString("video_path");
            mOutPath = args.getString("out_path");
            mCutMaxDuration = args.getLong("max_duration", DEFAULT_MAX_TIME);
            mCutMinDuration = args.getLong("min_duration", DEFAULT_MIN_TIME);
            mCutBitRate = args.getInt("bitrate", DEFAULT_CUT_VIDEO_BITRATE);
            mCutFrameRate = args.getInt("frame_rate", DEFAULT_CUT_VIDEO_FRAMERATE);
            mOutVideoWidth = args.getInt("out_video_width", 0);
            mOutVideoHeight = args.getInt("out_video_height", 0);
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the kept root is detached from its old container
        // before being returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_image_picker_video_editor, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the decoder resources with the view; a later onActivityCreated creates a new
        // task.
        if (mExtractVideoFramesTask != null) {
            mExtractVideoFramesTask.release();
            mExtractVideoFramesTask = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback = null;
        }
    }

    @Override
    public void onEndSeekBarRelease() {
        // The marker is reset and restarted, and playback jumps back to the selection start, so
        // the edited range replays from its beginning.
        mTimeSelectView.onProgressRest();
        mTimeSelectView.onProgressStart();
        final long startUs = mFrameListOffsetTime + mStartSelectSeekOffsetTime;
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerSeekTo((int) (startUs / 1000));
            mediaPlayerCallback.playerStart();
        }
    }

    @Override
    public void onEndSeekBarSlide(long time) {
        // Stores the end offset and seeks to it, so the preview shows the frame under the end
        // handle while dragging.
        mEndSelectSeekOffsetTime = time;
        final long startUs = mFrameListOffsetTime + mEndSelectSeekOffsetTime;
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerSeekTo((int) (startUs / 1000));
        }
    }

    @Override
    public void onEndSeekBarTouch() {
        // The marker and the player pause together while the handle is held.
        mTimeSelectView.onProgressPause();
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerPause();
        }
    }

    @Override
    public void onExtractFrameFinish(boolean success) {
        // Released whether or not extraction succeeded; the thumbnails already added are kept.
        if (mExtractVideoFramesTask != null) {
            mExtractVideoFramesTask.release();
            mExtractVideoFramesTask = null;
        }
    }

    @Override
    public void onExtractFramePrepared(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat, @NonNull ExtractVideoFrameConfig config) {
        // Up to the maximum duration, 10 frames fill the selectable width, and the interval of a
        // ninth of the duration puts frames at both ends. Example: 900px and 30s give 90px
        // thumbnails every 3_333_333us.
        long durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        int frameSize;
        long interval;
        long frameTotalWidth;
        if (durationUs <= mCutMaxDuration) {
            frameSize = 10;
            interval = durationUs / 9;
            frameTotalWidth = mTimeSelectView.getSelectedMaxWidth();
        } else {
            // Longer clips get about 10 frames per maximum window and a strip wider than the view.
            // Example: 150s with a 60s maximum gives 150_000_000 / 6_666_666 = 22 frames, interval
            // 6_818_181us, width 900*2.5 = 2250px, 102px thumbnails.
            frameSize = (int) (durationUs / (int) (mCutMaxDuration / 9));
            interval = durationUs / frameSize;
            frameTotalWidth = mTimeSelectView.getSelectedMaxWidth() * durationUs / mCutMaxDuration;
        }
        int targetWidth = (int) (frameTotalWidth / frameSize);
        // Assumes initFrameList already created the adapter, which onViewCreated does before
        // extraction is posted.
        mEditorFramesAdapter.setItemWidth(targetWidth);
        //帧总数
        mTotalFramesCount = frameSize;
        if (durationUs <= mCutMaxDuration) {
            mFrameListTotalLength = frameTotalWidth;
        } else {
            // Uses the rounded thumbnail width so that scroll-to-time mapping matches the real
            // strip width. Example: 102 * 22 = 2244px instead of 2250.
            mFrameListTotalLength = targetWidth * frameSize;
        }
        config.startTime = 0;
        config.endTime = durationUs;
        config.maxCount = frameSize;
        config.interval = interval;
        config.targetWidth = targetWidth;
        // Thumbnail height follows the strip's measured height, which depends on layout having
        // happened.
        config.targetHeight = mFrameRecyclerView.getMeasuredHeight();
        // All config fields are filled in before the codec is started here.
        mediaCodec.start();
    }

    @Override
    public void onExtractFrameResult(int index, long timeUs, Bitmap frame) {
        // Posting makes the adapter change on the UI thread; frames are appended in arrival order.
        mFrameRecyclerView.post(() -> {
            if (mEditorFramesAdapter != null) {
                mEditorFramesAdapter.addItem(frame);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimeSelectView != null) {
            // Stops the marker and cancels a running cut so it does not continue while the
            // fragment is paused.
            mTimeSelectView.onProgressPause();
        }
        if (mVideoCutAsyncTask != null) {
            mVideoCutAsyncTask.cancel(true);
            mVideoCutAsyncTask = null;
        }
    }

    @Override
    public void onProgressBarChanged(View view, long totalTime, float percent, boolean fromUser) {
        // Automatic marker updates only act at the ends of the selection: at 0 or at the full
        // length the marker resets and playback loops from the selection start.
        if (!fromUser) {
            final long selectOffset = (long) (totalTime * percent);
            if (selectOffset <= 0 || selectOffset >= totalTime) {
                mTimeSelectView.onProgressRest();
                final long startUs = mFrameListOffsetTime + mStartSelectSeekOffsetTime;
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.playerSeekTo((int) (startUs / 1000));
                    mediaPlayerCallback.playerStart();
                }
            }
            return;
        }
        final long startUs = mFrameListOffsetTime + mStartSelectSeekOffsetTime;
        // A user drag seeks to the matching point in the selection. Example: total 10_000_000us at
        // 0.25 adds 2_500_000us to a 12_000_000us start, seeking to 14_500ms.
        final long selectOffset = (long) (totalTime * percent);
        //当前需要seek的位置
        final long targetPosition = startUs + selectOffset;
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerSeekTo((int) (targetPosition / 1000));
        }
    }

    @Override
    public void onProgressBarTrackingRelease(View view) {
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerStart();
        }
    }

    @Override
    public void onProgressBarTrackingTouch(View view) {
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTimeSelectView != null) {
            // Restarts the marker stopped in onPause.
            mTimeSelectView.onProgressStart();
        }
    }

    @Override
    public void onSeekTime(long time) {
        if (mSelectDurationText != null) {
            // Converts microseconds to seconds for a one-decimal label. Example: 12_340_000 shows
            // 12.3.
            float duration = time / 1_000_000F;
            mSelectDurationText.setText(String.format(Locale.getDefault(), "\u5df2\u9009\u53d6%.1fs", duration));
        }
    }

    @Override
    public void onStartSeekBarRelease() {
        // Unlike releasing the end handle, this neither resets the marker nor seeks, since sliding
        // the start handle already moved the player there.
        mTimeSelectView.onProgressStart();
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerStart();
        }
    }

    @Override
    public void onStartSeekBarSlide(long time) {
        // Stores the start offset and seeks to it, taking the strip's scroll into account.
        mStartSelectSeekOffsetTime = time;
        final long targetPosition = mFrameListOffsetTime + mStartSelectSeekOffsetTime;
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerSeekTo((int) (targetPosition / 1000));
        }
    }

    @Override
    public void onStartSeekBarTouch() {
        // The marker and the player pause together while the start handle is held.
        mTimeSelectView.onProgressPause();
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerPause();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initVideo sets the bounds of the time view bound here, and initFrameList reads its
        // margins and seek bar width.
        initView(view);
        initVideo();
        initFrameList();
    }

}
