/*
 * Shows the full-size image of a chat message in a zoomable PhotoView and downloads it when it is
 * not yet on the device. On start, the fragment registers an observer on a message-status view
 * model scoped to itself and reads the screen size. It then asks for the image: an original that
 * is already local is decoded and shown; a transfer in progress is left to the observer; otherwise
 * the thumbnail is shown and a download starts. That download's future is aborted on stop.
 * Observer updates for the same message swap in the original or a gray error drawable, and taps
 * are passed to the host activity's listener.
 */
package com.nortatec.message.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.nortatec.message.R;
import com.nortatec.message.media.BitmapDecoder;
import com.nortatec.message.media.ImageUtil;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.im.observable.viewmodel.IMMsgStatusViewModel;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 查看原图
 */
public class MessageOriginalImageFragment extends Fragment {
    /**
     * The inflated view is cached, so onCreateView hands back the same view each time the
     * fragment's view is recreated.
     */
    public View rootView;
    public PhotoView photoView;
    public IMMessage imMessage;
    /**
     * Filled in onStart and used as the target size when decoding. Both stay 0 if there is no
     * context or window manager.
     */
    public int screenWidth;
    public int screenHeight;
    public MessageOriginalImageFragment.OnImageFragmentInteractionListener onImageFragmentInteractionListener;
    /**
     * Set only when requestOriImage starts a download, and aborted and cleared in onStop.
     */
    public AbortableFuture downloadFuture;
    public ViewModelProvider mViewModelProvider;

    /**
     * The message is stored as a Serializable under the "message" key, which onCreate reads back,
     * so the two keys must match.
     */
    public static MessageOriginalImageFragment newInstance(IMMessage imMessage){
        MessageOriginalImageFragment messageOriginalImageFragment = new MessageOriginalImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("message",imMessage);
        messageOriginalImageFragment.setArguments(bundle);
        return messageOriginalImageFragment;
    }

    /**
     * Created lazily and scoped to this fragment, so observing and unobserving reach the same view
     * model instance.
     */
    private void initViewModelProvider() {
        if (mViewModelProvider == null) {
            mViewModelProvider = new ViewModelProvider(MessageOriginalImageFragment.this);
        }
    }

    /**
     * 观察消息状态变化
     */
    private void observeMsgStatus(){
        initViewModelProvider();
        IMMsgStatusViewModel imMsgStatusViewModel = mViewModelProvider.get(IMMsgStatusViewModel.class);
        // Bound to this fragment's lifecycle. It is removed in onStop and added again in onStart,
        // so only one observer is active at a time.
        imMsgStatusViewModel.getLiveData().observe(this, new Observer<IMMessage>() {
            @Override
            public void onChanged(IMMessage message) {
                // Status updates for any other message are ignored.
                if (!message.isTheSame(imMessage)) {
                    return;
                }
                // Success needs both the transferred status and a non-empty local path. A
                // transferred update with no path, and any status other than fail, changes
                // nothing.
                if (isOriginImageHasDownloaded(message)) {
                    onDownloadSuccess(message);
                } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                    onDownloadFailed();
                }
            }
        });
    }

    /**
     * 取消观察消息的变化
     */
    private void unObserveMsgStatus(){
        initViewModelProvider();
        IMMsgStatusViewModel imMsgStatusViewModel = mViewModelProvider.get(IMMsgStatusViewModel.class);
        imMsgStatusViewModel.getLiveData().removeObservers(this);
    }

    /**
     * 判断原图是否已在本地
     */
    private boolean isOriginImageHasDownloaded(IMMessage imMessage) {
        // A null message or any status other than transferred counts as not downloaded. The
        // attachment is cast to ImageAttachment.
        if (imMessage == null || !(imMessage.getAttachStatus() == AttachStatusEnum.transferred)) {
            return false;
        }
        ImageAttachment attachment = (ImageAttachment) imMessage.getAttachment();
        String path = attachment.getPath();
        if (!TextUtils.isEmpty(path)) {
            return true;
        }
        return false;
    }

    /**
     * 下载原图出错
     */
    private void onDownloadFailed() {
        // Replaces whatever is shown, including a thumbnail, with the gray error drawable.
        photoView.setImageDrawable(getErrorImage());
        ToastUtils.shortToast("图片加载失败");
    }

    /**
     * 获取图片错误的默认图片
     */
    private Drawable getErrorImage() {
        return new ColorDrawable(Color.GRAY);
    }

    /**
     * 下载原图开始前加载缩略图
     */
    private void onDownloadStart(IMMessage imMessage) {
        try {
            // The thumbnail is decoded locally first. Only when that throws does Glide load the
            // thumbnail path, falling back to the gray drawable.
            setThumbnail(imMessage);
        } catch (NullBitmapException e) {
            // Stays null when the message has no attachment.
            String url = null;
            if (imMessage != null && imMessage.getAttachment() != null) {
                ImageAttachment attachment = (ImageAttachment) imMessage.getAttachment();
                if (attachment != null) {
                    url = attachment.getThumbPath();
                }
            }
            Glide.with(photoView.getContext())
                    .load(url)
                    .error(getErrorImage())
                    .into(photoView);
        }
    }

    /**
     * 下载原图成功，初始化显示原图
     */
    private void onDownloadSuccess(IMMessage imMessage) {
        // Display falls back in three tiers: the original, then the thumbnail, then the gray
        // drawable.
        try {
            setImageView(imMessage);
        } catch (NullBitmapException e) {
            // This toast appears even when the thumbnail then loads successfully.
            ToastUtils.shortToast("图片为空");
            try {
                setThumbnail(imMessage);
            } catch (NullBitmapException e1) {
                photoView.setImageDrawable(getErrorImage());
            }
        }
    }


    /**
     * 获取屏幕宽高
     */
    private void initScreenWidthHeightData(){
        if (getContext() == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // The default display's pixel size, for example 1080 by 2340, becomes the sampling target
        // for both decodes.
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
        screenHeight = dm.heightPixels; // 屏幕高（像素，如：800px）
    }

    /**
     * 数据处理
     */
    private void initData() {
        // With no message or no attachment nothing is loaded, and the PhotoView keeps its current
        // content.
        if (imMessage == null || imMessage.getAttachment() == null) {
            return;
        }
        requestOriImage(imMessage);
    }

    /**
     * get the original image
     */
    private void requestOriImage(IMMessage imMessage) {
        // The downloaded check runs before the transferring check, so a finished image is shown
        // right away. A download in progress is not restarted.
        if (isOriginImageHasDownloaded(imMessage)) {
            onDownloadSuccess(imMessage);
            return;
        }

        // While transferring, no thumbnail is set here either. The result arrives later through
        // the status observer.
        if (imMessage.getAttachStatus() == AttachStatusEnum.transferring) {
            return;
        }

        onDownloadStart(imMessage);

        // 下载原图
        downloadFuture = IMUtils.downloadAttachment(imMessage, false);
    }

    /**
     * set thumbnail
     *
     * @throws NullBitmapException
     */
    private void setThumbnail(IMMessage imMessage) throws NullBitmapException {
        // Unlike setImageView, a null message or attachment returns here without throwing, so
        // onDownloadStart's Glide fallback does not run in that case.
        if (imMessage == null || imMessage.getAttachment() == null) {
            return;
        }
        ImageAttachment attachment = (ImageAttachment) imMessage.getAttachment();
        if (attachment == null) {
            throw new NullBitmapException();
        }
        String path = attachment.getThumbPath();
        if (TextUtils.isEmpty(path)) {
            throw new NullBitmapException();
        }
        Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(path, screenWidth, screenHeight);
        // The rotation runs on the decoded result, and the null check after it treats any failed
        // decode as no bitmap.
        bitmap = ImageUtil.rotateBitmapInNeeded(path, bitmap);
        if (bitmap == null) {
            throw new NullBitmapException();
        }
        photoView.setImageBitmap(bitmap);
    }

    /**
     * set image
     *
     * @throws NullBitmapException
     */
    private void setImageView(IMMessage imMessage) throws NullBitmapException {
        if (imMessage == null || imMessage.getAttachment() == null) {
            throw new NullBitmapException();
        }
        ImageAttachment attachment = (ImageAttachment) imMessage.getAttachment();
        if (attachment == null) {
            throw new NullBitmapException();
        }
        String path = attachment.getPath();
        if (TextUtils.isEmpty(path)) {
            throw new NullBitmapException();
        }
        // 解码可能返回 null（如图片损坏）
        Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(path, false, screenWidth, screenHeight);
        bitmap = ImageUtil.rotateBitmapInNeeded(path, bitmap);
        if (bitmap == null) {
            throw new NullBitmapException();
        }
        photoView.setImageBitmap(bitmap);
    }

    /**
     * Only this class can create it, through the private constructor. It signals that no bitmap
     * could be shown, so the callers fall back.
     */
    public static class NullBitmapException extends Exception {
        private NullBitmapException() {
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only the attaching context is checked. A host that does not implement the listener makes
        // attaching fail with a RuntimeException.
        if (context instanceof OnImageFragmentInteractionListener) {
            onImageFragmentInteractionListener = (OnImageFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnImageFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detaching are ignored.
        onImageFragmentInteractionListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imMessage = (IMMessage) getArguments().getSerializable("message");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_message_original_image, container, false);
        }
        else {
            // A view can have only one parent, so the cached view is removed from its old
            // container before it is returned.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are bound again on every view creation, even when the same cached view comes
        // back.
        photoView = view.findViewById(R.id.photo_view);
        photoView.setOnClickListener(v -> onClickImage());
        photoView.setOnLongClickListener(v -> onLongClickImage());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The observer is registered before initData so no status change after a download starts
        // is missed. The screen size is read first because decoding uses it.
        observeMsgStatus();
        initScreenWidthHeightData();
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        unObserveMsgStatus();
        // Aborting stops a pending download. The next onStart calls initData again, which can
        // start a new download.
        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including resumes after only a pause, when onStart did not run.
        // After a full start, a local original is decoded and set a second time.
        if(isOriginImageHasDownloaded(imMessage)){
            // 原图已在本地时直接显示
            onDownloadSuccess(imMessage);
        }
    }

    private void onClickImage(){
        if(onImageFragmentInteractionListener != null){
            onImageFragmentInteractionListener.onClickImage(imMessage);
        }
    }

    private boolean onLongClickImage(){
        // The listener's result tells the view whether the long click was consumed. Without a
        // listener it returns false, so the event is not consumed.
        if(onImageFragmentInteractionListener != null){
            return onImageFragmentInteractionListener.onLongClickImage(imMessage);
        }
        return false;
    }

    /**
     * Implemented by the host context and given the message being shown for both taps and long
     * presses.
     */
    public interface OnImageFragmentInteractionListener {

        void onClickImage(IMMessage imMessage);

        boolean onLongClickImage(IMMessage imMessage);
    }

}
