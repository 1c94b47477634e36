/*
 * Holds the state of a spec editor: the category's spec types, a pre-selection toggled in a
 * dialog, the committed selection, and the priced combinations built from the committed types'
 * values. parseIntent fills these lists from the intent. The dialog edits only the pre-selection,
 * and then select() commits it or cancelSelect() reverts it. Every change to the selection or to
 * its values goes through combine(). combine() rebuilds the combination list and carries over the
 * id, image, price and stock of matching earlier combinations.
 */
package com.nortatec.fprice.viewmodel;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nortatec.fprice.model.FpriceCombineSpecsModel;
import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.model.FpriceSpecsModel;
import com.nortatec.fprice.model.FpriceSubGoodsSpecsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一口价-编辑商品规格: the category's spec types, the types picked in the dialog (pre-selection) and
 * committed (selection), and the priced combinations of the selected types' values.
 */
public class FpriceGoodsSpecsViewModel extends ViewModel {

    /** 最多可选的规格类型数 */
    public static final int MAX_SELECTED_COUNT = 3;

    /**
     * Set to true only by parseIntent, when the intent has no spec types or only an empty list.
     */
    private final MutableLiveData<Boolean> mRequestFailedLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<FpriceGoodsSpecsModel>> mGoodsSpecsList = new MutableLiveData<>();
    /**
     * The pre-selection, selection and combination lists start as empty lists, so the getValue()
     * calls below do not see null before parseIntent runs.
     */
    private final MutableLiveData<List<FpriceGoodsSpecsModel>> mPreSelectedGoodsSpecs = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<FpriceGoodsSpecsModel>> mSelectedGoodsSpecs = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<FpriceCombineSpecsModel>> mCombineGoodsSpecs = new MutableLiveData<>(new ArrayList<>());

    /**
     * Category id from the intent, or 0 when the extra is absent.
     */
    public int mGoodsCateChildId;

    public LiveData<Boolean> getRequestFailedLiveData() {
        return mRequestFailedLiveData;
    }

    public LiveData<List<FpriceGoodsSpecsModel>> getGoodsSpecsList() {
        return mGoodsSpecsList;
    }

    public LiveData<List<FpriceGoodsSpecsModel>> getPreSelectedGoodsSpecs() {
        return mPreSelectedGoodsSpecs;
    }

    public LiveData<List<FpriceGoodsSpecsModel>> getSelectedGoodsSpecs() {
        return mSelectedGoodsSpecs;
    }

    public LiveData<List<FpriceCombineSpecsModel>> getCombineGoodsSpecs() {
        return mCombineGoodsSpecs;
    }

    /**
     * Reads "goods_cate_child_id", the category's spec types ("goods_specs_types") and the specs set so
     * far ("goods_specs"). Without spec types the request counts as failed.
     */
    @SuppressWarnings("unchecked")
    public void parseIntent(Intent intent) {
        mGoodsCateChildId = intent.getIntExtra("goods_cate_child_id", 0);
        Serializable types = intent.getSerializableExtra("goods_specs_types");
        // A missing extra, a value that is not a list and an empty list all end here, and the
        // selection and combinations stay as they were.
        if (!(types instanceof List) || ((List<?>) types).isEmpty()) {
            mRequestFailedLiveData.setValue(true);
            return;
        }
        mGoodsSpecsList.setValue((List<FpriceGoodsSpecsModel>) types);
        FpriceSpecsModel specs = (FpriceSpecsModel) intent.getSerializableExtra("goods_specs");
        List<FpriceGoodsSpecsModel> selected = new ArrayList<>();
        if (specs != null && specs.getTypes() != null) {
            selected.addAll(specs.getTypes());
        }
        mSelectedGoodsSpecs.setValue(selected);
        // The pre-selection gets its own copy, so toggles in the dialog do not change the
        // committed selection until select() runs.
        mPreSelectedGoodsSpecs.setValue(new ArrayList<>(selected));
        // Passing the saved combinations lets combine() carry over their ids, images, prices and
        // stock. With no saved specs it gets null, and every combination starts fresh.
        combine(specs == null ? null : specs.getCombine());
    }

    public boolean isGoodsSpecsPreSelected(FpriceGoodsSpecsModel model) {
        return mPreSelectedGoodsSpecs.getValue().contains(model);
    }

    /**
     * Toggles a type in the dialog's pre-selection; a new one is taken only below the maximum.
     */
    public void setPreSelectedGoodsSpecs(FpriceGoodsSpecsModel model) {
        List<FpriceGoodsSpecsModel> preSelected = mPreSelectedGoodsSpecs.getValue();
        // If remove() returns true, the type was already picked and is now toggled off. Otherwise
        // it is added only while fewer than MAX_SELECTED_COUNT (3) are picked, so a fourth pick is
        // ignored without notice.
        if (!preSelected.remove(model)) {
            if (preSelected.size() >= getMaxSelectedCount()) {
                return;
            }
            preSelected.add(model);
        }
        // The same list object is set again so that observers are told of the in-place change.
        mPreSelectedGoodsSpecs.setValue(preSelected);
    }

    public int getPreSelectedCount() {
        return mPreSelectedGoodsSpecs.getValue().size();
    }

    public int getSelectedCount() {
        return mSelectedGoodsSpecs.getValue().size();
    }

    public int getMaxSelectedCount() {
        return MAX_SELECTED_COUNT;
    }

    /**
     * Commits the pre-selection: types kept keep their values, new ones start empty.
     */
    public void select() {
        List<FpriceGoodsSpecsModel> old = mSelectedGoodsSpecs.getValue();
        List<FpriceGoodsSpecsModel> selected = new ArrayList<>();
        for (FpriceGoodsSpecsModel model : mPreSelectedGoodsSpecs.getValue()) {
            // A type found in the old selection by indexOf is reused as it is and keeps its
            // values.
            int index = old.indexOf(model);
            if (index >= 0) {
                selected.add(old.get(index));
            } else {
                // A newly picked type is built from its name and id only, so it has no values yet
                // and adds nothing to the combinations until values are added.
                FpriceGoodsSpecsModel type = new FpriceGoodsSpecsModel(model.getName());
                type.setId(model.getId());
                selected.add(type);
            }
        }
        mSelectedGoodsSpecs.setValue(selected);
        // Rebuilding against the current combinations keeps the price and stock of each value set
        // that still exists after the change.
        combine(mCombineGoodsSpecs.getValue());
    }

    /**
     * Drops the dialog's changes: the pre-selection goes back to the selection.
     */
    public void cancelSelect() {
        mPreSelectedGoodsSpecs.setValue(new ArrayList<>(mSelectedGoodsSpecs.getValue()));
    }

    public void deleteSelectedGoodsSpecs(FpriceGoodsSpecsModel model) {
        List<FpriceGoodsSpecsModel> selected = mSelectedGoodsSpecs.getValue();
        // The type is removed in place from both lists, so the dialog no longer shows it as
        // picked. Both lists are then republished and the combinations are rebuilt without it.
        selected.remove(model);
        List<FpriceGoodsSpecsModel> preSelected = mPreSelectedGoodsSpecs.getValue();
        preSelected.remove(model);
        mPreSelectedGoodsSpecs.setValue(preSelected);
        mSelectedGoodsSpecs.setValue(selected);
        combine(mCombineGoodsSpecs.getValue());
    }

    /**
     * The argument is not read. The combinations are rebuilt from the selected types' current
     * values, and combinations that still match keep their data.
     */
    public void onSubSpecsAdded(FpriceSubGoodsSpecsModel subSpecs) {
        combine(mCombineGoodsSpecs.getValue());
    }

    /**
     * Same rebuild as onSubSpecsAdded.
     */
    public void onSubSpecsRemoved(FpriceSubGoodsSpecsModel subSpecs) {
        combine(mCombineGoodsSpecs.getValue());
    }

    /**
     * Same rebuild as onSubSpecsAdded.
     */
    public void onSubSpecsUpdated(FpriceSubGoodsSpecsModel subSpecs) {
        combine(mCombineGoodsSpecs.getValue());
    }

    /**
     * Overwrites the price and stock of every combination, including those whose available flag is
     * not 1, and then republishes the same list.
     */
    public void settingAllCombineSpecsPriceStock(float price, int stock) {
        List<FpriceCombineSpecsModel> combines = mCombineGoodsSpecs.getValue();
        for (FpriceCombineSpecsModel model : combines) {
            model.setPrice(price);
            model.setStock(stock);
        }
        mCombineGoodsSpecs.setValue(combines);
    }

    public List<FpriceCombineSpecsModel> getAvailableCombineSpecs() {
        List<FpriceCombineSpecsModel> available = new ArrayList<>();
        for (FpriceCombineSpecsModel model : mCombineGoodsSpecs.getValue()) {
            // Only an available value of exactly 1 counts, and every other value is left out.
            if (model.getAvailable() == 1) {
                available.add(model);
            }
        }
        return available;
    }

    public int getAvailableCombineCount() {
        return getAvailableCombineSpecs().size();
    }

    /**
     * Rebuilds the combinations as the product of the selected types' values (types without values are
     * left out). A combination that stood before for the same values keeps its id, image, price and stock.
     */
    private void combine(List<FpriceCombineSpecsModel> previous) {
        // The first type that has values starts one combination per value, and each later type
        // multiplies the count. For example, three types with 2 values, no values and 3 values
        // give 2, then 2, then 6 combinations. If no selected type has values, an empty list is
        // published.
        List<FpriceCombineSpecsModel> combines = new ArrayList<>();
        for (FpriceGoodsSpecsModel type : mSelectedGoodsSpecs.getValue()) {
            List<FpriceSubGoodsSpecsModel> children = type.getChildren();
            if (children == null || children.isEmpty()) {
                continue;
            }
            List<FpriceCombineSpecsModel> next = new ArrayList<>();
            if (combines.isEmpty()) {
                for (FpriceSubGoodsSpecsModel sub : children) {
                    next.add(new FpriceCombineSpecsModel().combine(sub, false));
                }
            } else {
                // in the order of the earlier types' values first: 54-8mm, 54-10mm, 56-8mm, ...
                for (FpriceCombineSpecsModel model : combines) {
                    for (FpriceSubGoodsSpecsModel sub : children) {
                        // Each earlier combination is copied before it is extended, one copy per
                        // value of this type.
                        next.add(model.copy().combine(sub, false));
                    }
                }
            }
            combines = next;
        }
        for (FpriceCombineSpecsModel model : combines) {
            // Matches are looked up in the list passed in, which may be the list being replaced.
            // The new combinations are separate objects, and the old ones are only read.
            FpriceCombineSpecsModel old = findSame(previous, model);
            if (old != null) {
                model.setId(old.getId());
                model.setImage(old.getImage());
                model.price = old.price;
                model.stock = old.stock;
                // A combination counts as having a price set if it was marked before or had a
                // nonzero price. An old price of 0 that was unmarked stays unmarked, while an old
                // price of 12.5 becomes marked. Stock follows the same rule.
                model.initializedPrice = old.initializedPrice || old.price != 0;
                model.initializedStock = old.initializedStock || old.stock != 0;
            }
        }
        mCombineGoodsSpecs.setValue(combines);
    }

    /**
     * Returns the first earlier combination that stands for the same values, or null when the list
     * is null or nothing matches.
     */
    private static FpriceCombineSpecsModel findSame(List<FpriceCombineSpecsModel> previous, FpriceCombineSpecsModel model) {
        if (previous == null) {
            return null;
        }
        for (FpriceCombineSpecsModel old : previous) {
            // Combinations built by combine() hold their values in mCombineSpecsList. They match
            // when the counts are equal and containsAll holds, so value order does not matter:
            // [54, 8mm] matches [8mm, 54].
            if (old.combineCount() > 0) {
                if (old.combineCount() == model.combineCount() && old.mCombineSpecsList.containsAll(model.mCombineSpecsList)) {
                    return old;
                }
            } else if (old.getCombine_name() != null && old.getCombine_id() != null
                    && old.getCombine_name().equals(model.getCombine_name()) && old.getCombine_id().equals(model.getCombine_id())) {
                // 服务器返回的组合只有名称和ID
                return old;
            }
        }
        return null;
    }
}
