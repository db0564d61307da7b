// Stand-in for the SDK's own sign-in and billing server: plain HTTP on loopback, state in memory,
// every answer computed from the request. Envelope {"ret":200|code,"msg":...,"data":...}; params are
// form-POSTed and signed by the SDK's SignInterceptor with the game's client key.
package com.torletra.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SdkServer {

    /** The JVM system property that points the SDK's HttpConst.getHost() at a server. */
    public static final String HOST_PROPERTY = "torletra.sdk.host";

    public interface Handler {
        /** Returns the envelope's data (or a whole envelope from error()). */
        Object handle(Map<String, String> params) throws Exception;
    }

    /** Thrown by a handler to answer with a non-200 ret. */
    public static class Failure extends Exception {
        final int ret;

        public Failure(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private final String clientKey;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Failure> nextFailures = new HashMap<>();
    /** Every request as path and params, oldest first. */
    public final List<Map.Entry<String, Map<String, String>>> requests = new ArrayList<>();
    /** Events kept by track_event: event_name and extra. */
    public final List<String> events = new ArrayList<>();

    public boolean guestLogin;
    public String oneKeyAuthSecret;
    public String tapTapClientId;

    /** While on, logins answer activation_code.status 2 (no code is ever valid). Only a test turns it on. */
    public volatile boolean activationRequired;
    /** While on, a login asks an account that is not real-named to do it (real_name.status 2). */
    public volatile boolean realNameAtLogin;
    /** skip_status of the real_name block for accounts not yet real-named: true answers 1 (may skip). */
    public volatile boolean realNameSkippable = true;
    /** Days between a deletion request and the deletion; cancellation_time shows the request time plus these. */
    public volatile int cancellationHoldDays = 14;
    /** appid and partnerid put in WeChat app-pay orders. */
    public volatile String wechatAppId = "wx0123456789abcdef";
    public volatile String wechatPartnerId = "1900000109";
    /** Role logins kept by user/wlc_login: all their params, oldest first. */
    public final List<Map<String, String>> roleLogins = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    /** The last code per phone and scene, keyed "phone#scene". */
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1;
    private String lastOrderId;

    private HttpServer server;

    public SdkServer(String clientKey) {
        this.clientKey = clientKey;
        handle("config", params -> config());
        handle("track_event", params -> {
            synchronized (events) {
                events.add(params.get("event_name") + " " + params.get("extra"));
            }
            System.out.println("[SdkServer] track_event " + params.get("event_name") + " " + params.get("extra"));
            return null;
        });
        handle("user/check", params -> check(params));
        handle("user/phone_code/get", params -> phoneCodeGet(params));
        handle("user/phone_code/verify", params -> phoneCodeVerify(params));
        handle("user/login", params -> login(params));
        handle("user/third_login", params -> thirdLogin(params));
        handle("user/update", params -> update(params));
        handle("user/info", params -> info(params));
        handle("user/wlc_login", params -> {
            synchronized (roleLogins) {
                roleLogins.add(params);
            }
            return null;
        });
        handle("user/cancellation", params -> cancellation(params));
        handle("user/cancellation_check", params -> cancellationCheck(params));
        handle("user/cancellation_cancel", params -> cancellationCancel(params));
        handle("user/activation_code/verify", params -> activationCodeVerify(params));
        handle("create_order", params -> createOrder(params));
        handle("order_pay_status", params -> orderPayStatus(params));
        handle("product_list", params -> productList(params));
        addProduct("p1", SLPRODUCT_CONSUME, 600, "60钻石", "60颗钻石");
        addProduct("p2", SLPRODUCT_CONSUME, 3000, "300钻石", "300颗钻石");
        addProduct("p3", SLPRODUCT_SUBSCRIPTION, 3000, "月卡", "30天内每日领取钻石");
    }

    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The next request to path answers with this ret and msg. */
    public synchronized void failNext(String path, int ret, String msg) {
        nextFailures.put(path, new Failure(ret, msg));
    }

    public SdkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** http://127.0.0.1:port */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What HttpConst.getHost() returns when pointed here. */
    public String getHost() {
        return getBaseUrl() + "/v2";
    }

    /** Starts a server and points the SDK at it. */
    public static SdkServer startForSdk(String clientKey) throws IOException {
        SdkServer server = new SdkServer(clientKey).start();
        System.setProperty(HOST_PROPERTY, server.getHost());
        return server;
    }

    public synchronized List<String> requestedPaths() {
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> request : requests) {
            paths.add(request.getKey());
        }
        return paths;
    }

    /** The params of the last request to path, or null. */
    public synchronized Map<String, String> lastParams(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getKey().equals(path)) {
                return requests.get(i).getValue();
            }
        }
        return null;
    }

    private Object config() throws Exception {
        JSONObject data = new JSONObject();
        data.put("server_url", getBaseUrl());
        data.put("order_url", getBaseUrl());
        for (String protocol : new String[]{"user_protocol", "privacy_protocol", "reg_protocol",
                "cancellation_protocol", "anti_addiction_protocol", "age_appropriate_tips"}) {
            data.put(protocol, getBaseUrl() + "/protocol/" + protocol);
        }
        data.put("guest_login_status", guestLogin ? 1 : 2);
        JSONObject thirdLogin = new JSONObject();
        if (oneKeyAuthSecret != null) {
            thirdLogin.put("one_key_login", new JSONObject().put("auth_secret", oneKeyAuthSecret));
        }
        if (tapTapClientId != null) {
            thirdLogin.put("tap_tap", new JSONObject().put("client_id", tapTapClientId));
        }
        data.put("third_login_status", thirdLogin);
        return data;
    }

    // ---- test hooks -------------------------------------------------------------------------

    /** Seeds an account for phone with a password (null for none); an existing one gets the password. Returns its uid. */
    public synchronized String registerAccount(String phone, String password) {
        Account account = byPhone(phone);
        if (account == null) {
            account = newAccount();
            account.phone = phone;
            account.account = phone;
            account.nickName = maskPhone(phone);
        }
        account.password = password;
        return account.uid;
    }

    /** Marks the account of phone as real-named with this name and id card (adult from the card). */
    public synchronized void markRealNamed(String phone, String realName, String idCard) {
        Account account = byPhone(phone);
        if (account == null) {
            throw new IllegalArgumentException("no account for " + phone);
        }
        LocalDate birth = birthDate(idCard);
        if (birth == null) {
            throw new IllegalArgumentException("bad id card " + idCard);
        }
        account.realName = realName;
        account.idCard = idCard;
        account.adult = isAdult(birth);
    }

    /** The last code made for phone and scene, or null. */
    public synchronized String codeFor(String phone, int scene) {
        return phoneCodes.get(phone + "#" + scene);
    }

    /** A snapshot of the account bound to phone, or null. */
    public synchronized JSONObject accountByPhone(String phone) {
        Account account = byPhone(phone);
        return account == null ? null : account.snapshot();
    }

    /** A snapshot of the account with this uid, or null. */
    public synchronized JSONObject accountByUid(String uid) {
        Account account = byUid(uid);
        return account == null ? null : account.snapshot();
    }

    /** Drops the current token of uid: the next token login (and any call with that token) answers 1001. */
    public synchronized void expireToken(String uid) {
        Account account = byUid(uid);
        if (account != null) {
            account.token = null;
        }
    }

    /** Puts the account of phone in deletion from now on, as user/cancellation does (its token dropped). */
    public synchronized void requestDeletion(String phone) {
        Account account = byPhone(phone);
        if (account == null) {
            throw new IllegalArgumentException("no account for " + phone);
        }
        account.cancellationRequested = System.currentTimeMillis();
        account.token = null;
    }

    public synchronized void markPaid(String orderId) {
        order(orderId).status = ORDER_PAID;
    }

    public synchronized void markClosed(String orderId) {
        order(orderId).status = ORDER_CLOSED;
    }

    /** The id of the last order create_order made, or null. */
    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** A snapshot of an order: its create_order params plus order_id, uid, money (fen), charge_type, status. */
    public synchronized JSONObject orderSnapshot(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(order.params);
            return json.put("order_id", order.orderId).put("uid", order.uid).put("money", order.fen)
                    .put("charge_type", order.chargeType).put("status", order.status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds (or replaces) a product of the catalogue; price in fen, type 0 consumable / 1 subscription. */
    public synchronized void addProduct(String productId, int type, int priceFen, String name, String desc) {
        try {
            products.put(productId, new JSONObject()
                    .put("original_id", "com.torletra.product." + productId)
                    .put("product_id", productId)
                    .put("type", type)
                    .put("price", priceFen)
                    .put("localized_name", name)
                    .put("localized_desc", desc));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves bytes at GET /files/name (no envelope, no signature). */
    public synchronized void addFile(String name, byte[] bytes) {
        files.put(name, bytes.clone());
    }

    /** getBaseUrl() + "/files/" + name. */
    public String fileUrl(String name) {
        return getBaseUrl() + "/files/" + name;
    }

    // ---- accounts ---------------------------------------------------------------------------

    private static final int SLPRODUCT_CONSUME = 0;
    private static final int SLPRODUCT_SUBSCRIPTION = 1;
    private static final int ORDER_PAID = 1;
    private static final int ORDER_UNPAID = 2;
    private static final int ORDER_CLOSED = 3;
    private static final int SCENE_LOGIN = 1;
    private static final int SCENE_PHONE = 2;
    private static final int SCENE_PASSWORD = 3;
    private static final int SCENE_DELETION = 4;

    private static final class Account {
        String uid;
        String gameUid;
        String token;
        String phone;
        String password;
        String account;
        String nickName;
        boolean guest;
        /** account_type + ":" + openid of a third-party account, else null. */
        String thirdKey;
        String realName;
        String idCard;
        boolean adult;
        /** Epoch millis of the deletion request, 0 when not being deleted. */
        long cancellationRequested;
        long lastLogin;

        boolean realNamed() {
            return idCard != null;
        }

        JSONObject snapshot() {
            try {
                return new JSONObject()
                        .put("uid", uid).put("game_uid", gameUid).put("token", token == null ? "" : token)
                        .put("phone", phone == null ? "" : phone).put("password", password == null ? "" : password)
                        .put("account", account).put("nick_name", nickName)
                        .put("account_type", guest ? 1 : 2).put("third_key", thirdKey == null ? "" : thirdKey)
                        .put("real_name", realName == null ? "" : realName).put("id_card", idCard == null ? "" : idCard)
                        .put("real_name_status", realNamed() ? 1 : 2).put("adult_status", adult ? 1 : 2)
                        .put("cancellation_requested", cancellationRequested / 1000).put("last_login", lastLogin);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class Order {
        String orderId;
        String uid;
        int fen;
        int chargeType;
        int status = ORDER_UNPAID;
        Map<String, String> params;
    }

    private Account newAccount() {
        Account account = new Account();
        int n = nextUid++;
        account.uid = String.valueOf(n);
        account.gameUid = String.valueOf(n + 8_000_000);
        accounts.add(account);
        return account;
    }

    private Account byPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (Account account : accounts) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byUid(String uid) {
        for (Account account : accounts) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose current token the request carries, else 1001. */
    private Account current(Map<String, String> params) throws Failure {
        String token = params.get("token");
        if (token == null || token.isEmpty()) {
            throw new Failure(1001, "请先登录");
        }
        for (Account account : accounts) {
            if (token.equals(account.token)) {
                String uid = params.get("uid");
                if (uid != null && !uid.isEmpty() && !uid.equals(account.uid)) {
                    break;
                }
                return account;
            }
        }
        throw new Failure(1001, "登录已过期，请重新登录");
    }

    private synchronized Object check(Map<String, String> params) throws Exception {
        String phone = params.getOrDefault("account", "");
        if (phone.isEmpty()) {
            throw new Failure(400, "请输入手机号");
        }
        Account account = byPhone(phone);
        return new JSONObject()
                .put("account_status", account != null ? 1 : 2)
                .put("password_status", account != null && account.password != null ? 1 : 2);
    }

    private synchronized Object phoneCodeGet(Map<String, String> params) throws Exception {
        int scene = scene(params);
        String phone = phone(params.get("phone"));
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        phoneCodes.put(phone + "#" + scene, code);
        System.out.println("[SdkServer] phone code " + code + " for " + phone + " scene " + scene);
        return new JSONObject().put("code", code);
    }

    private synchronized Object phoneCodeVerify(Map<String, String> params) throws Exception {
        int scene = scene(params);
        String phone = phone(params.get("phone"));
        checkCode(phone, scene, params.get("phone_code"));
        return null;
    }

    private static int scene(Map<String, String> params) throws Failure {
        String scene = params.getOrDefault("scene", "");
        if (!scene.matches("[1-9]\\d{0,2}")) {
            throw new Failure(400, "验证码场景错误");
        }
        return Integer.parseInt(scene);
    }

    /** The phone if it is 11 digits, else 400. */
    private static String phone(String phone) throws Failure {
        if (phone == null || phone.isEmpty()) {
            throw new Failure(400, "请输入手机号");
        }
        if (!phone.matches("\\d{11}")) {
            throw new Failure(400, "手机号格式错误");
        }
        return phone;
    }

    private void checkCode(String phone, int scene, String code) throws Failure {
        if (code == null || code.isEmpty()) {
            throw new Failure(400, "请输入验证码");
        }
        if (!code.equals(phoneCodes.get(phone + "#" + scene))) {
            throw new Failure(400, "验证码错误");
        }
    }

    /** Accepts a code that matches the one kept for phone under any scene. */
    private void checkCodeAnyScene(String phone, String code) throws Failure {
        if (code == null || code.isEmpty()) {
            throw new Failure(400, "请输入验证码");
        }
        for (Map.Entry<String, String> entry : phoneCodes.entrySet()) {
            if (entry.getKey().startsWith(phone + "#") && entry.getValue().equals(code)) {
                return;
            }
        }
        throw new Failure(400, "验证码错误");
    }

    private static JSONObject extra(Map<String, String> params) throws Failure {
        String extra = params.getOrDefault("extra", "");
        try {
            return extra.isEmpty() ? new JSONObject() : new JSONObject(extra);
        } catch (JSONException e) {
            throw new Failure(400, "参数格式错误");
        }
    }

    private static int intParam(Map<String, String> params, String key) throws Failure {
        try {
            return Integer.parseInt(params.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "参数错误：" + key);
        }
    }

    private synchronized Object login(Map<String, String> params) throws Exception {
        JSONObject extra = extra(params);
        int loginType = intParam(params, "login_type");
        switch (loginType) {
            case 1: {
                String name = extra.optString("account");
                String password = extra.optString("password");
                if (name.isEmpty()) {
                    throw new Failure(400, "请输入账号");
                }
                if (password.isEmpty()) {
                    throw new Failure(400, "请输入密码");
                }
                Account account = byPhone(name);
                if (account == null) {
                    for (Account each : accounts) {
                        if (name.equals(each.account)) {
                            account = each;
                        }
                    }
                }
                if (account == null) {
                    throw new Failure(404, "账号不存在");
                }
                if (account.password == null) {
                    throw new Failure(403, "该账号未设置密码，请使用验证码登录");
                }
                if (!account.password.equals(password)) {
                    throw new Failure(401, "密码错误");
                }
                return loginAnswer(account, false);
            }
            case 2: {
                Account account = byUid(extra.optString("uid"));
                String token = extra.optString("token");
                String gameUid = extra.optString("game_uid");
                if (account == null || account.token == null || !account.token.equals(token)
                        || (!gameUid.isEmpty() && !gameUid.equals(account.gameUid))) {
                    throw new Failure(1001, "登录已过期，请重新登录");
                }
                return loginAnswer(account, false);
            }
            case 3: {
                String phone = phone(extra.optString("phone"));
                checkCode(phone, SCENE_LOGIN, extra.optString("phone_code"));
                return phoneLogin(phone);
            }
            case 4: {
                String token = extra.optString("access_token");
                if (!token.matches("onekey:\\d{11}")) {
                    throw new Failure(400, "一键登录认证失败，请使用其他方式登录");
                }
                String phone = token.substring("onekey:".length());
                return phoneLogin(phone);
            }
            case 6: {
                Account account = newAccount();
                account.guest = true;
                account.account = "游客" + account.uid;
                account.nickName = account.account;
                return loginAnswer(account, true);
            }
            default:
                throw new Failure(400, "不支持的登录方式");
        }
    }

    private synchronized Object thirdLogin(Map<String, String> params) throws Exception {
        JSONObject extra = extra(params);
        int accountType = intParam(params, "account_type");
        String openId = extra.optString("openid");
        if (openId.isEmpty()) {
            openId = extra.optString("user_id");
        }
        if (openId.isEmpty()) {
            openId = extra.optString("unionid");
        }
        if (openId.isEmpty()) {
            throw new Failure(400, "第三方账号信息缺失");
        }
        String key = accountType + ":" + openId;
        Account account = null;
        for (Account each : accounts) {
            if (key.equals(each.thirdKey)) {
                account = each;
            }
        }
        boolean created = account == null;
        if (created) {
            account = newAccount();
            account.thirdKey = key;
            String nickName = extra.optString("nick_name");
            account.account = nickName.isEmpty() ? "用户" + account.uid : nickName;
            account.nickName = account.account;
        }
        return loginAnswer(account, created);
    }

    /** Logs in the account of that phone, made first when there is none. */
    private JSONObject phoneLogin(String phone) throws JSONException {
        Account account = byPhone(phone);
        boolean created = account == null;
        if (created) {
            account = newAccount();
            account.phone = phone;
            account.account = phone;
            account.nickName = maskPhone(phone);
        }
        return loginAnswer(account, created);
    }

    /** Logs account in with a fresh token and answers the SLPAccount JSON. */
    private JSONObject loginAnswer(Account account, boolean created) throws JSONException {
        account.token = newToken();
        account.lastLogin = System.currentTimeMillis() / 1000;
        boolean activated = !activationRequired;
        JSONObject activation = new JSONObject()
                .put("status", activated ? 1 : 2)
                .put("title", activated ? "" : "激活码验证")
                .put("msg", activated ? "" : "当前游戏处于测试阶段，请输入激活码进入游戏");
        boolean askRealName = realNameAtLogin && !account.realNamed();
        JSONObject realName = new JSONObject()
                .put("status", askRealName ? 2 : 1)
                .put("skip_status", realNameSkippable ? 1 : 2)
                .put("title", askRealName ? "实名认证" : "")
                .put("msg", askRealName ? "根据国家相关规定，游戏用户需要进行实名认证" : "");
        return new JSONObject()
                .put("uid", account.uid)
                .put("game_uid", account.gameUid)
                .put("token", account.token)
                .put("password_status", account.password != null ? 1 : 2)
                .put("account", account.account)
                .put("nick_name", account.nickName)
                .put("time", account.lastLogin)
                .put("activation_code", activation)
                .put("real_name", realName)
                .put("ad", new JSONObject().put("register_status", created ? 2 : 1))
                .put("cancellation", new JSONObject().put("cancellation_time", cancellationTime(account)));
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** "" when not being deleted, else the date the deletion takes effect (request + cancellationHoldDays). */
    private String cancellationTime(Account account) {
        if (account.cancellationRequested == 0) {
            return "";
        }
        long at = account.cancellationRequested + cancellationHoldDays * 86_400_000L;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(at));
    }

    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The birth date an 18-char (or old 15-digit) id card holds, or null when the card is malformed. */
    static LocalDate birthDate(String idCard) {
        if (idCard == null) {
            return null;
        }
        String text;
        if (idCard.matches("\\d{17}[\\dXx]")) {
            text = idCard.substring(6, 14);
        } else if (idCard.matches("\\d{15}")) {
            text = "19" + idCard.substring(6, 12);
        } else {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(text,
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) || birth.getYear() < 1900 ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean isAdult(LocalDate birth) {
        return !birth.plusYears(18).isAfter(LocalDate.now());
    }

    private synchronized Object update(Map<String, String> params) throws Exception {
        JSONObject extra = extra(params);
        int updateType = intParam(params, "update_type");
        switch (updateType) {
            case 1: {
                Account account = current(params);
                String name = extra.optString("real_name").trim();
                String idCard = extra.optString("id_card").trim();
                if (name.isEmpty()) {
                    throw new Failure(400, "请输入姓名");
                }
                LocalDate birth = birthDate(idCard);
                if (birth == null) {
                    throw new Failure(400, "身份证号码格式错误");
                }
                if (account.realNamed()) {
                    throw new Failure(409, "该账号已完成实名认证");
                }
                account.realName = name;
                account.idCard = idCard.toUpperCase(Locale.ROOT);
                account.adult = isAdult(birth);
                return new JSONObject().put("adult_status", account.adult ? 1 : 2);
            }
            case 2:
            case 6: {
                String code = extra.optString("code");
                if (code.isEmpty()) {
                    code = extra.optString("phone_code");
                }
                String password = extra.optString("password");
                Account account;
                if (updateType == 2) {
                    String phone = phone(extra.optString("phone"));
                    account = byPhone(phone);
                    if (account == null) {
                        throw new Failure(404, "该手机号未注册");
                    }
                    checkCode(phone, SCENE_PASSWORD, code);
                } else {
                    account = current(params);
                    if (account.phone == null) {
                        throw new Failure(400, "请先绑定手机号");
                    }
                    String phone = extra.optString("phone");
                    if (!phone.isEmpty() && !phone.equals(account.phone)) {
                        throw new Failure(400, "手机号与当前账号绑定的手机号不一致");
                    }
                    checkCodeAnyScene(account.phone, code);
                }
                if (password.length() < 6 || password.length() > 20 || password.contains(" ")) {
                    throw new Failure(400, "密码须为6-20位且不能包含空格");
                }
                account.password = password;
                account.token = newToken();
                return new JSONObject().put("token", account.token);
            }
            case 4: {
                Account account = current(params);
                String phone = phone(extra.optString("phone"));
                if (account.phone != null) {
                    throw new Failure(409, "该账号已绑定手机号");
                }
                checkCode(phone, SCENE_PHONE, extra.optString("phone_code"));
                if (byPhone(phone) != null) {
                    throw new Failure(409, "该手机号已被其他账号绑定");
                }
                account.phone = phone;
                account.nickName = maskPhone(phone);
                return null;
            }
            case 5: {
                Account account = current(params);
                String oldPhone;
                String oldCode;
                String newPhone;
                String newCode;
                if (extra.has("new_phone")) {
                    oldPhone = extra.optString("phone");
                    oldCode = extra.optString("phone_code");
                    newPhone = extra.optString("new_phone");
                    newCode = extra.optString("new_phone_code");
                } else {
                    oldPhone = extra.optString("old_phone");
                    oldCode = extra.optString("old_phone_code");
                    newPhone = extra.optString("phone");
                    newCode = extra.optString("phone_code");
                }
                if (account.phone == null) {
                    throw new Failure(400, "该账号未绑定手机号");
                }
                if (!account.phone.equals(oldPhone)) {
                    throw new Failure(400, "原手机号与当前账号绑定的手机号不一致");
                }
                newPhone = phone(newPhone);
                if (newPhone.equals(oldPhone)) {
                    throw new Failure(400, "新手机号不能与原手机号相同");
                }
                checkCode(oldPhone, SCENE_PHONE, oldCode);
                checkCode(newPhone, SCENE_PHONE, newCode);
                if (byPhone(newPhone) != null) {
                    throw new Failure(409, "该手机号已被其他账号绑定");
                }
                if (oldPhone.equals(account.account)) {
                    account.account = newPhone;
                }
                account.phone = newPhone;
                account.nickName = maskPhone(newPhone);
                return null;
            }
            default:
                throw new Failure(400, "不支持的修改类型");
        }
    }

    private synchronized Object info(Map<String, String> params) throws Exception {
        Account account = current(params);
        return new JSONObject()
                .put("account_type", account.guest ? 1 : 2)
                .put("account", account.account)
                .put("nick_name", account.nickName)
                .put("phone", account.phone == null ? "" : account.phone)
                .put("password_status", account.password != null ? 1 : 2)
                .put("real_name_status", account.realNamed() ? 1 : 2)
                .put("adult_status", account.realNamed() && account.adult ? 1 : 2);
    }

    private synchronized Object cancellationCheck(Map<String, String> params) throws Exception {
        Account account = current(params);
        if (account.cancellationRequested != 0) {
            throw new Failure(1004, "该账号已在注销流程中，将于" + cancellationTime(account) + "完成注销");
        }
        if (account.phone == null) {
            throw new Failure(1004, "请先绑定手机号后再申请注销账号");
        }
        return null;
    }

    private synchronized Object cancellation(Map<String, String> params) throws Exception {
        Account account = current(params);
        if (account.cancellationRequested != 0) {
            throw new Failure(1004, "该账号已在注销流程中");
        }
        if (account.phone == null) {
            throw new Failure(400, "请先绑定手机号");
        }
        String phone = params.getOrDefault("phone", "");
        if (!account.phone.equals(phone)) {
            throw new Failure(400, "手机号与当前账号绑定的手机号不一致");
        }
        checkCode(phone, SCENE_DELETION, params.get("phone_code"));
        String name = params.getOrDefault("real_name", "").trim();
        String idCard = params.getOrDefault("id_card", "").trim();
        if (name.isEmpty()) {
            throw new Failure(400, "请输入姓名");
        }
        if (birthDate(idCard) == null) {
            throw new Failure(400, "身份证号码格式错误");
        }
        if (account.realNamed() && (!name.equals(account.realName) || !idCard.equalsIgnoreCase(account.idCard))) {
            throw new Failure(400, "身份信息与账号实名信息不一致");
        }
        account.cancellationRequested = System.currentTimeMillis();
        account.token = null;
        return new JSONObject().put("cancellation_time", cancellationTime(account));
    }

    private synchronized Object cancellationCancel(Map<String, String> params) throws Exception {
        Account account = current(params);
        if (account.cancellationRequested == 0) {
            throw new Failure(400, "该账号未在注销流程中");
        }
        account.cancellationRequested = 0;
        return null;
    }

    private synchronized Object activationCodeVerify(Map<String, String> params) throws Exception {
        String code = params.getOrDefault("activation_code", "").trim();
        if (code.isEmpty()) {
            throw new Failure(400, "请输入激活码");
        }
        throw new Failure(400, "激活码无效");
    }

    // ---- pay --------------------------------------------------------------------------------

    private Order order(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        return order;
    }

    private synchronized Object createOrder(Map<String, String> params) throws Exception {
        Account account = current(params);
        String productId = params.getOrDefault("product_id", "");
        if (productId.isEmpty()) {
            throw new Failure(400, "商品ID不能为空");
        }
        int fen;
        try {
            fen = new BigDecimal(params.getOrDefault("money", "").trim()).movePointRight(2)
                    .setScale(0, RoundingMode.HALF_UP).intValueExact();
        } catch (RuntimeException e) {
            throw new Failure(400, "支付金额错误");
        }
        if (fen <= 0) {
            throw new Failure(400, "支付金额错误");
        }
        int chargeType = 0;
        if (!params.getOrDefault("charge_type", "").isEmpty()) {
            chargeType = intParam(params, "charge_type");
        }
        Order order = new Order();
        order.orderId = "SL" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%06d", nextOrder++);
        order.uid = account.uid;
        order.fen = fen;
        order.chargeType = chargeType;
        order.params = new HashMap<>(params);
        orders.put(order.orderId, order);
        lastOrderId = order.orderId;

        String payUrl = getBaseUrl() + "/pay/" + (chargeType == 2 ? "alipay" : "wechat") + "?order_id="
                + URLEncoder.encode(order.orderId, StandardCharsets.UTF_8) + "&charge_type=" + chargeType;
        JSONObject data = new JSONObject()
                .put("order_id", order.orderId)
                .put("product_id", productId)
                .put("money", fen)
                .put("pay_url", payUrl)
                .put("callback_url", getBaseUrl() + "/pay/notify?order_id=" + order.orderId);
        if (chargeType != 2 && chargeType != 7) {
            // WeChat app pay: the WechatPayInfo keys, as a JSON string in extension_info and pay_sign and at the top.
            Map<String, String> wechat = new TreeMap<>();
            wechat.put("appid", wechatAppId);
            wechat.put("partnerid", wechatPartnerId);
            // In real WeChat app pay the prepayid comes back from WeChat's unified-order API; this
            // stub makes it up from the order id, so WeChat itself would not recognise it.
            wechat.put("prepayid", "wx" + order.orderId);
            wechat.put("noncestr", newToken());
            wechat.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wechat.put("package", "Sign=WXPay");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> entry : wechat.entrySet()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            text.append("key=").append(clientKey);
            // This follows WeChat Pay's v2 app-pay signing: keys sorted, joined as k=v&, then key=
            // appended, MD5 taken and upper-cased. WeChat checks that sign against the merchant's
            // API key, but this stub signs with the game's client key, so only code that re-signs
            // the same way will accept it.
            wechat.put("sign", md5(text.toString()).toUpperCase(Locale.ROOT));
            wechat.put("extdata", order.orderId);
            JSONObject info = new JSONObject(wechat);
            data.put("extension_info", info.toString());
            data.put("pay_sign", info.toString());
            for (Map.Entry<String, String> entry : wechat.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
        }
        return data;
    }

    private synchronized Object orderPayStatus(Map<String, String> params) throws Exception {
        String orderId = params.getOrDefault("order_id", "");
        if (orderId.isEmpty()) {
            throw new Failure(400, "订单号不能为空");
        }
        Order order = orders.get(orderId);
        if (order == null) {
            throw new Failure(404, "订单不存在");
        }
        return new JSONObject().put("order_id", order.orderId).put("status", order.status);
    }

    private synchronized Object productList(Map<String, String> params) throws Exception {
        JSONArray list = new JSONArray();
        String ids = params.getOrDefault("product_id", "").trim();
        if (ids.isEmpty()) {
            for (JSONObject product : products.values()) {
                list.put(new JSONObject(product.toString()));
            }
            return list;
        }
        for (String id : ids.split(",")) {
            JSONObject product = products.get(id.trim());
            if (product != null) {
                list.put(new JSONObject(product.toString()));
            }
        }
        return list;
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String name = path.substring("files/".length());
        byte[] bytes;
        synchronized (this) {
            requests.add(new HashMap.SimpleEntry<>(path, parse(exchange.getRequestURI().getRawQuery())));
            bytes = files.get(name);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            // A length of 0 would mean chunked; -1 sends no body with Content-Length 0.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(v2/)?", "");
        if (path.startsWith("files/") && "GET".equalsIgnoreCase(exchange.getRequestMethod())) {
            serveFile(exchange, path);
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        JSONObject envelope = new JSONObject();
        try {
            synchronized (this) {
                requests.add(new HashMap.SimpleEntry<>(path, params));
            }
            Handler handler = handlers.get(path);
            Failure failure;
            synchronized (this) {
                failure = nextFailures.remove(path);
            }
            if (handler == null) {
                throw new Failure(404, "unknown path " + path);
            } else if (failure != null) {
                throw failure;
            } else if (!sign(params).equals(params.get("sign"))) {
                throw new Failure(1002, "sign error");
            }
            Object data = handler.handle(params);
            envelope.put("ret", 200).put("msg", "success");
            if (data != null) {
                envelope.put("data", data);
            }
        } catch (Failure e) {
            envelope = new JSONObject();
            try {
                envelope.put("ret", e.ret).put("msg", e.getMessage());
            } catch (Exception ignored) {
                // keys and values are plain
            }
        } catch (Exception e) {
            envelope = new JSONObject();
            try {
                envelope.put("ret", 500).put("msg", String.valueOf(e));
            } catch (Exception ignored) {
                // keys and values are plain
            }
        }
        byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** md5 of the sorted, non-empty params but sign, joined as k=v&..., then "key=" and the client key. */
    private String sign(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("key=").append(clientKey);
        return md5(text.toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
