/*
 * Binds an after-sale message into the shared order-card layout on the outgoing or incoming side.
 * The card shows the goods image, order number, refund amount, coin deduction and a status label,
 * all read from the parsed after-sale model. Each value is placed in a format string and then
 * recoloured inside it by getPriceSpan. Clicking the card routes to an after-sale detail page
 * keyed by refund number, and a long click offers copy plus revoke when allowed.
 * getAfterSaleStatusName is public and overridable, so a subclass can reuse the whole card with a
 * different status list.
 */
package com.nortatec.message.adapter.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.adapter.SessionMessageListAdapter;
import com.nortatec.message.adapter.model.AfterSaleMessageModel;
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
 * @describe: 售后消息
 */
public class MessageOrderAfterItemProvider extends BaseMessageItemProvider {

    /**
     * Both card sides are registered for click and long click; only the visible one receives
     * events.
     */
    public MessageOrderAfterItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        super(operateCallback);
        addChildClickViewIds(R.id.view_message_type_order_left_card, R.id.view_message_type_order_right_card);
        addChildLongClickViewIds(R.id.view_message_type_order_left_card, R.id.view_message_type_order_right_card);
    }

    /**
     * Returns an empty span for null content and a plain span for a null highlight. Otherwise it
     * colours the first occurrence of highlight with the intensify colour. Example: content
     * "Refund: ¥12.50" with highlight "¥12.50" gives start 8 and end 14.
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
        // The model may be null; then the strings stay empty and status stays 0, so the status row
        // shows the first label of the status array rather than the unknown text.
        AfterSaleMessageModel afterSaleOrderInfo = MessageManager.getAfterSaleOrderInfo(item);
        String goodsLogo = "";
        String ordersSn = "";
        String money = "";
        String coinDeductionApportion = "";
        int status = 0;
        if(afterSaleOrderInfo != null){
            goodsLogo = afterSaleOrderInfo.getGoodsLogo();
            ordersSn = afterSaleOrderInfo.getOrdersSn();
            money = afterSaleOrderInfo.getMoney();
            coinDeductionApportion = afterSaleOrderInfo.getCoinDeductionApportion();
            status = afterSaleOrderInfo.getRefundStatus();
        }
        // Both sides are hidden before one is revealed, because the row view may be recycled from
        // a message of the other direction.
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
            // Light grey is drawn while the goods logo loads and if loading fails.
            Glide.with(context).load(goodsLogo)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.LTGRAY))
                    .error(new ColorDrawable(Color.LTGRAY))
                    .into(image);
            helper.setText(R.id.message_order_right_no, context.getString(R.string.message_order_number, ordersSn));
            // The currency sign is prepended so the highlighted part matches the amount as it
            // appears in the formatted refund string.
            String content = "¥" + money;
            helper.setText(R.id.message_order_right_1, getPriceSpan(context, context.getString(R.string.message_after_sale_order_refund_price, content), content));
            // content is reused for every row: the same value goes into the format string and then
            // becomes the highlight.
            content = coinDeductionApportion;
            helper.setText(R.id.message_order_right_2, getPriceSpan(context, context.getString(R.string.message_after_sale_order_return_currency, content), content));
            // Goes through the overridable status lookup, so the update subclass shows its own
            // labels here.
            content = getAfterSaleStatusName(context, status);
            helper.setText(R.id.message_order_right_3, getPriceSpan(context, context.getString(R.string.message_order_status, content), content));
            // The shared touch listener goes on the card; updateSendStatus follows only for
            // outgoing messages.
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
            String content = "¥" + money;
            helper.setText(R.id.message_order_left_1, getPriceSpan(context, context.getString(R.string.message_after_sale_order_refund_price, content), content));
            content = coinDeductionApportion;
            helper.setText(R.id.message_order_left_2, getPriceSpan(context, context.getString(R.string.message_after_sale_order_return_currency, content), content));
            content = getAfterSaleStatusName(context, status);
            helper.setText(R.id.message_order_left_3, getPriceSpan(context, context.getString(R.string.message_order_status, content), content));
            helper.getView(R.id.view_message_type_order_left_card).setOnTouchListener(touchListener);
        }
    }

    /**
     * Navigates only when a refund number is present, passing it as the refundSn parameter of the
     * after-sale detail URL built by RouterMapping. Otherwise the click does nothing beyond the
     * base handling.
     */
    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        super.onChildClick(helper, view, data, position);
        AfterSaleMessageModel afterSaleOrderInfo = MessageManager.getAfterSaleOrderInfo(data);
        if(afterSaleOrderInfo != null && !TextUtils.isEmpty(afterSaleOrderInfo.getRefundSn())){
            // 跳转到售后详情
            Map<String, String> maps = new HashMap<>();
            maps.put("refundSn", afterSaleOrderInfo.getRefundSn());
            String url = RouterMapping.getInstance().getUrlWithParams(H5Urls.URL_ORDER_AFTER_SALE_DETAIL, maps);
            RouterUtils.with().navigate(view.getContext(), url);
        }
    }

    /**
     * Copy is always offered and hands the raw message content to the callback. Revoke is added
     * only when canRevoke passes, and it sends the uuid. Both actions are skipped when no callback
     * was supplied.
     */
    @Override
    public boolean onChildLongClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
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

    /**
     * Uses status as an index into the after-sale status array; negative or too-large values fall
     * back to the unknown-status string. Example: with a four-entry array, status 3 returns the
     * last label and status 4 returns unknown.
     */
    public String getAfterSaleStatusName(Context context, int status){
        String[] statuses = context.getResources().getStringArray(R.array.message_after_sale_status);
        if(status >= 0 && status < statuses.length){
            return statuses[status];
        }
        return context.getString(R.string.message_order_status_unknown);
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_AFTER_SALE;
    }
}
