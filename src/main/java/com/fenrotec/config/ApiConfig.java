/*
 * Static, process-wide values: the server root, endpoint paths that begin with "/", and the app id
 * and notice fields that the init and notice replies fill. reset clears only the reply fields.
 */
package com.fenrotec.config;

/**
 * Where the channel server is, its endpoints, and what its init and notice replies set.
 */
public final class ApiConfig {
    /**
     * The channel server's root. A setting: the system property "fenrotec.api", else the server's
     * stand-in on this machine.
     */
    public static String baseUrl = System.getProperty("fenrotec.api", "http://127.0.0.1:8091");

    /**
     * Paths only, each beginning with "/", to follow baseUrl.
     */
    public static final String INIT = "/v1/system/init";
    public static final String NOTICE = "/v1/system/getNotice";
    public static final String DEVICE_BIND = "/v1/user/checkDeviceBind";
    public static final String LOGIN = "/v1/user/login";
    public static final String TOKEN_LOGIN = "/v1/user/tokenLogin";
    public static final String REPORT_LOGIN = "/v1/user/reportLogin";
    public static final String LOGOUT = "/v1/user/logout";
    public static final String ROLE_INFO = "/v1/user/setGameRoleInfo";
    // login screens and third-party logins
    public static final String SEND_CODE = "/v1/user/sendCode";
    public static final String PHONE_LOGIN = "/v1/user/phoneLogin";
    public static final String BIND_PHONE = "/v1/user/bindPhone";
    public static final String ACTIVATE = "/v1/user/activate";
    public static final String THIRD_LOGIN = "/v1/user/thirdLogin";
    /** The user agreement, a page the login screen opens in the browser. */
    public static final String AGREEMENT = "/v1/system/agreement";

    // pay
    public static final String WALLET = "/v1/pay/checkWallet";
    /**
     * Order creation and the order status query, which follow the wallet check.
     */
    public static final String PAY_ORDER = "/v1/pay/createOrder";
    public static final String PAY_QUERY = "/v1/pay/queryOrder";

    // user centre
    public static final String USER_CENTER = "/v1/user/center";

    /** The channel's id for this game, from the init reply. */
    public static String appId = "";
    /** The notice: where it shows (0 nowhere), its title and its text. */
    public static int showNode;
    /**
     * Both start as "", so an unset notice has an empty title and empty text.
     */
    public static String title = "";
    public static String content = "";

    /**
     * Forgets what the init and notice replies set; the server address stays.
     */
    public static void reset() {
        // baseUrl is not touched here; it is read once, from the system property, when the class
        // loads.
        appId = "";
        showNode = 0;
        title = "";
        content = "";
    }
}
