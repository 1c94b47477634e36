/*
 * Asks for one price and one stock value in two text fields and passes them to a listener when OK
 * is pressed. Input that fails to parse shows a toast and keeps the dialog open. The listener is
 * set through the chainable setListener.
 */
package com.nortatec.fprice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.nortatec.fprice.R;
import com.nortatec.lib.basekit.ToastUtils;

/**
 * 设置所有的内容
 *
 */
public class FpriceSettingAllDialog extends Dialog {

    /**
     * Called only after both fields parse successfully.
     */
    public interface OnSettingListener {
        void onSetting(float price, int stock);
    }

    public EditText mPriceEt;
    public EditText mStockEt;

    public OnSettingListener mListener;

    public FpriceSettingAllDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fprice_dialog_setting_all_price_and_stock);
        setCanceledOnTouchOutside(false);
        setStyle();
        initView();
    }

    private void setStyle() {
        Window window = getWindow();
        if (window == null) return;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundResource(R.drawable.fprice_bg_dialog_setting_all_price);
    }

    private void initView() {
        mPriceEt = findViewById(R.id.et_fprice_dialog_setting_all_price);
        mStockEt = findViewById(R.id.et_fprice_dialog_setting_all_stock);
        findViewById(R.id.tv_fprice_dialog_setting_all_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_fprice_dialog_setting_all_ok).setOnClickListener(v -> clickOk());
    }

    /**
     * Example: price "12.5" and stock "3" give onSetting(12.5f, 3). Stock "3.0" or an empty field
     * makes Integer.parseInt throw, so only the toast appears. Negative numbers pass unchanged.
     */
    private void clickOk() {
        float price;
        int stock;
        try {
            price = Float.parseFloat(mPriceEt.getText().toString());
            stock = Integer.parseInt(mStockEt.getText().toString());
        } catch (Exception e) {
            ToastUtils.shortToast(R.string.fprice_goods_specs_setting_all_input_error);
            return;
        }
        // The listener is optional; without one, OK just closes the dialog.
        if (mListener != null) mListener.onSetting(price, stock);
        dismiss();
    }

    /**
     * Returns this for chaining, e.g. new FpriceSettingAllDialog(ctx).setListener(l).show().
     */
    public FpriceSettingAllDialog setListener(OnSettingListener listener) {
        mListener = listener;
        return this;
    }
}
