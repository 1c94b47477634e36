/*
 * Draws a find-goods card (thumbnail, title, style, budget) in the shared product layout, either
 * as the right-hand outgoing bubble or the left-hand incoming bubble. convert gets a
 * FindGoodsMessageModel from the IMMessage through MessageManager, hides both halves, then fills
 * only the half that isOutgoing picks. A tap on the card reads the model again and opens the
 * find-goods detail page with its id. A long press opens a popup whose copy and revoke choices go
 * to the operate callback held by the base provider.
 */
package com.nortatec.message.adapter.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.adapter.SessionMessageListAdapter;
import com.nortatec.message.adapter.model.FindGoodsMessageModel;
import com.nortatec.message.manager.MessageManager;
import com.lib.base.http.H5Urls;
import com.lib.base.router.RouterMapping;
import com.lib.base.router.RouterUtils;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息 - 找货
 */
public class MessageFindGoodsItemProvider extends BaseMessageItemProvider {

    /**
     * Both card ids are registered for clicks and long-clicks because convert chooses the side for
     * each message; a gone card receives no touches, so only the visible one reacts.
     */
    public MessageFindGoodsItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        super(operateCallback);
        addChildClickViewIds(R.id.view_message_type_product_left_card, R.id.view_message_type_product_right_card);
        addChildLongClickViewIds(R.id.view_message_type_product_left_card, R.id.view_message_type_product_right_card);
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_FIND_GOODS;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_product;
    }

    /**
     * Colours the priceRaw part of the full formatted line with R.color.intensify and leaves the
     * rest plain. The span starts at the first match from indexOf; for example, "Budget: ¥120"
     * with "¥120" gives start 8 and end 12. convert only passes non-null strings, so neither null
     * branch is reached from this class.
     */
    private SpannableString getPriceSpan(Context context, String price, String priceRaw) {
        if (price == null) {
            return new SpannableString("");
        }
        if (priceRaw == null) {
            return new SpannableString(price);
        }
        final SpannableString span = new SpannableString(price);
        int start = price.indexOf(priceRaw);
        int end = start + priceRaw.length();
        span.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.intensify)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return span;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage data) {
        // Empty defaults let a message without find-goods data still draw an empty card; the
        // getters may still return null, which the setText calls below guard against.
        String thumb = "";      // 商品缩略图
        String title = "";
        String style = "";
        String price = "";

        final FindGoodsMessageModel findGoods = MessageManager.getFindGoodsInfo(data);

        if (findGoods != null) {
            thumb = findGoods.getGoodsThumb();
            title = findGoods.getGoodsTitle();
            style = findGoods.getGoodsStyle();
            price = findGoods.getGoodsBudget();
        }

        // Rows are reused, so both halves are hidden first; otherwise a holder last bound in the
        // other direction would show both bubbles.
        helper.setGone(R.id.view_message_type_product_left, true);
        helper.setGone(R.id.view_message_type_product_right, true);

        Context context = helper.itemView.getContext();

        // Outgoing messages use the right half with the current user's avatar and a send-status
        // update; incoming ones use the left half with the session user's avatar.
        if (isOutgoing(data)) {
            helper.setGone(R.id.view_message_type_product_right, false);

            // 当前用户头像
            ImageView avaterIv = helper.getView(R.id.message_product_right_avatar);
            loadAvatar(avaterIv, getCurrentUserAvatar());
            ViewUtils.setViewOutlineProvider(avaterIv, 4);

            // 商品图片, 圆角
            ImageView imageView = helper.getView(R.id.message_product_right_image);
            ViewUtils.setViewOutlineProvider(imageView, 2);

            // A light-grey drawable fills the image while the thumbnail loads and stays there if
            // the load fails.
            Glide.with(context)
                    .load(thumb)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.LTGRAY))
                    .error(new ColorDrawable(Color.LTGRAY))
                    .into(imageView);

            helper.setText(R.id.message_product_right_title, title == null ? "" : title);
            helper.setText(R.id.message_product_right_number, context.getString(R.string.message_find_goods_style, style == null ? "" : style));
            // Null is turned into empty before the currency sign is added, so price is never null
            // here; for example, budget "120" becomes "¥120", which is both the format argument
            // and the text to highlight.
            price = "¥" + (price == null ? "" : price);
            String priceString = context.getString(R.string.message_find_goods_budget, price);
            helper.setText(R.id.message_product_right_price, getPriceSpan(context, priceString, price));

            // The card also gets the base provider's touchListener, in addition to the click ids
            // registered in the constructor.
            helper.getView(R.id.view_message_type_product_right_card).setOnTouchListener(touchListener);

            // 更新消息发送的状态
            updateSendStatus(helper, data);
        } else {
            // Mirrors the outgoing branch on the left half, but without a send-status update.
            helper.setGone(R.id.view_message_type_product_left, false);

            // 会话对象头像
            ImageView avaterIv = helper.getView(R.id.message_product_left_avatar);
            loadAvatar(avaterIv, getSessionUserAvatar());
            ViewUtils.setViewOutlineProvider(avaterIv, 4);

            // 商品图片, 圆角
            ImageView imageView = helper.getView(R.id.message_product_left_image);
            ViewUtils.setViewOutlineProvider(imageView, 2);

            Glide.with(context)
                    .load(thumb)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.LTGRAY))
                    .error(new ColorDrawable(Color.LTGRAY))
                    .into(imageView);

            helper.setText(R.id.message_product_left_title, title == null ? "" : title);
            helper.setText(R.id.message_product_left_number, context.getString(R.string.message_find_goods_style, style == null ? "" : style));
            price = "¥" + (price == null ? "" : price);
            String priceString = context.getString(R.string.message_find_goods_budget, price);
            helper.setText(R.id.message_product_left_price, getPriceSpan(context, priceString, price));

            helper.getView(R.id.view_message_type_product_left_card).setOnTouchListener(touchListener);
        }
    }

    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        // The base handling runs first; if the message yields no find-goods model, the tap does
        // nothing more.
        super.onChildClick(helper, view, data, position);

        final FindGoodsMessageModel findGoods = MessageManager.getFindGoodsInfo(data);
        if (findGoods == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("id", findGoods.getId());

        // The model id becomes the "id" parameter on URL_FIND_GOODS_DETAIL, and navigation uses
        // the tapped view's context.
        String url = RouterMapping.getInstance().getUrlWithParams(H5Urls.URL_FIND_GOODS_DETAIL, map);

        RouterUtils.with().navigate(view.getContext(), url);
    }

    /**
     * Copy is always in the menu, and revoke only when canRevoke allows it. The listener matches
     * the chosen text against the same string resources, not the position, because the revoke
     * entry may be missing. Copy sends the raw message content and revoke sends the uuid, each
     * only when an operate callback exists. Returning true consumes the long press.
     */
    @Override
    public boolean onChildLongClick(@NonNull BaseViewHolder helper, View view, IMMessage data, int position) {
        // 处理长按复制、撤销消息
        List<String> menuItems = new ArrayList<>();
        // 复制
        menuItems.add(view.getContext().getString(R.string.message_copy));
        // 判断是否可操作
        if (canRevoke(data)) {
            menuItems.add(view.getContext().getString(R.string.message_revocation));
        }

        showPopMenu(view, menuItems, (parent, view1, position1, id) -> {
            String item = (String) parent.getAdapter().getItem(position1);

            if (view1.getContext().getString(R.string.message_copy).equals(item)) {
                // 复制消息
                if (operateCallback != null) {
                    operateCallback.onMessageCopy(data.getContent());
                }
            } else if (view1.getContext().getString(R.string.message_revocation).equals(item)) {
                if (operateCallback != null) {
                    operateCallback.onMessageRevoke(data.getUuid());
                }
            }
        });
        return true;
    }
}
