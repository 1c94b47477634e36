/*
 * Runs one Alipay or WeChat payment inside a dialog fragment, choosing the route from the "type"
 * argument, and reports the outcome to the hosting activity. onActivityCreated starts the payment.
 * Alipay results arrive on the handler, and WeChat results arrive as a live-bus event that
 * onEventBus reposts to the same handler, so handleMessage receives every result. It either shows
 * a prompt for cancels and known errors or passes the result to payResult. payResult notifies the
 * activity through a callback interface, a web-view call or a dialog, then dismisses. The flags
 * isCreate and isPayResult let onResume notice a return from WeChat with no result and post a
 * check message.
 */
package com.nortatec.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nortatec.lib.pay.alipay.AliPayResult;
import com.nortatec.lib.pay.alipay.AliPayUtils;
import com.nortatec.lib.pay.wxpay.WXPayUtils;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.log.LogUtils;
import com.lib.base.utils.JSONUtils;
import com.lib.base.utils.StringUtils;
import com.lib.base.webview.JDPayResultCallBack;
import com.lib.base.widget.dialog.DialogHelper;
import com.lib.webview.WebViewUtils;
import com.lib.webview.interfaces.JDOnGetWebViewInterface;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Map;

/**
 * Acts as its own Handler.Callback, so each message posted to the handler field, whether by the
 * payment helpers, the event observer or onResume, reaches handleMessage.
 */
public class JDPayDialogFragment extends DialogFragment implements Handler.Callback {
    public static final String WECHAT_TYPE = "WeChat";
    public static final String ALI_TYPE = "Ali";

    /**
     * Result codes for web-view hosts; sendJS passes payResultCode as a decimal string, so
     * PAY_RESULT_UNkNOW goes out as "-1".
     */
    public static final int PAY_RESULT_FAILED = 0;
    public static final int PAY_RESULT_SUCCESS = 1;
    public static final int PAY_RESULT_UNkNOW = -1;

    /**
     * MESSAGE_CODE_ALIPAY is handed to AliPayUtils.pay, MESSAGE_CODE_WECHAT is sent by onEventBus,
     * and MESSAGE_CODE_CHECK is sent by the delayed task in onResume.
     */
    public static final int MESSAGE_CODE_ALIPAY = 1001;
    public static final int MESSAGE_CODE_WECHAT = 1002;
    public static final int MESSAGE_CODE_CHECK = 1003;


    /**
     * 使用Handler进行回调
     */
    public Handler handler = new Handler(this);

    public Context mContext;

    /**
     * Read from the arguments with a default of true; when false, showPayResultDialog skips the
     * prompt and calls back at once.
     */
    public boolean showDialog;
    public String payType = "";
    public boolean isPayResult; // 是否处理了支付结果, 处理了则不需要进行结果检测
    public boolean isCreate; // 第一次不需要验证支付结果, 主要是在onResume的判断逻辑了
    /**
     * Set by payResult or by the check message just before sendJS reads it.
     */
    public int payResultCode;

    public JDPayDialogFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts true so the first onResume after creation schedules no check; that resume takes
        // the else branch and clears it, and only a later resume, for example after returning from
        // WeChat, can schedule a check.
        isCreate = true;
        if (getArguments() != null) {
            payType = getArguments().getString("type", "");
            LogUtils.d("JDPayDialogFragment payType: " + payType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payType.equals(WECHAT_TYPE)
                && !isCreate
                && !isPayResult) // 结果没有处理回来则resume验证支付类型
        {
            // handler is null once onDestroyView has run, so no check is scheduled then.
            if (handler == null) return;
            // 延迟1s
            handler.postDelayed(() -> {
                // The condition is tested again after the one-second delay because the WeChat
                // result event may arrive in that time and set isPayResult.
                if (payType.equals(WECHAT_TYPE)
                        && !isCreate
                        && !isPayResult) // 结果没有处理回来则resume验证支付类型
                {
                    handler.sendEmptyMessage(MESSAGE_CODE_CHECK);
                    // Setting isCreate makes any other delayed check already queued skip; the next
                    // onResume resets it to false.
                    isCreate = true;
                }
            }, 1000);
        } else
            isCreate = false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty or unknown type starts no payment and leaves the dialog open.
        switch (payType) {
            case ALI_TYPE:
                aliPay();
                break;
            case WECHAT_TYPE:
                // The observer is registered before weChatPay runs, with this fragment passed as
                // owner, so the result event is observed once WeChat answers.
                eventObserver("EVENT_WECHAT_PAY_RESULT");
                weChatPay();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Removes the pending check task and any queued messages so none run after the view is
            // gone; onEventBus creates a new handler if a WeChat result still arrives.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later calls to payClose and showPayResultDialog use mContext; showPayResultDialog builds
        // its prompt only while it is non-null.
        this.mContext = null;
    }


    /**
     * 支付宝支付
     */
    private void aliPay() {
        String orderStr = "";
        String noncestr = "";
        if (getArguments() != null) {
            // Only the Alipay and WeChat starters read showDialog, so it stays false for any other
            // type.
            showDialog = getArguments().getBoolean("showDialog", true);
            orderStr = getArguments().getString("orderStr", "");
            // An order string that starts with "0x" is treated as hex text: the prefix is cut and
            // the rest passed to StringUtils.hexStringToString.
            if (null != orderStr && orderStr.startsWith("0x")) {
                noncestr = orderStr.substring(2);
                orderStr = StringUtils.hexStringToString(noncestr);
            }
        }

        // A missing order, or one that is empty after conversion, closes the fragment through
        // payClose with an error prompt.
        if (!TextUtils.isEmpty(orderStr)) {
            AliPayUtils aliPayUtils = new AliPayUtils();
            // handleMessage expects the Alipay result under MESSAGE_CODE_ALIPAY with a Map<String,
            // String> as obj.
            aliPayUtils.pay(getActivity(), orderStr, handler, MESSAGE_CODE_ALIPAY);
        } else payClose();
    }

    /**
     * Only the "EVENT_WECHAT_PAY_RESULT" action carrying a BaseResp counts; isPayResult is set
     * before posting so a pending onResume check skips.
     */
    private void onEventBus(Event event) {
        if (event != null && event.getAction() != null) {
            if ("EVENT_WECHAT_PAY_RESULT".equals(event.getAction())
                    && event.getData() instanceof BaseResp) {
                isPayResult = true;
                // 微信支付结果处理
                if (handler == null) handler = new Handler(this);
                Message message = handler.obtainMessage();
                message.what = MESSAGE_CODE_WECHAT;
                message.obj = event.getData();
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Registers one observer per event name; a null array registers nothing.
     */
    private void eventObserver(String... events) {
        if (events == null) return;
        for (String eventName : events) {
            // Event objects go to onEventBus(Event); any other non-null value goes to the Object
            // overload, which does nothing.
            LiveBusUtils.eventObserver(eventName, this, o -> {
                if (o instanceof Event) {
                    onEventBus((Event) o);
                } else if (o != null) {
                    onEventBus(o);
                }
            });
        }
    }

    private void onEventBus(Object o) {
    }

    /**
     * 支付页面关闭
     */
    private void payClose() {
        // dismissAllowingStateLoss lets the dismiss go through even after the activity has saved
        // its state; the error prompt is then built on mContext.
        dismissAllowingStateLoss();
        DialogHelper.getInstance().createDefaultDialog(mContext, "订单信息不正确!", true);
    }

    /**
     * Chooses a route by host type: JDPayResultCallBack first, then JDOnGetWebViewInterface, then
     * a prompt dialog; a null result notifies nothing but the fragment is still dismissed.
     */
    private void payResult(Object result) {
        FragmentActivity activity = getActivity();
        if (activity instanceof JDPayResultCallBack) {
            JDPayResultCallBack payResultCallBack = (JDPayResultCallBack) activity;
            if (result != null) {
                if (result instanceof AliPayResult) {
                    AliPayResult payResult = (AliPayResult) result;
                    String resultStatus = payResult.getResultStatus();
                    if ("9000".equals(resultStatus)) {
                        // 判断resultStatus 为9000则代表支付成功
                        payResultCallBack.onPaySuccess(payType, payResult);
                    } else if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
                        // 判断resultStatus 为“8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认, 订单处理中
                        payResultCallBack.onPayDealing(payType);
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回其他错误
                        payResultCallBack.onPayFailure(payType);
                    }
                } else if (result instanceof BaseResp) {
                    BaseResp baseResp = (BaseResp) result;
                    int code = baseResp.errCode;
                    // For WeChat, errCode 0 is success and the code itself is passed as the result
                    // data; any other code, including the cancel code -2, is reported as failure.
                    if (code == 0) payResultCallBack.onPaySuccess(payType, code);
                    else payResultCallBack.onPayFailure(payType);
                }
            }

        } else if (activity instanceof JDOnGetWebViewInterface) {//活动页面使用
            if (result instanceof AliPayResult) {
                AliPayResult payResult = (AliPayResult) result;
                String resultStatus = payResult.getResultStatus();
                if ("9000".equals(resultStatus)) {
                    payResultCode = PAY_RESULT_SUCCESS;
                } else if ("4000".equals(resultStatus)) {
                    payResultCode = PAY_RESULT_FAILED;
                } else {
                    payResultCode = PAY_RESULT_UNkNOW;
                }
            } else if (result instanceof BaseResp) {
                BaseResp baseResp = (BaseResp) result;
                int code = baseResp.errCode;
                if (code == 0) payResultCode = PAY_RESULT_SUCCESS;
                else payResultCode = PAY_RESULT_FAILED;
            }
            sendJS((JDOnGetWebViewInterface) activity);
        } else {
            if (result instanceof BaseResp) {//微信支付
                BaseResp baseResp = (BaseResp) result;
                int errorCode = baseResp.errCode;
                String message;
                // 结果处理
                int code;
                if (errorCode == 0) {
                    code = 2;
                    message = "支付成功";
                } else if (errorCode == -2) {//用户取消
                    code = 1;
                    message = "支付取消";
                } else {
                    code = 0;
                    message = "支付失败";
                }
                showPayResultDialog(code, message);
            }
        }
        // Every route ends by dismissing, including the one where showPayResultDialog has just
        // raised a prompt.
        dismissAllowingStateLoss();
    }

    private void sendJS(JDOnGetWebViewInterface webViewInterface) {
        WebViewUtils.callPayResult(webViewInterface.getWebView(), String.valueOf(payResultCode));
    }

    /**
     * 支付结果弹出框 code=2为成功, 其余为失败, 用JDPayResultCallBack回调通知客户端
     */
    private void showPayResultDialog(int code, String message) {
        FragmentActivity activity = getActivity();
        // Without the prompt the outcome is reported at once, with the fixed success text as the
        // onPaySuccess data.
        if (!showDialog) {
            dismissAllowingStateLoss();
            if (activity instanceof JDPayResultCallBack) {
                if (code == 2) {
                    ((JDPayResultCallBack) activity).onPaySuccess(payType, "支付成功");
                } else {
                    ((JDPayResultCallBack) activity).onPayFailure(payType);
                }
            }
            return;
        }
        // The prompt is built only while attached; its confirm action closes the prompt and the
        // fragment, then calls back using the activity captured before the dialog opened.
        if (mContext != null)
            DialogHelper.getInstance().createDefaultDialog(mContext,
                    getString(com.lib.base.R.string.prompt), message, getString(com.lib.base.R.string.confirm),
                    dialog -> {
                        dialog.dismiss();
                        dismissAllowingStateLoss();
                        if (activity instanceof JDPayResultCallBack) {
                            if (code == 2) {
                                ((JDPayResultCallBack) activity).onPaySuccess(payType, "支付成功");
                            } else {
                                ((JDPayResultCallBack) activity).onPayFailure(payType);
                            }
                        }
                    }, new boolean[]{false});
    }

    /**
     * 微信的支付流程
     */
    private void weChatPay() {
        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
        if (getArguments() != null) {
            // All six fields default to empty strings when absent from the arguments.
            showDialog = getArguments().getBoolean("showDialog", true);
            builder.setNonceStr(getArguments().getString("noncestr", ""));
            builder.setPackageValue(getArguments().getString("package", ""));
            builder.setPartnerId(getArguments().getString("partnerid", ""));
            builder.setPrepayId(getArguments().getString("prepayid", ""));
            builder.setSign(getArguments().getString("sign", ""));
            builder.setTimeStamp(getArguments().getString("timestamp", ""));
        }
        // The payment starts only when checkParams() returns false; otherwise payClose shows the
        // order error.
        if (!builder.checkParams()) {
            WXPayUtils payUtils = builder.build();
            // The handler is passed so toWXPay can post to handleMessage, which shows failure
            // prompts for two fixed message codes.
            payUtils.toWXPay(mContext, handler);
        } else payClose();
    }

    /**
     * 支付结果处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        String resultInfo = null;
        // A WeChat return with no result sends -1 to web-view hosts; other hosts are simply
        // dismissed, and isPayResult is cleared.
        if (msg.what == MESSAGE_CODE_CHECK) {
            payResultCode = PAY_RESULT_UNkNOW;
            if (getActivity() instanceof JDOnGetWebViewInterface) {
                sendJS((JDOnGetWebViewInterface) getActivity());
            }
            dismissAllowingStateLoss();
            isPayResult = false;
        }
        if (msg.what == MESSAGE_CODE_ALIPAY) {
            isPayResult = true;
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) msg.obj;
            LogUtils.d("支付宝处理结果: " + JSONUtils.toJSONString(map));

            AliPayResult payResult = new AliPayResult(map);
            String resultStatus = payResult.getResultStatus();
            int code;
            // Statuses "5000", "6001" and "6002" get a prompt; "6001" uses code 1, so
            // showPayResultDialog(1, "支付取消") ends in onPayFailure. All other statuses, including
            // "9000", go to payResult.
            if (TextUtils.equals(resultStatus, "5000")) {
                resultInfo = "请求重复";
                code = 0;
            } else if (TextUtils.equals(resultStatus, "6001")) {
                resultInfo = "支付取消";
                code = 1;
            } else if (TextUtils.equals(resultStatus, "6002")) {
                resultInfo = "网络连接出错";
                code = 0;
            } else {
                code = 0;
            }

            if (!TextUtils.isEmpty(resultInfo)) {
                showPayResultDialog(code, resultInfo);
                // Returning true marks the message handled; the other paths fall through to return
                // false.
                return true;
            } else {
                payResult(payResult);
            }

        } else if (msg.what == MESSAGE_CODE_WECHAT) {//注意:微信的用户取消 ERR_USER_CANCEL 是-2
            Object resultObj = msg.obj;
            if (resultObj != null) {
                if (resultObj instanceof BaseResp) {
                    BaseResp baseResp = (BaseResp) resultObj;
                    int errorCode = baseResp.errCode;
                    // 结果处理
                    if (errorCode == -2) {//用户取消
                        showPayResultDialog(1, "支付取消");
                        return true;
                    } else {
                        payResult(baseResp);
                    }
                }
            }
        } else if (msg.what == 34952) {
            resultInfo = "手机中没有安装微信客户端!";
            showPayResultDialog(0, resultInfo);
        } else if (msg.what == 39321) {
            resultInfo = "您所使用的微信版本不支持支付!";
            showPayResultDialog(0, resultInfo);
        }
        return false;
    }

    /**
     * Stores the arguments aliPay reads: showDialog, type and orderStr.
     */
    public static JDPayDialogFragment newInstance(String type, String orderStr, boolean showDialog) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showDialog", showDialog);
        bundle.putString("type", type);
        bundle.putString("orderStr", orderStr);
        JDPayDialogFragment fragment = new JDPayDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The bundle keys must match those read in weChatPay.
     */
    public static JDPayDialogFragment newInstance(String type, String noncestr, String packageValue,
                                                  String partnerid, String prepayid, String sign,
                                                  String timestamp, boolean showDialog) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showDialog", showDialog);
        bundle.putString("type", type);
        bundle.putString("noncestr", noncestr);
        bundle.putString("package", packageValue);
        bundle.putString("partnerid", partnerid);
        bundle.putString("prepayid", prepayid);
        bundle.putString("sign", sign);
        bundle.putString("timestamp", timestamp);
        JDPayDialogFragment fragment = new JDPayDialogFragment();
        fragment.setArguments(bundle);
        return fragment;

    }


}
