/*
 * Robolectric tests of how MessageManager sorts chat messages built with IMMessageFactory.
 * getMessageType reads the messageType key from the remote extension, giving 11 for an auction
 * card and 0 for plain text or an unknown type name. Tips give 4, and tips marked as time dividers
 * give 5. getAuctionInfo and getProductInfo read a card's fields from that same extension.
 */
package com.nortatec.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lib.base.nim.IMMessageFactory;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortatec.message.adapter.model.AuctionMessageModel;
import com.nortatec.message.manager.MessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Which item provider a chat message goes to, and how a card's data is read. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void auctionCardIsATextMessageWithItsTypeAndDataInTheExtension() {
        IMMessage card = IMMessageFactory.createTextMessage("service_1001", "[拍品]");
        Map<String, Object> ext = new HashMap<>();
        ext.put("messageType", MessageManager.MESSAGE_TYPE_AUCTION);
        ext.put("auction_id", 88);
        ext.put("auction_no", "A-0088");
        ext.put("title", "和田玉籽料");
        ext.put("price", "1200");
        // The card's content is only a label; all of its data travels in the extension map.
        card.setRemoteExtension(ext);

        assertEquals(11, MessageManager.getMessageType(card));
        AuctionMessageModel auction = MessageManager.getAuctionInfo(card);
        // auction_id was stored as the Integer 88 but is read back as the string "88".
        assertEquals("88", auction.getAuction_id());
        assertEquals("A-0088", auction.getAuction_no());
        assertEquals("1200", auction.getPrice());
    }

    @Test
    public void plainTextAndUnknownCardTypesShowAsText() {
        IMMessage text = IMMessageFactory.createTextMessage("service_1001", "你好");
        assertEquals(0, MessageManager.getMessageType(text));
        // A message without an extension yields no product info.
        assertNull(MessageManager.getProductInfo(text));

        Map<String, Object> ext = new HashMap<>();
        ext.put("messageType", "SomethingNew");
        text.setRemoteExtension(ext);
        // An unrecognised type name falls back to 0, so such a card is shown as plain text.
        assertEquals(0, MessageManager.getMessageType(text));
    }

    @Test
    public void onlyTipsMarkedMessageTimeAreTimeDividers() {
        IMMessage time = IMMessageFactory.createTimeMessage("service_1001", "10:00");
        IMMessage tip = IMMessageFactory.createTipMessage("service_1001", "对方撤回了一条消息", new CustomMessageConfig());

        assertTrue(MessageManager.isTimeMessage(time));
        // A time divider is a tip with the time mark, so its type is 5; a plain tip without that
        // mark gets 4.
        assertEquals(5, MessageManager.getMessageType(time));
        assertFalse(MessageManager.isTimeMessage(tip));
        assertEquals(4, MessageManager.getMessageType(tip));
    }
}
