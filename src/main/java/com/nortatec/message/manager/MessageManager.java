package com.nortatec.message.manager;

import android.text.TextUtils;

import com.lib.base.utils.JSONUtils;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortatec.message.adapter.model.AfterSaleMessageModel;
import com.nortatec.message.adapter.model.AuctionMessageModel;
import com.nortatec.message.adapter.model.FindGoodsMessageModel;
import com.nortatec.message.adapter.model.OrderMessageModel;
import com.nortatec.message.adapter.model.ProductMessageModel;

import java.util.Map;

/**
 * 消息类型判断与卡片消息解析。
 * 卡片消息是带远程扩展的文本消息，扩展中的 messageType 决定卡片种类，其余字段即卡片数据。
 */
public class MessageManager {

    /**
     * 远程扩展中的消息类型字段
     */
    public static final String KEY_MESSAGE_TYPE = "messageType";

    /**
     * 时间消息（见 IMMessageFactory.createTimeMessage）
     */
    public static final String MESSAGE_TYPE_TIME = "MessageTime";
    public static final String MESSAGE_TYPE_PRODUCT = "MessageProduct";
    public static final String MESSAGE_TYPE_AUCTION = "MessageAuction";
    public static final String MESSAGE_TYPE_ORDER = "MessageOrder";
    public static final String MESSAGE_TYPE_AFTER_SALE = "MessageAfterSale";
    public static final String MESSAGE_TYPE_FIXED_PRICE = "MessageFixedPrice";
    public static final String MESSAGE_TYPE_AFTER_SALE_UPDATE = "MessageAfterSaleUpdate";
    public static final String MESSAGE_TYPE_FIND_GOODS = "MessageFindGoods";

    /**
     * 列表条目类型，与各 ItemProvider 的 getItemViewType 一致
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_TIP = 4;
    public static final int TYPE_TIME = 5;
    public static final int TYPE_PRODUCT = 10;
    public static final int TYPE_AUCTION = 11;
    public static final int TYPE_ORDER = 12;
    public static final int TYPE_AFTER_SALE = 13;
    public static final int TYPE_FIXED_PRICE = 14;
    public static final int TYPE_AFTER_SALE_UPDATE = 15;
    public static final int TYPE_FIND_GOODS = 16;
    public static final int TYPE_DEFAULT = -255;

    public static int getMessageType(IMMessage message) {
        if (message == null || message.getMsgType() == null) {
            return TYPE_DEFAULT;
        }
        switch (message.getMsgType()) {
            case tip:
                return isTimeMessage(message) ? TYPE_TIME : TYPE_TIP;
            case text:
                return getCardType(message);
            case audio:
                return TYPE_AUDIO;
            case image:
                return TYPE_IMAGE;
            case video:
                return TYPE_VIDEO;
            default:
                return TYPE_DEFAULT;
        }
    }

    /**
     * 文本消息按扩展中的 messageType 区分卡片；无扩展或类型未知时为普通文本
     */
    private static int getCardType(IMMessage message) {
        String type = getExtensionType(message);
        if (type == null) {
            return TYPE_TEXT;
        }
        switch (type) {
            case MESSAGE_TYPE_PRODUCT:
                return TYPE_PRODUCT;
            case MESSAGE_TYPE_AUCTION:
                return TYPE_AUCTION;
            case MESSAGE_TYPE_ORDER:
                return TYPE_ORDER;
            case MESSAGE_TYPE_AFTER_SALE:
                return TYPE_AFTER_SALE;
            case MESSAGE_TYPE_FIXED_PRICE:
                return TYPE_FIXED_PRICE;
            case MESSAGE_TYPE_AFTER_SALE_UPDATE:
                return TYPE_AFTER_SALE_UPDATE;
            case MESSAGE_TYPE_FIND_GOODS:
                return TYPE_FIND_GOODS;
            default:
                return TYPE_TEXT;
        }
    }

    public static boolean isTimeMessage(IMMessage message) {
        return message != null && message.getMsgType() == MsgTypeEnum.tip
                && MESSAGE_TYPE_TIME.equals(getExtensionType(message));
    }

    private static String getExtensionType(IMMessage message) {
        Map<String, Object> extension = message.getRemoteExtension();
        if (extension == null) {
            return null;
        }
        Object type = extension.get(KEY_MESSAGE_TYPE);
        return type == null ? null : String.valueOf(type);
    }

    /**
     * 远程扩展解析为卡片数据；无扩展时返回 null
     */
    private static <T> T getExtensionInfo(IMMessage message, Class<T> clazz) {
        if (message == null || message.getRemoteExtension() == null || message.getRemoteExtension().isEmpty()) {
            return null;
        }
        String json = JSONUtils.toJSONString(message.getRemoteExtension());
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSONUtils.toBean(json, clazz);
    }

    public static AuctionMessageModel getAuctionInfo(IMMessage message) {
        return getExtensionInfo(message, AuctionMessageModel.class);
    }

    public static FindGoodsMessageModel getFindGoodsInfo(IMMessage message) {
        return getExtensionInfo(message, FindGoodsMessageModel.class);
    }

    public static ProductMessageModel getProductInfo(IMMessage message) {
        return getExtensionInfo(message, ProductMessageModel.class);
    }

    public static OrderMessageModel getOrderInfo(IMMessage message) {
        return getExtensionInfo(message, OrderMessageModel.class);
    }

    public static AfterSaleMessageModel getAfterSaleOrderInfo(IMMessage message) {
        return getExtensionInfo(message, AfterSaleMessageModel.class);
    }
}
