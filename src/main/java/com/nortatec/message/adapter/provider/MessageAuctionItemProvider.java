/*
 * Binds auction message rows in the chat list and handles taps on them. convert reads the auction
 * data through MessageManager and shows either the outgoing (right) or incoming (left) half of a
 * shared product layout. It then fills that half's avatar, image, title, number and coloured
 * price. A tap on the card opens the auction detail page through the router. A long press offers
 * copy, plus revoke inside the revoke window, both sent through operateCallback.
 */
package com.nortatec.message.adapter.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.adapter.SessionMessageListAdapter;
import com.nortatec.message.adapter.model.AuctionMessageModel;
import com.nortatec.message.manager.MessageManager;
import com.lib.base.router.RouterMapping;
import com.lib.base.router.RouterUtils;
import com.lib.base.service.UpdateService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAuctionItemProvider extends BaseMessageItemProvider {

    public MessageAuctionItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        super(operateCallback);

        // Both card ids are registered so the adapter routes taps and long presses on either side
        // to onChildClick and onChildLongClick.
        addChildClickViewIds(R.id.view_message_type_product_right_card, R.id.view_message_type_product_left_card);
        addChildLongClickViewIds(R.id.view_message_type_product_right_card, R.id.view_message_type_product_left_card);
    }

    /**
     * Colours the first occurrence of colorText inside text. Example: text "Price ¥12" and
     * colorText "¥12" give start 6, end 9. A null text gives an empty span and a null colorText
     * leaves the text plain; convert passes colorText as the format argument of the price string.
     */
    private SpannableString getPriceSpan(Context context, String text, String colorText) {
        if (text == null) {
            return new SpannableString("");
        } else if (colorText == null) {
            return new SpannableString(text);
        } else {
            SpannableString spannableString = new SpannableString(text);
            int start = text.indexOf(colorText);
            int end = start + colorText.length();
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.intensify)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }

    @Override
    public int getItemViewType() {
        // The multi-adapter picks this provider for rows whose item type equals
        // MessageManager.TYPE_AUCTION.
        return MessageManager.TYPE_AUCTION;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_product;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage message) {
        // 镜拍信息
        AuctionMessageModel auctionMessageModel = MessageManager.getAuctionInfo(message);
        // The "" defaults keep the text calls below working when the message carries no auction
        // data.
        String title = "";
        String label = "";
        String imageUrl = "";
        String price = "";
        if (auctionMessageModel != null) {
            // These getters may still return null, hence the null checks where the texts are set.
            title = auctionMessageModel.getTitle();
            imageUrl = auctionMessageModel.getCover();
            label = auctionMessageModel.getAuction_no();
            price = auctionMessageModel.getPrice();
        }
        // Rows are recycled, so both halves are hidden first and only the half for this direction
        // is shown again.
        helper.setGone(R.id.view_message_type_product_left, true);
        helper.setGone(R.id.view_message_type_product_right, true);

        Context context = helper.itemView.getContext();

        // Outgoing messages use the right half with the current user's avatar; incoming ones use
        // the left half with the session user's avatar.
        if (isOutgoing(message)) {
            helper.setGone(R.id.view_message_type_product_right, false);
            ImageView iv_avatar = helper.getView(R.id.message_product_right_avatar);
            loadAvatar(iv_avatar, getCurrentUserAvatar());
            ViewUtils.setViewOutlineProvider(iv_avatar, 4);

            ImageView iv_product = helper.getView(R.id.message_product_right_image);
            ViewUtils.setViewOutlineProvider(iv_product, 2);

            // Light grey shows while loading and on failure, so an empty imageUrl still leaves a
            // filled box.
            Glide.with(context)
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.LTGRAY))
                    .error(new ColorDrawable(Color.LTGRAY))
                    .into(iv_product);

            helper.setText(R.id.message_product_right_title, title == null ? "" : title);
            helper.setText(R.id.message_product_right_number, context.getString(R.string.message_auction_number, label == null ? "" : label));

            // Example: price "99" gives colorText "¥99", which is formatted into the price string
            // and then coloured by getPriceSpan; a null price gives just "¥".
            String colorText = "¥" + (price == null ? "" : price);
            String text = context.getString(R.string.message_auction_price, colorText);
            helper.setText(R.id.message_product_right_price, getPriceSpan(context, text, colorText));

            View messageLayout = helper.getView(R.id.view_message_type_product_right_card);
            // Records the touch point so a later long press can open the menu where the finger
            // was.
            messageLayout.setOnTouchListener(touchListener);

            // 更新发送状态
            updateSendStatus(helper, message);
        } else {
            // Mirrors the outgoing branch on the left-side ids but does not call updateSendStatus.
            helper.setGone(R.id.view_message_type_product_left, false);
            ImageView iv_avatar = helper.getView(R.id.message_product_left_avatar);
            loadAvatar(iv_avatar, getSessionUserAvatar());
            ViewUtils.setViewOutlineProvider(iv_avatar, 4);

            ImageView iv_product = helper.getView(R.id.message_product_left_image);
            ViewUtils.setViewOutlineProvider(iv_product, 2);

            Glide.with(context)
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.LTGRAY))
                    .error(new ColorDrawable(Color.LTGRAY))
                    .into(iv_product);

            helper.setText(R.id.message_product_left_title, title == null ? "" : title);
            helper.setText(R.id.message_product_left_number, context.getString(R.string.message_auction_number, label == null ? "" : label));

            String colorText = "¥" + (price == null ? "" : price);
            String text = context.getString(R.string.message_auction_price, colorText);
            helper.setText(R.id.message_product_left_price, getPriceSpan(context, text, colorText));

            View messageLayout = helper.getView(R.id.view_message_type_product_left_card);
            messageLayout.setOnTouchListener(touchListener);
        }
    }

    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        // After the base handler runs, the auction data is read again from the message; with no
        // data the tap does nothing.
        super.onChildClick(helper, view, data, position);
        AuctionMessageModel auctionMessageModel = MessageManager.getAuctionInfo(data);
        if (auctionMessageModel == null) {
            return;
        }
        // 页面跳转
        UpdateService service = ServiceManager.get(UpdateService.class);
        // If no UpdateService is registered with ServiceManager, the tap is ignored.
        if (service == null) {
            return;
        }
        // The service builds the detail address from this path, and RouterMapping appends
        // auctionId as a parameter before the router opens it.
        String path = service.getHtmlUrl("/auction/detail");
        Map<String, Object> params = new HashMap<>();
        params.put("auctionId", auctionMessageModel.getAuction_id());
        String url = RouterMapping.getInstance().getUrlWithParams(path, params);
        RouterUtils.with()
                .navigate(view.getContext(), url);
    }

    @Override
    public boolean onChildLongClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        // Copy is always offered. Revoke is added only when canRevoke passes, so incoming, failed
        // or older messages show copy alone.
        List<String> items = new ArrayList<>();
        items.add(view.getContext().getString(R.string.message_copy));
        if (canRevoke(data)) {
            items.add(view.getContext().getString(R.string.message_revocation));
        }
        showPopMenu(view, items, (parent, view1, position1, id) -> {
            // The chosen item is matched by its text against the same string resources, so the
            // menu labels and these checks must stay in step.
            String action = (String) parent.getAdapter().getItem(position1);
            if (view1.getContext().getString(R.string.message_copy).equals(action)) {
                if (operateCallback != null) {
                    // Copies the message's own content, not the auction title or price.
                    operateCallback.onMessageCopy(data.getContent());
                }
            } else if (view1.getContext().getString(R.string.message_revocation).equals(action)) {
                if (operateCallback != null) {
                    operateCallback.onMessageRevoke(data.getUuid());
                }
            }
        });
        return true;
    }
}
