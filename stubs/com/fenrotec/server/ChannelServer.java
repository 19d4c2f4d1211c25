// Stand-in for the channel SDK's API server (not available): a plain HTTP server on loopback
// that registers guests and accounts, logs in with what it registered and answers the SDK's other
// calls from what it holds. ApiConfig.baseUrl points the SDK at it; the start command and the tests
// start it.
package com.fenrotec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class ChannelServer implements HttpHandler {
    /** What init offers: the pay types (id and name), the phone login, the resources to keep. */
    public final JSONArray paytypes = new JSONArray();
    public boolean supportPhone = true;
    public final List<String> resources = new ArrayList<>();
    /** The skin package's file name among the resources ("" none). */
    public String skin = "";
    /** Accounts that are not verified by real name may not play. */
    public boolean realNameRequired;
    /** One registered account per device. */
    public boolean oneAccountPerDevice;
    public int noticeNode;
    public String noticeTitle = "";
    public String noticeContent = "";
    /** Pay asks for an account verified by real name (error tips otherwise). */
    public boolean realNameForPay;
    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The codes texted to each phone, the last one each (the test reads them as the phone's owner would). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /**
     * What the third-party platforms answer when asked about a login token: its user's id (for a
     * one-key login, the carriers' answer: the phone number). The tests play the platforms here.
     */
    public final Map<String, String> platformUsers = new ConcurrentHashMap<>();
    /** A closed test: accounts play once activated with one of these codes, each good once; none, no activation. */
    public final List<String> activationCodes = new ArrayList<>();

    private final HttpServer http;
    private final Map<String, Account> accounts = new HashMap<>();
    /** The accounts of third-party users, by "type:user id". */
    private final Map<String, Account> thirdPartyAccounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;
    /** The pay orders by the channel's order number; none is paid until paid() says so. */
    private final Map<String, JSONObject> orders = new HashMap<>();

    public static class Account {
        public String uid;
        public String username;
        public String password;
        public String token;
        public String deviceId;
        /** A guest's password is the one the server made; it goes back with each login. */
        public boolean guest;
        public String mobile = "";
        public boolean realName;
        public int age;
        /** The SDK coins in the account's wallet. */
        public double coins;
        public JSONObject role;
        public boolean activated;
    }

    private ChannelServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this);
        paytypes.put(new JSONObject().put("paytypeid", 202).put("name", "支付宝"));
    }

    /** Starts a server with no accounts on a free loopback port. */
    public static ChannelServer start() throws Exception {
        ChannelServer server = new ChannelServer();
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        JSONObject reply;
        try {
            Map<String, String> in = form(exchange.getRequestBody());
            in.putAll(form(new ByteArrayInputStream(String.valueOf(exchange.getRequestURI().getRawQuery()).getBytes("UTF-8"))));
            reply = answer(path, in);
        } catch (Exception e) {
            reply = fail(500, e.toString());
        }
        // a page goes out as HTML, every other answer as JSON
        if (reply.has("html")) {
            send(exchange, "text/html", reply.optString("html"));
        } else {
            send(exchange, "application/json", reply.toString());
        }
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, Map<String, String> in) throws Exception {
        switch (path) {
            case "/v1/system/init":
                return ok(new JSONObject().put("appId", "qg" + in.get("productCode")).put("supportPhone", supportPhone)
                        .put("realNameNode", realNameRequired ? 1 : 0).put("paytypes", paytypes).put("resources", new JSONArray(resources))
                        .put("skin", skin));
            case "/v1/system/getNotice":
                return ok(new JSONObject().put("showNode", noticeNode).put("title", noticeTitle).put("content", noticeContent));
            case "/v1/user/checkDeviceBind":
                return oneAccountPerDevice && deviceHasAccount(in.get("deviceId")) ? fail(40050, "该设备已注册过账号") : ok(new JSONObject());
            case "/v1/user/registerVisitor": {
                JSONObject deviceCheck = answer("/v1/user/checkDeviceBind", in);
                if (deviceCheck.getInt("code") != 0) {
                    return deviceCheck;
                }
                Account account = register("qg" + (100000 + random.nextInt(900000)), secret(8), in.get("deviceId"));
                account.guest = true;
                return user(account);
            }
            case "/v1/user/login": {
                Account account = accounts.get(in.get("username"));
                return account == null || !account.password.equals(in.get("password")) ? fail(40001, "账号或密码错误") : user(account);
            }
            case "/v1/user/tokenLogin": {
                Account account = accounts.get(in.get("username"));
                return account == null || !account.token.equals(in.get("token")) ? fail(40002, "登录已失效，请重新登录") : user(account);
            }
            case "/v1/user/setGameRoleInfo": {
                Account account = byUid(in.get("uid"));
                if (account == null) {
                    return fail(40003, "请先登录");
                }
                account.role = new JSONObject().put("roleName", in.get("roleName")).put("serverName", in.get("serverName")).put("roleLevel", in.get("roleLevel"));
                return ok(new JSONObject());
            }
            // login screens and third-party logins
            case "/v1/user/sendCode":
                smsCodes.put(in.get("phone"), String.valueOf(100000 + random.nextInt(900000)));
                return ok(new JSONObject());
            case "/v1/user/phoneLogin": {
                if (!codeMatches(in)) {
                    return fail(40004, "验证码错误");
                }
                Account account = find(a -> in.get("phone").equals(a.mobile));
                if (account != null) {
                    return user(account);
                }
                account = register(in.get("phone"), secret(8), in.get("deviceId"));
                account.mobile = in.get("phone");
                // a new account's password goes back once, to be shown to its user
                JSONObject reply = user(account);
                reply.getJSONObject("data").getJSONObject("userdata").put("upwd", account.password);
                return reply;
            }
            case "/v1/user/bindPhone": {
                Account account = byUid(in.get("uid"));
                if (account == null || !codeMatches(in)) {
                    return fail(40004, "验证码错误");
                }
                account.mobile = in.get("phone");
                return user(account);
            }
            case "/v1/user/activate": {
                Account account = find(a -> a.token.equals(in.get("token")));
                if (account == null || !activationCodes.remove(in.get("code"))) {
                    return fail(40005, "激活码无效");
                }
                account.activated = true;
                return ok(new JSONObject());
            }
            case "/v1/user/thirdLogin": {
                // type 18 is one-key login: its token names a phone number, whatever the open id
                boolean phone = "18".equals(in.get("type"));
                String user = platformUsers.get(in.get("token"));
                if (user == null || !phone && !user.equals(in.get("openId"))) {
                    return fail(40010, "第三方授权已失效，请重新登录");
                }
                Account account = phone ? find(a -> user.equals(a.mobile)) : thirdPartyAccounts.get(in.get("type") + ":" + user);
                if (account == null) {
                    account = register(phone ? user : "qg" + (100000 + random.nextInt(900000)), secret(8), in.get("deviceId"));
                    account.mobile = phone ? user : "";
                    thirdPartyAccounts.put(in.get("type") + ":" + user, account);
                }
                return user(account);
            }
            case "/v1/system/agreement":
                return new JSONObject().put("html", "<html><head><title>用户协议</title></head><body><h1>用户协议</h1>"
                        + "<p>使用本游戏即表示同意本协议。</p></body></html>");

            // pay
            case "/v1/pay/checkWallet": {
                Account account = byUid(in.get("uid"));
                if (account == null) {
                    return fail(40003, "请先登录");
                }
                return ok(new JSONObject().put("amount", String.valueOf(account.coins)).put("payTypes", paytypes)
                        .put("errTips", realNameForPay && !account.realName ? "根据国家规定，充值前请先完成实名认证" : ""));
            }
            case "/v1/pay/createOrder": {
                if (byUid(in.get("uid")) == null) {
                    return fail(40003, "请先登录");
                }
                String orderNo = "qg" + System.currentTimeMillis() + orders.size();
                orders.put(orderNo, new JSONObject(in).put("orderNo", orderNo).put("paid", false));
                // Alipay's app takes an order string (unsigned here: the stand-in holds no merchant key),
                // the other pay types an H5 pay page
                String payInfo = "202".equals(in.get("paytypeid"))
                        ? "method=alipay.trade.app.pay&charset=utf-8&version=1.0&biz_content="
                        + URLEncoder.encode(new JSONObject().put("out_trade_no", orderNo).put("total_amount", in.get("amount")).put("subject", in.get("goodsName")).toString(), "UTF-8")
                        : url() + "/v1/pay/h5?orderNo=" + orderNo;
                return ok(new JSONObject().put("orderNo", orderNo).put("payInfo", payInfo));
            }
            case "/v1/pay/h5": {
                // the H5 pay page (WeChat's, not rebuilt) of an order made here: a link that hands it to the WeChat app
                JSONObject order = orders.get(in.get("orderNo"));
                return order == null ? fail(50001, "订单不存在") : new JSONObject().put("html", "<a href=\"weixin://wap/pay?orderNo="
                        + order.get("orderNo") + "&amount=" + order.get("amount") + "\">微信支付</a>");
            }
            case "/v1/pay/queryOrder": {
                JSONObject order = orders.get(in.get("orderNo"));
                return order == null ? fail(50001, "订单不存在") : ok(new JSONObject().put("orderNo", order.get("orderNo")).put("paid", order.get("paid")));
            }

            // user centre
            case "/v1/user/center": {
                // the signed-in user's page: a button for each call of the SDK's bridge (QGBridge),
                // and what the SDK hands the page (onNativeCallback, onAliPayCallback)
                Account account = byUid(in.get("uid"));
                if (account == null || !account.token.equals(in.get("token"))) {
                    return new JSONObject().put("html", "<html><body>请先登录</body></html>");
                }
                String button = "<button onclick=\"QGBridge.";
                return new JSONObject().put("html", "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                        + "<p>" + account.username + " " + account.mobile + "</p>"
                        + button + "close()\">关闭</button>" + button + "login()\">登录</button>" + button + "logout()\">退出登录</button>"
                        + button + "refresh()\">重新登录</button>" + button + "setStatusBarColor('#FF3F51B5')\">状态栏</button>"
                        + button + "setOrientation(0.5,'1')\">横屏</button>" + button + "setOrientation(1,'0')\">竖屏</button>"
                        + button + "aliPay(location.href)\">支付宝</button>" + button + "openUrl(location.href)\">浏览器</button>"
                        + "<pre id=\"native\"></pre><script>function show(text){document.getElementById('native').textContent=text;}"
                        + "function onNativeCallback(data){show(decodeURIComponent(escape(atob(data))));}"
                        + "function onAliPayCallback(url,code){show(code+' '+url);}</script></body></html>");
            }

            case "/v1/user/reportLogin":
            case "/v1/user/logout":
                return ok(new JSONObject());
            default:
                return fail(404, "no such call: " + path);
        }
    }

    /** The pay provider's notice that the order is paid; only a test gives it. */
    public synchronized void paid(String orderNo) throws Exception {
        orders.get(orderNo).put("paid", true);
    }

    private Account register(String username, String password, String deviceId) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.password = password;
        account.token = secret(32);
        account.deviceId = deviceId;
        accounts.put(username, account);
        return account;
    }

    private Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private Account find(Predicate<Account> test) {
        for (Account account : accounts.values()) {
            if (test.test(account)) {
                return account;
            }
        }
        return null;
    }

    /** The code last texted to the phone, once. */
    private boolean codeMatches(Map<String, String> in) {
        return in.get("code") != null && in.get("code").equals(smsCodes.remove(in.get("phone")));
    }

    private boolean deviceHasAccount(String deviceId) {
        for (Account account : accounts.values()) {
            if (account.deviceId != null && account.deviceId.equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The signed-in user; when the login is held back, with id 40040 and the reason added: a minor
     * (uAge), or a required real-name check not done.
     */
    private JSONObject user(Account account) throws Exception {
        JSONObject user = new JSONObject().put("checkrealname", account.realName ? -1 : 0).put("authtoken", account.token)
                .put("userdata", new JSONObject().put("uid", account.uid).put("username", account.username).put("upwd", account.guest ? account.password : "").put("mobile", account.mobile)
                .put("needActive", activationCodes.isEmpty() || account.activated ? 0 : 1));
        if (account.realName && account.age < 18) {
            return ok(user.put("id", 40040).put("uAge", account.age).put("message", "未成年人当前时段无法进入游戏"));
        }
        if (!account.realName && realNameRequired) {
            return ok(user.put("id", 40040).put("message", "根据国家规定，请先完成实名认证"));
        }
        return ok(user);
    }

    private String secret(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < length; i++) {
            secret.append(chars.charAt(random.nextInt(chars.length())));
        }
        return secret.toString();
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("message", "").put("data", data);
    }

    private static JSONObject fail(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
