/*
 * Shows the image and video messages of one chat session full-screen in a swipeable pager, and
 * lets the user save the shown item to shared storage. Callers launch it through start, and
 * onCreate reads back the extras that start sets. After the views are built, scanMediaList loads
 * the session's image and video messages older than the given time into messageList, which the
 * pager adapter holds by the same reference, and then jumps to the message whose uuid was passed
 * in. A long press on a page opens a one-item bottom menu. Choosing that item checks storage
 * permissions, copies the attachment on a background executor into Pictures or Movies, registers
 * it with the media store and reports the outcome in a toast on the UI thread.
 */
package com.nortatec.message.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.message.R;
import com.nortatec.message.fragment.MessageOriginalImageFragment;
import com.nortatec.message.fragment.MessageOriginalVideoFragment;
import com.nortatec.message.utils.MediaDAO;
import com.lib.base.permissions.JDPermissionUtils;
import com.lib.base.base.BaseActivity;
import com.lib.base.nim.IMMessageFactory;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.lib.basekit.FileUtils;
import com.lib.base.utils.ImageUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.widget.dialog.BottomMenuDialogFragment;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 图片/视频大图显示
 */
public class MessageOriginalMediaActivity extends BaseActivity
        implements MessageOriginalImageFragment.OnImageFragmentInteractionListener,
        MessageOriginalVideoFragment.OnVideoFragmentInteractionListener {

    /**
     * Set up in initView; scanMediaList moves it to currentPosition once the data arrives.
     */
    public ViewPager viewPager;

    /**
     * Built over messageList itself, so filling that list and calling notifyDataSetChanged is how
     * new pages appear.
     */
    public OriginalMediaPagerAdapter originalMediaPagerAdapter;

    /**
     * Shared by reference with the adapter, so scanMediaList refills it in place; assigning a new
     * list here would leave the adapter showing the old one.
     */
    public List<IMMessage> messageList = new ArrayList<>();

    /**
     * Index of the shown page, written both by the page-change listener and by
     * scanCurrentPosition.
     */
    public int currentPosition;

    @Override
    public boolean isBaseLayoutEnabled() {
        return false;
    }

    /**
     * Packs the three values as string-keyed extras that onCreate reads back. sessionId and
     * currentUuid must be non-empty or the screen closes at once, and firstTime is the upper time
     * bound for the message query.
     */
    public static void start(Context context, String sessionId, long firstTime, String currentUuid) {
        Intent intent = new Intent(context, MessageOriginalMediaActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("firstTime", firstTime);
        intent.putExtra("currentUuid", currentUuid);
        context.startActivity(intent);
    }

    /**
     * Plays a fade animation on the way out, matching the one set on entry.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The full-screen flags are set before super.onCreate and setContentView, so the layout is
        // inflated into a full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_original_media);

        immersionBar();

        String sessionId = getIntent().getStringExtra("sessionId");
        // Without this extra the query bound falls back to the current time, so all earlier media
        // of the session is loaded.
        long firstTime = getIntent().getLongExtra("firstTime", System.currentTimeMillis());
        String currentUuid = getIntent().getStringExtra("currentUuid");

        // Both values are required: the session id builds the query anchor and the uuid picks the
        // start page.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(currentUuid)) {
            finish();
            return;
        }

        initView();

        // The views are built first because the query callback updates the adapter and the pager.
        scanMediaList(sessionId, firstTime, currentUuid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void immersionBar() {

    }

    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        viewPager = findViewById(R.id.view_pager);
        originalMediaPagerAdapter = new OriginalMediaPagerAdapter(getSupportFragmentManager(), messageList);
        viewPager.setAdapter(originalMediaPagerAdapter);
        // This listener is the only thing that keeps currentPosition in step with swiping.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
            }
        });

    }

    /**
     * Shows a bottom menu of the given labels, and the listener receives the chosen index; both
     * callers pass a single item and ignore the index.
     */
    private void onBottomDialog(String[] items, final AdapterView.OnItemClickListener itemClickListener) {
        BottomMenuDialogFragment bottomMenuDialogFragment = BottomMenuDialogFragment.newInstance(items);
        bottomMenuDialogFragment.setOnItemClickListener(itemClickListener);

        bottomMenuDialogFragment.show(getSupportFragmentManager(), "BottomMenuDialog");
    }

    /**
     * Tapping an image closes the viewer; tapping a video does nothing here.
     */
    @Override
    public void onClickImage(IMMessage message) {
        finish();
    }

    @Override
    public void onClickVideo(IMMessage message) {

    }

    /**
     * Returns false, leaving the long press unconsumed, unless the message is an image whose
     * attachment path is a valid file. In that case it shows the save menu and returns true.
     */
    @Override
    public boolean onLongClickImage(IMMessage message) {
        if (null == message || message.getMsgType() != MsgTypeEnum.image) {
            return false;
        }

        final ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
        if (!FileUtils.isValidFile(imageAttachment.getPath())) {
            return false;
        }

        // The chosen item starts a save. If both storage permissions are held, it runs
        // saveImage2Local on the executor at once. Otherwise it requests them with a rationale,
        // saves once they are granted, and shows a toast if they are denied.
        onBottomDialog(new String[]{"保存图片"}, (parent, view, position, id) -> {
            if (AndPermission.hasPermissions(view.getContext(),
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                JDThreadExecutor.getInstance().execute(
                        () -> saveImage2Local(imageAttachment));
            } else {
                AndPermission.with(view.getContext())
                        .runtime()
                        .permission("android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .rationale(JDPermissionUtils::showRationale)
                        .onGranted(permissions -> JDThreadExecutor.getInstance().execute(
                                () -> saveImage2Local(imageAttachment)))
                        .onDenied(permissions -> ToastUtils.shortToast(R.string.message_permission_denied))
                        .start();
            }

        });

        return true;
    }

    /**
     * Runs off the UI thread, so every toast is posted back with runOnUiThread. Any exception,
     * including a rejected file name, ends in the failure toast.
     */
    @WorkerThread
    private void saveImage2Local(ImageAttachment imageAttachment) {
        try {
            String fileName = imageAttachment.getFileName();
            String extension = imageAttachment.getExtension();
            // Appends the extension only when both parts are non-empty and the name does not
            // already end with it: photo plus jpg becomes photo.jpg, while photo.jpg is left
            // unchanged.
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(extension)
                    && !fileName.endsWith(extension)) {
                fileName = fileName + "." + extension;
            }

            File dir = new File(Environment.getExternalStorageDirectory(),
                    Environment.DIRECTORY_PICTURES);
            // A null name makes the File constructor throw, and the catch block turns that into
            // the failure toast.
            File destFile = resolveInDir(dir, fileName);
            File originFile = new File(imageAttachment.getPath());
            ImageUtils.saveFile(originFile, destFile);
            String savePath = destFile.getAbsolutePath();

            MediaDAO.insertImage(this, savePath,
                    "Jade Pictures",
                    "Jade Save Pictures");
            MediaDAO.scanFile(this, new String[]{savePath},
                    new String[]{"image/*"}, null);
            runOnUiThread(() -> ToastUtils.shortToast("图片已保存至\n" + savePath));
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> ToastUtils.shortToast("图片保存失败"));
        }
    }

    /**
     * Follows the same flow as onLongClickImage for video messages. It returns false unless the
     * message is a video with a valid local file; otherwise it shows the save menu and returns
     * true.
     */
    @Override
    public boolean onLongClickVideo(IMMessage message) {
        if (null == message || message.getMsgType() != MsgTypeEnum.video) {
            return false;
        }

        final VideoAttachment videoAttachment = (VideoAttachment) message.getAttachment();
        if (!FileUtils.isValidFile(videoAttachment.getPath())) {
            return false;
        }

        onBottomDialog(new String[]{"保存视频"}, (parent, view, position, id) -> {
            if (AndPermission.hasPermissions(view.getContext(),
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                JDThreadExecutor.getInstance().execute(
                        () -> saveVideo2Local(videoAttachment));
            } else {
                AndPermission.with(view.getContext())
                        .runtime()
                        .permission("android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .rationale(JDPermissionUtils::showRationale)
                        .onGranted(permissions -> JDThreadExecutor.getInstance().execute(
                                () -> saveVideo2Local(videoAttachment)))
                        .onDenied(permissions -> ToastUtils.shortToast(R.string.message_permission_denied))
                        .start();
            }

        });

        return true;
    }

    @WorkerThread
    private void saveVideo2Local(VideoAttachment videoAttachment) {
        try {
            String fileName = videoAttachment.getFileName();
            String extension = videoAttachment.getExtension();
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(extension)
                    && !fileName.endsWith(extension)) {
                fileName = fileName + "." + extension;
            }

            File dir = new File(Environment.getExternalStorageDirectory(),
                    Environment.DIRECTORY_MOVIES);
            File destFile = resolveInDir(dir, fileName);
            File originFile = new File(videoAttachment.getPath());
            ImageUtils.saveFile(originFile, destFile);
            String savePath = destFile.getAbsolutePath();

            MediaDAO.insertVideo(this, savePath,
                    "Jade Videos",
                    "Jade Save Videos",
                    videoAttachment.getDuration(),
                    videoAttachment.getSize(),
                    videoAttachment.getWidth(), videoAttachment.getHeight());
            MediaScannerConnection.scanFile(this, new String[]{savePath},
                    new String[]{"video/*"}, null);

            runOnUiThread(() -> ToastUtils.shortToast("视频已保存至\n" + savePath));
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> ToastUtils.shortToast("视频保存失败"));
        }
    }

    /**
     * Keeps the destination inside dir. Both paths are made canonical, and the file's path must
     * start with dir's path plus a separator. With dir Pictures, the name ../x.jpg resolves beside
     * Pictures and throws IOException, while a.jpg returns Pictures/a.jpg. Appending the separator
     * also rejects a sibling directory such as PicturesX.
     */
    private static File resolveInDir(File dir, String fileName) throws IOException {
        File destFile = new File(dir, fileName);
        String dirPath = dir.getCanonicalPath() + File.separator;
        if (!destFile.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return destFile;
    }

    public void onCloseClick(View view) {
        finish();
    }

    /**
     * Linear search for the first message with the given uuid; if none matches, currentPosition
     * keeps its old value.
     */
    private void scanCurrentPosition(String currentUuid) {
        for (int i = 0; i < messageList.size(); i++) {
            if (currentUuid.equals(messageList.get(i).getUuid())) {
                currentPosition = i;
                break;
            }
        }
    }

    /**
     * Queries the session's image and video messages, going older from firstTime with
     * Integer.MAX_VALUE as the limit. The query is anchored by a message built from the session
     * id.
     */
    private void scanMediaList(String sessionId, long firstTime, String currentUuid) {
        IMUtils.queryMessageListByTypes(new MsgTypeEnum[]{MsgTypeEnum.image, MsgTypeEnum.video},
                IMMessageFactory.createAnchorMessage(sessionId),
                firstTime, QueryDirectionEnum.QUERY_OLD, Integer.MAX_VALUE, true,
                new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // With nothing to page through, the screen closes.
                        if (null == result || result.isEmpty()) {
                            MessageOriginalMediaActivity.this.finish();
                            return;
                        }

                        // Clearing and refilling in place keeps the adapter's reference valid. The
                        // adapter is notified before setCurrentItem so the target index exists,
                        // and the jump is made without animation.
                        messageList.clear();
                        messageList.addAll(result);

                        scanCurrentPosition(currentUuid);
                        originalMediaPagerAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(currentPosition, false);

                    }
                });
    }

    /**
     * Creates one fragment per message: video messages get a video page and every other message
     * gets an image page.
     */
    public static class OriginalMediaPagerAdapter extends FragmentPagerAdapter {

        public List<IMMessage> data;

        public OriginalMediaPagerAdapter(FragmentManager fm, @NonNull List<IMMessage> data) {
            // With this behaviour only the current page's fragment is resumed, and neighbouring
            // pages are held below RESUMED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            IMMessage message = data.get(position);

            if (message.getMsgType() == MsgTypeEnum.video) {
                return MessageOriginalVideoFragment.newInstance(message);
            } else if (message.getMsgType() == MsgTypeEnum.image) {
                return MessageOriginalImageFragment.newInstance(message);
            }

            // Any message type other than video or image also falls back to an image fragment.
            return MessageOriginalImageFragment.newInstance(message);

        }
    }
}
