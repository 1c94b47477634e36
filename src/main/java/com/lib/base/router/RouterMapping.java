/*
 * Turns route strings into RouterModel objects that describe where the app should go. getRouter
 * picks a branch by URI scheme. The app scheme "JadeToB" goes through findTargetRouter, which
 * splits the host into prefix, module and submodule and looks them up in the static
 * case-insensitive tables filled by loadRouterConfig. Web-like schemes go to buildH5Router, and
 * any other scheme, failed lookup or exception yields a model of type ERROR_ROUTER. The query
 * helpers read and write parameters both in the URI itself and inside a "#" fragment, so
 * hash-style web addresses are handled like ordinary ones; all callers share the tables because
 * they are static.
 */
package com.lib.base.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lib.base.base.Applications;
import com.lib.base.log.LogUtils;
import com.lib.base.model.ErrorModel;
import com.lib.base.router.model.RouterErrorModel;
import com.lib.base.router.model.RouterModel;
import com.lib.base.service.UpdateService;
import com.lib.base.utils.DeviceInfoUtils;
import com.nortatec.lib.basekit.FileUtils;
import com.lib.base.utils.JSONUtils;
import com.lib.base.utils.StringUtils;
import com.lib.base.utils.network.VersionUtil;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public class RouterMapping {
    /**
     * Values stored as the routerType of a RouterModel; RouterUtils compares against ERROR_ROUTER
     * and HTML_ROUTER to decide how to navigate.
     */
    public static final String APP_ROUTER = "routerApp";
    public static final String HTML_ROUTER = "routerHtml";
    public static final String ERROR_ROUTER = "routerError";
    /**
     * Compared case-insensitively with the first dot-separated host segment to choose
     * JD_ROUTER_MAP or RE_ROUTER_MAP.
     */
    public static final String JD_PREFIX = "JD";
    public static final String RE_PREFIX = "RE";
    /**
     * Second-level name used when the host has only two segments, so "JD.user" is looked up as
     * "JD.user.go".
     */
    public static final String DEFAULT_SUBMODULE = "go";
    /**
     * Suffix appended to a mapped path when the URI has no path of its own, e.g. a mapped
     * "JDUserInfo" becomes "JDUserInfoPage".
     */
    public static final String DEFAULT_SUBMODULE_PATH = "Page";
    // 手机映射表
    public static final CaseInsensitiveMap<String, CaseInsensitiveMap<String, Object>> JD_ROUTER_MAP = new CaseInsensitiveMap<>();
    // 地址映射表
    public static final CaseInsensitiveMap<String, CaseInsensitiveMap<String, Object>> RE_ROUTER_MAP = new CaseInsensitiveMap<>();

    //url 特殊参数
    public static final String SPECIAL_PARAM_APP = "inApp";
    /**
     * Keys written by addSpecialParams; the two heights are given in dp.
     */
    public static final String SPECIAL_PARAM_STATUS_BAR_HEIGHT = "statusBarH";
    public static final String SPECIAL_PARAM_NAVIGATION_HEIGHT = "navigationH";
    public static final String SPECIAL_PARAM_VERSION = "version";
    public static final String SPECIAL_PARAM_VERSION_OS = "versionOS";

    /**
     * 生成 app 内部路由
     *
     * @param uri 传入路由
     * @return 组装后的 RouterModel
     */
    private RouterModel buildAppRouter(Uri uri, RouterModel routerModel) {
        // A null match from findTargetRouter is passed straight through so that getRouter turns it
        // into an error model.
        if (routerModel == null) {
            return null;
        }
        routerModel.setRouterType(APP_ROUTER);
        // Parameters come from both the query and the fragment, see getUrlParams.
        routerModel.setParams(getUrlParams(uri));
        return routerModel;
    }

    /***
     * 构造一个h5路由模型
     * @param uri 远程路由(远程h5为://)
     * @return h5 路由模型
     */
    private RouterModel buildH5Router(@NonNull Uri uri) {
        RouterModel routerModel = new RouterModel();
        routerModel.setRouterType(HTML_ROUTER);
        routerModel.setHost("html");
        routerModel.setPath("JDWebPage");
        //远程h5路由
        String url = uri.toString();
        // Only a string starting with lowercase "local" is rewritten: its path is looked up
        // through UpdateService to get a page address, and the original parameters are re-appended
        // with getUrlWithParams. With no UpdateService registered the string is kept as is; http,
        // https and file addresses are always used as given.
        if (url.startsWith("local")) {
            UpdateService service = ServiceManager.get(UpdateService.class);
            if (service != null) {
                String htmlUrl = service.getHtmlUrl(getUriPath(uri));
                url = getUrlWithParams(htmlUrl, getUrlParams(uri));
            }
        }
        routerModel.setRouter(url);
        // The same parameters are also kept on the model, so a rewritten local address carries
        // them both in its URL and in params.
        routerModel.setParams(getUrlParams(uri));
        return routerModel;
    }

    /**
     * 处理未知路由，记录路由失败
     *
     * @param uriString 传入的路由字串
     * @return 始终为 null
     */
    private RouterModel buildUnknownRouter(String uriString) {
        // Returning null lets getRouter fall back to an ERROR_ROUTER model.
        onErrorRouter(uriString);
        return null;
    }

    /**
     * 根据路由配置表，计算最终路由
     *
     * @param uri 传入路由
     * @return 目标路由
     */
    private RouterModel findTargetRouter(Uri uri) {
        LogUtils.e(uri.toString());
        String host = uri.getHost();
        String path1 = getUriPath(uri);
        // Without a host nothing can be matched, and null here ends in the error model.
        if (host == null) {
            return null;
        }
        String[] hosts = host.split("\\.");
        if (hosts.length == 0) {
            return null;
        }
        CaseInsensitiveMap<String, CaseInsensitiveMap<String, Object>> oneHierarchyRouterMap;//一级目录表
        CaseInsensitiveMap<String, Object> twoHierarchyRouterMap = null;//二级目录表
        if (hosts[0].equalsIgnoreCase(JD_PREFIX)) {//手机路由
            oneHierarchyRouterMap = JD_ROUTER_MAP;
        } else if (hosts[0].equalsIgnoreCase(RE_PREFIX)) {//远程路由
            oneHierarchyRouterMap = RE_ROUTER_MAP;
        } else {
            oneHierarchyRouterMap = null;
        }
        if (oneHierarchyRouterMap == null) {
            return null;
        }
        String hierarchy1 = "";
        String hierarchy2;
        RouterModel targetRouterModel = null;
        //HOST 解析, 注 HOST 路由只是形式上进行解析对应关系
        if (hosts.length > 1) {
            hierarchy1 = hosts[1];
            if (oneHierarchyRouterMap.containsKey(hierarchy1)) {//存在一级路由表
                //如果有二级路由，查询二级路由表
                twoHierarchyRouterMap = oneHierarchyRouterMap.get(hierarchy1);
            }
        }
        if (hosts.length > 2) {
            hierarchy2 = hosts[2]; //二级解析
        } else {  //(没有二级路由, 用默认二级路由表)
            hierarchy2 = DEFAULT_SUBMODULE;
        }
        //没有一级路由不处理
        if (hierarchy1.equals("")) {
            return null;
        } else {
            targetRouterModel = new RouterModel();
            targetRouterModel.setHost(hierarchy1.toLowerCase());
            // A module not in the table, including before loadRouterConfig has run, gets the fixed
            // module home page; an unknown module gets an empty path. The router string is not set
            // in this branch.
            if (twoHierarchyRouterMap == null) {//没有二级路由
                targetRouterModel.setPath(getModuleHomePath(hierarchy1));//没有二级路由用模块首页
            } else {//存在二级路由表，通过二级路由找到第三级路由表（路径表）
                String path = "";
                if (twoHierarchyRouterMap.containsKey(hierarchy2)) {//二级路由有无对应路由
                    path = (String) twoHierarchyRouterMap.get(hierarchy2);
                }
                // A known module whose second-level name is missing or maps to an empty value also
                // falls back to the module home page.
                if (path == null || path.isEmpty()) {
                    //无 path 路由, 则该模块为无二级路由 (用默认值)
                    targetRouterModel.setPath(getModuleHomePath(hierarchy1));
                } else {
                    // 有 path 路由
                    if (path1 == null || path1.equals("")) {//无三级路由
                        path += DEFAULT_SUBMODULE_PATH;
                    } else {
                        // Slashes are removed and the rest lower-cased before
                        // StringUtils.upperCase, so "/Detail" and "/detail" give the same suffix
                        // and "/a/b" is joined as "ab".
                        path += StringUtils.upperCase(path1.replace("/", "").toLowerCase());
                    }
                    targetRouterModel.setPath(path);
                    // Only this fully mapped case keeps the original string on the model.
                    targetRouterModel.setRouter(uri.toString());
                }
            }
        }
        return targetRouterModel;
    }

    /**
     * The holder class, and with it the instance, is initialised on the first call.
     */
    public static RouterMapping getInstance() {
        return SingleTonHolder.getInstance();
    }

    /**
     * 获取模块默认首页,模块首页 path
     *
     * @param hierarchy1 一级路由
     * @return 对应的路由
     */
    private String getModuleHomePath(String hierarchy1) {
        // Fixed module-to-page table used when configuration gives no page; matching ignores case
        // and an unknown module yields "".
        String path = "";
        //自动识别模块
        if (hierarchy1.equalsIgnoreCase("svideo")) {
            path = "JDSVideoPage";
        } else if (hierarchy1.equalsIgnoreCase("auction")) {
            path = "JDAuctionPage";
        } else if (hierarchy1.equalsIgnoreCase("main")) {
            path = "JDMainPage";
        } else if (hierarchy1.equalsIgnoreCase("login")) {
            path = "JDLoginPage";
        } else if (hierarchy1.equalsIgnoreCase("user")) {
            path = "JDUserPage";
        }
        return path;
    }

    /**
     * 获取地址或手机路由表
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 地址或手机路由表
     */
    private CaseInsensitiveMap<String, Object> getRouterMap(@NonNull Context context, String fileName) {
        // Reads a JSON asset and converts it to a case-insensitive map; loadRouterConfig checks
        // the result for null.
        return JSONUtils.toCaseMap(FileUtils.getAssetsJson(context, fileName));
    }

    /**
     * 路由失败
     *
     * @param uriString 路由的字符串
     */
    private void onErrorRouter(String uriString) {
        // Builds an error record with code 500 that names the failing string.
        ErrorModel error = new RouterErrorModel();
        error.setCode(500);
        error.setException("Router Error(" + uriString + ")");
        error.setSystemOs("手机：");
    }

    /**
     * 填充特殊参数
     *
     * @param params url 参数
     * @return 填充后的 url 参数
     */
    public Map<String, Object> addSpecialParams(@NonNull Map<String, Object> params) {
        // 填充状态栏高度
        params.put(
                SPECIAL_PARAM_STATUS_BAR_HEIGHT,
                (int) Math.ceil(
                        DensityUtils.px2dp(
                                StatusBarUtil.getStatusBarHeight(Applications.getApplication())
                        )
                )
        );
        // 填充导航栏高度
        params.put(
                SPECIAL_PARAM_NAVIGATION_HEIGHT,
                (int) Math.ceil(
                        DensityUtils.px2dp(
                                DeviceInfoUtils.getActionBarHeight(Applications.getApplication())
                        )
                )
        );
        // 填充版本信息
        params.put(SPECIAL_PARAM_VERSION, VersionUtil.getVersionName());
        // 填充 Android 标志以及 Android 版本信息
        params.put(SPECIAL_PARAM_VERSION_OS, "Android " + DeviceInfoUtils.getSystemVersion());
        // The given map is changed in place and also returned, and existing entries with these
        // keys are overwritten. Each height is converted from px to dp and rounded up, e.g. 24.3
        // dp becomes 25.
        params.put(SPECIAL_PARAM_APP, 8);
        return params;
    }

    /**
     * 从路由字符串中获取路由模型
     *
     * @param uriString 源路由字符串
     * @return 目标路由
     */
    @NonNull
    public RouterModel getRouter(String uriString) {
        // Returns a model rather than null: a null or blank string, an unknown scheme, a failed
        // lookup or an exception while parsing all end in a new RouterModel of type ERROR_ROUTER
        // with no host, path or params.
        RouterModel targetRouterModel = null;
        Uri uri;
        String scheme;
        if (uriString != null) {
            try {
                if (uriString.trim().length() > 0) {
                    uri = Uri.parse(uriString.trim());
                    scheme = uri.getScheme();
                    // Scheme names are compared ignoring case.
                    if ("JadeToB".equalsIgnoreCase(scheme)) {  // app 路由处理
                        RouterModel find = findTargetRouter(uri);/* 获取 Router */
                        targetRouterModel = buildAppRouter(uri, find);/* 构造 Router */
                    } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme) || "local".equalsIgnoreCase(scheme)) {//H5路由处理
                        targetRouterModel = buildH5Router(uri);
                    } else {// 其他约定路由处理，待定
                        targetRouterModel = buildUnknownRouter(uriString);
                    }
                }
            } catch (Exception e) {
                // Exceptions, such as the UnsupportedOperationException Uri throws on query access
                // for a non-hierarchical URI, are only printed; the error model below is returned
                // instead.
                e.printStackTrace();
            }
        }
        // 查询路由失败的 处理方案
        if (targetRouterModel == null) {
            onErrorRouter(uriString);
            targetRouterModel = new RouterModel();
            targetRouterModel.setRouterType(ERROR_ROUTER);
        }
        LogUtils.d("获取路由: " + JSONUtils.toJSONString(targetRouterModel));
        return targetRouterModel;
    }

    /**
     * 获取 Uri 参数
     *
     * @param uri Uri 字符串
     * @param key 所要获取参数的 Key
     * @return 参数详情
     */
    public String getUriParameter(String uri, String key) {
        // Returns null for an empty uri, "" when the key is absent or has no value, and otherwise
        // the decoded value.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String result = "";
        Uri u = Uri.parse(uri);
        Set<String> queryParameterNames = u.getQueryParameterNames();
        if (queryParameterNames.contains(key)) {//普通路由获取
            String obj = u.getQueryParameter(key);
            if (obj != null) {
                result = obj;
            }
        } else {
            //包含#号路由查询处理
            String fragment = u.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                Uri fu = Uri.parse(fragment);
                String obj = fu.getQueryParameter(key);
                if (obj != null) {
                    result = obj;
                }
            }
        }
        return result;
    }

    /**
     * 从 Route 中提取 Path
     *
     * @param uri Uri 字符串
     * @return 组装后的 Path
     */
    public String getUriPath(@NonNull Uri uri) {
        String path = uri.getPath();
        if ((path != null && path.startsWith("/") && path.length() > 1)) {
            return path;
        } else {
            String fragment = uri.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                Uri u = Uri.parse(fragment);
                path = u.getPath();
            } else {
                // With neither a path nor a fragment the result is "" rather than null.
                path = "";
            }
        }
        return path;
    }

    /**
     * 获取 Uri 的参数
     *
     * @param uri Uri 字符串
     * @return Uri 组成的 Map
     */
    public Map<String, Object> getUrlParams(@NonNull Uri uri) {
        // A new map is built on each call; values are decoded strings and a missing value becomes
        // "".
        Map<String, Object> params = new HashMap<>();
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames != null) {
            String value;
            String key;
            for (String p : paramNames) {//地址上的参数
                value = uri.getQueryParameter(p);
                // Keys are trimmed, so " id" and "id" land on the same entry.
                key = p.trim();
                params.put(key, value == null ? "" : value);
            }
        }
        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            //当地址为hash(#)时
            Uri fragmentParam = Uri.parse(fragment);
            paramNames = fragmentParam.getQueryParameterNames();
            if (paramNames != null) {
                String value;
                String key;
                for (String p : paramNames) {//地址上的参数
                    value = fragmentParam.getQueryParameter(p);
                    key = p.trim();
                    // Fragment values are decoded, like query values above. A fragment key
                    // overwrites a query key of the same name.
                    params.put(key, value == null ? "" : value);
                }
            }
        }
        return params;
    }

    /**
     * 拼接参数到URL中
     *
     * @param url    需要拼接的URL
     * @param params 要拼接的参数
     * @return 组装后的 URL
     */
    public String getUrlWithParams(@NonNull String url, @NonNull Map<String, ?> params) {
        // An empty url gives "" and an empty map returns url unchanged.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params.isEmpty()) {
            return url;
        }

        // 是否包含参数
        boolean hasParams = hasParams(url);
        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append(hasParams ? "&" : "?");

        //拼接参数到后面
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            // Values go through String.valueOf and Uri.encode, so a null value is written as
            // "null" and a space as "%20"; keys are appended without encoding.
            String value = String.valueOf(params.get(key));
            value = Uri.encode(value);
            stringBuilder.append(key).append("=").append(value).append("&");
        }
        // Drops the "&" left after the last pair.
        url = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
        return url;
    }

    /**
     * 判断是否包含参数
     *
     * @param url URL
     * @return URL 中是否包含参数 >> true 包含参数 >> false 未包含参数
     */
    public boolean hasParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getQuery();
        String fragment = uri.getFragment();
        String tempQuery = null;
        // The fragment's query counts only when the outer query is empty.
        if (TextUtils.isEmpty(query) && !TextUtils.isEmpty(fragment)) {
            tempQuery = Uri.parse(fragment).getQuery();
        }
        return !TextUtils.isEmpty(query) || !TextUtils.isEmpty(tempQuery);
    }

    /**
     * 加载路由配置, 从 assets 文件夹中读取路由配置
     *
     * @param context  上下文
     * @param fileName 路由文件名
     */
    public void loadRouterConfig(@NonNull Context context, String fileName) {
        // Call before resolving app routes; until then findTargetRouter finds no module tables and
        // falls back to module home pages.
        CaseInsensitiveMap<String, Object> jdSubRouterConfig;
        CaseInsensitiveMap<String, Object> routerConfig = getRouterMap(context, fileName);
        if (routerConfig == null) {
            return;
        }
        String key;
        Object path;
        // Each top-level entry maps a module name to the asset file holding that module's
        // second-level table. The file is loaded and stored in JD_ROUTER_MAP under the module
        // name, replacing any earlier table for it. Entries whose value is not a string, or whose
        // file gives null, are skipped.
        for (Iterator<String> i = routerConfig.keySet().iterator(); i.hasNext(); ) {
            key = i.next();
            path = routerConfig.get(key);
            if (path instanceof String) {//路由对应路径表
                //JD前缀手机路由 RE前缀网络路由
                jdSubRouterConfig = getRouterMap(context, (String) path);
                if (jdSubRouterConfig == null) {
                    continue;
                }
                JD_ROUTER_MAP.put(key, jdSubRouterConfig);
            }
        }
    }

    public static class SingleTonHolder {
        /**
         * Created when the holder class is first initialised.
         */
        public static final RouterMapping INSTANCE = new RouterMapping();

        public static RouterMapping getInstance() {
            return INSTANCE;
        }
    }
}
