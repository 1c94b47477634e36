package lib.core.shared.env;

import com.velvorio.jadetob.BuildConfig;

/**
 * 应用环境默认值
 */
public class AppEnvironmentFlags {

    /**
     * true = production hosts. A release build defaults to production, a debug build to test.
     */
    public static boolean getDefaultEnvironment() {
        return !BuildConfig.DEBUG;
    }
}
