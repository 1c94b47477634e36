/*
 * Pins the JSON parsing rules that saved user state, bridge payloads and route tables depend on,
 * under Robolectric so the preference-backed user store works. The user test is a save-then-read
 * sequence through AppUserManager and AppPreference, so each step depends on what the one before
 * stored. The other two tests check JSONUtils conversions on valid, malformed and empty text and
 * keep no state.
 */
package com.lib.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lib.base.manager.AppUserManager;
import com.lib.base.preferences.AppPreference;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The JSON rules the user state, the JS bridge and the route tables rest on. */
@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

    @Test
    public void loggedOutUserReadsAsNoUserAndStoredUserParses() {
        // logout stores toJSONString(null), i.e. "null"
        AppUserManager.getInstance().saveUserInfo(null);
        // Saving a null user writes the literal text "null" rather than an empty value, and
        // reading that text back must still give no user.
        assertEquals("null", AppPreference.getInstance().getUserInfo());
        assertNull(AppUserManager.getInstance().getUserInfo());
        assertFalse(AppUserManager.getInstance().accountNoNull());

        // Raw JSON is written straight to the preference, bypassing AppUserManager, so
        // accountNoNull has to work from the stored text.
        AppPreference.getInstance().saveUserInfo("{\"account\":{\"id\":7},\"merchant\":{}}");
        assertTrue(AppUserManager.getInstance().accountNoNull());

        AppUserManager.getInstance().saveUserInfo(null);
        // The user is reset first and then unparseable text is stored, so a parse failure must
        // read as no user instead of throwing.
        AppPreference.getInstance().saveUserInfo("{broken");
        assertNull(AppUserManager.getInstance().getUserInfo());
    }

    @Test
    public void bridgeTextGivesNestedMapsAndMalformedTextGivesNull() {
        // AuctionDetailJavascriptInterface.JD_Share reads a nested object through Utils.cast.
        Map<String, Object> info = JSONUtils.toMap("{\"title\":\"t\",\"miniProgramObj\":{\"path\":\"/p\",\"userName\":\"u\"}}");
        Map<String, Object> mini = Utils.cast(info.get("miniProgramObj"));
        assertEquals("/p", mini.get("path"));
        // toMap gives null, not an empty map, for both malformed and empty text, so callers must
        // null-check before reading keys.
        assertNull(JSONUtils.toMap("not json"));
        assertNull(JSONUtils.toMap(""));
        // CustomerServiceActivity reads the card type of an optional extension.
        assertEquals("MessageProduct", JSONUtils.getValue("{\"messageType\":\"MessageProduct\"}", "messageType"));
        // getValue differs from toMap here: empty input gives an empty string, not null.
        assertEquals("", JSONUtils.getValue("", "messageType"));
    }

    @Test
    public void routeTableKeysIgnoreCase() {
        CaseInsensitiveMap<String, Object> table = JSONUtils.toCaseMap("{\"JDAuction\":{\"go\":\"x\"}}");
        assertTrue(table.containsKey("jdauction"));
        // A JSON array is not an object, so toCaseMap gives null for it.
        assertNull(JSONUtils.toCaseMap("[1,2]"));
    }
}
