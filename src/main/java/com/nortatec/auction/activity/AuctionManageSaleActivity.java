/*
 * Lets the user edit an auction lot's prices and start/end times, prefilled from a map passed in
 * the intent, then saves through PublishAuctionManager and opens the preview page on success.
 * Input is checked at two levels: each price field is validated when it loses focus, and
 * verificationData enables the publish button only when the required fields are filled. Clicks and
 * key or menu events call cleanFocus first, which moves focus to the root so a pending field is
 * validated before any dialog, picker or save starts. Leaving the page hands the edited values
 * back to the caller as a cancelled result.
 */
package com.nortatec.auction.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.nortatec.auction.R;
import com.nortatec.auction.listener.UploadListener;
import com.nortatec.auction.manager.PublishAuctionManager;
import com.nortatec.auction.utils.DateFormatUtils;
import com.nortatec.auction.view.datepicker.CustomDatePicker;
import com.lib.base.base.BaseActivity;
import com.lib.base.listener.DebounceOnClickListener;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.lib.base.utils.ImageUtils;
import com.lib.base.utils.JSONUtils;
import com.lib.base.utils.KeyBoardUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.widget.dialog.DialogHelper;
import com.lib.base.widget.dialog.JDProgressDialog;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xuexiang.xui.utils.ViewUtils;
import com.xuexiang.xui.widget.dialogfragment.IDialog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：拍品编辑活动价格页面
 * <p>
 */
@RouterAnno(desc = "拍卖编辑拍品价格信息", path = "JDAuctionEditSaleDetail")
public class AuctionManageSaleActivity extends BaseActivity implements DebounceOnClickListener, View.OnFocusChangeListener, TextWatcher, UploadListener {
    public ImageView coverIv;
    public TextView titleTv;
    public EditText startingPriceEt;
    public EditText increasePriceEt;
    public EditText promisePriceEt;
    public EditText expectPriceEt;

    /**
     * Picked start and end times as timestamps from DateFormatUtils.str2Long; they stay 0 until
     * prefilled or picked, and getSaleParams then sends "0".
     */
    public long selectStartTime;
    public long selectEndTime;
    public TextView startTimeSelectTv;
    public TextView endTimeSelectTv;
    /**
     * Set to false when the prefilled status is "waiting"; setSelectTimeStatus then makes both
     * time labels unclickable and grey, so the times cannot be changed.
     */
    public boolean isUpdateTime = true;

    public Button btnPublish;

    public LinearLayout llRoot;
    // 上个页面数据
    public Map<String, String> previousPageData;
    /**
     * Extra key used both to read the incoming map in initData and to return the edited map in
     * goBack.
     */
    public static final String INTENT_TAG = "params";
    public JDProgressDialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_publish_sale);
        setTitleBarTitle(R.string.auction_manage_publish_title);
        // initView must run first because initData writes into the views it looks up, and its
        // setText calls fire the text watchers registered there.
        initView();
        initData();
    }

    private void initData() {
        // Unchecked cast of the serializable extra; without it the method returns early and every
        // field stays blank.
        previousPageData = (Map<String, String>) getIntent().getSerializableExtra(INTENT_TAG);
        if (previousPageData == null) {
            return;
        }
        String picUrls = previousPageData.get("picture");
        if (picUrls != null) {
            // Only the first comma-separated picture URL becomes the cover, e.g. "a.jpg,b.jpg"
            // shows a.jpg.
            List<String> listUrl = Arrays.asList(picUrls.split(","));
            if (listUrl.size() > 0) {
                Glide.with(this).load(ImageUtils.verImageUrl(listUrl.get(0))).placeholder(R.drawable.home_grayscale1).error(R.drawable.home_grayscale1).into(coverIv);
            }
        }
        titleTv.setText(previousPageData.get("title"));
        // Each field is parsed in its own try block. A bad value, such as "10.5" for
        // bid_increment (parseInt throws), leaves only that field unfilled.
        try {
            if ("waiting".equals(previousPageData.get("status"))) {
                isUpdateTime = false;
            }
            if (previousPageData.containsKey("start_price")) {
                String price = previousPageData.get("start_price");
                // Prefill accepts only values that parse and are not negative, e.g. "-5" is
                // skipped and leaves the field blank.
                if (!TextUtils.isEmpty(price) && Double.parseDouble(price) >= 0) {
                    startingPriceEt.setText(price);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (previousPageData.containsKey("bid_increment")) {
                String price = previousPageData.get("bid_increment");
                if (!TextUtils.isEmpty(price) && Integer.parseInt(price) > 0) {
                    increasePriceEt.setText(price);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (previousPageData.containsKey("margin_amount")) {
                String price = previousPageData.get("margin_amount");
                if (!TextUtils.isEmpty(price) && Double.parseDouble(price) >= 0) {
                    promisePriceEt.setText(previousPageData.get("margin_amount"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (previousPageData.containsKey("expect_price")) {
                String price = previousPageData.get("expect_price");
                if (!TextUtils.isEmpty(price) && Long.parseLong(price) >= 0) {
                    expectPriceEt.setText(previousPageData.get("expect_price"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (previousPageData.containsKey("start_time")) {
                String time = previousPageData.get("start_time");
                // A time must parse as a positive long; it is stored in selectStartTime and shown
                // as "yyyy/MM/dd HH:mm".
                if (!TextUtils.isEmpty(time) && Long.parseLong(time) > 0) {
                    selectStartTime = Long.parseLong(time);
                    startTimeSelectTv.setText(DateFormatUtils.getDate2String(Long.parseLong(time), "yyyy/MM/dd HH:mm"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (previousPageData.containsKey("end_time")) {
                String time = previousPageData.get("end_time");
                if (!TextUtils.isEmpty(time) && Long.parseLong(time) > 0) {
                    selectEndTime = Long.parseLong(time);
                    endTimeSelectTv.setText(DateFormatUtils.getDate2String(Long.parseLong(time), "yyyy/MM/dd HH:mm"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the status check so locked times are drawn grey; verificationData then sets
        // the button from the prefilled values.
        setSelectTimeStatus();
        verificationData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        btnPublish = findViewById(R.id.btn_publish);
        coverIv = (ImageView) findViewById(R.id.iv_cover);
        titleTv = (TextView) findViewById(R.id.tv_title);
        startingPriceEt = (EditText) findViewById(R.id.et_starting_price);
        increasePriceEt = (EditText) findViewById(R.id.et_increase_price);
        promisePriceEt = (EditText) findViewById(R.id.et_promise_price);
        expectPriceEt = (EditText) findViewById(R.id.et_expect_price);
        startTimeSelectTv = (TextView) findViewById(R.id.tv_start_time_select);
        endTimeSelectTv = (TextView) findViewById(R.id.tv_end_time_select);

        startTimeSelectTv.setOnClickListener(this);
        endTimeSelectTv.setOnClickListener(this);

        startingPriceEt.setOnFocusChangeListener(this);
        increasePriceEt.setOnFocusChangeListener(this);
        promisePriceEt.setOnFocusChangeListener(this);
        expectPriceEt.setOnFocusChangeListener(this);

        startingPriceEt.addTextChangedListener(this);
        increasePriceEt.addTextChangedListener(this);
        promisePriceEt.addTextChangedListener(this);
        expectPriceEt.addTextChangedListener(this);

        btnPublish.setOnClickListener(this);

        llRoot = (LinearLayout) findViewById(R.id.ll_root);

        // Returning false lets the touch continue through normal handling after focus is cleared.
        llRoot.setOnTouchListener((v, event) -> {
            //这样，点击键盘以外区域时 键盘隐藏；点击edittext以外部分时，edittext无焦点
            if (getCurrentFocus() != null) {
                cleanFocus();
            }
            return false;
        });
        ViewUtils.setViewOutlineProvider(findViewById(R.id.panel_product), 3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing focus first makes the edited field run its focus-loss validation before the
        // page can be left.
        cleanFocus();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // While a dialog is showing, the back key returns false and the page stays open.
                if (DialogHelper.getInstance().isShowing()) {
                    return false;
                }
                // goBack finishes with the current values, and super.onKeyDown still runs
                // afterwards.
                goBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        cleanFocus();
        // The toolbar home button follows the same rule as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            if (DialogHelper.getInstance().isShowing()) {
                return false;
            }
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isDarkStatusBar() {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs only when a field loses focus, never while typing, and a blank field is
        // left as it is.
        if (hasFocus) {
            return;
        }
        int id = v.getId();
        if (id == R.id.et_starting_price) {
            String startPriceStr = startingPriceEt.getText().toString().trim();
            if (TextUtils.isEmpty(startPriceStr)) {
                return;
            }
            try {
                int startPrice = Integer.parseInt(startPriceStr);
                // Start price must be a whole number from 0 to 500000 with no remainder mod 10,
                // e.g. 505 gives 505 % 10 = 5, so the tip shows and the field is cleared, while
                // 500 passes.
                if (startPrice < 0 || startPrice > 500000 || startPrice % 10 > 0) {
                    showPriceTipDialog("起拍价为0-500000之间的整数");
                    startingPriceEt.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showPriceTipDialog("起拍价为0-500000之间的整数");
                startingPriceEt.setText("");
            }
        } else if (id == R.id.et_increase_price) {
            String increasePriceStr = increasePriceEt.getText().toString().trim();
            if (TextUtils.isEmpty(increasePriceStr)) {
                return;
            }
            try {
                int increasePrice = Integer.parseInt(increasePriceStr);
                // The increment must be 10 to 10000 in steps of 10: 15 and 10010 are rejected, 10
                // and 10000 accepted.
                if (increasePrice < 10 || increasePrice > 10000 || increasePrice % 10 != 0) {
                    showPriceTipDialog("单次加价幅度不小于10，且必须为10的倍数，不能超过1万");
                    increasePriceEt.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showPriceTipDialog("单次加价幅度不小于10，且必须为10的倍数，不能超过1万");
                increasePriceEt.setText("");
            }
        } else if (id == R.id.et_promise_price) {
            String promisePriceStr = promisePriceEt.getText().toString().trim();
            if (TextUtils.isEmpty(promisePriceStr)) {
                return;
            }
            try {
                int promisePrice = Integer.parseInt(promisePriceStr);
                // The margin must be 0 to 50000 in steps of 10, e.g. 25 is cleared and 20 kept.
                if (promisePrice < 0 || promisePrice > 50000 || promisePrice % 10 != 0) {
                    showPriceTipDialog("保证金为0~50000之间，且必须为10的倍数");
                    promisePriceEt.setText("");
                }
            } catch (Exception e) {
                showPriceTipDialog("保证金为0~50000之间，且必须为10的倍数");
                promisePriceEt.setText("");
                e.printStackTrace();
            }
        } else if (id == R.id.et_expect_price) {
            String expectPriceStr = expectPriceEt.getText().toString().trim();
            if (TextUtils.isEmpty(expectPriceStr)) {
                return;
            }
            try {
                int expectPrice = Integer.parseInt(expectPriceStr);
                // Only the upper bound of 100000000 is checked; a value beyond int range such as
                // 3000000000 fails parsing and is cleared too.
                if (expectPrice > 100000000) {
                    showPriceTipDialog("留货价不超过1亿元");
                    expectPriceEt.setText("");
                }
            } catch (Exception e) {
                showPriceTipDialog("留货价不超过1亿元");
                expectPriceEt.setText("");
                e.printStackTrace();
            }
        }
        // The button state is rechecked because a field may have just been cleared.
        verificationData();
    }

    private void cleanFocus() {
        // Making the root focusable and giving it focus takes focus off the current EditText,
        // which calls onFocusChange with false for that field.
        llRoot.setFocusable(true);
        llRoot.setFocusableInTouchMode(true);
        llRoot.requestFocus();
        KeyBoardUtils.closeKeyboard(this, this.getWindow().getCurrentFocus());
    }

    private void showPriceTipDialog(String tip) {
        // Single-button dialog with an empty title; its button only dismisses it.
        DialogHelper.getInstance().createDefaultDialog(this, "", tip, "知道了", IDialog::dismiss);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every text change, including setText from prefill or from clearing an invalid value,
        // rechecks the publish button.
        verificationData();
    }

    @Override
    public void doClick(View v) {
        int id = v.getId();
        // Focus is cleared before the isShowing checks, so if the pending field fails validation
        // its tip dialog is already up and this click is ignored.
        cleanFocus();
        if (id == R.id.tv_start_time_select) {
            if (!DialogHelper.getInstance().isShowing()) {
                showTimerPicker(true);
            }
        } else if (id == R.id.tv_end_time_select) {
            if (!DialogHelper.getInstance().isShowing()) {
                showTimerPicker(false);
            }
        } else if (id == R.id.btn_publish) {
            //点击预览时
            if (!DialogHelper.getInstance().isShowing()) {
                // Source 2 marks a save made for preview, as saveData's comment states.
                saveData(2);
            }
        }
    }

    private void goPreViewPage(String data) {
        // The preview page receives the saved data as a JSON string under "EXTRA_DATA".
        RouterUtils.with().putString("EXTRA_DATA", data)
                .navigate(this, RouterConfig.Auction.AUCTION_PUBLISH);
    }


    /**
     * 保存数据
     *
     * @param source 2、预览时保存；
     */
    private void saveData(int source) {
        // The progress dialog stays open until sendResult closes it.
        showProgressDialog("数据处理中");
        PublishAuctionManager.getInstance().publishAuction(AuctionManageSaleActivity.this, getSaleParams(), source, this);
    }

    private Map<String, String> getSaleParams() {
        // Starts from a copy of the incoming map so keys this page does not edit pass through
        // unchanged; the six edited keys are overwritten with raw field text, which may be empty,
        // and the timestamps.
        Map<String, String> params = previousPageData == null ? new HashMap<>() : new HashMap<>(previousPageData);
        params.put("start_price", startingPriceEt.getText().toString());
        params.put("bid_increment", increasePriceEt.getText().toString());
        params.put("margin_amount", promisePriceEt.getText().toString());
        params.put("expect_price", expectPriceEt.getText().toString());
        params.put("start_time", String.valueOf(selectStartTime));
        params.put("end_time", String.valueOf(selectEndTime));
        return params;
    }

    public void goBack() {
        Intent intent = getIntent();
        // The current values go back on the same intent as RESULT_CANCELED, so the caller can keep
        // the edits even though nothing was saved.
        intent.putExtra(INTENT_TAG, (Serializable) getSaleParams());
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private void setSelectTimeStatus() {
        startTimeSelectTv.setClickable(isUpdateTime);
        endTimeSelectTv.setClickable(isUpdateTime);
        // Dark text when the times can be edited, grey when they are locked.
        int color = Color.parseColor(isUpdateTime ? "#383838" : "#999999");
        startTimeSelectTv.setTextColor(color);
        endTimeSelectTv.setTextColor(color);
    }

    // 是否为开始时间
    private void showTimerPicker(boolean isStartTime) {
        String timeStart;
        String timeEnd;

        if (isStartTime) {
            // The start window begins at computingTime of the current time with offset 1 and ends
            // at computingTime of that with offset 24 * 366.
            String curStr = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
            timeStart = DateFormatUtils.computingTime(curStr, 1);
            timeEnd = DateFormatUtils.computingTime(timeStart, 24 * 366);
            // If the window end falls before hour 10, it is moved to 23:00 on that same date.
            if (DateFormatUtils.getHour(timeEnd, "yyyy/MM/dd HH:mm") < 10) {
                timeEnd = DateFormatUtils.long2Str(DateFormatUtils.str2Long(timeEnd, true), "yyyy/MM/dd") + " 23:00";
            }
        } else {
            // The end time is picked relative to the start label, so a start must be chosen first;
            // its window runs from the start offset by 1 to that offset by 24 * 2.
            if (startTimeSelectTv.getText().toString().trim().length() == 0) {
                ToastUtils.shortToast("请先选择开始时间");
                return;
            }
            timeStart = DateFormatUtils.computingTime(startTimeSelectTv.getText().toString(), 1);
            timeEnd = DateFormatUtils.computingTime(timeStart, 24 * 2);
            if (DateFormatUtils.getHour(timeEnd, "yyyy/MM/dd HH:mm") < 10) {
                timeEnd = DateFormatUtils.long2Str(DateFormatUtils.str2Long(timeEnd, true), "yyyy/MM/dd") + " 23:00";
            }
        }

        List<String> hoursListStr = DateFormatUtils.getHoursListStr();
        CustomDatePicker customDatePicker1;
        customDatePicker1 = new CustomDatePicker(isStartTime ? "请选择开始时间" : "请选择结束时间", this, timestamp -> {
            int currentHours = DateFormatUtils.getHour(DateFormatUtils.long2Str(timestamp, true), "yyyy/MM/dd HH");
            // 仅可选择整点，修正时分秒
            if (!hoursListStr.contains(String.valueOf(currentHours))) {
                // Snaps to the first hour in list order that is later than the picked one, e.g.
                // with a list of "10" and "11" a picked 8 becomes 10; if none is later, the picked
                // hour is kept.
                for (String hour : hoursListStr) {
                    if (Integer.parseInt(hour) > currentHours) {
                        currentHours = Integer.parseInt(hour);
                        break;
                    }
                }
            }
            // 格式化后返回时间
            String startDate = DateFormatUtils.long2Str(timestamp, "yyyy/MM/dd") + " " + currentHours + ":00";
            if (isStartTime) {
                // Stored timestamp and label both come from that string, so minutes are always :00
                // and the hour is not zero-padded, e.g. hour 9 gives "... 9:00".
                selectStartTime = DateFormatUtils.str2Long(startDate, true);
                startTimeSelectTv.setText(startDate);
            } else {
                selectEndTime = DateFormatUtils.str2Long(startDate, true);
                endTimeSelectTv.setText(startDate);
            }
            verificationData();
        }, timeStart, timeEnd, hoursListStr, false);
        customDatePicker1.setCancelable(true);
        // 不显示时和分
        customDatePicker1.setCanShowPreciseTime(false);
        // 不允许滚动动画
        customDatePicker1.setCanShowAnim(false);
        // The picker opens positioned at the start of its window.
        customDatePicker1.show(timeStart);
    }

    private void verificationData() {
        // The expected price is optional; the other three prices and both time labels must be
        // non-blank, and the labels are checked rather than the timestamps.
        boolean checkResult = startingPriceEt.getText().toString().trim().length() != 0
                && increasePriceEt.getText().toString().trim().length() != 0
                && promisePriceEt.getText().toString().trim().length() != 0
                && startTimeSelectTv.getText().toString().trim().length() != 0
                && endTimeSelectTv.getText().toString().trim().length() != 0;
        btnPublish.setEnabled(checkResult);
    }

    @Override
    public void sendResult(int statusCode, Object message) {
        // Closing the dialog, navigating and toasting all run inside the runnable posted through
        // getHandler().
        getHandler().post(() -> {
            closeProgressDialog();
            if (statusCode == PublishAuctionManager.RESULT_SUCCESS_CODE) {
                // On success the message is the saved map; it replaces previousPageData, so goBack
                // and later saves start from it.
                previousPageData = (Map<String, String>) message;
                goPreViewPage(JSONUtils.toJSONString(message));
            }
            // A String message is shown as a toast whatever the status code.
            if (message instanceof String) {
                ToastUtils.shortToast(message.toString());
            }
        });
    }

    @Override
    public void sendProgress(int i) {

    }

    @Override
    public void sendCurrentCount(int cur, int total) {

    }
}
