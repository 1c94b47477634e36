/*
 * Binds a new-order message into the shared order-card layout on the outgoing or incoming side.
 * The card shows the goods image, order number, total price, goods count and order status, all
 * read from MessageManager.getOrderInfo. Each value is inserted into a format string and then
 * recoloured inside it by getPriceSpan. Clicking the card routes to the order detail page by order
 * number, and a long click offers copy plus revoke when allowed. The flow mirrors the after-sale
 * provider and differs only in its fields, status labels and destination.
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
import com.nortatec.message.adapter.model.OrderMessageModel;
import com.nortatec.message.constant.OrderConstants;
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
 * @describe: 订单消息
 */
public class MessageOrderItemProvider extends BaseMessageItemProvider {

    /**
     * Registers both card sides, so events reach whichever one convert leaves visible.
     */
    public MessageOrderItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        super(operateCallback);
        addChildClickViewIds(R.id.view_message_type_order_left_card, R.id.view_message_type_order_right_card);
        addChildLongClickViewIds(R.id.view_message_type_order_left_card, R.id.view_message_type_order_right_card);
    }

    /**
     * Statuses inside the array range are indexed directly. The assembling constant is checked
     * only when status falls outside that range, and anything else becomes the unknown label.
     * Example: with a five-entry array, status 2 yields the third entry.
     */
    private String getNewOrderStatusName(Context context, int status) {
        String[] statuses = context.getResources().getStringArray(R.array.message_new_order_status);
        if (status >= 0 && status < statuses.length) {
            return statuses[status];
        } else if (status == OrderConstants.ORDER_STATUS_ASSEMBLING) {
            return context.getString(R.string.message_order_status_assembling);
        }
        return context.getString(R.string.message_order_status_unknown);
    }

    /**
     * Null content gives an empty span and a null highlight gives a plain one; otherwise the first
     * match of highlight is coloured with intensify. Example: "Total: ¥30" with highlight "¥30"
     * colours indices 7 to 10.
     */
    private SpannableString getPriceSpan(Context context, String content, String highlight) {
        if(content == null){
            return new SpannableString("");
        }
        if(highlight == null){
            return new SpannableString(content);
        }
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf(highlight);
        int end = start + highlight.length();
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.intensify)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_order;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage item) {
        // A null model leaves the strings empty and status at 0, which maps to the first label of
        // the new-order status array.
        OrderMessageModel orderInfo = MessageManager.getOrderInfo(item);
        String goodsLogo = "";
        String ordersSn = "";
        String actualPrice = "";
        String goodsCount = "";
        int status = 0;
        if(orderInfo != null){
            goodsLogo = orderInfo.getGoodsLogo();
            ordersSn = orderInfo.getOrdersSn();
            actualPrice = orderInfo.getActualPrice();
            goodsCount = orderInfo.getGoodsCount();
            status = orderInfo.getOrdersStatus();
        }
        // Hides both sides first, because a recycled row may still show the previous direction.
        helper.setGone(R.id.view_message_type_order_left, true);
        helper.setGone(R.id.view_message_type_order_right, true);
        Context context = helper.itemView.getContext();
        if (isOutgoing(item)) {
            helper.setGone(R.id.view_message_type_order_right, false);
            ImageView head = helper.getView(R.id.message_order_right_avatar);
            loadAvatar(head, getCurrentUserAvatar());
            ViewUtils.setViewOutlineProvider(head, 4);
            ImageView image = helper.getView(R.id.message_order_right_image);
            ViewUtils.setViewOutlineProvider(image, 2);
            // Light grey is drawn while the logo loads and if loading fails.
            Glide.with(context).load(goodsLogo)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.LTGRAY))
                    .error(new ColorDrawable(Color.LTGRAY))
                    .into(image);
            helper.setText(R.id.message_order_right_no, context.getString(R.string.message_order_number, ordersSn));
            // The highlight carries the ¥ prefix so it matches the amount text inside the
            // total-price string.
            String content = "¥" + actualPrice;
            helper.setText(R.id.message_order_right_1, getPriceSpan(context, context.getString(R.string.message_new_order_total_price, content), content));
            // The goods count string is inserted and highlighted as it is.
            content = goodsCount;
            helper.setText(R.id.message_order_right_2, getPriceSpan(context, context.getString(R.string.message_new_order_goods_count, content), content));
            content = getNewOrderStatusName(context, status);
            helper.setText(R.id.message_order_right_3, getPriceSpan(context, context.getString(R.string.message_order_status, content), content));
            // Outgoing rows also refresh the send status; the incoming branch below does not.
            helper.getView(R.id.view_message_type_order_right_card).setOnTouchListener(touchListener);
            updateSendStatus(helper, item);
        } else {
            helper.setGone(R.id.view_message_type_order_left, false);
            ImageView head = helper.getView(R.id.message_order_left_avatar);
            loadAvatar(head, getSessionUserAvatar());
            ViewUtils.setViewOutlineProvider(head, 4);
            ImageView image = helper.getView(R.id.message_order_left_image);
            ViewUtils.setViewOutlineProvider(image, 2);
            Glide.with(context).load(goodsLogo)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.LTGRAY))
                    .error(new ColorDrawable(Color.LTGRAY))
                    .into(image);
            helper.setText(R.id.message_order_left_no, context.getString(R.string.message_order_number, ordersSn));
            String content = "¥" + actualPrice;
            helper.setText(R.id.message_order_left_1, getPriceSpan(context, context.getString(R.string.message_new_order_total_price, content), content));
            content = goodsCount;
            helper.setText(R.id.message_order_left_2, getPriceSpan(context, context.getString(R.string.message_new_order_goods_count, content), content));
            content = getNewOrderStatusName(context, status);
            helper.setText(R.id.message_order_left_3, getPriceSpan(context, context.getString(R.string.message_order_status, content), content));
            helper.getView(R.id.view_message_type_order_left_card).setOnTouchListener(touchListener);
        }
    }

    /**
     * Unlike the after-sale card, this does not check the order number for emptiness; any non-null
     * model leads to navigation, with that number as the orderSn parameter of the order-detail
     * URL.
     */
    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        super.onChildClick(helper, view, data, position);
        OrderMessageModel orderInfo = MessageManager.getOrderInfo(data);
        if(orderInfo == null){
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("orderSn", orderInfo.getOrdersSn());
        String url = RouterMapping.getInstance().getUrlWithParams(H5Urls.URL_ORDER_DETAIL, maps);
        RouterUtils.with().navigate(view.getContext(), url);
    }

    @Override
    public boolean onChildLongClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        // Copy sends the full message content and revoke sends the uuid, each only when a callback
        // exists; revoke is listed only if canRevoke passes.
        List<String> contentList = new ArrayList<>();
        contentList.add(view.getContext().getString(R.string.message_copy));
        if(canRevoke(data)){
            contentList.add(view.getContext().getString(R.string.message_revocation));
        }
        showPopMenu(view, contentList, (adapter, view1, position1, id) -> {
            String content = (String) adapter.getAdapter().getItem(position1);
            if(view1.getContext().getString(R.string.message_copy).equals(content)){
                if(operateCallback != null){
                    operateCallback.onMessageCopy(data.getContent());
                }
            } else if(view1.getContext().getString(R.string.message_revocation).equals(content)){
                if(operateCallback != null){
                    operateCallback.onMessageRevoke(data.getUuid());
                }
            }
        });
        return true;
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_ORDER;
    }
}
