/*
 * Opens pages from route strings using RouterMapping and the component Router library. getFragment
 * builds a fragment: http addresses become a WebViewFragment, strings containing "://" are
 * resolved through RouterMapping.getRouter and looked up by the mapped path, and other strings are
 * used directly as a router path. Parameters reach fragments as a Bundle built by getParams.
 * Builder collects parameters, interceptor names, intent flags, a request code and a result
 * callback; its public navigate overloads bind the Navigator to a context, a fragment or nothing,
 * then share one private navigate that applies the resolved RouterModel and starts navigation.
 */
package com.lib.base.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lib.base.router.interceptor.GlobalInterceptor;
import com.lib.base.router.model.RouterModel;
import com.lib.base.webview.WebViewFragment;
import com.xiaojinzi.component.impl.Callback;
import com.xiaojinzi.component.impl.Navigator;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.support.CallbackAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Router(包含H5)跳转工具类
 */
public class RouterUtils {

    @Nullable
    public static Fragment getFragment(String url) {
        return getFragment(url, null);
    }

    @Nullable
    public static Fragment getFragment(String url, Map<String, Object> param) {
        url = url.replaceAll("\\\\", "");
        // The "http" prefix also covers https; param is not passed to the web fragment.
        if (url.startsWith("http")) {//H5
            return WebViewFragment.newInstance(url, false);
        } else if (url.contains("://")) {//路由
            RouterModel routerModel = RouterMapping.getInstance().getRouter(url);
            Map<String, Object> params = routerModel.getParams();
            // Caller values overwrite route values of the same key; only the model's path is used
            // for the lookup, not its host.
            if (param != null) {
                params.putAll(param);
            }
            Fragment fragment = Router.with(routerModel.getPath()).navigate();
            if (fragment != null) {
                fragment.setArguments(RouterUtils.getParams(params));
            }
            return fragment;
        } else {
            Fragment fragment = Router.with(url).navigate();
            // Without param no arguments are set on a plain-path fragment.
            if (fragment != null && param != null) {
                fragment.setArguments(RouterUtils.getParams(param));
            }
            return fragment;
        }
    }

    public static Bundle getParams(Map<String, Object> params) {
        // Order matters: String and boxed numbers are matched before Serializable, and Parcelable
        // before Serializable, so an object implementing both is stored as Parcelable. Null values
        // and objects that are neither Parcelable nor Serializable are left out. A null or empty
        // map gives an empty Bundle.
        Bundle bundle = new Bundle();
        if (params != null && !params.isEmpty()) {
            Set<String> strings = params.keySet();
            for (String key : strings) {
                Object o = params.get(key);
                if (o instanceof String) {
                    bundle.putString(key, (String) o);
                } else if (o instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) o);
                } else if (o instanceof Integer) {
                    bundle.putInt(key, (Integer) o);
                } else if (o instanceof Float) {
                    bundle.putFloat(key, (Float) o);
                } else if (o instanceof Double) {
                    bundle.putDouble(key, (Double) o);
                } else if (o instanceof Long) {
                    bundle.putLong(key, (Long) o);
                } else if (o instanceof Short) {
                    bundle.putShort(key, (Short) o);
                } else if (o instanceof Parcelable) {
                    bundle.putParcelable(key, (Parcelable) o);
                } else if (o instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) o);
                }
            }
        }
        return bundle;
    }

    public static Navigator getRouter() {
        return Router.with();
    }

    public static Navigator getRouter(Fragment fragment) {
        return Router.with(fragment);
    }

    public static Navigator getRouter(Context context) {
        return Router.with(context);
    }

    public static Builder with() {
        return new Builder();
    }

    public static class Builder {
        public Context context;
        /**
         * -1 means no request code; navigate skips requestCode while it is still -1.
         */
        public int requestCode = -1;
        /**
         * Set by setInterceptorsName and passed to the navigator after any login interceptor.
         */
        public String[] routerInterceptor;
        public Integer[] intents;

        public Builder putString(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder putInt(String key, Integer value) {
            params.put(key, value);
            return this;
        }

        public Builder putFloat(String key, Float value) {
            params.put(key, value);
            return this;
        }

        public Builder putBoolean(String key, Boolean value) {
            params.put(key, value);
            return this;
        }

        public Builder putDouble(String key, Double value) {
            params.put(key, value);
            return this;
        }

        public Builder putLong(String key, Long value) {
            params.put(key, value);
            return this;
        }

        public Builder putShort(String key, Short value) {
            params.put(key, value);
            return this;
        }

        public Builder putParcelable(String key, Parcelable value) {
            params.put(key, value);
            return this;
        }

        public Builder putSerializable(String key, Serializable value) {
            params.put(key, value);
            return this;
        }

        public Builder putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
            params.put(key, value);
            return this;
        }

        /**
         * Filled by the put methods; navigate merges route parameters into this same map and hands
         * it to GlobalInterceptor.
         */
        public Map<String, Object> params = new HashMap<>();

        public CallbackAdapter callbackAdapter;

        public Builder navigateForResultCodeMatch(CallbackAdapter callbackAdapter) {
            this.callbackAdapter = callbackAdapter;
            return this;
        }

        /**
         * Each call replaces earlier names instead of adding to them.
         */
        public Builder setInterceptorsName(String... interceptorName) {
            this.routerInterceptor = interceptorName;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Each call replaces earlier flags instead of adding to them.
         */
        public Builder addIntentFlags(Integer... intents) {
            this.intents = intents;
            return this;
        }


        public void navigate(@NonNull Context context, @NonNull String url, Callback... callbacks) {
            this.context = context;
            navigate(url, Router.with(context), callbacks);
        }

        public void navigate(@NonNull Fragment fragment, @NonNull String url, Callback... callbacks) {
            this.context = fragment.getContext();
            navigate(url, Router.with(fragment), callbacks);
        }

        public void navigate(@NonNull String url, Callback... callbacks) {
            navigate(url, Router.with(), callbacks);
        }

        private void navigate(String url, @NonNull Navigator navigator, Callback... callbacks) {
            RouterModel routerModel = RouterMapping.getInstance().getRouter(url);
            // An unresolvable url ends navigation quietly: no navigator call is made and none of
            // the callbacks is invoked.
            if (RouterMapping.ERROR_ROUTER.equals(routerModel.getRouterType())) {
                return;
            }
            Map<String, Object> params = routerModel.getParams();
            if (params != null) {
                // Route parameters overwrite builder values of the same key.
                this.params.putAll(params);
            }
            navigator.host(routerModel.getHost());
            navigator.path(routerModel.getPath());
            navigator.interceptors(new GlobalInterceptor(this.params));
            // needLogin is read only from the route parameters, not from builder values; 0 or "0"
            // adds the "user.login" interceptor. getUrlParams yields strings, so "?needLogin=0" in
            // a URL matches the string case.
            if (params != null && params.containsKey("needLogin")) {
                boolean needLogin = false;
                if (params.get("needLogin") instanceof Integer) {
                    needLogin = ((int) params.get("needLogin")) == 0;
                } else if (params.get("needLogin") instanceof String) {
                    needLogin = Objects.equals(params.get("needLogin"), "0");
                }
                if (needLogin) {
                    navigator.interceptorNames("user.login");
                }
            }
            if (routerInterceptor != null) {
                navigator.interceptorNames(this.routerInterceptor);
            }
            if (intents != null && intents.length > 0) {
                navigator.addIntentFlags(intents);
            }
            if (requestCode != -1) {
                navigator.requestCode(requestCode);
            }
            if (RouterMapping.HTML_ROUTER.equals(routerModel.getRouterType())) {//H5 路由
                // For web routes the page address, rewritten for local routes, is passed as
                // EXTRA_URL.
                navigator.putString("EXTRA_URL", routerModel.getRouter());
            }
            // A result callback takes priority over plain callbacks, and of the plain callbacks
            // only the first is used.
            if (callbackAdapter != null) {
                navigator.navigateForResultCodeMatch(callbackAdapter, Activity.RESULT_OK);
            } else if (callbacks != null && callbacks.length > 0) {
                navigator.navigate(callbacks[0]);
            } else {
                navigator.navigate();
            }
        }

    }
}
