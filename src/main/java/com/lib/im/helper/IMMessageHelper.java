/*
 * Creates a local tip in the session of a revoked message. Its text comes from MessageRevokeTip,
 * and its config turns off unread count, push and roaming. The tip is built with
 * IMMessageManager's tip builder and saved through IMUtils.saveMessageLocal, using the tip's own
 * time.
 */
package com.lib.im.helper;

import com.lib.im.IMMessageManager;
import com.lib.im.message.options.IMTextMessageOptions;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class IMMessageHelper {
    /**
     * 生成撤回提示消息
     */
    public static void onRevokeMessage(IMMessage message, String operator) {
        // A null message creates no tip.
        if (message == null) {
            return;
        }
        //撤回提示：不计未读、不推送、不漫游
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        config.enablePush = false;
        config.enableRoaming = false;
        IMTextMessageOptions options = new IMTextMessageOptions();
        options.sessionId = message.getSessionId();
        options.content = MessageRevokeTip.getRevokeTipContent(message, operator);//提示内容
        options.customMessageConfig = config;
        // build() fills the message that getMessage() then returns, so the calls must stay in this
        // order.
        IMMessage tipMessage = IMMessageManager.getInstance().withTipMessage(options).build().getMessage();
        IMUtils.saveMessageLocal(tipMessage, true, tipMessage.getTime());
    }
}
