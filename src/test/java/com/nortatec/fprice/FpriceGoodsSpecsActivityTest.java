/*
 * Drives the goods-spec editor activity under Robolectric through its view model and its dialogs,
 * then checks what it hands back. The first test starts it with three spec types and selects two
 * of them through the types dialog. It adds values with addValue, which does what a row does with
 * a new value, and checks that the number of combinations is the product of the value counts and
 * that a combination keeps its price and stock when the list is rebuilt. It then sets one price
 * and stock for all combinations, saves, and reads the result from the activity's result intent.
 * The second test shows that a selected type with no values blocks the save with a toast.
 */
package com.nortatec.fprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.nortatec.fprice.activity.FpriceGoodsSpecsActivity;
import com.nortatec.fprice.model.FpriceCombineSpecsModel;
import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.model.FpriceSpecsModel;
import com.nortatec.fprice.model.FpriceSubGoodsSpecsModel;
import com.nortatec.fprice.viewmodel.FpriceGoodsSpecsViewModel;
import com.nortatec.lib.basekit.provider.BaseContextProvider;
import com.nortatec.lib.network.HttpTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The spec editor combines the chosen values, keeps or sets their prices and stock, and returns them. */
@RunWith(RobolectricTestRunner.class)
public class FpriceGoodsSpecsActivityTest {

    @Test
    public void chosenValuesAreCombinedKeepingPricesAndReturned() {
        // the category's spec types, as /v1/FixedPrice/specifications answers them
        ArrayList<FpriceGoodsSpecsModel> types = new ArrayList<>(JSON.parseArray(
                "[{\"id\":1,\"name\":\"圈口\"},{\"id\":2,\"name\":\"条宽\"},{\"id\":3,\"name\":\"证书\"}]",
                FpriceGoodsSpecsModel.class));
        // putExtra takes the ArrayList as a Serializable, which is why the parsed List is copied
        // into one before it goes in beside the category id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FpriceGoodsSpecsActivity.class)
                .putExtra("goods_cate_child_id", 11)
                .putExtra("goods_specs_types", types);
        // setup() runs create, start and resume and makes the window visible, so the views the
        // test clicks are attached.
        FpriceGoodsSpecsActivity activity = Robolectric.buildActivity(FpriceGoodsSpecsActivity.class, intent).setup().get();
        // The assertions read the view model's LiveData values, not the screen.
        FpriceGoodsSpecsViewModel model = activity.mViewModel;

        // the types dialog: pick 圈口 and 条宽, then OK
        HttpTestSupport.click(activity.mAddGoodsSpecsCl);
        // The dialog opened by the click; types are pre-selected through the view model, and the
        // OK click moves them into the selected list, which the size check of 2 confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        model.setPreSelectedGoodsSpecs(types.get(0));
        model.setPreSelectedGoodsSpecs(types.get(1));
        HttpTestSupport.click(dialog.findViewById(R.id.tv_fprice_specs_dialog_ok));
        List<FpriceGoodsSpecsModel> selected = model.getSelectedGoodsSpecs().getValue();
        assertEquals(2, selected.size());

        // values typed into each type's row
        FpriceSubGoodsSpecsModel size54 = addValue(model, selected.get(0), "54");
        // Sizes 54 and 56 against the single width 8mm give 2 × 1 = 2 combinations.
        addValue(model, selected.get(0), "56");
        FpriceSubGoodsSpecsModel width8 = addValue(model, selected.get(1), "8mm");
        List<FpriceCombineSpecsModel> combine = model.getCombineGoodsSpecs().getValue();
        assertEquals(2, combine.size());
        // Price and stock are set on the first combination, which the loop below finds again as
        // 54-8mm after the list is rebuilt.
        combine.get(0).setPrice(1280f);
        combine.get(0).setStock(2);

        // A second width gives 2 × 2 = 4 combinations, and the list value is read again after the
        // change.
        addValue(model, selected.get(1), "10mm");
        combine = model.getCombineGoodsSpecs().getValue();
        assertEquals(4, combine.size());
        // The combination is found by the value objects it holds, not by index, so the check does
        // not depend on where the rebuilt list places it.
        FpriceCombineSpecsModel kept = null;
        for (FpriceCombineSpecsModel item : combine) {
            if (item.containSubSpecs(size54) && item.containSubSpecs(width8)) {
                kept = item;
            }
        }
        // displayName joins the values in type order with a hyphen: 54 and 8mm give "54-8mm".
        assertEquals("54-8mm", kept.displayName());
        // The 1280 and 2 set before the rebuild carried over to the matching combination.
        assertEquals(1280f, kept.getPrice(), 0f);
        assertEquals(2, kept.getStock());

        // "set all": one price and stock for every combination
        HttpTestSupport.click(activity.mSettingAllTv);
        // The set-all dialog is the newest dialog shown after the click.
        Dialog settingAll = ShadowDialog.getLatestDialog();
        ((EditText) settingAll.findViewById(R.id.et_fprice_dialog_setting_all_price)).setText("1380");
        ((EditText) settingAll.findViewById(R.id.et_fprice_dialog_setting_all_stock)).setText("3");
        // OK applies 1380 and 3 to each of the four combinations, overwriting the 1280 and 2 kept
        // above.
        HttpTestSupport.click(settingAll.findViewById(R.id.tv_fprice_dialog_setting_all_ok));
        for (FpriceCombineSpecsModel item : model.getCombineGoodsSpecs().getValue()) {
            assertEquals(1380f, item.getPrice(), 0f);
            assertEquals(3, item.getStock());
        }

        // With every selected type holding values, the save finishes the activity with RESULT_OK
        // and a "goods_specs" extra that holds the 2 types and 4 combinations.
        HttpTestSupport.click(activity.mSaveBtn);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FpriceSpecsModel result = (FpriceSpecsModel) shadowOf(activity).getResultIntent().getSerializableExtra("goods_specs");
        assertEquals(2, result.getTypes().size());
        assertEquals(4, result.getCombine().size());
    }

    @Test
    public void typesWithoutValuesCannotBeSaved() {
        // ToastUtils reads the application from here; each test has its own application.
        BaseContextProvider.mContext = RuntimeEnvironment.getApplication();
        // A single spec type, which is given no values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FpriceGoodsSpecsActivity.class)
                .putExtra("goods_cate_child_id", 11)
                .putExtra("goods_specs_types", new ArrayList<>(JSON.parseArray("[{\"id\":1,\"name\":\"圈口\"}]", FpriceGoodsSpecsModel.class)));
        FpriceGoodsSpecsActivity activity = Robolectric.buildActivity(FpriceGoodsSpecsActivity.class, intent).setup().get();
        // The only type is pre-selected and select() is called directly, in place of the dialog's
        // OK click.
        activity.mViewModel.setPreSelectedGoodsSpecs(activity.mViewModel.getGoodsSpecsList().getValue().get(0));
        activity.mViewModel.select();

        // The selected type has no values, so saving shows the config-error toast and leaves the
        // activity open.
        HttpTestSupport.click(activity.mSaveBtn);

        assertEquals(activity.getString(R.string.fprice_goods_specs_config_error_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** What a type's row does when a new value loses focus with text in it. */
    private static FpriceSubGoodsSpecsModel addValue(FpriceGoodsSpecsViewModel model, FpriceGoodsSpecsModel type, String name) {
        // The value is added to its type first and then reported to the view model, which builds
        // the combinations again.
        FpriceSubGoodsSpecsModel value = new FpriceSubGoodsSpecsModel(-3);
        value.setName(name);
        type.addSubSpecs(value);
        model.onSubSpecsAdded(value);
        return value;
    }
}
