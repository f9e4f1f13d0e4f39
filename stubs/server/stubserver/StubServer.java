// Stands in for the app's backend server (freight, account, wallet, warehouse-booking hosts) with its SMS, one-key login, OCR and payment-QR services.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory backend seeded from data.json. Paths arrive as "/zysj/<path>" (main host) or "/<path>" (second host).
 * Every answer is {code,msg,result}, except the toResponse2 / GsonConvert calls, which get {code,msg,data}.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Set<String> DATA_PATHS = Set.of("user/butler-channel/manageQuery/position", "api/v1/sgQuote/deliveryPointList",
            "api/v1/sgQuote/appointmentOrderList", "butler-order/order/logistics/detail", "user/butler-channel/region/queryArea",
            "home/selectshuffling");
    static final Pattern ID_PATH = Pattern.compile("^(order/queryDetails|order/addSgPh|api/v1/sgQuote/cancelAppointmentOrder)/(.+)$");
    static final Random RND = new Random();

    static HttpServer server;
    static ExecutorService pool;
    static JsonObject db;
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, String> sms = new HashMap<>();
    static final Map<String, String> lastSms = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static int seq;

    /** A refused request: answered with this code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A body sent as plain text instead of an envelope. */
    static final class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    /** One request: path, merged parameters (query, form, JSON object), a JSON array body, file parts. */
    static final class Req {
        String path, host, token;
        JsonObject params = new JsonObject();
        JsonArray array = new JsonArray();
        List<Object[]> uploads = new ArrayList<>();
    }

    public static synchronized int start(int port) {
        stop();
        try {
            System.setProperty("java.awt.headless", "true");
            String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"))),
                    StandardCharsets.UTF_8);
            db = JsonParser.parseString(text).getAsJsonObject();
            tokens.clear();
            sms.clear();
            lastSms.clear();
            files.clear();
            seq = 1000;
            Matcher m = Pattern.compile("/files/([\\w.-]+)").matcher(text);
            while (m.find()) files.computeIfAbsent(m.group(1), n -> png(n.replaceAll("\\..*", ""), 160, 120));
            String today = day(new Date());
            for (JsonObject o : objs(arr(db, "orders"))) {
                def(o, "status", "1", "driver", 0, "awaitTime", "", "transitTime", null, "succeedTime", null, "payTime", null, "receipts", "",
                        "bkState", false, "bkDifference", "0.00", "bkMoney", "0.00", "remarks", "");
                put(o, "appointmentTime", today + " " + s(o, "appointmentTime"), "formeTime", today);
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", StubServer::handle);
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** The last SMS code sent to this phone (in-process tests only). */
    public static synchronized String smsCode(String phone) {
        return lastSms.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer: http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String endpoint = path.replaceFirst("^/(zysj/)?", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/files/")) {
                byte[] f;
                synchronized (StubServer.class) {
                    f = files.get(path.substring(7));
                }
                if (f == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream", f);
                }
                return;
            }
            Req r = parse(ex, endpoint, host);
            Object res;
            synchronized (StubServer.class) {
                res = route(r);
            }
            if (res instanceof Raw) {
                out = ((Raw) res).text.getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                out = envelope(200, "成功", endpoint, res, host);
            }
        } catch (Fail f) {
            if (f.code == 404) status = 404;
            out = envelope(f.code, f.getMessage(), endpoint, null, host);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = envelope(500, "服务器异常", endpoint, null, host);
        }
        send(ex, status, type, out);
    }

    static byte[] envelope(int code, String msg, String path, Object res, String host) {
        JsonObject o = obj("code", code, "msg", msg, DATA_PATHS.contains(path) ? "data" : "result", res);
        return GSON.toJson(o).replaceAll("([\",])/files/", "$1http://" + host + "/files/").getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    static Req parse(HttpExchange ex, String path, String host) throws IOException {
        Req r = new Req();
        r.path = path;
        r.host = host;
        r.token = ex.getRequestHeaders().getFirst("token");
        Matcher m = ID_PATH.matcher(path);
        if (m.matches()) {
            r.path = m.group(1);
            r.params.addProperty("pathId", m.group(2));
        }
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) return r;
        if (ct.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) r.params.add(en.getKey(), en.getValue());
            if (e.isJsonArray()) r.array = e.getAsJsonArray();
        } else if (ct.contains("multipart/form-data")) {
            String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(b))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                String name = find(head, "\\bname=\"([^\"]*)\""), file = find(head, "filename=\"([^\"]*)\"");
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                if (file == null) r.params.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
                else r.uploads.add(new Object[]{name, file, bytes});
            }
        } else {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    static void form(Req r, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            r.params.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String find(String s, String re) {
        Matcher m = Pattern.compile(re).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject put(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static void def(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) if (!o.has((String) kv[k])) put(o, kv[k], kv[k + 1]);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static BigDecimal money(JsonObject o, String k) {
        return BigDecimal.valueOf(d(o, k)).setScale(2, RoundingMode.HALF_UP);
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject byKey(JsonArray a, String k, String v) {
        for (JsonObject o : objs(a)) if (s(o, k).equals(v)) return o;
        return null;
    }

    /** Adds e in front, so lists read newest first. */
    static void push(JsonArray a, JsonElement e) {
        a.add(e);
        for (int k = a.size() - 1; k > 0; k--) a.set(k, a.get(k - 1));
        a.set(0, e);
    }

    static JsonArray page(List<? extends JsonElement> l, Req r) {
        int n = Math.max(1, (int) num(r, "pageNum", num(r, "page", 1))), size = Math.max(1, (int) num(r, "pageSize", 10));
        JsonArray out = new JsonArray();
        for (int k = (n - 1) * size; k < Math.min(l.size(), n * size); k++) out.add(l.get(k).deepCopy());
        return out;
    }

    static String q(Req r, String k) {
        return s(r.params, k).trim();
    }

    static double num(Req r, String k, double def) {
        try {
            return Double.parseDouble(q(r, k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String need(Req r, String k) {
        String v = q(r, k);
        if (v.isEmpty() || v.equals("null")) throw new Fail(500, "参数缺失：" + k);
        return v;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    static double[] lngLat(String s) {
        String[] a = s.split(",");
        try {
            return new double[]{Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String km(double[] a, double[] b) {
        if (a == null || b == null) return "";
        double r = Math.PI / 180, h = Math.pow(Math.sin((b[1] - a[1]) * r / 2), 2)
                + Math.cos(a[1] * r) * Math.cos(b[1] * r) * Math.pow(Math.sin((b[0] - a[0]) * r / 2), 2);
        return BigDecimal.valueOf(12742 * Math.asin(Math.sqrt(h))).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** A small generated picture: a module pattern taken from the text, with the text written under it. */
    static byte[] png(String text, int w, int h) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        Random rnd = new Random(text.hashCode());
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(new java.awt.Color(rnd.nextInt(0x7F7F7F)));
        int cell = Math.max(2, Math.min(w, h - 16) / 25), x0 = (w - cell * 21) / 2;
        for (int y = 0; y < 21; y++)
            for (int x = 0; x < 21; x++) {
                boolean finder = (x < 7 || x > 13) && y < 7 || x < 7 && y > 13;
                boolean on = finder ? (Math.max(Math.abs(x % 14 - 3), Math.abs(y % 14 - 3)) % 2 == 0 || (x % 14 > 1 && x % 14 < 5 && y % 14 > 1 && y % 14 < 5)) : rnd.nextBoolean();
                if (on) g.fillRect(x0 + x * cell, 4 + y * cell, cell, cell);
            }
        g.drawString(text, 4, h - 4);
        g.dispose();
        try {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", b);
            return b.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- users, sessions, codes

    static JsonObject user(Req r) {
        Integer id = r.token == null ? null : tokens.get(r.token);
        return id == null ? null : byKey(arr(db, "users"), "sgUserId", String.valueOf(id));
    }

    static JsonObject me(Req r) {
        JsonObject u = user(r);
        if (u == null) throw new Fail(305, "登录已失效，请重新登录");
        return u;
    }

    static int uid(JsonObject u) {
        return i(u, "sgUserId");
    }

    static JsonObject byPhone(String phone) {
        return byKey(arr(db, "users"), "phone", phone);
    }

    static String phone(Req r, String k) {
        String ph = need(r, k);
        if (!ph.matches("1\\d{10}")) throw new Fail(500, "手机号格式错误");
        return ph;
    }

    static void checkCode(String phone, String type, String code) {
        if (code.isEmpty()) throw new Fail(500, "请输入验证码");
        boolean ok = type != null && !type.isEmpty() ? code.equals(sms.get(phone + "|" + type))
                : sms.entrySet().stream().anyMatch(e -> e.getKey().startsWith(phone + "|") && e.getValue().equals(code));
        if (!ok) throw new Fail(500, "验证码错误");
    }

    static void newPassword(String a, String b) {
        if (!a.equals(b)) throw new Fail(500, "两次密码不一致");
        if (a.length() < 6 || a.length() > 16) throw new Fail(500, "密码长度为6-16位");
    }

    static JsonObject newUser(String phone, String password, Req r) {
        StringBuilder code = new StringBuilder();
        while (code.length() < 6) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RND.nextInt(32)));
        JsonObject u = obj("sgUserId", ++seq, "phone", phone, "password", password, "payPassword", "", "sgName", "司机" + phone.substring(7),
                "sgUserAutonym", 0, "sgUserBusinessStatu", 0, "sgUserDriverstatu", 0, "sgUserRunstatu", 0, "sgUserHeadPortrait", "",
                "createTime", now(), "zcCarTypeId", -1, "total", BigDecimal.ZERO, "frozen", BigDecimal.ZERO, "shareAmount", BigDecimal.ZERO,
                "inviteCode", code.toString(), "inviteCodeFather", "", "provinceName", q(r, "provinceName"), "cityName", q(r, "cityName"),
                "districtName", q(r, "districtName"), "oaid", q(r, "oaid"), "muid", q(r, "muid"));
        arr(db, "users").add(u);
        return u;
    }

    /** One session per user: a new sign-in ends the earlier one. */
    static JsonObject signIn(JsonObject u) {
        tokens.values().removeIf(id -> id == uid(u));
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid(u));
        return loginData(u, token);
    }

    static JsonObject loginData(JsonObject u, String token) {
        JsonObject ct = byKey(arr(db, "zcCarTypes"), "zcCarTypeId", s(u, "zcCarTypeId"));
        long days = 1;
        try {
            days += (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(u, "createTime")).getTime()) / 86400000L;
        } catch (ParseException ignored) {
        }
        return obj("token", token, "sgUserId", uid(u), "phone", s(u, "phone"), "sgName", s(u, "sgName"), "sgUserAutonym", i(u, "sgUserAutonym"),
                "sgUserBusinessStatu", i(u, "sgUserBusinessStatu"), "sgUserDriverstatu", i(u, "sgUserDriverstatu"),
                "sgUserRunstatu", i(u, "sgUserRunstatu"), "sgUserHeadPortrait", s(u, "sgUserHeadPortrait"), "sgUserTime", s(u, "createTime"),
                "createDay", days, "zcCarType", ct != null ? ct.deepCopy() : obj("zcCarTypeId", -1, "isVaild", 0),
                "total", money(u, "total"), "amount", money(u, "shareAmount"));
    }

    static List<String> store(Req r, String field) {
        me(r);
        List<String> urls = new ArrayList<>();
        for (Object[] f : r.uploads) {
            if (!field.equals(f[0])) continue;
            String ext = find((String) f[1], "(\\.\\w+)$"), name = (++seq) + (ext == null ? ".jpg" : ext);
            files.put(name, (byte[]) f[2]);
            urls.add("http://" + r.host + "/files/" + name);
        }
        if (urls.isEmpty()) throw new Fail(500, "请选择上传文件");
        return urls;
    }

    // ---------------------------------------------------------------- orders

    static JsonObject region(String code) {
        return byKey(arr(db, "regions"), "code", code);
    }

    static double[] at(JsonObject region) {
        return new double[]{d(region, "lng"), d(region, "lat")};
    }

    static JsonObject carType(String id) {
        for (JsonObject t : objs(arr(db, "carTypes")))
            for (JsonObject c : objs(arr(t, "list"))) if (s(c, "carChildId").equals(id)) return put(c.deepCopy(), "parentName", s(t, "carChildIdName"));
        return null;
    }

    static JsonObject order(String id) {
        JsonObject o = byKey(arr(db, "orders"), "carOrderId", id);
        if (o == null) throw new Fail(500, "订单不存在");
        return o;
    }

    static JsonObject myOrder(Req r, JsonObject u) {
        JsonObject o = order(need(r, "carOrderId"));
        if (i(o, "driver") != uid(u)) throw new Fail(500, "订单不存在");
        return o;
    }

    /** Every field that the order models read (OrderModel, MyOrderModel, OrderDetailModel, CenterQueryOrderDetail, QueryOrderInfoModel). */
    static JsonObject view(JsonObject o, Req r) {
        JsonObject v = o.deepCopy(), a = region(s(o, "hair")), b = region(s(o, "harvest")), ct = carType(s(o, "carTypeId"));
        JsonObject sh = byKey(arr(db, "shippers"), "id", s(o, "shipper"));
        String st = s(o, "status");
        v.remove("cancels");
        double[] here = r.params.has("longitude") ? new double[]{num(r, "longitude", 0), num(r, "latitude", 0)} : null;
        return put(v, "carOrderHairProvince", s(a, "province"), "carOrderHairCity", s(a, "city"), "carOrderHairArea", s(a, "name"),
                "carOrderHairCityPy", s(a, "cityPy"), "qsName", s(a, "name"), "carOrderHarvestProvince", s(b, "province"),
                "carOrderHarvestCity", s(b, "city"), "carOrderHarvestArea", s(b, "name"), "carOrderHarvestCityPy", s(b, "cityPy"),
                "mdName", s(b, "name"), "startGDGPS", s(a, "lng") + "," + s(a, "lat"), "endGDGPS", s(b, "lng") + "," + s(b, "lat"),
                "distance", km(at(a), at(b)), "distanceSj", here == null ? "" : km(here, at(a)),
                "startAddress", s(o, "addressStart"), "endAddress", s(o, "addressEnd"), "orderHead", s(sh, "head"), "orderUserHead", s(sh, "head"),
                "userName", s(sh, "name"), "orderUserName", s(sh, "name"), "orderUserPhone", s(sh, "phone"), "userLevel", s(sh, "level"),
                "userTrading", i(sh, "trading"), "evaluateNume", i(sh, "evaluations"), "trucksType", s(ct, "carChildIdName"),
                "carTypeDetailed", s(ct, "carChildIdName"), "carType", s(ct, "parentName"), "goods", s(o, "otradeName"),
                "totalVolume", s(o, "bulk"), "size", s(o, "orderLength") + "×" + s(o, "orderWide") + "×" + s(o, "orderHigh"),
                "sgOrderNum", "SG" + (100000 + i(o, "carOrderId")), "carOrderStatus", st, "carOrderEvaluation", st.equals("8") ? "2" : "0",
                "evaluationSate", st.equals("7") ? 1 : st.equals("8") ? 2 : 0, "carOrderAuditState", st.matches("[78]") ? 2 : 0,
                "carOrderAuditWhy", "", "receiptsArray", list(s(o, "receipts")));
    }

    static JsonArray list(String csv) {
        JsonArray a = new JsonArray();
        for (String x : csv.split(",")) if (!x.trim().isEmpty()) a.add(x.trim());
        return a;
    }

    static boolean place(Req r, String k, String value) {
        String v = q(r, k);
        return v.isEmpty() || v.equals("全部") || v.replaceAll("[省市]$", "").equals(value.replaceAll("[省市]$", ""));
    }

    static List<JsonObject> mine(JsonObject u, Req r, String statuses) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : objs(arr(db, "orders"))) if (i(o, "driver") == uid(u) && s(o, "status").matches(statuses)) l.add(view(o, r));
        l.sort(Comparator.comparing((JsonObject v) -> s(v, "awaitTime")).reversed());
        return l;
    }

    static List<JsonObject> remembered(JsonObject u, String key, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement id : arr(u, key)) {
            JsonObject o = byKey(arr(db, "orders"), "carOrderId", id.getAsString());
            if (o != null) l.add(view(o, r));
        }
        return l;
    }

    static void remember(JsonObject u, String key, String id) {
        JsonArray a = arr(u, key);
        a.remove(new JsonPrimitive(id));
        push(a, new JsonPrimitive(id));
    }

    static void credit(JsonObject u, String wallet, BigDecimal amount, String text, String describe) {
        BigDecimal left = money(u, wallet).add(amount);
        put(u, wallet, left);
        if (wallet.equals("total"))
            push(arr(u, "logs"), obj("id", ++seq, "addtime", now(), "budgetType", amount.signum() < 0 ? 2 : 1, "opration", text,
                    "total", amount.abs(), "usable", left));
        else
            push(arr(u, "shareMsgs"), obj("mmTime", now(), "mmTitle", text, "mmType", amount.signum() < 0 ? 1 : 0, "mmMoney", amount.abs(),
                    "mmDescribe", describe));
    }

    /** Checks a withdrawal request against the pay password, the minimum and the balance (less what is frozen); returns the amount. */
    static BigDecimal withdrawal(JsonObject u, Req r, String wallet) {
        if (s(u, "payPassword").isEmpty()) throw new Fail(500, "请先设置支付密码");
        if (!s(u, "payPassword").equals(q(r, "payPwd"))) throw new Fail(500, "支付密码错误");
        need(r, "zfbBankName");
        need(r, "zfbCardNo");
        BigDecimal amt = BigDecimal.valueOf(num(r, "amount", 0)).setScale(2, RoundingMode.HALF_UP), min = money(db, "zdAmount");
        if (amt.signum() <= 0) throw new Fail(500, "请输入正确的提现金额");
        if (amt.compareTo(min) < 0) throw new Fail(500, "提现金额不能少于" + min.toPlainString() + "元");
        if (amt.compareTo(money(u, wallet).subtract(wallet.equals("total") ? money(u, "frozen") : BigDecimal.ZERO)) > 0) throw new Fail(500, "余额不足");
        return amt;
    }

    static JsonObject withDistance(JsonObject pt, String userLntLgt) {
        return put(pt, "distance", km(lngLat(userLntLgt), lngLat(s(pt, "warehouseAddressLngLgt"))));
    }

    static JsonObject evaluationView(JsonObject e, Req r, JsonObject author) {
        JsonObject o = byKey(arr(db, "orders"), "carOrderId", s(e, "carOrderId"));
        JsonObject v = o == null ? new JsonObject() : view(o, r);
        for (Map.Entry<String, JsonElement> en : e.entrySet()) v.add(en.getKey(), en.getValue().deepCopy());
        boolean shipper = author.has("id");
        return put(v, "name", s(author, shipper ? "name" : "sgName"), "portrait", s(author, shipper ? "head" : "sgUserHeadPortrait"));
    }

    // ---------------------------------------------------------------- routes

    static Object route(Req r) {
        JsonObject u, o;
        switch (r.path) {
            // ---- sign-in and account
            case "verificationCode/getSms": {
                String ph = phone(r, "sgUserPhone"), t = q(r, "smsType"), code = String.format("%06d", RND.nextInt(1000000));
                sms.put(ph + "|" + t, code);
                lastSms.put(ph, code);
                // No text message is sent. The code is only printed to standard output and kept in
                // sms and lastSms, where checkCode and smsCode look it up; a real SMS service
                // delivers the code to the phone.
                System.out.println("[stubserver] SMS to " + ph + " (smsType " + t + "): " + code);
                return "验证码已发送";
            }
            case "user/smsVerify":
                checkCode(phone(r, "sgUserPhone"), q(r, "smsType"), q(r, "smsCode"));
                return "验证成功";
            case "user/register": {
                String ph = phone(r, "sgUserPhone"), pw = need(r, "sgUserPassword");
                if (byPhone(ph) != null) throw new Fail(500, "手机号已注册");
                checkCode(ph, null, q(r, "smsCode"));
                newPassword(pw, pw);
                return signIn(newUser(ph, pw, r));
            }
            case "user/login":
                u = byPhone(phone(r, "sgUserPhone"));
                if (u == null) throw new Fail(500, "该手机号未注册");
                if (s(u, "password").isEmpty() || !s(u, "password").equals(q(r, "sgUserPassword"))) throw new Fail(500, "密码错误");
                return signIn(u);
            case "user/quickLogin":
                u = byPhone(phone(r, "sgUserPhone"));
                if (u == null) throw new Fail(500, "该手机号未注册");
                checkCode(s(u, "phone"), null, q(r, "smsCode"));
                return signIn(u);
            case "friend/getPhone":
                need(r, "YMtoken");
                // YMtoken only has to be present: its value is never read, and every caller gets
                // the same oneKeyPhone from data.json. A one-key login service instead resolves
                // the token to the number of the phone that obtained it.
                return s(db, "oneKeyPhone");
            case "user/keylogin": {
                String ph = phone(r, "sgUserPhone");
                u = byPhone(ph);
                return signIn(u != null ? u : newUser(ph, "", r));
            }
            case "user/tokenAuth":
                return loginData(me(r), r.token);
            case "user/outLogin":
                me(r);
                tokens.remove(r.token);
                return "退出成功";
            case "user/accountLogout": {
                u = me(r);
                int closed = uid(u);
                tokens.values().removeIf(id -> id == closed);
                arr(db, "users").remove(u);
                return "注销成功";
            }
            case "user/forgetKey":
                u = byPhone(phone(r, "phone"));
                if (u == null) throw new Fail(500, "该手机号未注册");
                checkCode(s(u, "phone"), "3", q(r, "smsCode"));
                newPassword(need(r, "newPasswrod"), q(r, "againPassword"));
                put(u, "password", q(r, "newPasswrod"));
                return "密码已重置";
            case "user/upPwd":
                u = me(r);
                newPassword(need(r, "newPassword"), q(r, "againPassword"));
                put(u, "password", q(r, "newPassword"));
                return "修改成功";
            case "account/updatePassword":
                u = me(r);
                if (!s(u, "password").equals(q(r, "formerPassword"))) throw new Fail(500, "原密码错误");
                newPassword(need(r, "newPasswrod"), q(r, "againPassword"));
                put(u, "password", q(r, "newPasswrod"));
                return "修改成功";
            case "account/updatePhone": {
                u = me(r);
                String ph = phone(r, "newPhone");
                if (!s(u, "phone").equals(q(r, "formerPhone"))) throw new Fail(500, "原手机号不正确");
                checkCode(s(u, "phone"), q(r, "smsType"), q(r, "smsCode"));
                if (byPhone(ph) != null) throw new Fail(500, "手机号已注册");
                put(u, "phone", ph);
                return "修改成功";
            }
            case "user/set/user/pay/pwd/modify/state":
                u = me(r);
                checkCode(s(u, "phone"), "6", q(r, "verificationCode"));
                if (!need(r, "password").equals(q(r, "nwePassword"))) throw new Fail(500, "两次密码不一致");
                if (!q(r, "password").matches("\\d{6}")) throw new Fail(500, "支付密码为6位数字");
                put(u, "payPassword", q(r, "password"));
                return "设置成功";
            case "user/is/set/pwd":
                return obj("payState", s(me(r), "payPassword").isEmpty() ? "0" : "1");
            case "account/updateHeader": {
                u = me(r);
                String url = store(r, "header").get(0);
                put(u, "sgUserHeadPortrait", url);
                return url;
            }
            case "common/uploadFile":
                return store(r, "file").get(0);
            case "common/uploadFileList":
                return store(r, "file");
            case "user/insertdriverside":
                put(me(r), "position", need(r, "jingdu"), "positionProvince", q(r, "province"), "positionTime", now());
                return "上传成功";
            case "personalCenter/modifystatisticscount":
                put(db, "installs", i(db, "installs") + 1);
                return i(db, "installs");
            case "version/queryAppVersion/wl":
                return new Raw(s(db, "appVersion"));

            // ---- certification and car types
            case "statuOne/selectchexing":
                return arr(db, "carTypes");
            case "order/getCarTypes": {
                JsonArray a = new JsonArray();
                for (JsonObject t : objs(arr(db, "carTypes")))
                    for (JsonObject c : objs(arr(t, "list")))
                        a.add(obj("childId", s(t, "carChildId"), "zcCarCarName", s(c, "carChildIdName"), "zcCarChildId", s(c, "carChildId")));
                return a;
            }
            case "statu/queryCarType":
                return arr(db, "zcCarTypes");
            case "statu/setCarType":
                u = me(r);
                o = byKey(arr(db, "zcCarTypes"), "zcCarTypeId", need(r, "zcCarTypeId"));
                if (o == null) throw new Fail(500, "车型不存在");
                if (i(o, "isVaild") != 1) throw new Fail(500, "该车型暂不可用");
                put(u, "zcCarTypeId", i(o, "zcCarTypeId"));
                return "设置成功";
            case "statuOne/autonymOne":
            case "statuOne/auth": {
                u = me(r);
                boolean auth = r.path.endsWith("auth");
                String[] req = auth ? new String[]{"name", "idCardCode", "cardFront", "cardBehind", "carChildIdOne", "sgUserRunCardFront",
                        "sgUserDriverCardFront", "carFrontPic", "carSidePic", "emergencyContactPhone"}
                        : new String[]{"cardFront", "cardBehind", "carChildIdOne", "pphoto_face", "url"};
                for (String k : req) need(r, k);
                JsonObject c = u.has("cert") ? u.getAsJsonObject("cert") : new JsonObject();
                put(c, "cardFront", q(r, "cardFront"), "cardBehind", q(r, "cardBehind"),
                        "photo_face", q(r, auth ? "sgUserDriverCardFront" : "photo_face"), "pphoto_face", q(r, auth ? "sgUserRunCardFront" : "pphoto_face"),
                        "pphoto_face_reverse", q(r, auth ? "sgUserRunCardBehind" : "pphoto_faceReverse"), "url", q(r, auth ? "carFrontPic" : "url"),
                        "urlSide", q(r, "carSidePic"), "childIdName", q(r, "carChildIdOneName"), "childIdNameTwo", q(r, "carChildIdTwoName"),
                        "length", q(r, "length").equals("null") ? "" : q(r, "length"), "volume", q(r, "volume"), "weight", q(r, "weight"),
                        "submitted", r.params.deepCopy(), "submitTime", now());
                if (auth) put(c, "sgUserIdentityCardNumber", q(r, "idCardCode"));
                if (auth) put(u, "sgName", q(r, "name"));
                // A complete submission waits for review (1, 审核中).
                put(u, "cert", c, "sgUserAutonym", 1, "sgUserDriverstatu", 1, "sgUserRunstatu", 1);
                return "提交成功";
            }
            case "statu/autonym":
                return certPart(r, "sgUserAutonym", "realPhoto", "sgUserIdentityCardFront", "sgUseridentityCardBehind");
            case "statu/DLDiscern":
                return certPart(r, "sgUserDriverstatu", "drivingLicencePhoto_face", "drivingLicencePhoto_back");
            case "statu/DPDiscern":
                return certPart(r, "sgUserRunstatu", "drivingPermitPhoto_face", "drivingPermitPhoto_back");
            case "statu/businessLicense":
                return certPart(r, "sgUserBusinessStatu", "businessLicense_Photo");
            case "statuOne/selectUserCertification": {
                u = me(r);
                JsonObject c = obj("cardFront", "", "cardBehind", "", "sgName", s(u, "sgName"), "sgUserIdentityCardNumber", "", "photo_face", "",
                        "pphoto_face", "", "pphoto_face_reverse", "", "url", "", "urlSide", "", "childIdName", "", "childIdNameTwo", "",
                        "length", "", "volume", "", "weight", "");
                if (u.has("cert")) for (Map.Entry<String, JsonElement> en : u.getAsJsonObject("cert").entrySet()) if (!en.getKey().equals("submitted")) c.add(en.getKey(), en.getValue());
                return put(c, "cardFrontSate", i(u, "sgUserAutonym"), "photo_faceStae", i(u, "sgUserDriverstatu"), "pphoto_faceSate", i(u, "sgUserRunstatu"));
            }
            case "statuOne/analysis/idCard":
                me(r);
                need(r, "idCardFront");
                // The idCardFront picture only has to be named. The name and ID number returned
                // are the fixed ocr entry from data.json, whatever the picture shows, whereas an
                // OCR service reads them off the image.
                return obj("name", s(db.getAsJsonObject("ocr"), "name"), "idCardCode", s(db.getAsJsonObject("ocr"), "idCardCode"));
            case "statuOne/analysis/carLicense":
                me(r);
                need(r, "carLicense");
                // As with the ID card, the picture is only checked for presence, and the plate
                // number and registration date are the fixed ocr values rather than text read from
                // the licence.
                return obj("licenseNumber", s(db.getAsJsonObject("ocr"), "licenseNumber"), "carRegDate", s(db.getAsJsonObject("ocr"), "carRegDate"));

            // ---- freight orders
            case "order/query": {
                List<JsonObject> l = new ArrayList<>();
                String spell = q(r, "spell"), car = q(r, "carTypeId");
                for (JsonObject x : objs(arr(db, "orders"))) {
                    JsonObject a = region(s(x, "hair")), b = region(s(x, "harvest"));
                    if (!s(x, "status").equals("1") || !place(r, "car_order_hair_province", s(a, "province")) || !place(r, "car_order_hair_city", s(a, "city"))
                            || !place(r, "car_order_hair_area", s(a, "name")) || !place(r, "car_order_harvest_province", s(b, "province"))
                            || !place(r, "car_order_harvest_city", s(b, "city")) || !place(r, "car_order_harvest_area", s(b, "name"))
                            || spell.matches("[01]") && !spell.equals(s(x, "spell")) || !car.isEmpty() && !car.equals(s(x, "carTypeId"))) continue;
                    l.add(view(x, r));
                }
                int sort = (int) num(r, "sortType", 0);
                Comparator<JsonObject> c = sort == 1 ? Comparator.comparing((JsonObject v) -> s(v, "appointmentTime"))
                        : Comparator.comparingDouble((JsonObject v) -> d(v, sort == 2 ? "price" : "distanceSj"));
                l.sort(q(r, "distanceSort").equals("true") ? c.reversed() : c);
                return page(l, r);
            }
            case "order/queryDetails": {
                u = user(r);
                o = order(q(r, "pathId"));
                if (!s(o, "status").equals("1") && (u == null || i(o, "driver") != uid(u))) throw new Fail(500, "该订单已被接走");
                if (u != null) remember(u, "browse", s(o, "carOrderId"));
                return view(o, r);
            }
            case "order/addSgPh":
                remember(me(r), "phlog", s(order(q(r, "pathId")), "carOrderId"));
                return "记录成功";
            case "order/queryBrowse":
                return page(remembered(me(r), "browse", r), r);
            case "order/queryPhlog":
                return page(remembered(me(r), "phlog", r), r);
            case "order/clearBrowse":
                me(r).add("browse", new JsonArray());
                return "清空成功";
            case "order/clearPhlog":
                me(r).add("phlog", new JsonArray());
                return "清空成功";
            case "order/getOrder":
                u = me(r);
                o = order(need(r, "carOrderId"));
                if (i(u, "sgUserDriverstatu") != 2) throw new Fail(500, "请先完成司机认证");
                if (!s(o, "status").equals("1")) throw new Fail(500, "该订单已被接走");
                put(o, "status", "2", "driver", uid(u), "awaitTime", now());
                return "接单成功";
            case "order/cancelOrder": {
                u = me(r);
                o = myOrder(r, u);
                String why = need(r, "qxReason");
                if (!s(o, "status").equals("2")) throw new Fail(500, "已装货的订单不能取消");
                arr(o, "cancels").add(obj("driver", uid(u), "qxReason", why, "time", now()));
                put(o, "status", "1", "driver", 0, "awaitTime", "");
                return "取消成功";
            }
            case "order/notarizeCargo":
                o = myOrder(r, me(r));
                if (!s(o, "status").equals("2")) throw new Fail(500, "当前订单状态不能确认装货");
                put(o, "status", "5", "transitTime", now(), "loadAddress", q(r, "driverAddress"));
                return "确认装货成功";
            case "order/notarizeDelivery": {
                u = me(r);
                o = myOrder(r, u);
                String receipts = need(r, "receipts");
                if (!s(o, "status").matches("[56]")) throw new Fail(500, "当前订单状态不能确认送达");
                // The stand-in audit passes a delivery with receipts at once; online-paid freight goes to the wallet.
                put(o, "status", "7", "succeedTime", now(), "receipts", receipts, "unloadAddress", q(r, "driverAddress"));
                if (s(o, "carOrderPayfor").equals("0")) {
                    credit(u, "total", money(o, "price").add(o.get("bkState").getAsBoolean() ? money(o, "bkDifference") : BigDecimal.ZERO), "运费收入", "");
                    put(o, "payTime", now());
                }
                return obj("carOrderAuditState", true);
            }
            case "order/selectOrderPrice":
            case "order/insertOrderPrice": {
                o = myOrder(r, me(r));
                if (!s(o, "spell").equals("1")) throw new Fail(500, "整车订单无需补款");
                double vol = Double.parseDouble(need(r, "spellVolume")), w = Double.parseDouble(need(r, "spellWeight"));
                double ratio = Math.max(1, Math.max(vol / Math.max(d(o, "bulk"), 0.01), w / Math.max(d(o, "carOrderWeigth"), 0.01)));
                BigDecimal price = money(o, "price"), total = price.multiply(BigDecimal.valueOf(ratio)).setScale(2, RoundingMode.HALF_UP);
                BigDecimal diff = total.subtract(price);
                if (r.path.endsWith("selectOrderPrice"))
                    return obj("bkDifference", diff.toPlainString(), "bkMoney", total.toPlainString(), "bkState", diff.signum() > 0, "carOrderId", s(o, "carOrderId"));
                if (o.get("bkState").getAsBoolean()) throw new Fail(500, "补款已提交");
                if (diff.signum() <= 0) throw new Fail(500, "无需补款");
                put(o, "bkState", true, "bkDifference", diff, "bkMoney", total, "spellVolume", vol, "spellWeight", w);
                return obj("moneyOrder", total.toPlainString(), "carOrderId", s(o, "carOrderId"));
            }
            case "order/insertOrderQrCode": {
                o = myOrder(r, me(r));
                String t = need(r, "patType");
                BigDecimal amt = (s(o, "carOrderPayfor").matches("[12]") ? money(o, "price") : BigDecimal.ZERO)
                        .add(o.get("bkState").getAsBoolean() ? money(o, "bkDifference") : BigDecimal.ZERO);
                if (amt.signum() <= 0) throw new Fail(500, "暂无待支付金额");
                String pay = (t.equals("1") ? "ALIPAY " : "WXPAY ") + amt.toPlainString();
                // The picture from png only looks like a QR code. Apart from the three corner
                // squares its modules are random, so it holds no payment data for a wallet app to
                // scan, unlike the code a payment service returns. The pay type and amount appear
                // only as text under it.
                return obj("orUrl", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(pay, 200, 200)), "carOrderPayment", amt.toPlainString());
            }

            // ---- order centre
            case "center/queryAwait":
                return page(mine(me(r), r, "2"), r);
            case "center/queryTransit":
                return page(mine(me(r), r, "[56]"), r);
            case "center/querySucceed":
                return page(mine(me(r), r, "[78]"), r);
            case "center/queryAll": {
                String cs = q(r, "carOrderStatus");
                List<JsonObject> l = mine(me(r), r, cs.equals("1") ? "2" : cs.equals("2") ? "[56]" : cs.equals("3") ? "[78]" : "[25678]");
                // 4, wait pay: freight collected on delivery, or a surcharge, is still to be paid
                if (cs.equals("4")) l.removeIf(v -> !s(v, "carOrderPayfor").matches("[12]") && !v.get("bkState").getAsBoolean());
                return page(l, r);
            }
            case "center/queryAwaitDetails":
            case "center/queryTransitDetails":
            case "center/querySucceedDetails":
                return view(myOrder(r, me(r)), r);
            case "center/selectpersonalnumber":
                u = me(r);
                return obj("dzNumber", mine(u, r, "2").size(), "ysNumber", mine(u, r, "[56]").size());

            // ---- evaluations
            case "orderEvaluation/insertOrder":
                u = me(r);
                o = myOrder(r, u);
                if (!s(o, "status").equals("7")) throw new Fail(500, "该订单不能评价");
                arr(db, "evaluations").add(obj("evaluationId", ++seq, "carOrderId", i(o, "carOrderId"), "driver", uid(u), "byDriver", true,
                        "accurate", (int) num(r, "accurate", 5), "rate", (int) num(r, "rate", 5), "content", q(r, "content"),
                        "picture", list(q(r, "picture")), "time", now()));
                put(o, "status", "8");
                return "评价成功";
            case "orderEvaluation/selectOrder":
            case "orderEvaluation/selectUserOrder": {
                u = me(r);
                boolean mineOnly = r.path.endsWith("selectOrder");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject e : objs(arr(db, "evaluations")))
                    if (i(e, "driver") == uid(u) && e.get("byDriver").getAsBoolean() == mineOnly)
                        l.add(0, evaluationView(e, r, mineOnly ? u : byKey(arr(db, "shippers"), "id", s(e, "shipper"))));
                return page(l, r);
            }

            // ---- wallet, bonus wallet, invitations, sharing
            case "account/queryAccount":
                u = me(r);
                return obj("total", money(u, "total"), "frozen", money(u, "frozen"), "zdAmount", money(db, "zdAmount"));
            case "account/queryLog":
                return page(objs(arr(me(r), "logs")), r);
            case "account/queryCash":
                return page(objs(arr(me(r), "cash")), r);
            case "account/new/getOutAmount": {
                u = me(r);
                // The amount stays in the total, frozen until the withdrawal is audited.
                BigDecimal amt = withdrawal(u, r, "total");
                put(u, "frozen", money(u, "frozen").add(amt));
                push(arr(u, "cash"), obj("id", ++seq, "orderNo", "TX" + seq, "addtime", now(), "auditTime", "", "bankName", q(r, "zfbBankName"),
                        "cardNo", q(r, "zfbCardNo"), "cashAmount", amt, "actualAmount", amt, "customerFeeAmount", "0.00", "remark", "",
                        "status", 3, "type", "1"));
                return "提现申请已提交";
            }
            case "usershare/selectusetsharemoney":
                return obj("amount", money(me(r), "shareAmount"), "zdAmount", money(db, "zdAmount"));
            case "usershare/selectusetsharemessage":
                return page(objs(arr(me(r), "shareMsgs")), r);
            case "usershare/selectapplywithdrawal":
                return page(objs(arr(me(r), "shareCash")), r);
            case "usershare/new/presentapplywithdrawal": {
                u = me(r);
                BigDecimal amt = withdrawal(u, r, "shareAmount");
                credit(u, "shareAmount", amt.negate(), "奖金提现", "提现到" + q(r, "zfbCardNo"));
                push(arr(u, "shareCash"), obj("name", q(r, "zfbBankName"), "account", q(r, "zfbCardNo"), "amount", amt, "state", 0, "reason", "", "time", now()));
                return "提现申请已提交";
            }
            case "usershare/presentshareback":
                credit(me(r), "shareAmount", money(db, "shareReward"), "分享奖励", num(r, "type", 1) == 2 ? "分享订单" : "分享App");
                return "分享成功";
            case "usershare/selectsharecontent":
                return db.getAsJsonObject("share");
            case "usershare/selectsharebinding":
                u = me(r);
                return obj("inviteCode", s(u, "inviteCode"), "inviteCodeFather", s(u, "inviteCodeFather"), "state", s(u, "inviteCodeFather").isEmpty() ? 0 : 1);
            case "usershare/presentshareinvitecode": {
                u = me(r);
                String code = need(r, "inviteCode").toUpperCase();
                if (!s(u, "inviteCodeFather").isEmpty()) throw new Fail(500, "已绑定邀请码");
                if (code.equals(s(u, "inviteCode"))) throw new Fail(500, "不能绑定自己的邀请码");
                if (byKey(arr(db, "users"), "inviteCode", code) == null) throw new Fail(500, "邀请码不存在");
                put(u, "inviteCodeFather", code);
                return "绑定成功";
            }

            // ---- routes, feedback, messages, driver homes, addresses, banners
            case "userdriveroperation/selectcommonroute":
                return page(objs(arr(me(r), "routes")), r);
            case "userdriveroperation/addcommonroute": {
                u = me(r);
                if (r.array.size() == 0) throw new Fail(500, "参数缺失：route");
                for (JsonObject a : objs(r.array)) {
                    String from = (s(a, "province") + s(a, "city") + s(a, "area")).replace("全部", ""), to = (s(a, "mdProvince") + s(a, "mdCity") + s(a, "mdArea")).replace("全部", "");
                    if (from.isEmpty() || to.isEmpty()) throw new Fail(500, "请选择起止地点");
                    push(arr(u, "routes"), put(a.deepCopy(), "cyId", ++seq, "qsGround", from, "mdGround", to, "state", 2));
                }
                return "添加成功";
            }
            case "userdriveroperation/updatecommonroute":
                o = byKey(arr(me(r), "routes"), "cyId", need(r, "cyId"));
                if (o == null) throw new Fail(500, "路线不存在");
                put(o, "state", i(o, "state") == 1 ? 2 : 1);
                return "修改成功";
            case "userdriveroperation/deletecommonroute": {
                JsonArray routes = arr(me(r), "routes");
                JsonElement ids = r.params.get("cyId");
                List<String> gone = new ArrayList<>();
                if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) gone.add(e.getAsString());
                else gone.addAll(List.of(need(r, "cyId").split(",")));
                for (JsonObject x : objs(routes)) if (gone.contains(s(x, "cyId"))) routes.remove(x);
                return "删除成功";
            }
            case "account/getFeedback":
                u = me(r);
                need(r, "feedback");
                arr(db, "feedbacks").add(put(r.params.deepCopy(), "sgUserId", uid(u), "time", now()));
                return "提交成功";
            case "msg/list": {
                u = me(r);
                JsonArray a = new JsonArray();
                for (JsonObject m : objs(arr(db, "messages"))) if (i(m, "sgUserId") == 0 || i(m, "sgUserId") == uid(u)) a.add(m);
                return a;
            }
            case "personalCenter/selectHomeDriver": {
                List<JsonObject> l = new ArrayList<>();
                double[] here = {num(r, "longitude", 0), num(r, "latitude", 0)};
                for (JsonObject h : objs(arr(db, "driverHomes")))
                    l.add(put(h.deepCopy(), "distance", km(here, new double[]{d(h, "longitude"), d(h, "latitude")}), "longitudeStart", here[0], "latitudeStart", here[1]));
                l.sort(Comparator.comparingDouble((JsonObject h) -> d(h, "distance")));
                return page(l, r);
            }
            case "backstage/address/query": {
                Map<String, JsonObject> provinces = new LinkedHashMap<>(), cities = new LinkedHashMap<>();
                JsonArray out = new JsonArray();
                for (JsonObject g : objs(arr(db, "regions"))) {
                    JsonObject pv = provinces.computeIfAbsent(s(g, "province"), k -> {
                        JsonObject x = obj("name", k, "code", s(g, "code").substring(0, 2) + "0000", "regionList", new JsonArray());
                        out.add(x);
                        return x;
                    });
                    cities.computeIfAbsent(s(g, "cityCode"), k -> {
                        JsonObject x = obj("name", s(g, "city"), "code", k, "regionList", new JsonArray());
                        pv.getAsJsonArray("regionList").add(x);
                        return x;
                    }).getAsJsonArray("regionList").add(obj("name", s(g, "name"), "code", s(g, "code")));
                }
                return out;
            }
            case "home/selectshuffling": {
                JsonArray a = new JsonArray();
                for (JsonElement b : arr(db, "banners")) a.add(obj("figureUrl", b.getAsString()));
                return a;
            }

            // ---- warehouse appointments (second host and api/v1/sgQuote)
            case "user/butler-channel/manageQuery/position": {
                double[] here = {Double.parseDouble(need(r, "longitude")), Double.parseDouble(need(r, "latitude"))};
                JsonObject best = objs(arr(db, "regions")).stream().min(Comparator.comparingDouble((JsonObject g) -> Double.parseDouble(km(here, at(g))))).get();
                if (Double.parseDouble(km(here, at(best))) > 50) return null; // no district at this position
                return obj("province", s(best, "province"), "city", s(best, "city"), "district", s(best, "name"), "code", s(best, "code"));
            }
            case "user/butler-channel/region/queryArea": {
                String key = need(r, "key");
                JsonArray a = new JsonArray();
                for (JsonObject g : objs(arr(db, "regions")))
                    if ((s(g, "province") + s(g, "city") + s(g, "name")).contains(key))
                        a.add(obj("code", s(g, "code"), "name", s(g, "city") + s(g, "name"), "cityCode", s(g, "cityCode"), "isSelect", false));
                return a;
            }
            case "api/v1/sgQuote/deliveryPointList": {
                String area = q(r, "areaCode").replaceAll("(00)+$", ""), key = q(r, "searchKey");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject pt : objs(arr(db, "deliveryPoints")))
                    if (s(pt, "areaCode").startsWith(area) && (s(pt, "floorFacilitatorName") + s(pt, "warehouseAddress") + s(pt, "serviceArea")).contains(key))
                        l.add(withDistance(put(pt.deepCopy(), "appointTime", "", "appointStartTime", "", "appointEndTime", ""), q(r, "userLntLgt")));
                return obj("list", page(l, r), "total", l.size());
            }
            case "api/v1/sgQuote/bookNow": {
                u = me(r);
                o = byKey(arr(db, "deliveryPoints"), "facilitatorId", need(r, "facilitatorId"));
                if (o == null || !s(o, "quoteNo").equals(need(r, "quoteNo"))) throw new Fail(500, "服务商不存在");
                String from = need(r, "appointmentStartTime"), to = need(r, "appointmentEndTime");
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    f.setLenient(false);
                    if (f.parse(to).before(f.parse(from))) throw new Fail(500, "结束时间不能早于开始时间");
                } catch (ParseException e) {
                    throw new Fail(500, "预约时间格式错误");
                }
                String no = "YY" + from.replaceAll("\\D", "").substring(0, 8) + (++seq);
                push(arr(u, "appointments"), obj("appointmentNo", no, "appointmentDate", from.substring(0, 16) + "~" + to.substring(11, 16),
                        "appointmentStatus", "1", "facilitatorId", s(o, "facilitatorId"), "quoteNo", s(o, "quoteNo"), "orderNo", "", "waybillNumberNo", ""));
                return "预约成功";
            }
            case "api/v1/sgQuote/appointmentOrderList": {
                u = me(r);
                boolean booked = q(r, "orderStatus").equals("1");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : objs(arr(u, "appointments"))) {
                    if (booked != s(a, "appointmentStatus").equals("1")) continue;
                    JsonObject v = byKey(arr(db, "deliveryPoints"), "facilitatorId", s(a, "facilitatorId")).deepCopy();
                    for (Map.Entry<String, JsonElement> en : a.entrySet()) v.add(en.getKey(), en.getValue());
                    l.add(withDistance(put(v, "appointTime", s(a, "appointmentDate")), q(r, "userLntLgt")));
                }
                return obj("list", page(l, r), "total", l.size());
            }
            case "api/v1/sgQuote/cancelAppointmentOrder":
                o = byKey(arr(me(r), "appointments"), "appointmentNo", q(r, "pathId"));
                if (o == null) throw new Fail(500, "预约单不存在");
                if (!s(o, "appointmentStatus").equals("1")) throw new Fail(500, "当前预约不能取消");
                put(o, "appointmentStatus", "3");
                return "取消成功";
            case "butler-order/order/logistics/detail":
                o = byKey(arr(db, "logistics"), "orderNo", need(r, "orderNo"));
                if (o == null) throw new Fail(500, "运单不存在");
                return o;
            default:
                throw new Fail(404, "接口不存在：" + r.path);
        }
    }

    /** The older one-document certification calls: keep the pictures and mark that document approved. */
    static String certPart(Req r, String state, String... keys) {
        JsonObject u = me(r), c = u.has("cert") ? u.getAsJsonObject("cert") : new JsonObject();
        for (String k : keys) put(c, k, need(r, k));
        put(u, "cert", c, state, 1);
        return "提交成功";
    }
}
