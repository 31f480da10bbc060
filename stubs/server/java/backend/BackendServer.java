/*
 * Stand-in of the app's backend: the server that SettingUtil.getCurrentServerAddress() points at and
 * that every request class of com.beldenia.rwq.base.api posts to, together with the storage service
 * the upload stand-in (UploadManager) posts to and the card-recognition service that IDActivity and
 * ServiceProviderAuthActivity call. State lives in memory and starts from /seed.json on the class path.
 * Payments are created and never completed, as the payment services here answer unpaid.
 * See README.md, "Backend stand-in".
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    /** Answers one path: reads the request and the state, returns the reply (written as JSON). */
    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Ends a handler with this reply and HTTP status. */
    private static class Fail extends RuntimeException {
        final int http;
        final Object reply;

        Fail(int http, Object reply) {
            super(null, null, false, false);
            this.http = http;
            this.reply = reply;
        }
    }

    static class User {
        public int id, providerType, authStatus, guarantee; // guarantee: 0 none, 1 paid, 3 refund under review
        public String phone, nickName, avatar, gender, birthDay, companyName, cities, orderType;
        public BigDecimal guaranteeHeld = BigDecimal.ZERO, active = BigDecimal.ZERO, frozen = BigDecimal.ZERO;
        public JSONObject skills; // selectSkill's skillObject: parent service id -> picked services
        public Map<String, JSONObject> applies = new HashMap<>(), accounts = new HashMap<>();
        public List<JSONObject> withdrawals = new ArrayList<>(), guaranteeLog = new ArrayList<>();
    }

    static class Offer {
        BigDecimal price;
        boolean needPay;
    }

    static class Order {
        public String orderId, serviceId, orderType, city, address, detail, time, consumerName, consumerAvatar, finishPic, evaluation;
        public BigDecimal price;
        public double lat, lon;
        public int status;
        public Integer providerId;
        public boolean needPay;
        public Map<Integer, Offer> offers = new LinkedHashMap<>();
    }

    static class Relation {
        public int id, staff, company, status; // 1 applied, 2 joined, 3 refused, 4 removed by the company, 5 left
        public String remark, auditRemark, time;
    }

    private record Session(int userId, long until) {
    }

    private record Code(String code, long until) {
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String BANNERS = "/member/banner/app/list";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Handler> routes = new HashMap<>();
    final JSONObject config;
    private final JSONObject seed;
    private final List<JSONObject> services, cities;
    final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Relation> relations = new ArrayList<>();
    final List<JSONObject> payments = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    int seq = 1000;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            seed = JSON.parseObject(new String(Objects.requireNonNull(in, "/seed.json").readAllBytes(), UTF_8));
        }
        config = seed.getJSONObject("config");
        services = seed.getJSONArray("services").toJavaList(JSONObject.class);
        cities = seed.getJSONArray("cities").toJavaList(JSONObject.class);
        for (User u : seed.getJSONArray("users").toJavaList(User.class)) {
            add(u);
        }
        for (Order o : seed.getJSONArray("orders").toJavaList(Order.class)) {
            orders.put(o.orderId, o);
        }
        relations.addAll(seed.getJSONArray("relations").toJavaList(Relation.class));
        seed.getJSONObject("files").forEach((k, v) -> files.put(k, Base64.getDecoder().decode((String) v)));
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", ex -> {
            try (ex) {
                serve(ex);
            }
        });
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port, see port()) with the seed's state. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port());
    }

    // ---- helpers for tests and for a person running the app (what the SMS gateway, the reviewers
    // and the customers would do; a paid guarantee is marked by tests alone, see
    // src/test/java/backend/Payments.java) ----

    /** The last code sent by /auth/phone to this phone (also printed on the console), or null. */
    public synchronized String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** A reviewer decides an auth application: 2 approved, 3 rejected (0 none, 1 under review). */
    public synchronized void setAuthStatus(String phone, int status) {
        usersByPhone.get(phone).authStatus = status;
    }

    /**
     * The customer's side of an order: sets its status (e.g. 16 offer accepted, 21 paid, 40 confirmed).
     * With a phone the order goes to that provider, at the price it offered if it quoted.
     */
    public synchronized void setOrderStatus(String orderId, int status, String phone) {
        Order o = orders.get(orderId);
        o.status = status;
        if (phone != null) {
            User u = usersByPhone.get(phone);
            Offer offer = o.offers.get(u.id);
            o.providerId = u.id;
            if (offer != null) {
                o.price = offer.price;
                o.needPay = offer.needPay;
            }
            o.offers.clear();
        }
    }

    // ---- the path table ----

    private void routes() {
        routes.put("/auth/phone", this::sendCode);
        routes.put("/auth/appLogin/code", this::login);
        routes.put("/auth/qiniuToken", r -> ok(obj("token", uploadToken())));
        routes.put("/upload", this::upload);
        routes.put("/cardpp/v1/ocridcard", r -> recognise(r, true));
        routes.put("/cardpp/v1/business_license", r -> recognise(r, false));

        routes.put("/member/provider/getProviderInfo", r -> ok(status(r.user, r)));
        routes.put("/member/auth/getAccountAuditStatus", r -> ok(status(r.user, r)));
        routes.put("/member/auth/apply", this::authApply);
        routes.put("/member/auth/getAccountAuditInfo", r -> ok(r.user.applies.get(r.p("authType"))));
        routes.put("/member/auth/updateUserProfile", this::updateProfile);
        routes.put(BANNERS, this::banners);
        routes.put("/member/facePicCompare", this::faceCompare);

        routes.put("/member/order/getNewOrderList", this::newOrders);
        routes.put("/member/provider/receivingOrder", r -> take(r, null));
        routes.put("/member/provider/orderOffer", r -> take(r, money(r.need("price", "价格不能为空"))));
        routes.put("/member/provider/myOrder", this::myOrders);
        routes.put("/member/provider/orderDetail", r -> ok(row(order(r), r)));
        routes.put("/member/provider/beginService", r -> ok(row(move(r, 30, 20, 21, 25), r)));
        routes.put("/member/provider/cancelOrder", r -> ok(row(move(r, 36, 16, 20, 21, 24, 25), r)));
        routes.put("/member/provider/finishOrder", this::finish);
        routes.put("/member/provider/cancelOrderOffer", this::cancelOffer);
        routes.put("/member/provider/assignOrder", this::assign);

        routes.put("/member/wallet/walletOverview", this::wallet);
        routes.put("/member/withdrawalRecord/apply", this::withdraw);
        routes.put("/member/withdrawalRecord/history", r -> ok(r.user.withdrawals));
        routes.put("/member/withdrawal/accountBinding", this::bindAccount);
        routes.put("/member/wallet/getGuaranteeHistory", r -> ok(r.user.guaranteeLog));
        routes.put("/member/wallet/refundGuarantee", this::refund);
        routes.put("/member/provider/getAccountDeposit", r -> ok(config.getString("guaranteeAmount")));
        routes.put("/member/order/orderDeposit", r -> ok(obj("orderId", order(r).orderId, "deposit", str(deposit(order(r), r)))));
        routes.put("/member/wechatPay/unifiedOrder", this::wechatPay);
        routes.put("/member/alipay/app", this::alipay);

        routes.put("/member/service/provider/list", this::serviceTree);
        routes.put("/order/service/app/list", this::serviceTree);
        routes.put("/member/provider/skill", this::skills);
        routes.put("/member/service/provider/selectSkill", this::selectSkill);
        routes.put("/member/city/serviceOpenCity", this::openCities);
        routes.put("/member/provider/getProviderCity", r -> ok(r.user.cities));
        routes.put("/member/provider/saveProviderCity", this::saveCities);
        routes.put("/system/dict/data/type/order_offer_type", r -> ok(seed.getJSONArray("orderOfferTypes")));
        routes.put("/member/provider/getOrderType", r -> ok(r.user.orderType));
        routes.put("/member/provider/saveOrderType", this::saveOrderType);

        routes.put("/member/provider/getEnterpriseList", this::enterprises);
        routes.put("/member/provider/applyJoinEnterprise", this::applyJoin);
        routes.put("/member/provider/getApplyProviderList", this::staffList);
        routes.put("/member/provider/auditProviderApply", this::audit);
        routes.put("/member/provider/getApplyProvider/info", r -> ok(staffInfo(user(r.need("providerId", "缺少providerId")), r)));
        routes.put("/member/provider/relieveProvider", r -> relieve(r, user(r.need("providerId", "缺少providerId")), r.user, 4));
        routes.put("/member/provider/relieveCompany", r -> relieve(r, r.user, user(r.need("company", "缺少company")), 5));
    }

    /** Member paths (the banner list excepted: HomeFragment fetches it logged out) and the upload token need a login. */
    private static boolean needsLogin(String path) {
        return path.startsWith("/member/") && !path.equals(BANNERS) || path.equals("/auth/qiniuToken");
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object reply;
        synchronized (this) {
            if (path.startsWith("/files/")) {
                byte[] bytes = files.get(path.substring("/files/".length()));
                String type = bytes == null ? null : URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(bytes));
                send(ex, bytes == null ? 404 : 200, type == null ? "application/octet-stream" : type, bytes == null ? new byte[0] : bytes);
                return;
            }
            try {
                Handler handler = routes.get(path);
                if (handler == null) {
                    throw new Fail(404, fail(404, "没有这个接口: " + path));
                }
                Req r = new Req(ex);
                if (r.user == null && needsLogin(path)) {
                    throw new Fail(200, fail(401, "登录已失效，请重新登录"));
                }
                reply = handler.handle(r);
            } catch (Fail f) {
                status = f.http;
                reply = f.reply;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                reply = fail(500, String.valueOf(e));
            }
        }
        send(ex, status, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: query and form parameters, raw body, the logged-in user (or null). */
    private class Req {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;
        final User user;
        final String base;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            body = ex.getRequestBody().readAllBytes();
            form(ex.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type == null || type.contains("urlencoded")) {
                form(new String(body, UTF_8));
            }
            String auth = header("Authorization");
            Session s = auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring(7).trim()) : null;
            user = s != null && s.until > System.currentTimeMillis() ? users.get(s.userId) : null;
            base = "http://" + header("Host");
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        void form(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }

        /** A parameter, or null when it is missing, blank or the text "null". */
        String p(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() || v.trim().equals("null") ? null : v.trim();
        }

        String need(String name, String msg) {
            String v = p(name);
            check(v != null, msg);
            return v;
        }

        int num(String name, int otherwise) {
            String v = p(name);
            return v == null ? otherwise : Integer.parseInt(v);
        }

        /** A stored file key as a URL of /files/ on this server; full URLs stay as they are. */
        String url(String key) {
            return key == null || key.startsWith("http") ? key : base + "/files/" + key;
        }
    }

    // ---- replies ----

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static JSONObject ok(Object data) {
        return obj("code", 200, "msg", "操作成功", "data", data);
    }

    /** A page of rows: startIndex is the offset of the first row, pageSize the number of rows. */
    private static JSONObject page(List<?> all, Req r) {
        int from = Math.min(Math.max(r.num("startIndex", 0), 0), all.size());
        int to = Math.min(from + Math.max(r.num("pageSize", 10), 0), all.size());
        return obj("code", 200, "msg", "查询成功", "rows", all.subList(from, to), "total", all.size());
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Fail(200, fail(500, msg));
        }
    }

    static String str(Object o) {
        return o == null ? null : o instanceof BigDecimal ? ((BigDecimal) o).setScale(2, RoundingMode.HALF_UP).toPlainString() : String.valueOf(o);
    }

    private static BigDecimal money(String text) {
        try {
            BigDecimal m = new BigDecimal(text);
            check(m.signum() > 0, "金额必须大于0");
            return m;
        } catch (NumberFormatException e) {
            throw new Fail(200, fail(500, "金额格式错误: " + text));
        }
    }

    static String stamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users and sign-in ----

    private void add(User u) {
        users.put(u.id, u);
        usersByPhone.put(u.phone, u);
    }

    private User user(String providerId) {
        User u = providerId.matches("\\d+") ? users.get(Integer.valueOf(providerId)) : null;
        check(u != null, "服务者不存在: " + providerId);
        return u;
    }

    private Object sendCode(Req r) {
        String phone = r.need("phone", "手机号不能为空");
        check(phone.matches("1\\d{10}"), "手机号格式错误");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(phone, new Code(code, System.currentTimeMillis() + config.getLongValue("codeSeconds") * 1000));
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return obj("code", 200, "msg", "验证码已发送");
    }

    private Object login(Req r) {
        String phone = r.need("phone", "手机号不能为空"), code = r.need("code", "验证码不能为空");
        Code sent = codes.get(phone);
        check(sent != null && sent.code.equals(code) && sent.until > System.currentTimeMillis(), "验证码错误或已过期");
        codes.remove(phone);
        User u = usersByPhone.get(phone);
        if (u == null) {
            u = new User();
            u.id = users.keySet().stream().max(Integer::compare).orElse(1000) + 1;
            u.phone = phone;
            u.nickName = "用户" + phone.substring(phone.length() - 4);
            add(u);
        }
        String token = hex(16);
        int seconds = config.getIntValue("tokenSeconds");
        sessions.put(token, new Session(u.id, System.currentTimeMillis() + seconds * 1000L));
        JSONObject data = profile(u, r);
        data.put("access_token", token);
        data.put("expires_in", seconds);
        data.put("guarantee", str(u.guarantee));
        return ok(data);
    }

    private JSONObject profile(User u, Req r) {
        return obj("userId", u.id, "providerId", str(u.id), "phone", u.phone, "nickName", u.nickName, "avatar", r.url(u.avatar),
                "gender", u.gender, "birthDay", u.birthDay, "authStatus", str(u.authStatus), "providerType", str(u.providerType));
    }

    /** What getProviderInfo answers (UserStatus). */
    private JSONObject status(User u, Req r) {
        JSONObject s = profile(u, r);
        JSONObject alipay = u.accounts.get("alipay");
        s.put("accountGuarantee", str(u.guarantee));
        s.put("alipay", alipay == null ? null : alipay.getString("account"));
        s.put("alipayName", alipay == null ? null : alipay.getString("name"));
        return s;
    }

    private Object updateProfile(Req r) {
        User u = r.user;
        check(r.p("userId") == null || r.p("userId").equals(str(u.id)), "只能修改自己的资料");
        for (String field : new String[]{"nickName", "avatar", "gender", "birthDay"}) {
            String v = r.p(field);
            if (v != null) {
                switch (field) {
                    case "nickName" -> u.nickName = v;
                    case "avatar" -> u.avatar = v;
                    case "gender" -> u.gender = v;
                    default -> u.birthDay = v;
                }
            }
        }
        return ok(profile(u, r));
    }

    private Object authApply(Req r) {
        String type = r.need("authType", "缺少认证类型");
        check(type.equals("1") || type.equals("2"), "认证类型错误: " + type);
        String[] fields = type.equals("1")
                ? new String[]{"name", "idNumber", "idFront", "idReverse"}
                : new String[]{"name", "idNumber", "idFront", "idReverse", "companyName", "companyLicensePic", "companyLicenseNumber"};
        JSONObject apply = obj("authType", type, "idPic", r.p("idPic"), "time", stamp());
        for (String f : fields) {
            apply.put(f, r.need(f, "认证资料不完整: " + f));
        }
        r.user.applies.put(type, apply);
        r.user.authStatus = 1;
        r.user.providerType = Integer.parseInt(type);
        if (type.equals("2")) {
            r.user.companyName = apply.getString("companyName");
        }
        return ok(null);
    }

    private Object banners(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject seeded : seed.getJSONArray("banners").toJavaList(JSONObject.class)) {
            if (r.p("type") == null || r.p("type").equals(seeded.getString("type"))) {
                JSONObject b = new JSONObject(new LinkedHashMap<>(seeded));
                b.put("pic", r.url(b.getString("pic")));
                list.add(b);
            }
        }
        return ok(list);
    }

    /**
     * Stands in for the face-comparison service, which can't be had here: a plain stand-in that
     * compares no faces. The photo must hold image data; any such photo passes, with the name and
     * number the screen sends.
     */
    private Object faceCompare(Req r) {
        String name = r.need("name", "姓名不能为空"), idNumber = r.need("idNumber", "身份证号不能为空");
        String photo = r.need("sourcePhotoStr", "照片不能为空");
        byte[] bytes = Base64.getMimeDecoder().decode(photo.substring(photo.indexOf(',') + 1));
        check(bytes.length > 0, "照片不能为空");
        return ok(obj("name", name, "idNumber", idNumber, "photoBytes", bytes.length, "result", "pass"));
    }

    // ---- orders ----

    private Order order(Req r) {
        Order o = orders.get(r.need("orderId", "缺少orderId"));
        check(o != null, "订单不存在: " + r.p("orderId"));
        return o;
    }

    /** An order as OrderInfo, seen by the logged-in provider. */
    private JSONObject row(Order o, Req r) {
        User u = r.user;
        Offer offer = o.offers.get(u.id);
        boolean mine = Objects.equals(o.providerId, u.id);
        JSONObject service = service(o.serviceId), root = service;
        while (!root.getString("parentService").equals("0")) {
            root = service(root.getString("parentService"));
        }
        return obj("id", Long.parseLong(o.orderId), "orderId", o.orderId, "serviceId", o.serviceId, "serviceName", service.getString("name"),
                "logo", r.url(root.getString("logo")), "orderType", o.orderType, "status", str(o.status),
                "price", str(offer != null && !mine ? offer.price : o.price), "isNeedPay", str(mine ? o.needPay : offer != null && offer.needPay),
                "address", o.address, "detail", o.detail, "time", o.time, "city", o.city, "lat", str(o.lat), "lon", str(o.lon),
                "distance", distance(r, o), "consumerName", o.consumerName, "consumerAvatar", r.url(o.consumerAvatar),
                "providerId", str(o.providerId), "finishPic", o.finishPic);
    }

    /** Straight-line distance from the lat/lon the request sends, e.g. "850米" or "3.2公里". */
    private static String distance(Req r, Order o) {
        if (r.p("lat") == null || r.p("lon") == null) {
            return "";
        }
        double lat1 = Math.toRadians(Double.parseDouble(r.p("lat"))), lat2 = Math.toRadians(o.lat);
        double dLon = Math.toRadians(o.lon - Double.parseDouble(r.p("lon")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        double m = 6371000 * 2 * Math.asin(Math.sqrt(a));
        return m < 1000 ? Math.round(m) + "米" : String.format("%.1f公里", m / 1000);
    }

    /** Open orders: fixed-price ones nobody took (10), quotes (15) this provider has not quoted. */
    private Object newOrders(Req r) {
        String city = r.p("city"), type = r.p("orderType");
        List<JSONObject> rows = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.providerId == null && o.status == (o.orderType.equals("1") ? 10 : 15) && !o.offers.containsKey(r.user.id)
                    && (city == null || city.equals(o.city)) && (type == null || type.equals("0") || type.equals(o.orderType))) {
                rows.add(row(o, r));
            }
        }
        return page(rows, r);
    }

    /**
     * Grab (price null) or quote. Without a paid guarantee the grab or quote is kept, waiting for a
     * single deposit (grab: status 24; quote: isNeedPay), and the answer is code 6001.
     */
    private Object take(Req r, BigDecimal price) {
        Order o = order(r);
        User u = r.user;
        check(o.orderType.equals(price == null ? "1" : "2"), price == null ? "报价单请报价" : "一口价单请直接抢单");
        check(o.providerId == null && o.status == (price == null ? 10 : 15), "订单已被接走");
        check(!o.offers.containsKey(u.id), "您已报过价");
        boolean paid = u.guarantee == 1;
        if (price == null) {
            o.providerId = u.id;
            o.status = paid ? 25 : 24;
            o.needPay = !paid;
        } else {
            Offer offer = new Offer();
            offer.price = price;
            offer.needPay = !paid;
            o.offers.put(u.id, offer);
        }
        JSONObject reply = ok(row(o, r));
        if (!paid) {
            reply.put("code", 6001);
            reply.put("msg", "未缴纳诚信保证金，请支付单次保证金");
        }
        return reply;
    }

    private Object myOrders(Req r) {
        String status = r.p("status");
        List<String> wanted = status == null || status.equals("0") ? null : Arrays.asList(status.split(","));
        List<JSONObject> rows = new ArrayList<>();
        for (Order o : orders.values()) {
            if ((Objects.equals(o.providerId, r.user.id) || o.providerId == null && o.offers.containsKey(r.user.id))
                    && (wanted == null || wanted.contains(str(o.status)))) {
                rows.add(row(o, r));
            }
        }
        return page(rows, r);
    }

    /** Moves an order of the logged-in provider from one of the given statuses to another. */
    private Order move(Req r, int to, Integer... from) {
        Order o = order(r);
        check(Objects.equals(o.providerId, r.user.id), "不是您的订单");
        check(Arrays.asList(from).contains(o.status), "订单当前状态(" + o.status + ")不能执行此操作");
        o.status = to;
        return o;
    }

    /** Service done (39): the finish photo is kept and the price goes to the provider's wallet. */
    private Object finish(Req r) {
        Order o = move(r, 39, 30);
        o.finishPic = r.p("finishPic");
        r.user.active = r.user.active.add(o.price);
        return ok(row(o, r));
    }

    private Object cancelOffer(Req r) {
        Order o = order(r);
        check(o.providerId == null && o.offers.remove(r.user.id) != null, "没有可取消的报价");
        return ok(row(o, r));
    }

    /** An enterprise hands one of its orders to a member of its staff. */
    private Object assign(Req r) {
        Order o = order(r);
        User staff = user(r.need("providerId", "请选择师傅"));
        Relation rel = relation(staff.id, r.user.id);
        check(Objects.equals(o.providerId, r.user.id) && Arrays.asList(16, 20, 21, 25).contains(o.status), "该订单不能指派");
        check(rel != null && rel.status == 2, "该师傅不是本企业员工");
        o.providerId = staff.id;
        return ok(row(o, r));
    }

    // ---- money ----

    private Object wallet(Req r) {
        User u = r.user;
        return ok(obj("balance", str(u.active.add(u.frozen)), "activeAmount", str(u.active), "frozenAmount", str(u.frozen),
                "depositAmount", str(u.guaranteeHeld), "guaranteeAmount", str(u.guaranteeHeld)));
    }

    private static String accountType(String type) {
        check(type != null, "缺少提现类型");
        return switch (type) {
            case "1", "wechat" -> "wechat";
            case "2", "alipay" -> "alipay";
            default -> throw new Fail(200, fail(500, "提现类型错误: " + type));
        };
    }

    private Object bindAccount(Req r) {
        String type = accountType(r.p("type"));
        r.user.accounts.put(type, obj("type", type, "account", r.need("account", "账号不能为空"), "name", r.need("name", "姓名不能为空")));
        return ok(r.user.accounts.get(type));
    }

    /** A withdrawal (status 0, pending) moves the amount from available to frozen. */
    private Object withdraw(Req r) {
        User u = r.user;
        String type = accountType(r.p("type"));
        JSONObject account = u.accounts.get(type);
        BigDecimal amount = money(r.need("amount", "提现金额不能为空"));
        check(account != null, "请先绑定" + (type.equals("alipay") ? "支付宝" : "微信") + "账号");
        check(amount.compareTo(u.active) <= 0, "提现金额不能大于可提现余额");
        u.active = u.active.subtract(amount);
        u.frozen = u.frozen.add(amount);
        JSONObject record = obj("id", ++seq, "amount", str(amount), "type", type, "account", account.getString("account"), "time", stamp(), "status", 0);
        u.withdrawals.add(0, record);
        return ok(record);
    }

    private Object refund(Req r) {
        User u = r.user;
        check(u.guarantee == 1, "没有可退的诚信保证金");
        u.guarantee = 3;
        u.guaranteeLog.add(0, obj("id", ++seq, "type", "cash", "amount", str(u.guaranteeHeld), "time", stamp(), "status", 0));
        return ok(null);
    }

    /** The single deposit of an order: the rate times the price sent, else the quoted or order price. */
    private BigDecimal deposit(Order o, Req r) {
        Offer offer = o.offers.get(r.user.id);
        boolean due = Objects.equals(o.providerId, r.user.id) && o.needPay || offer != null && offer.needPay;
        check(due, "该订单无需支付单次保证金");
        BigDecimal price = r.p("price") != null ? money(r.p("price")) : offer != null ? offer.price : o.price;
        return price.multiply(new BigDecimal(config.getString("orderDepositRate"))).setScale(2, RoundingMode.HALF_UP);
    }

    /** Records a payment of the guarantee or of an order's deposit; it stays unpaid. */
    private JSONObject payment(Req r, String channel, String purpose, BigDecimal amount) {
        check(purpose.equals("guarantee") || purpose.equals("deposit"), "支付类型错误: " + purpose);
        if (purpose.equals("guarantee")) {
            check(r.user.guarantee != 1 && r.user.guarantee != 3, "已缴纳诚信保证金");
        }
        JSONObject p = obj("payId", "P" + System.currentTimeMillis() + (++seq), "userId", r.user.id, "channel", channel, "purpose", purpose,
                "orderId", r.p("orderId"), "amount", str(amount), "status", "unpaid", "time", stamp());
        payments.add(p);
        return p;
    }

    private Object wechatPay(Req r) {
        String purpose = r.need("purpose", "缺少purpose");
        BigDecimal amount = money(r.need("money", "支付金额不能为空"));
        if (purpose.equals("deposit")) {
            deposit(order(r), r);
        }
        JSONObject p = payment(r, "wechat", purpose, amount);
        JSONObject wx = config.getJSONObject("wechat");
        // The prepayid is made from this server's own payment id, whereas WeChat Pay issues a real
        // prepay id from its unified-order API. The WeChat SDK therefore cannot complete a payment
        // with these fields, even though the sign below follows WeChat's MD5 scheme: sorted
        // key=value pairs, then key=, then the upper-case hex digest.
        TreeMap<String, String> req = new TreeMap<>(Map.of("appid", wx.getString("appid"), "partnerid", wx.getString("partnerid"),
                "prepayid", "wx" + p.getString("payId"), "package", "Sign=WXPay", "noncestr", hex(16),
                "timestamp", str(System.currentTimeMillis() / 1000)));
        StringBuilder text = new StringBuilder();
        req.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        JSONObject data = new JSONObject(true);
        data.putAll(req);
        data.put("sign", digest("MD5", (text + "key=" + config.getString("payKey")).getBytes(UTF_8)).toUpperCase());
        return ok(data);
    }

    /** type: guarantee or deposit (an orderId alone means deposit); the amount is worked out here. */
    private Object alipay(Req r) {
        String purpose = r.p("type") != null ? r.p("type") : "deposit";
        BigDecimal amount = purpose.equals("deposit") ? deposit(order(r), r) : new BigDecimal(config.getString("guaranteeAmount"));
        JSONObject p = payment(r, "alipay", purpose, amount);
        String biz = JSON.toJSONString(obj("out_trade_no", p.getString("payId"), "total_amount", p.getString("amount"),
                "subject", purpose.equals("deposit") ? "单次保证金" : "诚信保证金", "product_code", "QUICK_MSECURITY_PAY"));
        String unsigned = "app_id=" + config.getString("alipayAppId") + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + p.getString("time") + "&version=1.0";
        StringBuilder info = new StringBuilder();
        for (String pair : unsigned.split("&")) {
            int eq = pair.indexOf('=');
            info.append(pair, 0, eq + 1).append(URLEncoder.encode(pair.substring(eq + 1), UTF_8)).append('&');
        }
        // The text declares sign_type=RSA2, but the sign is only a SHA-256 hex digest of the
        // unsigned text with payKey appended. Alipay checks an RSA signature made with the
        // merchant's private key, so it would reject this orderInfo.
        info.append("sign=").append(digest("SHA-256", (unsigned + config.getString("payKey")).getBytes(UTF_8)));
        return ok(obj("orderInfo", info.toString()));
    }

    // ---- skills, cities, order types ----

    private JSONObject service(String id) {
        return services.stream().filter(s -> s.getString("serviceId").equals(id)).findFirst().orElse(null);
    }

    private List<JSONObject> children(String parent, Req r, String parentName) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : services) {
            if (s.getString("parentService").equals(parent)) {
                list.add(obj("id", Long.parseLong(s.getString("serviceId")), "serviceId", s.getString("serviceId"), "name", s.getString("name"),
                        "parentService", parent, "parentServiceName", parentName, "logo", r.url(s.getString("logo")), "select", 0, "selectNum", 0));
            }
        }
        return list;
    }

    /** The services under parentService ("0" or none: the top categories), each with its children. */
    private Object serviceTree(Req r) {
        String parent = r.p("parentService") == null ? "0" : r.p("parentService");
        JSONObject p = service(parent);
        List<JSONObject> list = children(parent, r, p == null ? null : p.getString("name"));
        for (JSONObject s : list) {
            s.put("child", children(s.getString("serviceId"), r, s.getString("name")));
        }
        return ok(list);
    }

    private static List<JSONObject> picked(User u) {
        List<JSONObject> list = new ArrayList<>();
        if (u.skills != null) {
            u.skills.values().forEach(v -> list.addAll(((JSONArray) v).toJavaList(JSONObject.class)));
        }
        return list;
    }

    /** Saved skills: skillObject as selectSkill sent it, skills the comma-joined service ids. */
    private Object skills(Req r) {
        if (r.user.skills == null) {
            return ok(null);
        }
        List<String> ids = picked(r.user).stream().map(s -> s.getString("serviceId")).toList();
        return ok(obj("skills", String.join(",", ids), "skillObject", r.user.skills.toJSONString()));
    }

    private Object selectSkill(Req r) {
        JSONObject map = JSON.parseObject(r.need("skillObject", "没有选择技能"));
        for (String key : map.keySet()) {
            check(service(key) != null, "服务不存在: " + key);
            for (JSONObject s : map.getJSONArray(key).toJavaList(JSONObject.class)) {
                check(service(s.getString("serviceId")) != null, "服务不存在: " + s.getString("serviceId"));
            }
        }
        r.user.skills = map;
        return ok(null);
    }

    /** Open districts of the city the given district code belongs to (all of them without a code). */
    private Object openCities(Req r) {
        String code = r.p("citycode");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : cities) {
            if (code == null || code.length() < 4 || c.getString("citycode").startsWith(code.substring(0, 4))) {
                list.add(obj("cityId", c.getLongValue("cityId"), "citycode", c.getString("citycode"), "name", c.getString("name"),
                        "cityName", c.getString("cityName"), "select", 0));
            }
        }
        return ok(list);
    }

    private JSONObject city(String code) {
        return cities.stream().filter(c -> c.getString("citycode").equals(code)).findFirst().orElse(null);
    }

    private Object saveCities(Req r) {
        String codes = r.need("cities", "请选择服务区域");
        for (String c : codes.split(",")) {
            check(city(c) != null, "该区域未开通服务: " + c);
        }
        r.user.cities = codes;
        return ok(codes);
    }

    private Object saveOrderType(Req r) {
        String type = r.need("orderType", "请选择接单类型");
        check(type.equals("0") || type.equals("1") || type.equals("2"), "接单类型错误: " + type);
        r.user.orderType = type;
        return ok(type);
    }

    // ---- enterprises and staff ----

    private Relation relation(int staff, int company) {
        return relations.stream().filter(x -> x.staff == staff && x.company == company).findFirst().orElse(null);
    }

    private static boolean enterprise(User u) {
        return u.providerType == 2 && u.authStatus == 2;
    }

    /** Orders done (39-41) by the enterprise or its staff. */
    private long served(User company) {
        return orders.values().stream().filter(o -> o.status >= 39 && o.status <= 41 && o.providerId != null
                && (o.providerId == company.id || relations.stream().anyMatch(x -> x.company == company.id && x.staff == o.providerId && x.status == 2))).count();
    }

    private Object enterprises(Req r) {
        String name = r.p("name"), phone = r.p("phone");
        List<JSONObject> list = new ArrayList<>();
        for (User c : users.values()) {
            if (enterprise(c) && c.id != r.user.id && (name == null || (c.nickName + "|" + c.companyName).contains(name))
                    && (phone == null || c.phone.contains(phone))) {
                Relation rel = relation(r.user.id, c.id);
                list.add(obj("id", (long) c.id, "providerId", str(c.id), "nickName", c.nickName, "avatar", r.url(c.avatar), "phone", c.phone,
                        "companyName", c.companyName, "enterpriseInfo", obj("apply", rel == null ? "0" : str(rel.status), "serviceTime", str(served(c)))));
            }
        }
        return ok(list);
    }

    private Object applyJoin(Req r) {
        User c = user(r.need("company", "请选择企业"));
        check(enterprise(c) && c.id != r.user.id, "企业不存在");
        Relation rel = relation(r.user.id, c.id);
        check(rel == null || rel.status != 1 && rel.status != 2, "已申请或已加入该企业");
        if (rel == null) {
            rel = new Relation();
            rel.id = ++seq;
            rel.staff = r.user.id;
            rel.company = c.id;
            relations.add(rel);
        }
        rel.status = 1;
        rel.remark = r.p("remark");
        rel.auditRemark = null;
        rel.time = stamp();
        return ok(null);
    }

    /** A provider as StaffInfo: name, avatar, skills, service cities and the customers' evaluations of its orders. */
    private JSONObject staffInfo(User u, Req r) {
        JSONObject apply = u.applies.get("1");
        List<String> cityNames = new ArrayList<>();
        for (String code : u.cities == null ? new String[0] : u.cities.split(",")) {
            cityNames.add(city(code).getString("name"));
        }
        return obj("providerId", str(u.id), "name", apply != null ? apply.getString("name") : u.nickName, "nickName", u.nickName,
                "avatar", r.url(u.avatar), "phone", u.phone, "skill", String.join("、", picked(u).stream().map(s -> s.getString("name")).toList()),
                "city", String.join("、", cityNames), "serviceTime", str(served(u)), "evaluations", orders.values().stream()
                        .filter(o -> Objects.equals(o.providerId, u.id) && o.evaluation != null).map(o -> o.evaluation).toList());
    }

    /** Applications to the logged-in enterprise (status "2": its staff only). */
    private Object staffList(Req r) {
        String status = r.p("status");
        List<JSONObject> list = new ArrayList<>();
        for (Relation rel : relations) {
            if (rel.company == r.user.id && (status == null || status.equals(str(rel.status)))) {
                list.add(obj("id", (long) rel.id, "providerId", str(rel.staff), "status", str(rel.status), "remark", rel.remark,
                        "auditRemark", rel.auditRemark, "time", rel.time, "info", staffInfo(users.get(rel.staff), r)));
            }
        }
        return ok(list);
    }

    private Object audit(Req r) {
        Relation rel = relation(user(r.need("providerId", "缺少providerId")).id, r.user.id);
        String status = r.need("status", "缺少审核结果");
        check(rel != null && rel.status == 1, "没有待审核的申请");
        check(status.equals("2") || status.equals("3"), "审核结果错误: " + status);
        rel.status = Integer.parseInt(status);
        rel.auditRemark = r.p("auditRemark");
        return ok(null);
    }

    private Object relieve(Req r, User staff, User company, int to) {
        Relation rel = relation(staff.id, company.id);
        check(rel != null && rel.status == 2, "没有这个绑定关系");
        rel.status = to;
        return ok(null);
    }

    // ---- storage and card recognition ----

    private String uploadToken() {
        // A random hex string known only to this server's uploadTokens map, with an expiry of
        // uploadTokenSeconds. A Qiniu upload token is instead a signed string that carries its
        // upload policy, such as scope and deadline.
        String token = hex(16);
        uploadTokens.put(token, System.currentTimeMillis() + config.getLongValue("uploadTokenSeconds") * 1000);
        return token;
    }

    /** POST /upload?key=&token= with the file's bytes: stored under key (the hash without one). */
    private Object upload(Req r) {
        // The token and key come from the query or from a url-encoded body, and the whole raw body
        // is stored as the file. Qiniu's form upload takes token, key and file as multipart fields
        // instead.
        Long until = r.p("token") == null ? null : uploadTokens.get(r.p("token"));
        if (until == null || until < System.currentTimeMillis()) {
            throw new Fail(401, obj("error", "invalid upload token"));
        }
        // This is the plain SHA-1 hex of the body. Qiniu's hash is its own etag form, encoded in
        // URL-safe Base64, so the two values never match.
        String hash = digest("SHA-1", r.body);
        String key = r.p("key") == null ? hash : r.p("key");
        // An existing key is silently replaced. Qiniu refuses a different file under an existing
        // key unless the token's scope names that key.
        files.put(key, r.body);
        return obj("key", key, "hash", hash);
    }

    /** The multipart/form-data fields of a request, by name. */
    private static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes(ISO_8859_1);
        String body = new String(r.body, ISO_8859_1);
        String delim = new String(delimiter, ISO_8859_1);
        Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
        for (int start = body.indexOf(delim); start >= 0; ) {
            int next = body.indexOf(delim, start + delim.length());
            int head = body.indexOf("\r\n\r\n", start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            Matcher m = name.matcher(body.substring(start, head));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(r.body, head + 4, Math.max(head + 4, next - 2)));
            }
            start = next;
        }
        return parts;
    }

    /** The lines "key=value" written in a photo, each on a line of its own (see README.md). */
    private static Map<String, String> photoFields(byte[] image) {
        Map<String, String> fields = new LinkedHashMap<>();
        Pattern line = Pattern.compile("([A-Za-z_]+)=([^\\p{Cntrl}\\uFFFD]+)");
        for (String s : new String(image, UTF_8).split("\n")) {
            Matcher m = line.matcher(s.endsWith("\r") ? s.substring(0, s.length() - 1) : s);
            if (m.matches()) {
                fields.put(m.group(1), m.group(2).trim());
            }
        }
        return fields;
    }

    /** An ID card is found when the photo says side=front or side=back; a licence when it names the enterprise or credit code. */
    private Object recognise(Req r, boolean idCard) {
        // No picture is read: the card or licence fields come only from key=value text lines in
        // the uploaded bytes (see photoFields). A real recognition service reads the card or
        // licence printed in the image.
        Map<String, byte[]> parts = multipart(r);
        // Only the presence of api_key and api_secret is checked, and their values are never
        // compared with anything. A real recognition service rejects a wrong key.
        for (String field : new String[]{"api_key", "api_secret", "image_file"}) {
            if (!parts.containsKey(field)) {
                throw new Fail(400, obj("error_message", "MISSING_ARGUMENTS: " + field));
            }
        }
        Map<String, String> fields = photoFields(parts.get("image_file"));
        // time_used is fixed at 1, whereas the real service reports the time it spent.
        JSONObject reply = obj("request_id", hex(8), "time_used", 1);
        if (idCard) {
            boolean card = "front".equals(fields.get("side")) || "back".equals(fields.get("side"));
            // At most one card comes back, and it holds exactly the keys the photo lists, so a
            // field is missing from the reply whenever the photo does not write it.
            reply.put("cards", card ? List.of(new JSONObject(new LinkedHashMap<>(fields))) : List.of());
        } else {
            boolean licence = fields.containsKey("enterpriseName") || fields.containsKey("creditCode");
            reply.put("is_business_license", licence ? 1 : 0);
            reply.put("business_license_content", licence ? new JSONObject(new LinkedHashMap<>(fields)) : null);
        }
        return reply;
    }
}
