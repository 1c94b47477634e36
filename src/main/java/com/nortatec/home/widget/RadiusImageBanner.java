/*
 * Image banner whose pages inflate the adapter_radius_image layout and load images into its riv
 * view, each page 24 dp narrower than the base width.
 */
package com.nortatec.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nortatec.home.R;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.banner.widget.banner.base.BaseImageBanner;

public class RadiusImageBanner extends BaseImageBanner<RadiusImageBanner> {

    public RadiusImageBanner(Context context) {
        super(context);
    }

    public RadiusImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_radius_image;
    }

    @Override
    public int getImageViewId() {
        return R.id.riv;
    }

    @Override
    public int getItemWidth() {
        // E.g. at 3 px per dp, a 1080 px base width gives 1080 - 72 = 1008 px.
        return super.getItemWidth() - DensityUtils.dp2px(getContext(), 24);
    }
}
