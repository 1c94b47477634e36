/*
 * After the base application setup, starts Bugly crash reporting with the app id read from
 * manifest metadata under META_KEY_BUGLY_APPID, with debug mode off.
 */
package com.velvorio.jadetob;

import com.nortatec.base.BaseApplication;
import com.lib.base.utils.DeviceInfoUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class AppApplication extends BaseApplication {

    public static final String META_KEY_BUGLY_APPID = "META_KEY_BUGLY_APPID";

    private void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(),
                DeviceInfoUtils.getMetaData(this, META_KEY_BUGLY_APPID), false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initBugly();
    }
}
