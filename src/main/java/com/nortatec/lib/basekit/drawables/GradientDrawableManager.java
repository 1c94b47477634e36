/*
 * Builds a GradientDrawable with one fill color, one corner radius and one stroke, using a fluent
 * Builder. with() starts a Builder, its setters return it for chaining, build() wraps it, and
 * create() reads its four values into a new drawable on each call. Any value that is never set
 * stays 0.
 */
package com.nortatec.lib.basekit.drawables;

import android.graphics.drawable.GradientDrawable;

/**
 * 构建带填充色、圆角和描边的 GradientDrawable
 */
public class GradientDrawableManager {
    public Builder mBuilder;

    public static class Builder {
        public int fillColor;
        public int roundRadius;
        public int strokeColor;
        public int strokeWidth;

        // setter part start
        public Builder setFillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public Builder setRoundRadius(int roundRadius) {
            this.roundRadius = roundRadius;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }
        // setter part end

        /**
         * 创建
         *
         * @return GradientDrawableManager
         */
        public GradientDrawableManager build() {
            return new GradientDrawableManager(this);
        }
    }

    /**
     * 初始化构建类
     *
     * @return 构建类
     */
    public static Builder with() {
        return new Builder();
    }

    /**
     * 私有构造方法
     *
     * @param builder 构建类
     */
    private GradientDrawableManager(Builder builder) {
        // The builder is kept by reference, so setters called after build() still change what
        // later create() calls produce.
        this.mBuilder = builder;
    }


    /**
     * 构造背景
     *
     * @return GradientDrawable
     */
    public GradientDrawable create() {

        // 从builder中获取
        int strokeWidth = this.mBuilder.strokeWidth;
        // Example:
        // with().setFillColor(0xFFFFFFFF).setRoundRadius(8).setStrokeWidth(2).setStrokeColor(0xFF000000).build().create()
        // gives a white shape with 8-pixel rounded corners and a 2-pixel black border; the radius
        // and width are in pixels, not dp.
        int roundRadius = this.mBuilder.roundRadius;
        int strokeColor = this.mBuilder.strokeColor;
        int fillColor = this.mBuilder.fillColor;

        // 开始构造背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        // 设置背景填充色
        gradientDrawable.setColor(fillColor);
        // 设置圆角半径
        gradientDrawable.setCornerRadius(roundRadius);
        // 描边宽度和颜色
        gradientDrawable.setStroke(strokeWidth, strokeColor);

        // 返回
        return gradientDrawable;
    }
}
