package com.lib.base.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 全局配置; the annotation processor generates {@code GlideApp} in this package from it.
 */
@GlideModule
public final class JDAppGlideModule extends AppGlideModule {

    /**
     * No manifest GlideModules are declared, so manifest parsing is skipped.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
