// Part of the stand-in for the app's server (see AppServer): the setting that points the app at
// a running local server instead of the addresses in Urls (used by the start command and tests).
package localserver;

import com.lib.base.http.Urls;
import com.nortatec.lib.network.HttpOptions;

import java.io.IOException;

public final class LocalApp {

    /** Sends the app's requests (base URL and every Domain-Name domain) to the server. */
    public static void pointAppAt(AppServer server) {
        HttpOptions.getInstance().setBaseUrl(server.url());
        HttpOptions.getInstance().addDomain(Urls.HEADER_BASE_URL_API_AUCTION, server.url());
        HttpOptions.getInstance().addDomain(Urls.HEADER_BASE_URL_API_NEW, server.url());
        HttpOptions.getInstance().addDomain(Urls.HEADER_BASE_URL_API_SUP, server.url());
    }

    /** Starts a server on a free port and points the app at it. */
    public static AppServer startAndPoint() throws IOException {
        AppServer server = AppServer.start(0);
        pointAppAt(server);
        return server;
    }

    private LocalApp() {
    }
}
