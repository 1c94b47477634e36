/*
 * Collects the settings for releasing a goods item (price, stock, purchase limit, a control date
 * range, free shipping, return window and tags) and validates them into an activity-scoped
 * FPriceReleaseViewModel. The lifecycle sets the order: onAttach builds the view model provider
 * from the host activity, onViewCreated binds views and listeners, and onActivityCreated seeds
 * defaults, derives price and stock from specifications, then fetches detail whose callback fills
 * the form. The two date pickers limit each other through the start and end times kept in the view
 * model. A publish click validates every field and, only when all pass, sets the publish LiveData
 * to true; otherwise the first failure's message is toasted.
 */
package com.nortatec.fprice.fragment;

import app.fprice.release.click.FPriceReleaseSettingsPublishClickListener;
import app.fprice.release.click.FPriceReleaseSettingsStartTimeClickListener;
import app.fprice.release.click.FPriceReleaseSettingsEndTimeClickListener;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.nortatec.fprice.R;
import com.nortatec.fprice.constant.FPriceConstant;
import com.nortatec.fprice.model.FPriceDetailModel;
import com.nortatec.fprice.model.FpriceCombineSpecsModel;
import com.nortatec.fprice.model.FpriceSpecsModel;
import com.nortatec.fprice.viewmodel.FPriceReleaseViewModel;
import com.nortatec.auction.utils.DateFormatUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.base.base.BaseFragment;
import com.lib.base.utils.KeyBoardUtils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FPriceReleaseSettingsFragment extends BaseFragment {

    public static final String TAG = FPriceReleaseSettingsFragment.class.getSimpleName();

    public EditText editTextShopPrice;
    public EditText editTextStockCount;
    public EditText editTextRestrictionQuantity;
    public TextView textSelectControlTimeStart;
    public TextView textSelectControlTimeEnd;
    public CheckBox checkBoxFreeShipping;
    public Group groupReturnTime;
    public EditText editTextReturnTime;
    public SwitchMaterial switchMaterialReturnOrNot;
    public EditText editTextGoodsTags;
    public TextView textTagsCharCount;
    /**
     * Scoped to the host activity, so the view model it returns is shared with that activity and
     * with anything else using the same scope; created once in onAttach.
     */
    public ViewModelProvider mViewModelProvider;

    /**
     * Kept across view recreation so initView can remove it before adding it again.
     */
    public GoodsTagsCharCountTextWatcher mCharCountTextWatcher;

    @Override
    public int getLayoutId() {
        return R.layout.fprice_release_settings_layout;
    }

    @Override
    public void updateStatusBar() {

    }

    /**
     * Runs after onViewCreated, so the views that initData and fillData write to are already
     * bound.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        fetchData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initActivityViewModelProvider((ComponentActivity) context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * Checks fields in a fixed order and stops at the first invalid one by throwing an Exception
     * whose message is a localized string; fields checked earlier are already written to the view
     * model, and the failing one is reset to 0. Price must parse as a float above 0, so "0", "-1"
     * or "abc" all store 0 and throw the price message.
     */
    private void checkDataValidity() throws Exception {

        FPriceReleaseViewModel viewModel = getCurrentViewModel();

        float goodsShopPrice = 0.00f;
        String goodsPriceStr = editTextShopPrice.getText().toString().trim();
        try {
            goodsShopPrice = Float.parseFloat(goodsPriceStr);
            if (goodsShopPrice <= 0) {
                // Throwing inside the try sends non-positive values to the same catch as
                // unparsable text, so both get one reset and one message.
                throw new Exception();
            }
            viewModel.setGoodsShopPrice(goodsShopPrice);
        } catch (Exception e) {
            viewModel.setGoodsShopPrice(0);
            throw new Exception(getString(R.string.fprice_release_goods_shop_price_invalid));
        }

        int goodsStockCount = 0;
        String goodsStockCountStr = editTextStockCount.getText().toString().trim();
        try {
            goodsStockCount = Integer.parseInt(goodsStockCountStr);
            if (goodsStockCount <= 0) {
                throw new Exception();
            }
            viewModel.setGoodsStockCount(goodsStockCount);
        } catch (Exception e) {
            viewModel.setGoodsStockCount(0);
            throw new Exception(getString(R.string.fprice_release_goods_stock_invalid));
        }

        int maxCount = 0;
        String maxCountStr = editTextRestrictionQuantity.getText().toString().trim();
        try {
            maxCount = Integer.parseInt(maxCountStr);
            // The purchase limit is optional: blank, unparsable or negative input such as "-3" is
            // stored as 0 without an error.
            if (maxCount < 0) throw new Exception();
            viewModel.setGoodsMaximumPurchase(maxCount);
        } catch (Exception e) {
            viewModel.setGoodsMaximumPurchase(0);
        }

        // Only the presence of text is checked here; the millisecond values come from the pickers
        // or from fillData.
        String controlTimeStartStr = textSelectControlTimeStart.getText().toString().trim();
        if (TextUtils.isEmpty(controlTimeStartStr)) {
            viewModel.setSelectControlStartTime(0);
            throw new Exception(getString(R.string.fprice_release_goods_control_start_time_invalid));
        }

        String controlTimeEndStr = textSelectControlTimeEnd.getText().toString().trim();
        if (TextUtils.isEmpty(controlTimeEndStr)) {
            viewModel.setSelectControlEndTime(0);
            throw new Exception(getString(R.string.fprice_release_goods_control_end_time_invalid));
        }

        List<String> goodsServerType = new ArrayList<>();
        if (checkBoxFreeShipping.isChecked()) {
            // Free shipping is sent as its code in the server type list, and an empty list means no
            // services.
            goodsServerType.add(String.valueOf(FPriceConstant.ServerType.SERVER_TYPE_FREE_SHIPPING));
        }
        viewModel.setGoodsServerType(goodsServerType);

        int goodsReturnTime = 0;
        String goodsReturnTimeStr = editTextReturnTime.getText().toString().trim();
        try {
            // With the switch off, control jumps to the catch and 0 is stored whatever the field
            // holds.
            if (!switchMaterialReturnOrNot.isChecked()) {
                throw new Exception();
            }
            goodsReturnTime = Integer.parseInt(goodsReturnTimeStr);
            if (goodsReturnTime < 0) {
                throw new Exception();
            }
            viewModel.setGoodsReturnTime(goodsReturnTime);
        } catch (Exception e) {
            viewModel.setGoodsReturnTime(0);
        }

        // With the switch on, "0" or blank text leaves 0 in the view model and fails here; with
        // the switch off, the stored 0 passes.
        if(switchMaterialReturnOrNot.isChecked() && viewModel.getGoodsReturnTime() <= 0){
            throw new Exception(getString(R.string.fprice_release_goods_return_time_invalid));
        }

        String tagsString = editTextGoodsTags.getText().toString().trim();
        // Tags are stored as typed after trimming; their length is already capped at
        // TAGS_CONTENT_MAX_COUNT by the watcher.
        viewModel.setGoodsTags(tagsString);

    }

    /**
     * Bound to the publish button in initView. The publish LiveData is set only when
     * checkDataValidity returns normally; any thrown message is toasted instead.
     */
    public void onPublishClick(View view) {
        try {
            checkDataValidity();
            getCurrentViewModel().getLiveDataPublish().setValue(true);
        } catch (Exception e) {
            ToastUtils.shortToast(e.getMessage());
        }

    }

    /**
     * The provider returns the same instance each time within the activity scope, so every call
     * here reads and writes one shared state.
     */
    private FPriceReleaseViewModel getCurrentViewModel() {
        return mViewModelProvider.get(FPriceReleaseViewModel.class);
    }

    /**
     * A null model leaves the form as initData set it. Price and stock are not touched here. Times
     * are parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone; the millisecond value goes to
     * the view model while the text shows only the day. A parse failure clears the text but leaves
     * the stored time at the 0 that initData set.
     */
    private void fillData(FPriceDetailModel detailModel) {
        if (detailModel == null) {
            return;
        }

        int max_num = detailModel.getMax_num();
        // A negative limit is shown as 0.
        editTextRestrictionQuantity.setText(String.valueOf(Math.max(max_num, 0)));


        String timeControlStart = detailModel.getController_start_time();
        try {
            Date dateStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(timeControlStart);
            if (dateStart != null) {
                long time = dateStart.getTime();
                getCurrentViewModel().setSelectControlStartTime(time);
                String timeStart = DateFormatUtils.getDate2String(time, "yyyy-MM-dd");
                textSelectControlTimeStart.setText(timeStart);
            }
        } catch (ParseException e) {
            textSelectControlTimeStart.setText("");
            e.printStackTrace();
        }

        String timeControlEnd = detailModel.getController_end_time();
        try {
            Date dateStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(timeControlEnd);
            if (dateStart != null) {
                long time = dateStart.getTime();
                getCurrentViewModel().setSelectControlEndTime(time);
                String timeStart = DateFormatUtils.getDate2String(time, "yyyy-MM-dd");
                textSelectControlTimeEnd.setText(timeStart);
            }
        } catch (ParseException e) {
            textSelectControlTimeEnd.setText("");
            e.printStackTrace();
        }

        String[] serverType = detailModel.getServer_type();
        boolean freeShipping = getCurrentViewModel().hasServerTypeFreeShipping(serverType);
        checkBoxFreeShipping.setChecked(freeShipping);

        // A refundable time of 7 turns the switch on and shows "7"; 0 turns it off and shows "0",
        // replacing the default window.
        int refundable_time = detailModel.getRefundable_time();
        boolean supportReturn = refundable_time > 0;
        switchMaterialReturnOrNot.setChecked(supportReturn);
        editTextReturnTime.setText(String.valueOf(Math.max(refundable_time, 0)));

        String tagsString = detailModel.getGoods_tag();
        editTextGoodsTags.setText(tagsString == null ? "" : tagsString);
    }

    /**
     * The null check keeps the first provider if onAttach runs again.
     */
    private void initActivityViewModelProvider(@NonNull ComponentActivity activity) {
        if (mViewModelProvider == null) {
            mViewModelProvider = new ViewModelProvider(activity);
        }
    }

    /**
     * Resetting both control times to 0 makes the pickers open with their default ranges until a
     * date is picked or fetched.
     */
    private void initData() {

        String infoTip = String.format(Locale.getDefault(), "%d/%d", 0, TAGS_CONTENT_MAX_COUNT);
        textTagsCharCount.setText(infoTip);

        // The default return window (days) stays until fetched detail replaces it.
        editTextReturnTime.setText(String.valueOf(FPriceConstant.DEFAULT_RETURN_TIME));

        FPriceReleaseViewModel viewModel = getCurrentViewModel();
        viewModel.setSelectControlStartTime(0);
        viewModel.setSelectControlEndTime(0);

        initSpecificationsAssociated();

    }

    /**
     * 关联商品规格，通过计算规格里的价格及库存，填入编辑框
     */
    private void initSpecificationsAssociated() {
        // Worked case: available combos (price 20, stock 5) and (price 15, stock 3) plus an
        // unavailable (price 10, stock 9) give price 15 and stock 8, so both fields are locked.
        // Without combos, the cached price and stock are used and both fields stay editable.
        FpriceSpecsModel goodsSpecifications = getCurrentViewModel().getGoodsSpecifications();

        float price = 0;
        int stock = 0;
        boolean priceEnable = true;
        boolean stockEnable = true;
        if (goodsSpecifications == null || goodsSpecifications.getCombine() == null || goodsSpecifications.getCombine().isEmpty()) {
            price = getCurrentViewModel().getCachePrice();
            stock = getCurrentViewModel().getCacheStock();
        } else {
            for (FpriceCombineSpecsModel model : goodsSpecifications.getCombine()) {
                if (model.getAvailable() == 1) {
                    stock += model.getStock();
                    if (model.getPrice() > 0) {
                        // The first positive price seeds the minimum; otherwise the starting 0
                        // would always win Math.min.
                        if (price == 0) {
                            price = model.getPrice();
                        }
                        price = Math.min(price, model.getPrice());
                    }
                }
            }
            // A field is locked only when the specs give it a value; with no available combo or no
            // positive price it stays editable.
            priceEnable = price <= 0; //价格有值时，不可修改
            stockEnable = stock <= 0; //库存有值时，不可修改
        }

        // Only a negative price is blanked, so a zero price shows as "0.0".
        editTextShopPrice.setText(price < 0 ? "" : String.valueOf(price));
        editTextShopPrice.setEnabled(priceEnable);

        editTextStockCount.setText(stock < 0 ? "" : String.valueOf(stock));
        editTextStockCount.setEnabled(stockEnable);
    }

    /**
     * Binds the views and sets listeners. The return-time group's visibility follows switch
     * changes, including a change made by setChecked in fillData.
     */
    private void initView(@NonNull View root) {
        root.findViewById(R.id.btn_publish).setOnClickListener(new FPriceReleaseSettingsPublishClickListener(this));

        // 商品价格
        editTextShopPrice = root.findViewById(R.id.edit_selling_price);
        editTextStockCount = root.findViewById(R.id.edit_stock_count);
        editTextRestrictionQuantity = root.findViewById(R.id.edit_restriction_quantity);
        textSelectControlTimeStart = root.findViewById(R.id.text_select_control_time_start);
        textSelectControlTimeEnd = root.findViewById(R.id.text_select_control_time_end);
        editTextReturnTime = root.findViewById(R.id.edit_return_time);

        // 商品描述
        editTextGoodsTags = root.findViewById(R.id.edit_goods_describe);
        textTagsCharCount = root.findViewById(R.id.text_char_count);

        // 商品其他选项
        checkBoxFreeShipping = root.findViewById(R.id.check_box_free_shipping);
        switchMaterialReturnOrNot = root.findViewById(R.id.switch_button_return_or_not);
        groupReturnTime = root.findViewById(R.id.group_return_time);
        switchMaterialReturnOrNot.setOnCheckedChangeListener((buttonView, isChecked) -> {
            groupReturnTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        // Removing before adding keeps a single registration when the same EditText is bound
        // again.
        if (mCharCountTextWatcher == null) {
            mCharCountTextWatcher = new GoodsTagsCharCountTextWatcher(textTagsCharCount, TAGS_CONTENT_MAX_COUNT);
        } else {
            editTextGoodsTags.removeTextChangedListener(mCharCountTextWatcher);
        }
        editTextGoodsTags.addTextChangedListener(mCharCountTextWatcher);

        textSelectControlTimeStart.setOnClickListener(new FPriceReleaseSettingsStartTimeClickListener(this));

        textSelectControlTimeEnd.setOnClickListener(new FPriceReleaseSettingsEndTimeClickListener(this));
    }

    /**
     * The callback may arrive later. It fills the limit, dates, shipping, return and tags from the
     * detail of the view model's goods id.
     */
    private void fetchData() {
        FPriceReleaseViewModel viewModel = getCurrentViewModel();
        viewModel.fetchData(viewModel.getGoodsId(), model -> {
            fillData(model);
        });
    }

    /**
     * The picker's upper bound is the chosen end time if one exists, else twelve months from now;
     * the lower bound is now. The current start is preselected only if it lies inside that range.
     */
    public void onStartTimeClick(View view) {
        KeyBoardUtils.closeKeyboard(view.getContext(), getView());

        // Stores the full millisecond value but shows only the day, and this is what
        // checkDataValidity later sees as text.
        TimePickerBuilder timePickerView = new TimePickerBuilder(view.getContext(), (date, v) -> {
            long time = date.getTime();
            getCurrentViewModel().setSelectControlStartTime(time);
            String timeStart = DateFormatUtils.getDate2String(time, "yyyy-MM-dd");
            textSelectControlTimeStart.setText(timeStart);
        });

        FPriceReleaseViewModel viewModel = getCurrentViewModel();
        long selectControlStartTime = viewModel.getSelectControlStartTime();
        long selectControlEndTime = viewModel.getSelectControlEndTime();
        Calendar cStart = Calendar.getInstance();
        if (selectControlEndTime > 0) {
            cStart.setTimeInMillis(selectControlEndTime);
        } else {
            cStart.add(Calendar.MONTH, 12);
        }

        Calendar cMin = Calendar.getInstance();
        // If the chosen end is already in the past, for example ten days ago, the lower bound is
        // pulled down to it so the range never inverts; it then collapses to that single moment.
        if (cMin.after(cStart)) {
            cMin.setTimeInMillis(cStart.getTimeInMillis());
        }

        if (selectControlStartTime >= cMin.getTimeInMillis() && selectControlStartTime <= cStart.getTimeInMillis()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectControlStartTime);
            timePickerView.setDate(calendar);
        }

        timePickerView.setRangDate(cMin, cStart).build().show();
    }

    /**
     * The range starts at the chosen start time, raised to now if that is earlier, or now when
     * none is set, and ends twelve months later. A start three days ago therefore gives a range
     * from now to twelve months ahead.
     */
    public void onEndTimeClick(View view) {
        KeyBoardUtils.closeKeyboard(view.getContext(), getView());

        TimePickerBuilder timePickerView = new TimePickerBuilder(view.getContext(), (date, v) -> {
            long time = date.getTime();
            getCurrentViewModel().setSelectControlEndTime(time);
            String timeStart = DateFormatUtils.getDate2String(time, "yyyy-MM-dd");
            textSelectControlTimeEnd.setText(timeStart);
        });

        FPriceReleaseViewModel viewModel = getCurrentViewModel();
        long selectControlStartTime = viewModel.getSelectControlStartTime();
        long selectControlEndTime = viewModel.getSelectControlEndTime();

        Calendar cStart = Calendar.getInstance();
        if (selectControlStartTime > 0) {
            cStart.setTimeInMillis(selectControlStartTime);
            if (cStart.before(Calendar.getInstance())) {
                cStart.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
            }
        }

        Calendar cEnd = Calendar.getInstance();
        cEnd.setTimeInMillis(cStart.getTimeInMillis());
        cEnd.add(Calendar.MONTH, 12);

        // The current end is preselected only if it falls inside the new range; otherwise the
        // picker opens on its own default.
        if (selectControlEndTime >= cStart.getTimeInMillis() && selectControlEndTime <= cEnd.getTimeInMillis()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectControlEndTime);
            timePickerView.setDate(calendar);
        }
        timePickerView.setRangDate(cStart, cEnd).build().show();
    }

    /**
     * Caps the tag text and sets the denominator of the counter shown by initData and the watcher.
     */
    public static final int TAGS_CONTENT_MAX_COUNT = 30;

    /**
     * Trims text to maxCount and shows "length/max" in the counter view. The counter is held
     * weakly, so the watcher does not keep that view alive.
     */
    public static class GoodsTagsCharCountTextWatcher implements TextWatcher {
        public WeakReference<TextView> charCountViewWeakReference;
        public int maxCount = 0;

        public GoodsTagsCharCountTextWatcher(TextView textView, int maxCount) {
            charCountViewWeakReference = new WeakReference<>(textView);
            this.maxCount = maxCount;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Deleting from the Editable triggers afterTextChanged again with the length equal to
            // maxCount, so pasting 35 characters ends at 30 and shows "30/30" without looping
            // further.
            if (s.length() > maxCount) {
                s.delete(maxCount, s.length());
            }

            // If the counter view has been collected, text is still trimmed but no count is shown.
            if (charCountViewWeakReference != null && charCountViewWeakReference.get() != null) {
                String infoTip = String.format(Locale.getDefault(), "%d/%d", s.length(), maxCount);
                charCountViewWeakReference.get().setText(infoTip);
            }
        }
    }
}
