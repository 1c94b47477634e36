package com.nortatec.home.preferences;

/**
 * <p>描述：该接口只是用于申明常量配置信息的地方</p>
 * 1.定义SP文件名等常量。
 */
public interface HomeManagerPreferenceConfig {
    /** sp 表名 */
    String SP_NAME = "HomeManagerModule";

    /**
     * 是否第一次进入home
     */
    String KEY_FIRST_ENTRY = "first_entry";

}
