/*
 * Holds compile-time settings for publishing goods: a validity-check switch, an image-count cap,
 * edit-video duration bounds and a default return period in days, plus nested groups for service
 * types and an HTTP code.
 */
package com.nortatec.fprice.constant;

public interface FPriceConstant {

    /**
     * 是否检查发布数据验证
     */
    boolean IS_CHECK_PUBLISH_DATA_VALIDITY = true;

    /**
     * 商品图片最大数量
     */
    int GOODS_IMAGES_MAX_COUNT = 9;

    /**
     * 编辑视频的最小值
     */
    long GOODS_RELEASE_EDIT_VIDEO_MIN_DURATION = 1000000;

    /**
     * 编辑视频的最大值
     */
    long GOODS_RELEASE_EDIT_VIDEO_MAX_DURATION = 15 * 1000000;

    /**
     * 默认的退货时间（天）
     */
    int DEFAULT_RETURN_TIME = 7;

    /**
     * 服务类型
     */
    interface ServerType {
        /**
         * 服务类型：免运费
         */
        int SERVER_TYPE_FREE_SHIPPING = 1;
    }

    /**
     * Nested like ServerType, so callers write
     * FPriceConstant.HttpCode.HTTP_SPECIFICATION_TYPES_EMPTY_CODE; interface fields are implicitly
     * public static final.
     */
    interface HttpCode {
        int HTTP_SPECIFICATION_TYPES_EMPTY_CODE = 2006;
    }
}
