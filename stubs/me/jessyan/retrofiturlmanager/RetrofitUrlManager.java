// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager, not served by any registry): only
// the members this app calls. An OkHttp interceptor sends a request that carries a "Domain-Name"
// header to the base URL registered under that name with putDomain.
package me.jessyan.retrofiturlmanager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitUrlManager {

    public static final String DOMAIN_NAME = "Domain-Name";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> mDomainNameHub = new ConcurrentHashMap<>();

    private final Interceptor mInterceptor = chain -> chain.proceed(processRequest(chain.request()));

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the interceptor into the client being built.
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(mInterceptor);
    }

    /**
     * Registers (or replaces) the base URL for a domain name.
     */
    public void putDomain(String domainName, String domainUrl) {
        HttpUrl url = HttpUrl.parse(domainUrl);
        if (url == null) {
            throw new IllegalArgumentException("You've configured an invalid url : " + domainUrl);
        }
        mDomainNameHub.put(domainName, url);
    }

    /**
     * A request with a registered Domain-Name goes to that domain's scheme, host and port, with the
     * domain's path put before its own path. The header itself is removed. Other requests pass
     * unchanged.
     */
    public Request processRequest(Request request) {
        String domainName = request.header(DOMAIN_NAME);
        if (domainName == null) {
            return request;
        }
        Request.Builder newBuilder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl domainUrl = mDomainNameHub.get(domainName);
        if (domainUrl == null) {
            return newBuilder.build();
        }
        HttpUrl url = request.url();
        HttpUrl.Builder urlBuilder = url.newBuilder()
                .scheme(domainUrl.scheme())
                .host(domainUrl.host())
                .port(domainUrl.port())
                .encodedPath("/");
        for (String segment : domainUrl.encodedPathSegments()) {
            if (!segment.isEmpty()) {
                urlBuilder.addEncodedPathSegment(segment);
            }
        }
        List<String> segments = url.encodedPathSegments();
        for (int i = 0; i < segments.size(); i++) {
            // keeps a trailing "/" of the request path
            if (!segments.get(i).isEmpty() || i == segments.size() - 1) {
                urlBuilder.addEncodedPathSegment(segments.get(i));
            }
        }
        return newBuilder.url(urlBuilder.build()).build();
    }
}
