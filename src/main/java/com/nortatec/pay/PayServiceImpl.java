/*
 * Registers as the PayService implementation and turns each payment request into a
 * JDPayDialogFragment, shown on the given fragment manager; that fragment then starts and reports
 * the payment.
 */
package com.nortatec.pay;

import androidx.fragment.app.FragmentManager;

import com.lib.base.service.PayService;
import com.xiaojinzi.component.anno.ServiceAnno;

@ServiceAnno(PayService.class)
public class PayServiceImpl implements PayService {


    @Override
    public void aliPay(boolean isShowDialog, FragmentManager fragmentManager, String orderInfo) {
        // A null fragment manager means no fragment is shown, so nothing is reported back.
        if (fragmentManager == null) {
            return;
        }
        JDPayDialogFragment payDialogFragment = JDPayDialogFragment.newInstance(JDPayDialogFragment.ALI_TYPE, orderInfo, isShowDialog);
        // The fragment's simple class name is used as its tag.
        payDialogFragment.show(fragmentManager, JDPayDialogFragment.class.getSimpleName());
    }


    @Override
    public void wechatPay(boolean isShowDialog, FragmentManager fragmentManager, String appId, String partnerId, String prepayId, String noncestr,
                          String timeStamp, String sign) {
        if (fragmentManager == null) {
            return;
        }
        // The request's appId is the one WXPayUtils registers; the package of an app payment is the
        // fixed "Sign=WXPay".
        JDPayDialogFragment payDialogFragment = JDPayDialogFragment.newInstance(JDPayDialogFragment.WECHAT_TYPE, noncestr, "Sign=WXPay", partnerId, prepayId,
                sign, timeStamp, isShowDialog);
        // Showing the fragment starts the WeChat flow from its onActivityCreated.
        payDialogFragment.show(fragmentManager, JDPayDialogFragment.class.getSimpleName());
    }
}
