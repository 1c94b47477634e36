// Stand-in for the Component router's Navigator (com.xiaojinzi.component, not served by any
// registry): only the members this app calls. Finds the route registered under host/path, runs
// the interceptors (those given here, then the named ones, then the route's own) and starts the
// target Activity with the extras, flags and request code.
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.bean.RouterBean;
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter;
import com.xiaojinzi.component.support.ActivityStack;
import com.xiaojinzi.component.support.CallbackAdapter;
import com.xiaojinzi.component.support.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Navigator {

    @Nullable
    private final Context context;
    @Nullable
    private final Fragment fragment;
    private String host = "";
    private String path = "";
    private final Bundle bundle = new Bundle();
    private final List<Integer> intentFlags = new ArrayList<>();
    @Nullable
    private Integer requestCode;
    private final List<RouterInterceptor> interceptors = new ArrayList<>();
    private final List<String> interceptorNames = new ArrayList<>();

    Navigator(@Nullable Context context, @Nullable Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public Navigator host(String host) {
        this.host = host == null ? "" : host;
        return this;
    }

    public Navigator path(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        this.path = p;
        return this;
    }

    public Navigator interceptorNames(String... names) {
        if (names != null) {
            interceptorNames.addAll(Arrays.asList(names));
        }
        return this;
    }

    public Navigator interceptors(RouterInterceptor... interceptors) {
        if (interceptors != null) {
            this.interceptors.addAll(Arrays.asList(interceptors));
        }
        return this;
    }

    public Navigator putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Navigator addIntentFlags(Integer... flags) {
        if (flags != null) {
            intentFlags.addAll(Arrays.asList(flags));
        }
        return this;
    }

    public Navigator requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void navigate() {
        navigate(null);
    }

    public void navigate(@Nullable Callback callback) {
        start(callback, null);
    }

    /**
     * Starts the page for a result; the callback gets a result when the page ends with
     * expectedResultCode, otherwise an error. Needs a FragmentActivity (or a Fragment) to receive
     * the result.
     */
    public void navigateForResultCodeMatch(@NonNull CallbackAdapter callback, int expectedResultCode) {
        start(callback, expectedResultCode);
    }

    private void start(@Nullable Callback callback, @Nullable Integer expectedResultCode) {
        RouterRequest request = new RouterRequest(context, fragment, host, path, bundle,
                intentFlags, requestCode);
        RouterBean routerBean = RouterCenter.getInstance().getRouterBean(request.getRouterKey());
        if (routerBean == null || routerBean.getTargetClass() == null) {
            String scheme = Component.isInit() ? Component.getConfig().getDefaultScheme() + "://" : "";
            fail(callback, new IllegalStateException("route not found: " + scheme + request.getRouterKey()));
            return;
        }
        // Unlike the library, which also runs global interceptors registered with
        // GlobalInterceptorAnno, this stub builds the chain only from the interceptors given here,
        // the named ones and the route's own.
        List<RouterInterceptor> chainList = new ArrayList<>(interceptors);
        List<String> names = new ArrayList<>(interceptorNames);
        for (String name : routerBean.getInterceptorNames()) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        for (String name : names) {
            RouterInterceptor interceptor = InterceptorCenter.getInstance().get(name);
            if (interceptor == null) {
                fail(callback, new IllegalStateException("interceptor not found: " + name));
                return;
            }
            chainList.add(interceptor);
        }
        chainList.add(new StartInterceptor(routerBean.getTargetClass(), request, callback,
                expectedResultCode));
        new RealChain(chainList, 0, request).run();
    }

    static void fail(@Nullable Callback callback, Throwable error) {
        Log.w(Utils.TAG, error.getMessage());
        if (callback != null) {
            callback.onEvent(null, new RouterErrorResult(error));
        }
    }

    private static class RealChain implements RouterInterceptor.Chain {

        private final List<RouterInterceptor> interceptors;
        private final int index;
        private final RouterRequest request;
        private boolean proceeded;

        RealChain(List<RouterInterceptor> interceptors, int index, RouterRequest request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        void run() {
            interceptors.get(index).intercept(this);
        }

        @Override
        public RouterRequest request() {
            return request;
        }

        @Override
        public void proceed(RouterRequest request) {
            // Each interceptor may go on only once.
            if (proceeded || index + 1 >= interceptors.size()) {
                return;
            }
            proceeded = true;
            new RealChain(interceptors, index + 1, request).run();
        }
    }

    /** The last link: turns the request into an Intent and starts it. */
    private static class StartInterceptor implements RouterInterceptor {

        private final Class<?> targetClass;
        private final RouterRequest originalRequest;
        @Nullable
        private final Callback callback;
        @Nullable
        private final Integer expectedResultCode;

        StartInterceptor(Class<?> targetClass, RouterRequest originalRequest,
                         @Nullable Callback callback, @Nullable Integer expectedResultCode) {
            this.targetClass = targetClass;
            this.originalRequest = originalRequest;
            this.callback = callback;
            this.expectedResultCode = expectedResultCode;
        }

        @Override
        public void intercept(Chain chain) {
            RouterRequest request = chain.request();
            Context startContext = startContext(request);
            Intent intent = new Intent(startContext, targetClass);
            intent.putExtras(request.bundle);
            for (Integer flag : request.intentFlags) {
                if (flag != null) {
                    intent.addFlags(flag);
                }
            }
            RouterResult result = new RouterResult(originalRequest, request);
            try {
                if (expectedResultCode != null) {
                    FragmentActivity activity = request.fragment != null
                            ? request.fragment.getActivity()
                            : (startContext instanceof FragmentActivity ? (FragmentActivity) startContext : null);
                    if (activity == null) {
                        fail(callback, new IllegalStateException("a result needs a FragmentActivity"));
                        return;
                    }
                    int code = request.requestCode == null ? RouterResultFragment.DEFAULT_REQUEST_CODE
                            : request.requestCode;
                    RouterResultFragment.start(activity, intent, code, expectedResultCode, result, callback);
                    return;
                }
                if (request.requestCode != null) {
                    if (request.fragment != null) {
                        request.fragment.startActivityForResult(intent, request.requestCode);
                    } else if (startContext instanceof Activity) {
                        ((Activity) startContext).startActivityForResult(intent, request.requestCode);
                    } else {
                        fail(callback, new IllegalStateException("requestCode needs an Activity"));
                        return;
                    }
                } else if (request.fragment != null) {
                    request.fragment.startActivity(intent);
                } else {
                    if (!(startContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startContext.startActivity(intent);
                }
            } catch (RuntimeException e) {
                fail(callback, e);
                return;
            }
            if (callback != null) {
                callback.onEvent(result, null);
            }
        }

        private static Context startContext(RouterRequest request) {
            if (request.fragment != null && request.fragment.getContext() != null) {
                return request.fragment.getContext();
            }
            if (request.context != null) {
                return request.context;
            }
            Activity top = ActivityStack.getTopActivity();
            if (top != null) {
                return top;
            }
            Application application = Component.getConfig().getApplication();
            return application;
        }
    }
}
