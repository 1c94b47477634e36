/*
 * Binds a chat session's IMMessage list through BaseProviderMultiAdapter. The item type that
 * MessageManager.getMessageType returns for each message selects one of the registered item
 * providers, such as text, audio, image, order cards or tips. The adapter also acts as
 * OnGetSessionUserInfo, so providers can read the customer-service and current-user info the owner
 * sets. It holds state shared by audio rows: a lazily created AudioPlayer and the id of the audio
 * message playing. Helpers toggle the up-fetch flag, delete a message from both chat history and
 * the list, and refresh one message's status by uuid.
 */
package com.nortatec.message.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.BaseUpFetchModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.nortatec.message.adapter.provider.BaseMessageItemProvider;
import com.nortatec.message.adapter.provider.MessageAuctionItemProvider;
import com.nortatec.message.adapter.provider.MessageAudioItemProvider;
import com.nortatec.message.adapter.provider.MessageDefaultItemProvider;
import com.nortatec.message.adapter.provider.MessageFindGoodsItemProvider;
import com.nortatec.message.adapter.provider.MessageFixedPriceItemProvider;
import com.nortatec.message.adapter.provider.MessageImageItemProvider;
import com.nortatec.message.adapter.provider.MessageOrderAfterItemProvider;
import com.nortatec.message.adapter.provider.MessageOrderAfterUpdateItemProvider;
import com.nortatec.message.adapter.provider.MessageOrderItemProvider;
import com.nortatec.message.adapter.provider.MessageProductItemProvider;
import com.nortatec.message.adapter.provider.MessageTextItemProvider;
import com.nortatec.message.adapter.provider.MessageTimeItemProvider;
import com.nortatec.message.adapter.provider.MessageTipItemProvider;
import com.nortatec.message.adapter.provider.MessageVideoItemProvider;
import com.nortatec.message.manager.MessageManager;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * <p>
 * My session message list
 * <p>
 */
public class SessionMessageListAdapter extends BaseProviderMultiAdapter<IMMessage> implements LoadMoreModule, UpFetchModule, BaseMessageItemProvider.OnGetSessionUserInfo {
    // Current user info
    public NimUserInfo mCurrentUserInfo;
    // Customer service user info
    public NimUserInfo mCustomerService;
    // Audio player
    public AudioPlayer mAudioPlayer;
    // Current play audio message id
    public String mAudioPlayingId;

    /**
     * Constructor
     *
     * @param data Data
     */
    public SessionMessageListAdapter(List<IMMessage> data, OnMessageOperateCallback callback) {
        // The given list becomes the adapter's data as is.
        super(data);
        // Default
        addItemProvider(new MessageDefaultItemProvider());
        // Tips
        addItemProvider(new MessageTipItemProvider());
        // Time
        addItemProvider(new MessageTimeItemProvider());
        // Text
        addItemProvider(new MessageTextItemProvider(callback));
        // Audio
        addItemProvider(new MessageAudioItemProvider(callback));
        // Image
        addItemProvider(new MessageImageItemProvider(callback));
        // Video
        addItemProvider(new MessageVideoItemProvider(callback));
        // Product
        addItemProvider(new MessageProductItemProvider(callback));
        // Order
        addItemProvider(new MessageOrderItemProvider(callback));
        // After-sale order messages use two separate providers, one for the order card and one for
        // its update.
        addItemProvider(new MessageOrderAfterItemProvider(callback));
        addItemProvider(new MessageOrderAfterUpdateItemProvider(callback));
        // Auction product
        addItemProvider(new MessageAuctionItemProvider(callback));
        // Fixed price product
        addItemProvider(new MessageFixedPriceItemProvider(callback));
        // Product find
        addItemProvider(new MessageFindGoodsItemProvider(callback));
    }

    /**
     * Set current user info
     *
     * @param currentUserInfo Current user info
     */
    public void setCurrentUserInfo(NimUserInfo currentUserInfo) {
        // Returned to providers by getCurrentUserInfo, and null until this is called.
        mCurrentUserInfo = currentUserInfo;
    }

    /**
     * Set customer service
     *
     * @param customerService Customer service account
     */
    public void setCustomerService(NimUserInfo customerService) {
        // Returned to providers by getSessionUserInfo, and null until this is called.
        mCustomerService = customerService;
    }

    /**
     * Start refresh
     */
    public void startUpFetching() {
        // Marks the library's up-fetch module as fetching, and finishUpFetching clears the flag.
        // Both do nothing when the module is null.
        BaseUpFetchModule upFetchModule = getUpFetchModule();
        if (upFetchModule != null) {
            upFetchModule.setUpFetching(true);
        }
    }

    /**
     * Stop refresh
     */
    public void finishUpFetching() {
        BaseUpFetchModule upFetchModule = getUpFetchModule();
        if (upFetchModule != null) {
            upFetchModule.setUpFetching(false);
        }
    }

    @Override
    public int getItemType(@NonNull List<? extends IMMessage> data, int position) {
        // The type comes entirely from MessageManager, and every value it returns must match a
        // registered provider's type.
        return MessageManager.getMessageType(data.get(position));
    }

    @Override
    public NimUserInfo getSessionUserInfo() {
        // The session user given to providers is always the customer-service account, not the
        // other party of an arbitrary chat.
        return mCustomerService;
    }

    @Override
    public NimUserInfo getCurrentUserInfo() {
        return mCurrentUserInfo;
    }

    /**
     * Get audio player
     *
     * @param context Context
     * @return AudioPlayer
     */
    public AudioPlayer getAudioPlayer(Context context) {
        // The player is created on the first call with the context given then. Later calls ignore
        // their context and return the same player, and stopAudioPlayer does nothing before the
        // first call.
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(context);
        }
        return mAudioPlayer;
    }

    /**
     * Set audio play id
     *
     * @param audioPlayingId Audio play id
     */
    public void setAudioPlayingId(String audioPlayingId) {
        // Only records the id. No playback is started or stopped here.
        mAudioPlayingId = audioPlayingId;
    }

    /**
     * Get audio play id
     *
     * @return Audio play id
     */
    public String getAudioPlayingId() {
        return mAudioPlayingId;
    }

    /**
     * Stop audio player
     */
    public void stopAudioPlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
    }

    /**
     * Delete item
     *
     * @param position Position
     */
    public void deleteItem(int position) {
        // The message is first removed from stored chat history, then from the adapter list
        // through remove, which notifies the view. There is no range check, so position must be a
        // valid index into getData.
        IMUtils.deleteChattingHistory(getData().get(position));
        remove(position);
    }

    /**
     * Update item
     *
     * @param message Message
     */
    public void notifyDataChange(IMMessage message) {
        // Only the status is copied onto the stored message instance. The notify position adds the
        // header count, so index 4 with one header refreshes adapter position 5. An unknown uuid
        // gives -1, and nothing is changed.
        int index = getItemIndex(message.getUuid());
        if (index >= 0 && index < getData().size()) {
            getData().get(index).setStatus(message.getStatus());
            notifyItemChanged(index + this.getHeaderLayoutCount());
        }
    }

    /**
     * Get item index
     *
     * @param uuid Message uuid
     * @return index
     */
    public int getItemIndex(String uuid) {
        // Scans from the last message backwards and returns the highest index with a matching
        // uuid, or -1 when none matches. TextUtils.equals also treats two null uuids as equal.
        for (int i = getData().size() - 1; i >= 0; i--) {
            IMMessage message = getData().get(i);
            if (TextUtils.equals(message.getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Passed to the item providers in the constructor, which receive copy text or a message uuid
     * for resend and revoke.
     */
    public interface OnMessageOperateCallback {
        /**
         * Copy
         */
        void onMessageCopy(String data);

        /**
         * resent
         */
        void onMessageResent(String uuid);

        /**
         * Revoke
         */
        void onMessageRevoke(String uuid);
    }
}
