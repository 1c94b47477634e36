/*
 * Checks that the WeChat client is installed and can pay, then sends a PayReq built from a
 * WXPayBuilder's fields. The builder collects order fields through chained setters, and build()
 * hands the builder itself to a new WXPayUtils. toWXPay lazily creates and registers the IWXAPI
 * and reports a missing client or an unsupported version through the Handler's empty-message
 * codes, or through a Toast when no Handler is given. Otherwise it sends the request from a new
 * thread. unRegistApp undoes the registration and clears the API, so the next toWXPay creates it
 * again.
 */
package com.nortatec.lib.pay.wxpay;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayUtils {
    /**
     * Sent as the what of an empty message, so a receiving Handler tells the two failures apart by
     * comparing msg.what with these codes.
     */
    public static final int INSTALL_CODE = 0x08888;
    public static final int PAY_SUPPORTED_CODE = 0x09999;

    public static final String APPID = "YOUR_WECHAT_APP_ID";
    public WXPayBuilder builder;
    /**
     * Null until the first toWXPay and again after unRegistApp; the private checks below
     * dereference it, so they only work once toWXPay has set it.
     */
    public IWXAPI iwxapi = null;

    public WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * 判断是否已安装微信客户端
     */
    private boolean isWXAppInstalled() {
        return iwxapi.isWXAppInstalled();
    }

    /**
     * 判断微信版本是否支持支付
     */
    private boolean isPaySupported() {
        // 支持支付的最低微信SDK版本
        return iwxapi.getWXAppSupportAPI() >= 570425345;
    }


    /**
     * 开始支付
     */
    public void toWXPay(Context context, Handler handler) {
        // The instance is reused across calls until unRegistApp, but registerApp still runs on
        // every call.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, null);
        }

        //将应用ID注册到微信
        iwxapi.registerApp(APPID);

        //判断是否支持微信支付，如果不支持则提示
        if (!isWXAppInstalled()) {
            // The caller gets exactly one signal: the code when a handler is given, otherwise the
            // Toast.
            if (handler != null) {
                handler.sendEmptyMessage(INSTALL_CODE);
            } else {
                Toast.makeText(context, "手机中没有安装微信客户端!", Toast.LENGTH_SHORT).show();
            }
            // Returning here also skips the version check, so a missing client never produces
            // PAY_SUPPORTED_CODE.
            return;
        }

        if (!isPaySupported()) {
            if (handler != null) {
                handler.sendEmptyMessage(PAY_SUPPORTED_CODE);
            } else {
                Toast.makeText(context, "您所使用的微信版本不支持支付!", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // The thread captures this local copy, so it keeps a usable API even if unRegistApp sets
        // the field to null before the thread runs.
        final IWXAPI api = iwxapi;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The builder getters turn unset fields into "", so no request field is null;
                // fields are read at send time, not when build() ran.
                PayReq req = new PayReq();
                //应用ID
                req.appId = APPID;
                //商户ID
                req.partnerId = builder.getPartnerId();
                //预支付订单
                req.prepayId = builder.getPrepayId();
                //扩展字段
                req.packageValue = builder.getPackageValue();
                //nonceStr
                req.nonceStr = builder.getNonceStr();
                //时间戳
                req.timeStamp = builder.getTimeStamp();
                //Signature,将所有参数按照字段的ASCII码从小到大排序后使用QueryString的格式（即key1=value1&key2=value2…）拼接而成
                req.sign = builder.getSign();

                api.sendReq(req);
            }
        }).start();
    }

    /**
     * 释放资源
     */
    public void unRegistApp() {
        // Once the field is null, further calls do nothing.
        if (iwxapi != null) {
            iwxapi.unregisterApp();
            iwxapi = null;
        }
    }


    /**
     * Fields can be set directly or through setters that return this for chaining; every getter
     * maps null to "".
     */
    public static class WXPayBuilder {
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;

        public String getPartnerId() {
            return partnerId == null ? "" : partnerId;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public String getPrepayId() {
            return prepayId == null ? "" : prepayId;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public String getPackageValue() {
            return packageValue == null ? "" : packageValue;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public String getNonceStr() {
            return nonceStr == null ? "" : nonceStr;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public String getTimeStamp() {
            return timeStamp == null ? "" : timeStamp;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public String getSign() {
            return sign == null ? "" : sign;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * Returns true when at least one of the six fields is null or empty, and false only when
         * all are set; for example, with only sign unset it returns true.
         */
        public boolean checkParams() {
            return getNonceStr().equals("")
                    || getPackageValue().equals("")
                    || getPartnerId().equals("")
                    || getPrepayId().equals("")
                    || getSign().equals("")
                    || getTimeStamp().equals("");
        }

        /**
         * The builder is shared, not copied, so setter calls after build() change what the next
         * toWXPay sends.
         */
        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
