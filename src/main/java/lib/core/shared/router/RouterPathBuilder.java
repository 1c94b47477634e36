package lib.core.shared.router;

/**
 * 路由地址构造
 */
public class RouterPathBuilder {

    /**
     * The scheme the app's route tables answer to.
     */
    public static final String APP_SCHEME = "JadeToB";

    /**
     * Base route of a module, e.g. "auction" gives "JadeToB://jd.auction.go". Callers append
     * their page part with no separator.
     */
    public static String build(String host) {
        return APP_SCHEME + "://jd." + host + ".go";
    }
}
