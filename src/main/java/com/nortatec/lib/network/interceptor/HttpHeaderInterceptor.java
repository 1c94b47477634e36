/*
 * Rewrites each outgoing request with common headers. These are a cached User-Agent describing the
 * app and device, a fixed Accept-Language, a JSON Content-Type when none is set, the logged-in
 * user's access token, a phoneOs marker and the app version. The User-Agent is built on first use
 * and stored in a static field, which later requests reuse. header() replaces any existing
 * User-Agent, while addHeader() appends. Because of this, Accept-Language, phoneOs and version are
 * added alongside any values the caller already set.
 */
package com.nortatec.lib.network.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.lib.network.interfaces.HttpInterceptor;
import com.lib.base.base.Applications;
import com.lib.base.manager.AppUserManager;
import com.lib.base.utils.DeviceInfoUtils;
import com.lib.base.utils.StringUtils;
import com.lib.base.utils.network.VersionUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

/**
 * http请求加头拦截器
 */
public class HttpHeaderInterceptor implements HttpInterceptor {

    /**
     * Empty until getUserAgent first fills it. Because it is public and static, assigning it
     * elsewhere changes the string used by every instance.
     */
    public static String USER_AGENT = "";

   /**
    * The lock is per instance while USER_AGENT is static, so only calls through the same
    * interceptor object are serialized.
    */
   private synchronized String getUserAgent(@NonNull String packageName) {
        //已有，直接返回
        if (!TextUtils.isEmpty(USER_AGENT)) {
            return USER_AGENT;
        }

        // 格式: 名称/版本 (Android; ABI列表; 系统版本; 品牌; 型号; 语言; IMEI) OkHttp的UA
        StringBuilder sb = new StringBuilder();
        // The result has the shape pkg/<versionName> (Android; abi1,abi2; <system version>;
        // <brand>; <model>; <language>; <IMEI>) <OkHttp UA>.
        sb.append(packageName)
                .append("/")
                .append(VersionUtil.getVersionName())
                .append(" (")
                .append("Android").append("; ");
        String[] abis = DeviceInfoUtils.getCPUABIS();
        StringBuilder builder = new StringBuilder();
        if (abis != null) {
            for (String abi : abis) {
                if (!TextUtils.isEmpty(abi)) {
                    builder.append(abi).append(",");
                }
            }
            // The loop leaves a trailing comma, and replacing that last character with "; " closes
            // the ABI section. For example, "arm64-v8a,armeabi-v7a," becomes
            // "arm64-v8a,armeabi-v7a; ". If no ABI is non-empty, the section is left out.
            if (builder.length() > 0) {
                builder.replace(builder.length() - 1, builder.length(), "; ");
                sb.append(builder.toString());
            }
        }
        // Brand and model must be non-null, or trim() throws a NullPointerException.
        sb.append(DeviceInfoUtils.getSystemVersion()).append("; ")
                .append(DeviceInfoUtils.getDeviceBrand().trim()).append("; ")
                .append(DeviceInfoUtils.getSystemModel().trim()).append("; ")
                .append(DeviceInfoUtils.getSystemLanguage()).append("; ")
                .append(DeviceInfoUtils.getIMEI(Applications.getApplication()))
                .append(") ")
                .append(Version.userAgent());

        // 把中文字符换成\\u形式的Unicode转义
        StringBuilder sb1 = new StringBuilder();
        for (int i = 0, length = sb.length(); i < length; i++) {
            char c = sb.charAt(i);
            if (StringUtils.isChinese(c)) {
                //转unicode字符串
                int intAsc = (int) c;
                String strAsc = Integer.toHexString(intAsc);
                // Hex of two digits or fewer gets "00" prepended, so "41" becomes "0041". A
                // character such as U+4E2D already yields "4e2d" and is left unchanged.
                if (strAsc.length() <= 2) {
                    strAsc = "00" + strAsc;
                }
                sb1.append("\\u").append(strAsc);
            } else {
                sb1.append(c);
            }
        }
        //给USER_AGENT赋值
        USER_AGENT = sb1.toString();
        return USER_AGENT;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        List<String> headerValuesContentType = request.headers("Content-Type");

        Request.Builder ba = request.newBuilder();
        //重新设置UA
        ba.header("User-Agent", getUserAgent("JadeCommercial"));
        ba.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
        // Added only when the caller set no Content-Type header, so an explicit one is kept.
        if (headerValuesContentType.isEmpty()) {
            ba.addHeader("Content-Type", "application/json; charset=utf-8");
        }
        String userToken = "";
        // When there is no user info or account, the token stays empty and no userToken header is
        // sent. A null token is handled the same way by TextUtils.isEmpty.
        if (AppUserManager.getInstance().getUserInfo() != null
                && AppUserManager.getInstance().getUserInfo().getAccount() != null) {
            userToken = AppUserManager.getInstance().getUserInfo().getAccount().getAccessToken();
        }
        // A userToken already on the request wins, and the current user's token is added only when
        // the caller set none.
        if (request.headers("userToken").isEmpty()) {
            if (!TextUtils.isEmpty(userToken)) {
                ba.addHeader("userToken", userToken);
            }
        }
        // Appended unconditionally, so a caller-supplied phoneOs ends up with two values.
        ba.addHeader("phoneOs", "1");
        String versionName = VersionUtil.getVersionName();
        // The version header is skipped when the version name is null or empty.
        if (!TextUtils.isEmpty(versionName)) {
            ba.addHeader("version", versionName);
        }
        return chain.proceed(ba.build());
    }

}
