/*
 * Route paths for the app's modules. Each module's BASE_ROUTER comes from RouterPathBuilder.build
 * on its ModuleConfig host, and each page path appends a segment to it. Because build is a method
 * call, these fields are computed when the interface is initialized and are not inlined as
 * constants. Html holds relative web paths, plus full page URLs built from Urls.ROOT_SERVER_SUP.
 */
package com.lib.base.router;

import lib.core.shared.router.RouterPathBuilder;

import com.lib.base.http.Urls;

public interface RouterConfig {
    String APP_ROUTER = ModuleConfig.APP_SCHEME + "://jd.%s.go";

    interface Main {
        String BASE_ROUTER = RouterPathBuilder.build(ModuleConfig.Main.HOST);
        /**
         * The segment follows BASE_ROUTER directly with no separator, so the full path depends on
         * what build returns.
         */
        String MAIN = BASE_ROUTER + "Main/Page";
    }

    interface Home {
        /**
         * Home defines only its base path.
         */
        String BASE_ROUTER = RouterPathBuilder.build(ModuleConfig.Home.HOST);
    }

    interface Message {
        String BASE_ROUTER = RouterPathBuilder.build(ModuleConfig.Message.HOST);
        String MESSAGE_SYSTEM_NOTIFY_LIST = BASE_ROUTER + "System/List";
        String MESSAGE_ORDERS_NOTIFY_LIST = BASE_ROUTER + "Order/List";
        String MESSAGE_CUSTOMER_SERVERS = BASE_ROUTER + "Servers";
        String MESSAGE_CUSTOMER_SERVICE = BASE_ROUTER + "Service";
    }

    interface Person {
        String BASE_ROUTER = RouterPathBuilder.build(ModuleConfig.Person.HOST);
        String PERSON_SETTING = BASE_ROUTER + "Setting";
        String PERSON_SHOP = BASE_ROUTER + "Shop";
    }

    interface Settled {
        String BASE_ROUTER = RouterPathBuilder.build(ModuleConfig.Settled.HOST);
        /**
         * Unlike most routes, this one puts "/" before "Page" instead of appending a segment
         * directly.
         */
        String SETTLED_PAGE = BASE_ROUTER + "/" + ModuleConfig.SUFFIX_PAGE;
    }

    interface FPrice {
        String BASE_ROUTER = RouterPathBuilder.build(ModuleConfig.FPrice.HOST);
        String FPRICE_PAGE = BASE_ROUTER + "/" + ModuleConfig.SUFFIX_PAGE;
        /**
         * FPrice mixes both styles: "/" + "Page" for the main page, and a bare "Release" for the
         * release page.
         */
        String FPRICE_RELEASE_PAGE = BASE_ROUTER + "Release";
    }

    interface Login {
        String BASE_ROUTER = RouterPathBuilder.build(ModuleConfig.Login.HOST);
        String LOGIN_PAGE = BASE_ROUTER + "Login/Page";
    }

    interface Auction {
        String BASE_ROUTER = RouterPathBuilder.build(ModuleConfig.Auction.HOST);
        /**
         * Uses the same "/" + "Page" form as Settled and SVideo.
         */
        String AUCTION_MANAGER = BASE_ROUTER + "/" + ModuleConfig.SUFFIX_PAGE;
        String AUCTION_EDIT_PRODUCT = BASE_ROUTER + "EditProduct/Detail";
        String AUCTION_EDIT_SALE = BASE_ROUTER + "EditSale/Detail";
        String AUCTION_PUBLISH = BASE_ROUTER + "Publish/Detail";
        String AUCTION_DETAIL = BASE_ROUTER + "Detail/Page";

    }

    interface SVideo {
        String BASE_ROUTER = RouterPathBuilder.build(ModuleConfig.SVideo.HOST);
        String SVIDEO_MANAGER = BASE_ROUTER + "/" + ModuleConfig.SUFFIX_PAGE;
        String SVIDEO_CAPTURE = BASE_ROUTER + "Capture/Detail";
        String SVIDEO_EDIT = BASE_ROUTER + "Edit/Detail";
        String SVIDEO_DRAFTS = BASE_ROUTER + "Drafts/List";
        String SVIDEO_PUBLISH = BASE_ROUTER + "Publish/Page";
        String SVIDEO_DETAIL = BASE_ROUTER + "Detail/Page";
        String SVIDEO_PREVIEW = BASE_ROUTER + "Preview/Page";
    }

    /**
     * The first group holds paths with no host. The second group holds full URLs under
     * Urls.ROOT_SERVER_SUP, with the page route after "#".
     */
    interface Html {
        String PERSON_CENTER = "/user";
        String PERSON_SETTING = "/user/setting";
        String PERSON_MY_GROUP = "/user/myGroup";
        String PERSON_AGREEMENT = "/agreement";
        String PERSON_AGREEMENT_LIST = "/agreement/list";
        String PERSON_PRIVACY = "/agreement/privacy";
        String PERSON_ANNOUNCE = "/agreement/announce";
        String PERSON_ANIMATION = "/animation";

        String COUPON_MODULE = "/coupon";
        String SMALLVIDEO_PUBLISH = "/svideo/create";
        String AUCTION_MODULE = "/auction/index";
        String AUCTION_DETAIL = "/auction/detail";

        String FIXED_PRICE_PUBLISH = "/fprice/index";

        String MY_WALLET = Urls.ROOT_SERVER_SUP + "/htmls/index.html#/wallet/index";
        String MY_ORDER = Urls.ROOT_SERVER_SUP + "/html/index.html#/order";
        String MY_ORDER_RETURN_SALES = Urls.ROOT_SERVER_SUP + "/commodity/index.html#/postsale";
        String SHOPPING_UNIT = Urls.ROOT_SERVER_SUP + "/dist/index.html#/";
        String FIXED_PRICE = Urls.ROOT_SERVER_SUP + "/commodity/index.html#/list";
        /**
         * The query follows "#", so it belongs to the fragment route read by the page and is not
         * sent to the server.
         */
        String QUICK_STUDY = Urls.ROOT_SERVER_SUP + "/commodity/index.html#/guide?isHiddenNavigation=1";
        String USER_SHOP = Urls.ROOT_SERVER_SUP + "/commodity/index.html#/shop";
        String CONTACT_SERVER = Urls.ROOT_SERVER_SUP + "/commodity/index.html#/service";
        /**
         * Same URL as FIXED_PRICE, and SHOP_DECORATION matches USER_SHOP.
         */
        String ADD_GOODS = Urls.ROOT_SERVER_SUP + "/commodity/index.html#/list";
        String SHOP_DECORATION = Urls.ROOT_SERVER_SUP + "/commodity/index.html#/shop";
    }
}
