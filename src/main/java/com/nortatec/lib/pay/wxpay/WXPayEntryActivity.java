/*
 * Opens only to receive a WeChat callback. Each intent, whether first or repeated, is handed to
 * the SDK with this page as handler, and the page finishes whether or not a result was posted.
 */
package com.nortatec.lib.pay.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.EventAction;
import com.lib.base.livedatabus.LiveBusUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：微信把结果交给 {包名}.wxapi.WXPayEntryActivity（清单中指向本页的 activity-alias），
 * 这里把 BaseResp 以 EVENT_WECHAT_PAY_RESULT 发给等待结果的 JDPayDialogFragment，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, WXPayUtils.APPID);
        // handleIntent returns false for an intent the SDK does not handle, so the page closes
        // without posting any event.
        if (!iwxapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the page is reused.
        setIntent(intent);
        if (!iwxapi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only payment responses are posted; any other response type just closes the page.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LiveBusUtils.sendEvent(new Event<>(EventAction.EVENT_WECHAT_PAY_RESULT, baseResp));
        }
        finish();
    }
}
