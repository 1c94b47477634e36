/*
 * Draws a fixed-price product card (thumbnail, name, goods number, shop price) in the shared
 * product layout, as a right-hand bubble for outgoing messages or a left-hand one for incoming
 * messages. convert reads a ProductMessageModel from the IMMessage through MessageManager, hides
 * both halves and fills the one isOutgoing selects. Tapping the card reads the model again and
 * routes to the marketing goods page with goods_id. Long-pressing offers copy and, when allowed,
 * revoke, and hands the choice to the base provider's operate callback.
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
import com.nortatec.message.adapter.model.ProductMessageModel;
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
 * 商品消息
 */
public class MessageFixedPriceItemProvider extends BaseMessageItemProvider {

    /**
     * Left and right cards are both registered because the side is chosen per message in convert;
     * only the visible card can take the touch.
     */
    public MessageFixedPriceItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        super(operateCallback);
        addChildClickViewIds(R.id.view_message_type_product_left_card, R.id.view_message_type_product_right_card);
        addChildLongClickViewIds(R.id.view_message_type_product_left_card, R.id.view_message_type_product_right_card);
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_FIXED_PRICE;
    }

    @Override
    public int getLayoutId() {
        // The same layout holds both bubbles, and convert switches which half shows.
        return R.layout.layout_message_type_product;
    }

    /**
     * Highlights the priceRaw substring of the formatted price line in R.color.intensify. For
     * example, "Price: ¥99" with "¥99" gives start 7 and end 10. Both call sites pass non-null
     * strings, so the null checks do not apply within this class.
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
        // Empty defaults keep the card drawable when no product model is found; the getters may
        // still yield null, which each setText below folds to an empty string.
        String thumb = "";      // 商品缩略图
        String name = "";
        String goodsNo = "";
        String price = "";

        final ProductMessageModel product = MessageManager.getProductInfo(data);

        if (product != null) {
            thumb = product.getGoodsThumb();
            name = product.getGoodsName();
            goodsNo = product.getGoodsSn();
            price = product.getShopPrice();
        }

        // Recycled holders may have either half visible from an earlier bind, so both are hidden
        // before one is shown.
        helper.setGone(R.id.view_message_type_product_left, true);
        helper.setGone(R.id.view_message_type_product_right, true);

        Context context = helper.itemView.getContext();

        // The right half with the current user's avatar and send status is used for outgoing
        // messages; the left half with the session user's avatar is used otherwise.
        if (isOutgoing(data)) {
            helper.setGone(R.id.view_message_type_product_right, false);

            // 当前用户头像
            ImageView avaterIv = helper.getView(R.id.message_product_right_avatar);
            loadAvatar(avaterIv, getCurrentUserAvatar());
            ViewUtils.setViewOutlineProvider(avaterIv, 4);

            // 商品图片, 圆角
            ImageView imageView = helper.getView(R.id.message_product_right_image);
            ViewUtils.setViewOutlineProvider(imageView, 2);

            // A light-grey colour drawable is the placeholder during loading and the fallback on
            // failure.
            Glide.with(context)
                    .load(thumb)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.LTGRAY))
                    .error(new ColorDrawable(Color.LTGRAY))
                    .into(imageView);

            helper.setText(R.id.message_product_right_title, name == null ? "" : name);
            // The goods sn is passed to the message_goods_number format string.
            helper.setText(R.id.message_product_right_number, context.getString(R.string.message_goods_number, goodsNo == null ? "" : goodsNo));
            // The currency sign is added after null-folding, so a shop price of "99" becomes
            // "¥99", the argument for message_goods_price and the exact substring getPriceSpan
            // colours.
            price = "¥" + (price == null ? "" : price);
            String priceString = context.getString(R.string.message_goods_price, price);
            helper.setText(R.id.message_product_right_price, getPriceSpan(context, priceString, price));

            // Binds the base provider's touchListener to the card along with the registered click
            // ids.
            helper.getView(R.id.view_message_type_product_right_card).setOnTouchListener(touchListener);

            // 更新消息发送的状态
            updateSendStatus(helper, data);
        } else {
            // Same filling as the outgoing branch but on the left views, and the send status is
            // not updated.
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

            helper.setText(R.id.message_product_left_title, name == null ? "" : name);
            helper.setText(R.id.message_product_left_number, context.getString(R.string.message_goods_number, goodsNo == null ? "" : goodsNo));
            price = "¥" + (price == null ? "" : price);
            String priceString = context.getString(R.string.message_goods_price, price);
            helper.setText(R.id.message_product_left_price, getPriceSpan(context, priceString, price));

            helper.getView(R.id.view_message_type_product_left_card).setOnTouchListener(touchListener);
        }
    }

    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        // After the base handling, a message with no product model ends the tap here.
        super.onChildClick(helper, view, data, position);

        final ProductMessageModel product = MessageManager.getProductInfo(data);
        if (product == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("goods_id", product.getGoodsId());

        // The goods id is added as "goods_id" on URL_MARKETING_GOODS, and RouterUtils navigates
        // from the tapped view's context.
        String url = RouterMapping.getInstance().getUrlWithParams(H5Urls.URL_MARKETING_GOODS, map);

        RouterUtils.with().navigate(view.getContext(), url);
    }

    /**
     * The popup lists copy, plus revoke when canRevoke says so. The choice is found by comparing
     * the selected text with the string resources, since positions shift when revoke is left out.
     * Copy passes data.getContent() and revoke passes the uuid, each only if operateCallback is
     * set. Returns true so the long press is consumed.
     */
    @Override
    public boolean onChildLongClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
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
