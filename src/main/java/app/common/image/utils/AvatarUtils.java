/*
 * Thin wrapper: getAvatarUrl returns whatever ImageUtils.verImageUrl makes of the given address.
 */
package app.common.image.utils;

import com.lib.base.utils.ImageUtils;

/**
 * 头像/图片地址处理，规则与 ImageUtils.verImageUrl 相同
 */
public class AvatarUtils {

    public static String getAvatarUrl(String url) {
        return ImageUtils.verImageUrl(url);
    }
}
