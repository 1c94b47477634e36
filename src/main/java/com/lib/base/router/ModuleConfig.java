/*
 * Names used for routing: URL schemes, and for each module a host plus page or fragment names.
 * Each name is the module prefix joined to a suffix, so Main.MAIN_PAGE is "JDMain" + "Page" =
 * "JDMainPage". All values are compile-time constants. RouterConfig combines the hosts and
 * APP_SCHEME into route paths.
 */
package com.lib.base.router;

public interface ModuleConfig {
    /**
     * Scheme part of RouterConfig.APP_ROUTER.
     */
    String APP_SCHEME = "JadeToB";
    /**
     * Appended to a prefix to form the *_PAGE and *_MAIN names. RouterConfig also uses it after a
     * "/" for some module pages.
     */
    String SUFFIX_PAGE = "Page";
    String HTTP_SCHEME = "http";
    String HTTPS_SCHEME = "https";
    String LOCAL_SCHEME = "local";
    String FILE_SCHEME = "file";

    interface Main {
        String PREFIX = "JDMain";
        /**
         * Each module's HOST is the value passed to RouterPathBuilder.build in RouterConfig.
         */
        String HOST = "main";
        String MAIN_PAGE = PREFIX + SUFFIX_PAGE;
    }

    interface Home {
        String PREFIX = "JDHome";
        String HOST = "home";
        String FRAGMENT_HOME = PREFIX + "Fragment";
    }

    interface Message {
        String PREFIX = "JDMessage";
        String HOST = "message";
        /**
         * Gives "JDMessageHomeFragment"; the Message names put extra text after the prefix instead
         * of using SUFFIX_PAGE.
         */
        String FRAGMENT_MESSAGE = PREFIX + "HomeFragment";
        String MESSAGE_SYSTEM_NOTIFY_LIST = PREFIX + "SystemList";
        String MESSAGE_ORDERS_NOTIFY_LIST = PREFIX + "OrderList";
        String MESSAGE_CUSTOMER_SERVERS = PREFIX + "CustomerServersPage";
        String MESSAGE_CUSTOMER_SERVICE = PREFIX + "CustomerServicePage";
    }

    interface Person {
        String PREFIX = "JDUser";
        String HOST = "user";
        String FRAGMENT_PERSON = PREFIX + "HomeFragment";
        String PERSON_PAGE = PREFIX + SUFFIX_PAGE;
        String PERSON_SETTING = PREFIX + "SettingPage";
        String PERSON_SHOP = PREFIX + "ShopPage";
    }

    interface SVideo {
        String PREFIX = "JDSVideo";
        String HOST = "svideo";
        String SVIDEO_EDIT = PREFIX + "EditDetail";
        String SVIDEO_DRAFTS = PREFIX + "DraftsList";
        String SVIDEO_MAIN = PREFIX + SUFFIX_PAGE;
        String SVIDEO_CAPTURE = PREFIX + "CaptureDetail";
        String SVIDEO_PUBLISH = PREFIX + "PublishPage";
        String SVIDEO_DETAIL = PREFIX + "DetailPage";
        String SVIDEO_PREVIEW = PREFIX + "PreviewPage";
    }

    interface Auction {
        String PREFIX = "JDAuction";
        String HOST = "auction";
        String AUCTION_MAIN = PREFIX + SUFFIX_PAGE;
        String AUCTION_MANAGE_PUBLISH = PREFIX + "PublishDetail";
        String AUCTION_MANAGE_EDIT_SALE = PREFIX + "EditSaleDetail";
        String AUCTION_MANAGE_EDIT_PRODUCT = PREFIX + "EditProductDetail";
        String AUCTION_DETAIL = PREFIX + "DetailPage";
    }

    interface Settled {
        String PREFIX = "JDSettled";
        String HOST = "settled";
        String SETTLED_MAIN = PREFIX + SUFFIX_PAGE;
    }

    interface FPrice {
        String PREFIX = "JDFPrice";
        String HOST = "fprice";
        String FPRICESETTLED_MAIN = PREFIX + SUFFIX_PAGE;
        /**
         * Three parts give "JDFPriceReleasePage".
         */
        String FPRICESETTLED_RELEASE = PREFIX + "Release" + SUFFIX_PAGE;
    }

    interface Login {
        String PREFIX = "JDLogin";
        String HOST = "login";
        String LOGIN_PAGE = PREFIX + SUFFIX_PAGE;
    }

    /**
     * No PREFIX here, so the route name is written out in full.
     */
    interface WebView {
        String HOST = "html";
        String WEBVIEW_ROUTER = "JDWebPage";
    }

    /**
     * Pay and Update define only a host, with no page names.
     */
    interface Pay {
        String HOST = "pay";
    }

    interface Update{
        String HOST = "update";
    }
}
