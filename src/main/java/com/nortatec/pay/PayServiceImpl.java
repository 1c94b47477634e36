package com.nortatec.pay;

import androidx.fragment.app.FragmentManager;

import com.lib.base.service.PayService;
import com.xiaojinzi.component.anno.ServiceAnno;

/**
 * Registered as the PayService implementation. Each call shows a new JDPayDialogFragment.
 */
@ServiceAnno(PayService.class)
public class PayServiceImpl implements PayService {


    @Override
    public void aliPay(boolean isShowDialog, FragmentManager fragmentManager, String orderInfo) {
        // A null manager is ignored silently, and no result callback ever follows.
        if (fragmentManager == null) {
            return;
        }
        JDPayDialogFragment payDialogFragment = JDPayDialogFragment.newInstance(JDPayDialogFragment.ALI_TYPE, orderInfo, isShowDialog);
        payDialogFragment.show(fragmentManager, JDPayDialogFragment.class.getSimpleName());
    }


    @Override
    public void wechatPay(boolean isShowDialog, FragmentManager fragmentManager, String noncestr, String packageStr, String partnerId, String prepayId,
                          String sign, String timeStamp) {
        if (fragmentManager == null) {
            return;
        }
        JDPayDialogFragment payDialogFragment = JDPayDialogFragment.newInstance(JDPayDialogFragment.WECHAT_TYPE, noncestr, packageStr, partnerId, prepayId,
                sign, timeStamp, isShowDialog);
        payDialogFragment.show(fragmentManager, JDPayDialogFragment.class.getSimpleName());
    }
}
