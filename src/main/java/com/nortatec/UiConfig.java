/*
 * Builds the ShanYanUIConfig theme that OneKeyLogin.openLoginAuth installs on the authorization
 * page. getUiConfig first creates a horizontally centred custom TextView placed 300dp below the
 * top of its parent. It then sets the back icon, background, logo, number, slogan, login button,
 * privacy link and checkbox through the SDK builder, and attaches the text view. dp2px supplies
 * that margin in pixels.
 */
package com.nortatec;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.nortatec.onekeylogin.R;

public class UiConfig {

    /**
     * Scales dp by the display density and casts to int, which truncates: 300dp at density 2.625
     * gives 787.5 and returns 787, and at density 3.0 it returns 900.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    public static ShanYanUIConfig getUiConfig(Context context) {
        //自定义控件，按照自己的需求去设计即可
        TextView textView = new TextView(context);
        textView.setText("其他方式登录");

        // Opaque ARGB colour, the same green passed as the second privacy colour below.
        textView.setTextColor(0xFF285E3D);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams layoutParamsCustom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the top margin is set, converted to pixels, so the vertical position scales with
        // density while CENTER_HORIZONTAL handles the width.
        layoutParamsCustom.setMargins(0, dp2px(context, 300), 0, 0);
        layoutParamsCustom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParamsCustom);

        // The plain numbers below (logo size, offsets, text sizes, button size) are passed without
        // dp2px, so their unit is whatever the SDK applies.
        return new ShanYanUIConfig.Builder()
                .setNavText("")
                .setNavReturnImgPath(context.getResources().getDrawable(R.drawable.ic_back))
                .setAuthNavTransparent(true)
                .setAuthBGImgPath(context.getResources().getDrawable(R.drawable.bg_login))
                .setLogoImgPath(context.getResources().getDrawable(R.drawable.ic_launcher))
                .setLogoWidth(80)
                .setLogoHeight(80)
                .setLogoOffsetY(50)
                .setLogoHidden(false)
                .setNumberColor(Color.BLACK)
                .setNumFieldOffsetY(160)
                .setNumberSize(20)
                .setSloganTextColor(0xFF8B8B8B)
                .setSloganOffsetY(200)
                .setSloganOffsetBottomY(15)
                .setSloganTextSize(12)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnImgPath(context.getResources().getDrawable(R.drawable.bg_login_btn))
                .setLogBtnOffsetY(240)
                .setLogBtnTextSize(18)
                .setLogBtnHeight(43)
                .setLogBtnWidth(240)
                .setAppPrivacyOne("示例应用用户协议和隐私政策", "https://privacy.example/h5/app/privacy/index.html")
                .setAppPrivacyColor(0xFF4E4E4E,0xFF285E3D)
                .setPrivacyOffsetBottomY(40)
                .setPrivacyOffsetGravityLeft(false)
                .setPrivacyState(true)// 设置默认选择框勾选状态
                .setCheckBoxHidden(false)
                .addCustomView(textView, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .build();
    }
}
