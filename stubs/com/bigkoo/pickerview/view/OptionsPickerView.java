// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): only the
// members this app calls.
// One or two linked wheels (the second shows the children of the first's choice); "确定" hands the
// chosen positions to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel2.setVisibility(View.GONE);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond(0));
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        fill(wheel1, options1Items, 0);
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        fillSecond(0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        fill(wheel1, options1Items, option1);
        fillSecond(option2);
    }

    private void fillSecond(int position) {
        if (options2Items == null) {
            return;
        }
        int first = wheel1.getValue();
        fill(wheel2, first < options2Items.size() ? options2Items.get(first) : null, position);
    }

    private static <T> void fill(NumberPicker wheel, List<T> items, int position) {
        int count = items == null ? 0 : items.size();
        String[] names = new String[Math.max(count, 1)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            // Each row shows String.valueOf of the item, while the library's wheel shows
            // getPickerViewText for items that implement its IPickerViewData.
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.max(0, Math.min(position, names.length - 1)));
    }

    @Override
    protected void returnData(View v) {
        if (listener != null) {
            // This stub has only two wheels, so the third position is always 0; the library has a
            // third linked wheel, set with three lists, and passes that wheel's position.
            listener.onOptionsSelect(wheel1.getValue(), options2Items == null ? 0 : wheel2.getValue(), 0, v);
        }
    }
}
