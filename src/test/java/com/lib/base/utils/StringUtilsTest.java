package com.lib.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text rules the router, the JS bridge, the User-Agent and the Alipay order rest on. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void textRules() {
        // RouterMapping: "/Detail/" -> "detail" -> key suffix "Detail"
        assertEquals("Detail", StringUtils.upperCase("detail"));
        // JDPayDialogFragment: "0x" order strings are hex-encoded UTF-8
        assertEquals("app_id=1&biz=支付", StringUtils.hexStringToString("6170705f69643d312662697a3de694afe4bb98"));
        // JD_PopToRootController
        assertTrue(StringUtils.getBoolean(" true "));
        assertFalse(StringUtils.getBoolean("no"));
        // UserLoginFragment area code
        assertEquals("+86", StringUtils.getString("+", 86));
        // HttpHeaderInterceptor escapes Chinese characters only
        assertTrue(StringUtils.isChinese('中'));
        assertFalse(StringUtils.isChinese('a'));
    }
}
