/*
 * Shows the full-size video from one IM message, first drawing a thumbnail and then downloading
 * the original when it has no local path yet. It plays the video through a VideoView with a
 * VideoControllerView bar. onStart loads the thumbnail, starts observing message-status LiveData,
 * and then either starts a download or sets the video URI at once. onResume sets the URI if
 * neither a first frame nor a path has been set yet. The status observer starts playback when a
 * download lands while the spinner shows, or shows a gray image on failure. The flags
 * hasVideoRendered and isSetPath are shared by lifecycle callbacks, player listeners and the
 * observer, and are reset in onDestroyView.
 */
package com.nortatec.message.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.nortatec.message.R;
import com.nortatec.message.view.VideoControllerView;
import com.nortatec.message.view.VideoImageView;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.im.observable.viewmodel.IMMsgStatusViewModel;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageOriginalVideoFragment extends Fragment {

    private final static String TAG = MessageOriginalVideoFragment.class.getSimpleName();


    /**
     * Kept across view recreation so onCreateView can hand back the same inflated layout instead
     * of inflating again.
     */
    private View rootView;
    private ViewModelProvider mViewModelProvider;
    private ProgressBar loadProgressBar;
    private VideoControllerView videoControllerView;
    private VideoView videoView;
    private VideoImageView videoImagePlayer;

    private IMMessage imMessage;
    /**
     * Handle of the download started by requestOriVideo, kept so onStop can abort it; null when no
     * download is in flight.
     */
    private AbortableFuture downloadFuture;
    /**
     * Set from the host context in onAttach and cleared in onDetach, so every use checks it for
     * null.
     */
    private OnVideoFragmentInteractionListener onVideoFragmentInteractionListener;

    //标记是否已经渲染完成了
    private boolean hasVideoRendered;

    //避免在onStart中调用了一次setVideoPath后，在onResume中又调用一次
    private boolean isSetPath;

    /**
     * The message goes into the arguments Bundle under "message" as a Serializable, so a fragment
     * rebuilt by the system can read it back in onCreate.
     */
    public static MessageOriginalVideoFragment newInstance(IMMessage imMessage) {
        MessageOriginalVideoFragment fragment = new MessageOriginalVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("message", imMessage);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageOriginalVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host cannot receive click and long-click events.
        if (context instanceof OnVideoFragmentInteractionListener) {
            onVideoFragmentInteractionListener = (OnVideoFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnVideoFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // imMessage stays null when the fragment was made without arguments; most helpers
            // below check for that.
            imMessage = (IMMessage) getArguments().getSerializable("message");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so a cached rootView still attached to an old container
        // is removed first; adding it again would otherwise throw IllegalStateException.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.layout_message_original_video, container, false);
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
        // stopPlayback releases the player, and nulling the field makes the null-checked callbacks
        // skip it until onViewCreated looks it up again.
        if (null != videoView) {
            videoView.stopPlayback();
            videoView = null;
        }

        // Both flags are cleared so a recreated view sets its path again and waits for a new first
        // frame.
        hasVideoRendered = false;
        isSetPath = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        onVideoFragmentInteractionListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also brings back the big play overlay and hides the spinner, so coming back
        // needs a tap to resume.
        if (videoView != null) {
            videoView.pause();
        }

        if (videoControllerView != null) {
            videoControllerView.onVideoPause();
        }

        if (videoImagePlayer != null) {
            videoImagePlayer.setCenterImage(R.drawable.message_play_big);
            videoImagePlayer.setVisibility(View.VISIBLE);
        }

        if (isLoadingViewVisible()) {
            hideLoadingView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onStart, so this only acts when onStart found no path. For example,
        // with a local file onStart sets isSetPath to true and this is skipped. While a download
        // is running the path is still empty and setVideoPath does nothing.
        if (!hasVideoRendered && !isSetPath) {
            setVideoPath(imMessage);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        setThumbnail(imMessage);

        observeMsgStatus();

        // requestOriVideo throws when there is nothing to download: the message is null, the file
        // already has a local path, or a transfer is already running. In that case the path is set
        // at once and isSetPath is raised when a path exists, so onResume skips it.
        try {
            // The seek bar stays disabled while the file downloads; onPrepared enables it again
            // once the player knows the duration.
            requestOriVideo(imMessage);
            if (videoControllerView != null) {
                videoControllerView.disableSeekBar();
            }
        } catch (NoNeedDownloadException e) {
            setVideoPath(imMessage);
            isSetPath = isOriginVideoHasDownloaded(imMessage);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Observation and download are both tied to the started state. The next onStart observes
        // again and, since the path is still empty, requests the download again.
        unObserveMsgStatus();

        if (null != downloadFuture) {
            downloadFuture.abort();
            downloadFuture = null;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoView = view.findViewById(R.id.video_view);
        videoImagePlayer = view.findViewById(R.id.video_play_view);
        videoControllerView = view.findViewById(R.id.video_controller_view);
        loadProgressBar = view.findViewById(R.id.load_progress);
        videoImagePlayer.setOnClickListener(v -> onPlayClick(v));
        videoView.setOnClickListener(v -> onVideoClick(v));
        // Returns false when detached, so the event then falls through to the click listener.
        videoView.setOnLongClickListener(v -> {
            if (onVideoFragmentInteractionListener != null) {
                return onVideoFragmentInteractionListener.onLongClickVideo(imMessage);
            }
            return false;
        });

        videoView.setOnPreparedListener(onPreparedListener);
        videoView.setOnCompletionListener(onCompletionListener);
        videoView.setOnInfoListener(onInfoListener);

        videoControllerView.setOnVideoControlListener(new VideoControllerView.OnVideoControlListener() {
            @Override
            public void onControlPause() {
                // Mirrors onPause: the spinner is hidden, the play overlay shown, and the player
                // paused.
                if (isLoadingViewVisible()) {
                    hideLoadingView();
                }
                videoImagePlayer.setVisibility(View.VISIBLE);
                videoImagePlayer.setCenterImage(R.drawable.message_play_big);
                videoView.pause();
            }

            @Override
            public void onControlProgressChanged(int progress) {
                videoView.seekTo(progress);
            }

            @Override
            public void onControlStart() {
                // Without a local file the spinner stands in for a pending play request; the
                // status observer starts playback once the download reports a path. The overlay is
                // hidden here only after a first frame; otherwise the rendering-start info event
                // hides it.
                if (!isOriginVideoHasDownloaded(imMessage)) {
                    videoImagePlayer.clearCenterImage();
                    showLoadingView();
                } else {
                    if (hasVideoRendered) {
                        videoImagePlayer.setVisibility(View.GONE);
                    }
                    videoView.start();
                }
            }
        });
    }

    public void onVideoClick(View v) {
        if (onVideoFragmentInteractionListener != null) {
            onVideoFragmentInteractionListener.onClickVideo(imMessage);
        }
    }

    public void onPlayClick(View v) {
        // Same branching as the controller's start callback. Here the controller's play button is
        // also checked, so it matches the pending play request marked by the visible spinner.
        if (!isOriginVideoHasDownloaded(imMessage)) {
            videoImagePlayer.clearCenterImage();
            showLoadingView();
            if (videoControllerView != null) {
                videoControllerView.setPlayerChecked(true);
            }
        } else {
            if (hasVideoRendered) {
                videoImagePlayer.setVisibility(View.GONE);
            }
            videoView.start();
            if (videoControllerView != null) {
                videoControllerView.onVideoStart(videoView.getCurrentPosition());
            }
        }

    }

    /**
     * 视频缓冲完成监听
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // getDuration is in milliseconds, and initProgress gets it to size the progress range
            // before the seek bar is enabled.
            if (videoControllerView != null && videoView != null) {
                videoControllerView.initProgress(videoView.getDuration());
                videoControllerView.enableSeekBar();
            }

            if (!isResumed()) {
                //防止已经不是当前的Fragment了还在播放
                return;
            }
            // setThumbnail makes the overlay visible in onStart, so a freshly prepared video
            // normally waits for a tap rather than starting by itself.
            if (videoImagePlayer.getVisibility() != View.VISIBLE) {
                mp.start();
            }
        }
    };

    /**
     * 视频播放完成监听
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds to the start and shows the play overlay, so the next tap replays from zero.
            videoView.seekTo(0);
            videoControllerView.onVideoReset();
            videoImagePlayer.setCenterImage(R.drawable.message_play_big);
            videoImagePlayer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 视频播放状态监听
     */
    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            String logMsg = "视频播放 OnInfoListener  " + "what: " + what + "    extra: " + extra;

            switch (what) {
                // Marks the first frame so later start requests hide the overlay at once. The
                // background is made transparent and the thumbnail cleared so the video surface
                // shows, and progress updates start from the current position.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    hasVideoRendered = true;
                    //表示视频开始渲染时调用
                    hideLoadingView();
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    videoImagePlayer.setVisibility(View.GONE);
                    videoImagePlayer.clearImage();

                    videoControllerView.startProgressUpdate(videoView.getCurrentPosition());
                    // Returning true reports the info event as handled; other codes fall through
                    // to false.
                    return true;

                // Buffering start and end toggle the spinner, which also serves as the
                // play-request flag read by the observer.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    showLoadingView();

                    return true;

                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    hideLoadingView();
                    return true;

                default:
                    break;
            }
            return false;
        }
    };

    /************************ inner methods ****************************/

    /**
     * 判断原视频是否已经下载下来
     */
    private boolean isOriginVideoHasDownloaded(IMMessage imMessage) {
        // Downloaded means the attachment's local path is non-empty. The cast requires the message
        // to carry a VideoAttachment.
        return imMessage != null && !TextUtils.isEmpty(((VideoAttachment) imMessage.getAttachment()).getPath());
    }

    /**
     * Created lazily and scoped to this fragment, so observeMsgStatus and unObserveMsgStatus get
     * the same view model instance.
     */
    private void initViewModelProvider() {
        if (null == mViewModelProvider) {
            mViewModelProvider = new ViewModelProvider(this);
        }
    }

    private void hideLoadingView() {
        if (loadProgressBar != null) {
            loadProgressBar.setVisibility(View.GONE);
        }
    }

    private boolean isLoadingViewVisible() {
        return loadProgressBar != null && loadProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * isSetPath is raised only when both a path and the VideoView exist. With an empty path
     * nothing happens, so onResume or the status observer can try again later.
     */
    private void setVideoPath(IMMessage imMessage) {
        if (imMessage == null) {
            return;
        }

        String path = ((VideoAttachment) imMessage.getAttachment()).getPath();

        if (!TextUtils.isEmpty(path) && videoView != null) {
            videoView.setVideoURI(Uri.parse(path));
            isSetPath = true;
        }
    }

    /**
     * 使用glide先设置第一帧视频图片
     *
     * @param message 视频消息
     */
    private void setThumbnail(IMMessage message) {
        // The thumbnail path is preferred and the original path is the fallback. Glide.with(this)
        // binds the load to the fragment lifecycle, and a gray drawable is shown if loading fails.
        final VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        String thumbPath = attachment.getThumbPath();
        String originPath = attachment.getPath();

        if (null != videoImagePlayer) {
            videoImagePlayer.setVisibility(View.VISIBLE);
            String url = TextUtils.isEmpty(thumbPath) ? originPath : thumbPath;
            Glide.with(this)
                    .load(url)
                    .error(new ColorDrawable(Color.GRAY))
                    .into(videoImagePlayer);
        }
    }

    /**
     * 观察消息状态
     */
    private void observeMsgStatus() {
        initViewModelProvider();
        IMMsgStatusViewModel viewModel = mViewModelProvider.get(IMMsgStatusViewModel.class);

        // The LiveData carries status updates for any message, so updates for other messages are
        // dropped by the isTheSame check.
        viewModel.getLiveData().observe(this, imMessage -> {
            if (!imMessage.isTheSame(this.imMessage)) {
                return;
            }
            // For example, the user taps play before the download finishes, so the spinner is
            // showing. When the update with a path arrives, the path is set, the spinner hidden
            // and playback started. Without a pending tap the video is only prepared.
            if (isOriginVideoHasDownloaded(imMessage)) {
                //如果原视频已经下载下来了，则执行播放逻辑
                if (!isSetPath) {
                    setVideoPath(imMessage);
                }
                if (isLoadingViewVisible()) {//当原视频下载下来时，若加载视图显示中，则隐藏加载视图并播放视频
                    hideLoadingView();
                    videoView.start();
                    if (videoControllerView != null) {
                        videoControllerView.onVideoStart(videoView.getCurrentPosition());
                    }
                }
            } else if (imMessage.getAttachStatus() == AttachStatusEnum.fail) {
                if (isLoadingViewVisible()) {
                    hideLoadingView();
                }
                videoImagePlayer.setVisibility(View.VISIBLE);
                videoImagePlayer.setImageDrawable(new ColorDrawable(Color.GRAY));
                ToastUtils.shortToast("视频加载失败");
            }
        });
    }

    /**
     * 取消消息状态改变的监听
     */
    private void unObserveMsgStatus() {
        initViewModelProvider();
        IMMsgStatusViewModel viewModel = mViewModelProvider.get(IMMsgStatusViewModel.class);

        // Removes every observer registered with this fragment as owner, which covers the one
        // added in observeMsgStatus.
        viewModel.getLiveData().removeObservers(this);
    }

    /**
     * 发起原视频下载请求
     */
    private void requestOriVideo(IMMessage message) throws NoNeedDownloadException {
        // A download starts only when a message exists, it has no local path, and no transfer is
        // already running; every other case throws so onStart takes the direct-play branch.
        if (message != null
                && TextUtils.isEmpty(((VideoAttachment) message.getAttachment()).getPath())
                && message.getAttachStatus() != AttachStatusEnum.transferring
        ) {
            //如果没有下载且没有在下载
            downloadFuture = IMUtils.downloadAttachment(message, false);
        } else {
            throw new NoNeedDownloadException();
        }
    }

    private void showLoadingView() {
        if (loadProgressBar != null) {
            loadProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /************************ inner class ****************************/
    public static class NoNeedDownloadException extends Exception {
        /**
         * The private constructor means only the enclosing fragment can create this exception.
         */
        private NoNeedDownloadException() {
            super();
        }
    }

    /**
     * Implemented by the host activity; the fragment passes its message along with each click and
     * long click on the video.
     */
    public interface OnVideoFragmentInteractionListener {
        /**
         * Video 点击事件监听
         *
         * @param imMessage 视频消息
         */
        void onClickVideo(IMMessage imMessage);

        /**
         * Video 长按事件监听
         *
         * @param imMessage 视频消息
         * @return true：消费该事件不再流向 onClick事件  false：不消费事件，继续向 onClick事件流动
         */
        boolean onLongClickVideo(IMMessage imMessage);
    }
}
