/*
 * Binds a product-card message into a chat row and handles its long-press menu. convert reads the
 * product fields through MessageManager.getProductInfo and hides both halves of the layout. It
 * then fills either the right-hand card (outgoing, with send status) or the left-hand card
 * (incoming) with an avatar, thumbnail, name, number and a price whose amount is colored by
 * getPriceSpan. The constructor registers the card views as child click and long-click targets, so
 * onChildLongClick runs when a card is held and reports the chosen action through the operate
 * callback.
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
import com.nortatec.message.adapter.model.ProductMessageModel;
import com.nortatec.message.manager.MessageManager;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageProductItemProvider extends BaseMessageItemProvider {

    public MessageProductItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        super(operateCallback);
        // Registering both card ids lets the adapter route clicks and long presses on either
        // side's card to this provider's child handlers.
        addChildClickViewIds(R.id.view_message_type_product_right_card,R.id.view_message_type_product_left_card);
        addChildLongClickViewIds(R.id.view_message_type_product_right_card,R.id.view_message_type_product_left_card);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_product;
    }

    /**
     * The adapter pairs rows with this provider by this type value, so it has to equal the type
     * used for product messages.
     */
    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_PRODUCT;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage data) {
        ProductMessageModel productInfo = MessageManager.getProductInfo(data);
        // Fields default to empty strings so a message without product info still renders an empty
        // card; the getters may still return null, hence the null checks further down.
        String imgUrl = "";
        String title = "";
        String number = "";
        String price = "";
        if (productInfo != null) {
            imgUrl = productInfo.getGoodsThumb();
            title = productInfo.getGoodsName();
            number = productInfo.getGoodsSn();
            price = productInfo.getShopPrice();
        }
        // Rows are recycled, so both sides are hidden first and only the side for this message's
        // direction is shown again.
        helper.setGone(R.id.view_message_type_product_left, true);
        helper.setGone(R.id.view_message_type_product_right, true);
        Context context = helper.itemView.getContext();
        if (isOutgoing(data)) {
            helper.setGone(R.id.view_message_type_product_right, false);
            ImageView imageView = helper.getView(R.id.message_product_right_avatar);
            loadAvatar(imageView, getCurrentUserAvatar());
            ViewUtils.setViewOutlineProvider(imageView, 4);

            ImageView productImg = helper.getView(R.id.message_product_right_image);
            ViewUtils.setViewOutlineProvider(productImg, 2);
            // A light gray drawable fills the thumbnail while it loads and when loading fails.
            Glide.with(context).load(imgUrl).centerCrop().placeholder(new ColorDrawable(Color.LTGRAY)).error(new ColorDrawable(Color.LTGRAY)).into(productImg);

            helper.setText(R.id.message_product_right_title, title == null ? "" : title);
            helper.setText(R.id.message_product_right_number, context.getString(R.string.message_goods_number, number == null ? "" : number));
            // The yuan sign is prepended before formatting, so the range colored by getPriceSpan
            // includes it; e.g. price "12.50" becomes "¥12.50".
            price = "¥" + (price == null ? "" : price);
            String priceTxt = context.getString(R.string.message_goods_price, price);
            helper.setText(R.id.message_product_right_price, getPriceSpan(context, priceTxt, price));
            View rightCard = helper.getView(R.id.view_message_type_product_right_card);
            rightCard.setOnTouchListener(touchListener);

            // Send status is updated only in the outgoing branch.
            updateSendStatus(helper, data);

        } else {
            helper.setGone(R.id.view_message_type_product_left, false);
            ImageView imageView = helper.getView(R.id.message_product_left_avatar);
            loadAvatar(imageView, getSessionUserAvatar());
            ViewUtils.setViewOutlineProvider(imageView, 4);

            ImageView productImg = helper.getView(R.id.message_product_left_image);
            ViewUtils.setViewOutlineProvider(productImg, 2);
            Glide.with(context).load(imgUrl).centerCrop().placeholder(new ColorDrawable(Color.LTGRAY)).error(new ColorDrawable(Color.LTGRAY)).into(productImg);

            helper.setText(R.id.message_product_left_title, title == null ? "" : title);
            helper.setText(R.id.message_product_left_number, context.getString(R.string.message_goods_number, number == null ? "" : number));
            // Same price handling as the outgoing branch, so both sides color the amount
            // identically.
            price = "¥" + (price == null ? "" : price);
            String priceTxt = context.getString(R.string.message_goods_price, price);
            helper.setText(R.id.message_product_left_price, getPriceSpan(context, priceTxt, price));
            View rightCard = helper.getView(R.id.view_message_type_product_left_card);
            rightCard.setOnTouchListener(touchListener);
        }
    }

    /**
     * Returns priceTxt with the first occurrence of price colored by R.color.intensify; for a text
     * like "Price ¥12.50" and price "¥12.50", start is 6 and end is 12. A null text gives an empty
     * span, and a null price leaves the text uncolored.
     */
    private SpannableString getPriceSpan(Context context, String priceTxt, String price) {
        if (priceTxt == null) {
            return new SpannableString("");
        }
        if (price == null) {
            return new SpannableString(priceTxt);
        }
        SpannableString spannableString = new SpannableString(priceTxt);
        int start = priceTxt.indexOf(price);
        int end = start + price.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.intensify));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the range from
        // taking the color.
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds a menu with Copy always and Revoke only when canRevoke allows it. The chosen entry is
     * matched back by comparing its localized string, and the action goes to operateCallback only
     * when one was supplied. Returning true consumes the long press.
     */
    @Override
    public boolean onChildLongClick(@NonNull BaseViewHolder holder, @NonNull View view, IMMessage data, int position) {
        List<String> strList = new ArrayList<>();
        strList.add(view.getContext().getString(R.string.message_copy));
        if (canRevoke(data)) {
            strList.add(view.getContext().getString(R.string.message_revocation));
        }
        showPopMenu(view, strList, (adapterView, view1, i, l) -> {
            String itemStr = (String) adapterView.getAdapter().getItem(i);
            if (view1.getContext().getString(R.string.message_copy).equals(itemStr)) {
                //复制
                if (operateCallback!=null){
                    // Copy hands over the message's raw content string.
                    operateCallback.onMessageCopy(data.getContent());
                }
            } else if (view1.getContext().getString(R.string.message_revocation).equals(itemStr)) {
                //撤回消息
                if (operateCallback!=null){
                    operateCallback.onMessageRevoke(data.getUuid());
                }
            }
        });

        return true;
    }
}
