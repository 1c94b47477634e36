/*
 * Runs a one-to-one chat with one customer-service account. The peer account comes from the
 * launching intent, and then the list view loads history. The bottom view reports typed text,
 * audio, images and video through the OnMessageBottomListener callbacks, and each new message is
 * handed to the list. Four ViewModel LiveData streams (user info, received messages, status
 * changes, revocations) are filtered against the shared sessionId field, so only this conversation
 * is touched. A relaunch through onNewIntent may switch the peer, and an optional card message
 * built from intent data is posted half a second after setup.
 */
package com.nortatec.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.lib.base.utils.JSONUtils;
import com.nortatec.message.R;
import com.lib.base.utils.KeyboardStatusDetector;
import com.lib.base.permissions.JDPermissionUtils;
import com.nortatec.message.view.MessageCustomerBottomView;
import com.nortatec.message.view.MessageCustomerListView;
import com.lib.base.base.BaseActivity;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.manager.AppUserManager;
import com.lib.base.nim.IMMessageFactory;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.im.observable.viewmodel.IMMsgStatusViewModel;
import com.lib.im.observable.viewmodel.IMReceiveMessageViewModel;
import com.lib.im.observable.viewmodel.IMRevokeMessageViewModel;
import com.lib.im.observable.viewmodel.IMUserInfoUpdateViewModel;
import com.lib.im.provider.IMUserInfoProvider;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 客服聊天
 */
@RouterAnno(
        desc = "客服聊天",
        path = "JDMessageCustomerServicePage"
)
public class CustomerServiceActivity extends BaseActivity implements
        MessageCustomerBottomView.OnMessageBottomListener {

    /**
     * Key for the peer account, read both inside the EXTRA_DATA JSON and as a plain string extra.
     */
    public static final String EXTRAS_SESSION_ID  = "accid";
    /**
     * Key inside the EXTRA_DATA JSON for the card's text body.
     */
    public static final String EXTRAS_SESSION_MSG_CARD_DIGEST = "text";
    /**
     * Key for the JSON string that becomes the card's remote extension.
     */
    public static final String EXTRAS_SESSION_MSG_CARD_EXT = "remoteExt";
    /**
     * Looked up inside the remoteExt JSON, not at the top level of EXTRA_DATA.
     */
    public static final String EXTRAS_SESSION_MSG_CARD_TYPE = "messageType";
    /**
     * Boolean in EXTRA_DATA; when true, sendCardMessage posts the card.
     */
    public static final String EXTRAS_SESSION_SEND_MSG = "isSendMsg";
    /**
     * String extra holding a JSON object, consulted only when the notification payload gave no
     * session id.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    // 客服ID
    public String sessionId;
    /**
     * Card fields are set by initIntentData and reset together by clearIntentCache; the delayed
     * card runnable reads them when it fires, not when it is posted.
     */
    public boolean isSendMsg;
    public String msgCardDigest;
    public String msgCardExt;
    public String msgCardType;

    public MessageCustomerListView mMessageListView;
    public MessageCustomerBottomView mMessageBottomView;
    // ViewModelProvider
    public ViewModelProvider mViewModelProvider;
    // 会话信息
    public NimUserInfo mCustomerUserInfo;
    /**
     * Created once and reused, so removeCallbacks can cancel an earlier pending post of the same
     * instance.
     */
    public Runnable mSendCardMessageRunnable;

    @Override
    public void updateStatusBarMode() {
        // The light status bar flag (API 23+) turns status icons dark so they stay visible on the
        // white bar; setSystemUiVisibility replaces any other UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        getWindow().setStatusBarColor(Color.WHITE);
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setImmersive(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the bottom view, including those from launches in
        // onClickPhotos and onClickRecord, which pass on the requestCode they are given.
        if (mMessageBottomView != null) {
            mMessageBottomView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClickPhotos(int requestCode) {
        // Storage permissions come first; the picker opens only on grant, and denial just shows a
        // toast.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(JDPermissionUtils::showRationale)
                .onGranted(permissions -> {
                    // reset() clears earlier picker settings; then camera, videos and images are
                    // all allowed, up to 9 items, with videos at most 60000 ms (60 s).
                    ImagePicker.getInstance()
                            .reset()
                            .showCamera(true)
                            .showVideo(true)
                            .showImage(true)
                            .setMaxCount(9)
                            .setMaxVideoDuration(60000)
                            .start(CustomerServiceActivity.this, requestCode);
                })
                .onDenied(permissions -> {
                    ToastUtils.shortToast(R.string.message_permission_denied);
                })
                .start();
    }

    @Override
    public void onClickRecord(int requestCode) {
        // Storage, microphone and camera permissions are requested together; CaptureVideoActivity
        // starts with the caller's requestCode only once they are granted.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                .rationale(JDPermissionUtils::showRationale)
                .onGranted(permissions -> CaptureVideoActivity.start(CustomerServiceActivity.this, requestCode))
                .onDenied(permissions -> ToastUtils.shortToast(R.string.message_permission_denied))
                .start();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_service);
        // 添加标题
        setTitleBarTitle(R.string.message_customer_service_title);

        // Order matters: initIntentData must set sessionId first, because every later step and
        // every observer filter uses it, and initView must run before the list view gets user info
        // and history. Any exception, including the one for a missing session id, becomes a toast
        // and closes the screen.
        try {
            // 初始化传参数据
            initIntentData(getIntent());
            // 初始化View
            initView();
            // 初始化当前用户信息
            initCurrentUserInfo();
            // 初始化对话用户信息
            initSessionUserInfo();
            // 监听用户信息更新
            observeUserInfoUpdate();
            // 监听接收消息
            observeReceiveMessage();
            // 监听消息状态
            observeMessageStatus();
            // 监听撤回消息
            observeMessageRevoke();
            // 初始化数据
            initData();
            // 发送卡片消息
            sendCardMessage();

        } catch (Exception e) {
            e.printStackTrace();
            // 弹出提示内容
            ToastUtils.shortToast(e.getMessage());
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (mMessageBottomView != null) {
            // Recorder resources are released before the base class tears the activity down.
            mMessageBottomView.audioRecorderRelease();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Back is offered to the bottom view first; if onKeyBack returns true, the
                // activity skips its own back handling.
                if (mMessageBottomView != null && mMessageBottomView.onKeyBack()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The previous id is kept so a failed parse can restore it and a change of peer can be
        // detected.
        final String sessionId = this.sessionId;

        try {
            // 清空传参数据
            clearIntentCache();
            // 重新初始化传参数据
            initIntentData(intent);
            // History and user info reload only when the id differs. The observers registered in
            // onCreate need no re-registration, because each callback reads sessionId afresh.
            if (!TextUtils.isEmpty(this.sessionId) && !sessionId.equals(this.sessionId)) {
                // 初始化当前用户信息
                initCurrentUserInfo();
                // 初始化对话用户信息
                initSessionUserInfo();
                // 初始化数据
                initData();
            }

            // This runs for every new intent, so a relaunch with isSendMsg true posts a card even
            // when the peer is unchanged.
            sendCardMessage();

        } catch (Exception e) {
            // With no usable id in the new intent, the previous sessionId is put back so the open
            // conversation keeps its peer.
            this.sessionId = sessionId;
        }
    }

    /**
     * Resets every field initIntentData can set, so its null checks start fresh.
     */
    private void clearIntentCache() {
        sessionId = null;
        isSendMsg = false;
        msgCardDigest = null;
        msgCardType = null;
        msgCardExt = null;
    }

    /**
     * 发送卡片消息
     */
    private void sendCardMessage() {
        // Any pending card post is cancelled first, so calls less than 500 ms apart (onCreate then
        // onNewIntent) send at most one card.
        if (mSendCardMessageRunnable != null) {
            getHandler().removeCallbacks(mSendCardMessageRunnable);
        }
        if (isSendMsg) {
            if (mSendCardMessageRunnable == null) {
                mSendCardMessageRunnable = () -> {
                    IMMessage cardMessage = getCardMessage(msgCardType, msgCardExt);
                    if (cardMessage != null) {
                        // 发送消息
                        addMessage(cardMessage);
                    }
                };
            }
            // After the 500 ms delay the runnable reads the current card fields, so values from a
            // newer intent replace older ones.
            getHandler().postDelayed(mSendCardMessageRunnable, 500);
        }
    }

    /**
     * Builds a text message for sessionId from msgCardDigest. A non-empty type attaches the
     * remoteExt JSON as remote extension, even with an empty digest. Without a type, an empty
     * digest yields null and nothing is sent. Example: type empty and digest "hi" gives plain text
     * "hi"; type and digest both empty give null.
     */
    private IMMessage getCardMessage(String msgCardType, String msgCardExt) {
        IMMessage message = IMMessageFactory.createTextMessage(sessionId, msgCardDigest);
        if (!TextUtils.isEmpty(msgCardType)) {
            // 添加扩展字段
            message.setRemoteExtension(JSONUtils.toMap(msgCardExt));
        } else if (TextUtils.isEmpty(msgCardDigest)) {
            return null;
        }
        return message;
    }

    @Override
    public void onPause() {
        // 取消录音
        if (mMessageBottomView != null) {
            mMessageBottomView.audioRecorderStop(true);
        }
        // 停止播放音频
        if (mMessageListView != null) {
            mMessageListView.stopAudioPlayer();
        }
        // 清除聊天窗口标识
        IMUtils.clearChattingAccount();
        super.onPause();
    }

    @Override
    public void onResume() {
        // sessionId is marked as the active chat only while in the foreground; onPause clears the
        // mark, and after a peer switch the next onResume marks the new id.
        super.onResume();
        // 标记当前聊天账号
        IMUtils.setChattingAccount(sessionId);
    }

    /**
     * *************************************************** 监听器start ****************************************************
     */

    /**
     * 初始化当前用户信息
     */
    private void initCurrentUserInfo() {
        // Needs a logged-in user with an account; the IM account from getEaseAcountUser is
        // resolved through IMUserInfoProvider and passed to the list view.
        AppUserInfo appUserInfo = AppUserManager.getInstance().getUserInfo();
        if (appUserInfo != null && appUserInfo.getAccount() != null) {
            // 获取用户信息
            String account = appUserInfo.getAccount().getEaseAcountUser();
            NimUserInfo userInfo = IMUserInfoProvider.getUserInfo(account);
            if (mMessageListView != null) {
                mMessageListView.notifyCurrentUserInfo(userInfo);
            }
        }
    }
    /**
     * Any touch on the list closes the keyboard; if closePanel reports closing an open panel, the
     * gesture is intercepted so it does not reach list items.
     */
    public RecyclerView.SimpleOnItemTouchListener mSimpleOnItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (mMessageBottomView == null) {
                return super.onInterceptTouchEvent(rv, e);
            }
            mMessageBottomView.closeKeyboard();
            if (mMessageBottomView.closePanel()) {
                return true;
            }
            return super.onInterceptTouchEvent(rv, e);
        }
    };
    private void initView() {
        mMessageListView = findViewById(R.id.message_list_view);
        mMessageBottomView = findViewById(R.id.message_bottom_view);

        mMessageBottomView.setOnMessageBottomListener(this);
        mMessageListView.init();
        // Removing before adding keeps the listener registered once even if initView runs again.
        mMessageListView.removeOnItemTouchListener(mSimpleOnItemTouchListener);
        mMessageListView.addOnItemTouchListener(mSimpleOnItemTouchListener);

        // When the keyboard appears, the bottom panel is switched off so both are not shown
        // together, and the list scrolls to the latest message.
        new KeyboardStatusDetector().registerView(mMessageListView, b -> {
            if (b) {
                if (mMessageBottomView != null) {
                    mMessageBottomView.switchBottomPanel(false);
                }
                if (mMessageListView != null) {
                    mMessageListView.doScrollToBottom();
                }
            }
        });
        // Opening a bottom panel also scrolls to the bottom so the newest messages stay visible.
        mMessageBottomView.setOnMessageBottomPanelListener(b -> {
            if (b) {
                if (mMessageListView != null) {
                    mMessageListView.doScrollToBottom();
                }
            }
        });
    }

    /**
     * 初始化传递的参数
     *
     * @throws Exception 参数错误抛出异常
     */
    private void initIntentData(@NonNull Intent intent) throws Exception {
        // Session id sources in priority order: the notification messages, then the EXTRA_DATA
        // JSON, then the plain accid extra. Each later source is used only while sessionId is
        // still null.
        Serializable dataSerializable = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // Notification taps carry a list; the first IMMessage in it gives the session id, and the
        // rest are ignored.
        if (dataSerializable instanceof ArrayList<?>) {
            ArrayList<?> dataArray = (ArrayList<?>) dataSerializable;
            String notifySessionId = null;
            for (Object dataObj : dataArray) {
                if (dataObj instanceof IMMessage) {
                    IMMessage message = (IMMessage) dataObj;
                    notifySessionId = message.getSessionId();
                    break;
                }
            }
            if (notifySessionId != null) {
                sessionId = notifySessionId;
            }
        }

        if (sessionId == null) {
            String jsonData = intent.getStringExtra(EXTRA_DATA);
            if (jsonData != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // optString defaults turn missing keys into empty strings rather than null.
                    sessionId = jsonObject.optString(EXTRAS_SESSION_ID, "");
                    isSendMsg = jsonObject.optBoolean(EXTRAS_SESSION_SEND_MSG, false);
                    msgCardDigest = jsonObject.optString(EXTRAS_SESSION_MSG_CARD_DIGEST, "");

                    msgCardExt = jsonObject.optString(EXTRAS_SESSION_MSG_CARD_EXT, "");
                    // The type comes from inside remoteExt; getCardMessage treats an empty type as
                    // a plain text card.
                    msgCardType = JSONUtils.getValue(msgCardExt, EXTRAS_SESSION_MSG_CARD_TYPE);
                } catch (Exception e) {
                    // Malformed JSON is only logged; fields parsed before the failure keep their
                    // values.
                    e.printStackTrace();
                }
            }
        }

        if (sessionId == null) {
            String accId = intent.getStringExtra(EXTRAS_SESSION_ID);
            if (accId != null) {
                sessionId = accId;
            }
        }

        // Both null and empty fail here; the message becomes the toast in onCreate or is caught in
        // onNewIntent.
        if (TextUtils.isEmpty(sessionId)) {
            String errorMessage = getString(R.string.message_customer_accid_empty);
            Exception exception = new Exception(errorMessage);
            throw exception;
        }
    }

    private void initSessionUserInfo() {
        // 获取联系人信息
        mCustomerUserInfo = IMUserInfoProvider.getUserInfo(sessionId);
        // The title changes only when info is available; the list view is notified either way, and
        // observeUserInfoUpdate updates both when info for this account arrives.
        if (mCustomerUserInfo != null) {
            // 更新title
            updateSessionTitle(mCustomerUserInfo.getName());
        }
        // 同步联系人信息
        if (mMessageListView != null) {
            mMessageListView.notifySessionUserInfo(mCustomerUserInfo);
        }
    }

    /**
     * 初始化消息
     */
    private void initData() {
        // Clearing first keeps conversations from mixing after a peer switch; the anchor message
        // for sessionId is where history loading starts.
        mMessageListView.clearData();
        IMMessage msgAnchor = IMMessageFactory.createAnchorMessage(sessionId);
        mMessageListView.initHistoryMessage(msgAnchor);
    }

    private void addMessage(IMMessage message) {
        mMessageListView.addMessage(message);
    }

    /**
     * ********************************** ViewModelProvider start ********************************
     */
    private void initViewModelProvider() {
        // Created lazily once and shared by all four observers; scoped to this activity, so each
        // get returns the same ViewModel for its class.
        if (mViewModelProvider == null) {
            mViewModelProvider = new ViewModelProvider(this);
        }
    }

    /**
     * 监听用户信息
     */
    private void observeUserInfoUpdate() {
        initViewModelProvider();
        // With this activity as LiveData owner, callbacks stop once it is destroyed.
        mViewModelProvider.get(IMUserInfoUpdateViewModel.class).getLiveData().observe(this, infoList -> {
            if (infoList == null || infoList.isEmpty()) {
                return;
            }
            // 根据联系人账号获取信息
            for (NimUserInfo userInfo : infoList) {
                // Only the entry for the current peer updates the title and list; null entries and
                // other accounts are skipped.
                if (userInfo == null || !sessionId.equals(userInfo.getAccount())) {
                    continue;
                }

                // 更新联系人信息
                mCustomerUserInfo = userInfo;
                // 更新title
                updateSessionTitle(userInfo.getName());
                if (mMessageListView != null) {
                    mMessageListView.notifySessionUserInfo(mCustomerUserInfo);
                }
            }
        });
    }

    /**
     * 监听消息接收
     */
    private void observeReceiveMessage() {
        initViewModelProvider();
        // A batch may mix conversations; each message must pass isMyMessage and is appended in
        // batch order.
        mViewModelProvider.get(IMReceiveMessageViewModel.class).getLiveData().observe(this, messages -> {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            for (IMMessage message : messages) {
                if (!isMyMessage(message)) {
                    continue;
                }

                addMessage(message);
            }
        });
    }

    /**
     * True only for non-null one-to-one messages whose session id equals sessionId; other session
     * types with the same id fail the P2P check.
     */
    private boolean isMyMessage(IMMessage message) {
        return message != null
                && message.getSessionType() ==  SessionTypeEnum.P2P
                && message.getSessionId() != null
                && message.getSessionId().equals(sessionId);
    }

    /**
     * 监听消息状态
     */
    private void observeMessageStatus() {
        initViewModelProvider();
        mViewModelProvider.get(IMMsgStatusViewModel.class).getLiveData().observe(this, message -> {
            if (!isMyMessage(message)) {
                return;
            }

            // A status change updates the existing row rather than adding a new one.
            mMessageListView.updateMessage(message);
        });
    }

    /**
     * 监听消息撤回
     */
    private void observeMessageRevoke() {
        initViewModelProvider();
        mViewModelProvider.get(IMRevokeMessageViewModel.class).getLiveData().observe(this, notice -> {
            if (notice == null) {
                return;
            }
            // 本地移除消息
            IMMessage message = notice.getMessage();
            // Revoked messages are removed by uuid only when they belong to this chat; a null
            // message fails isMyMessage.
            if (isMyMessage(message)) {
                mMessageListView.deleteItem(message.getUuid());
            }
        });
    }

    /**
     * ********************************** ViewModelProvider end ********************************
     */

    /**
     * 更新会话title
     */
    private void updateSessionTitle(String name) {
        // Replaces the fixed title from onCreate with the peer's name.
        setTitleBarText(name);
    }

    /**
     * *************************************************** 监听器end ****************************************************
     */

    /**
     * ********************************** recorder start ********************************
     */

    @Override
    public void onRecordReady() {
        // The screen stays on from record-ready to record-finish, so the display does not time out
        // mid-recording.
        keepScreenOn();
    }

    @Override
    public void onRecordFinish() {
        allowScreenOff();
    }

    public void keepScreenOn() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void allowScreenOff() {
        // setFlags(value, mask) changes only masked bits: value 0 with mask FLAG_KEEP_SCREEN_ON
        // clears that flag and leaves the others as they were.
        getWindow().setFlags(
                0,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is closed after super.finish so it does not stay up while the screen
        // leaves.
        if (mMessageBottomView != null) {
            mMessageBottomView.closeKeyboard();
        }
    }

    /**
     * ********************************** recorder end ********************************
     */

    /**
     * ************************** 消息发送 **********************
     */
    @Override
    public void sendText(String content) {
        // Empty text is refused with a prompt, while the media senders below ignore empty paths
        // silently; each accepted message is built for sessionId and handed to the list view.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.shortToast(R.string.message_please_input_content);
            return;
        }
        IMMessage message = IMMessageFactory.createTextMessage(sessionId, content);
        // 发送消息
        addMessage(message);
    }

    @Override
    public void sendAudio(String path, long duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        IMMessage message = IMMessageFactory.createAudioMessage(sessionId, path, duration);
        // 发送消息
        addMessage(message);
    }

    @Override
    public void sendImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        IMMessage message = IMMessageFactory.createImageMessage(sessionId, path);
        // 发送消息
        addMessage(message);
    }

    @Override
    public void sendVideo(String path, long duration, int edge, int width) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // edge and width go to the factory unchanged.
        IMMessage message = IMMessageFactory.createVideoMessage(sessionId, path, duration, edge, width);
        // 发送消息
        addMessage(message);
    }

}
