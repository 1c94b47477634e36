/*
 * Starts an Alipay payment on a new background thread and reports the result through a
 * caller-supplied Handler. pay() wraps the arguments in a PayRunnable, which holds the Activity
 * and Handler only weakly and calls PayTask.payV2 on that thread. It then posts a Message whose
 * what is the caller's code and whose obj is the result map.
 */
package com.nortatec.lib.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AliPayUtils {


    /**
     * 开始调用支付宝支付
     */
    public void pay(Activity context, String orderInfo, Handler handler, int code) {

        //这里面是支付请求网络请求后所得到的加密字符串
        PayRunnable payRunnable = new PayRunnable(context,orderInfo,handler,code);
        //必须异步调用
        Thread payThread = new Thread(payRunnable);
        // payV2 blocks until the payment flow finishes, so it runs off the calling thread; the
        // result reaches the caller later, on the Handler's thread.
        payThread.start();

    }


    /**
     * 支付宝的线程类，使用弱引用持有Activity和Handler，避免内存泄漏
     */
    public class PayRunnable implements Runnable{

        public WeakReference<Activity> activityWeakReference;
        public WeakReference<Handler> handlerWeakReference;
        public String orderInfo;
        public int code;

        public PayRunnable(Activity context, String orderInfo, Handler handler, int code){
            this.activityWeakReference = new WeakReference<Activity>(context);
            this.handlerWeakReference = new WeakReference<Handler>(handler);
            this.orderInfo = orderInfo;
            this.code = code;
        }

        @Override
        public void run() {
            // If either the Activity or the Handler has been garbage-collected before the thread
            // runs, no payment starts and no message is sent.
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                if (handlerWeakReference != null && handlerWeakReference.get() != null) {
                    //创建支付对象
                    Activity activity = activityWeakReference.get();
                    Handler handler = handlerWeakReference.get();
                    PayTask alipay = new PayTask(activity);
                    //得到支付结果
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    // The Message is bound to this handler, so sendMessage delivers it on the
                    // handler's Looper thread rather than on the payment thread.
                    Message msg = handler.obtainMessage();
                    msg.what = code;
                    msg.obj = result;
                    //发送支付结果
                    handler.sendMessage(msg);
                }
            }


        }
    }


}
