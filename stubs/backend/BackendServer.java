/*
 * Stand-in for the app's own backend server, which cannot be had. A JDK HttpServer on 127.0.0.1
 * answers the home module's endpoints, the update check and the ad data from an in-memory copy of
 * backend/seed.json ("{base}" in it becomes this server's base URL), and records every request it
 * receives so tests can read what the backend got. It also serves the app's web pages under
 * /app-h5/ (see appPage) and the script the app injects into them, and stands in for the NFC
 * ID-card service under /nfc/ (NfcEndpoints) and its eID card-reading service under /eid/
 * (EidEndpoints). Answers use the envelope
 * {"code":200,"success":true,"msg":...,"data":...}.
 */
package backend;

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

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {

    /** One request as received; params hold the query string plus any url-encoded form body. */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        /** Lower-case names, first value. */
        public final Map<String, String> headers;
        public final String body;

        Recorded(String method, String path, Map<String, String> params, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
    private static final String[] UNREAD_KEYS = {"systemMsg", "serviceMsg", "transactionMsg", "otherMsg"};

    private static HttpServer server;
    private static String baseUrl;
    static JsonObject db;
    static final List<Recorded> LOG = new ArrayList<>();
    /** Bytes of the request being answered (uploaded pictures). */
    private static byte[] rawBody;

    private BackendServer() {
    }

    /** Port from system property backend.port (0 = any free port); returns the base URL. */
    public static String start() {
        return start(Integer.getInteger("backend.port", 0));
    }

    /**
     * Returns http://127.0.0.1:port/. A server already running on that port (or any, for port 0)
     * is kept, with its data reseeded and its request log cleared.
     */
    public static synchronized String start(int port) {
        if (server != null && (port == 0 || port == server.getAddress().getPort())) {
            reset();
            return baseUrl;
        }
        stop();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", BackendServer::handle);
        server.createContext("/authing/", UserEndpoints::authing);
        server.createContext("/applet-store/", AppletStoreEndpoints::handle);
        server.createContext("/sp/", WkEndpoints::handle);
        server.createContext("/apm/", ApmCollector::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reset();
        return baseUrl;
    }

    /** Stops outside the lock: stopping waits for the running handler, which may wait for it. */
    public static void stop() {
        HttpServer running;
        synchronized (BackendServer.class) {
            running = server;
            server = null;
            baseUrl = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    public static synchronized List<Recorded> requests() {
        return new ArrayList<>(LOG);
    }

    /** A copy of one data table as it stands now (e.g. "feedback", "messages"). */
    public static synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name).deepCopy();
    }

    /** The SM2 public key of the QR-code login key pair in the data ("qrCrypto"). */
    public static synchronized String qrPublicKey() {
        return db.getAsJsonObject("qrCrypto").get("sm2PublicKey").getAsString();
    }

    /** The RSA public key of the NFC service stand-in ("nfcService"), as app.nfc.publickey takes it. */
    public static synchronized String nfcPublicKey() {
        return db.getAsJsonObject("nfcService").get("rsaPublicKey").getAsString();
    }

    private static void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // "{day+N}" / "{day-N}" become the date N days from today, so dated rows stay current.
            Matcher m = Pattern.compile("\\{day([+-]\\d+)}").matcher(text.replace("{base}", baseUrl));
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1).replace("+", ""))).toString());
            }
            m.appendTail(sb);
            db = JsonParser.parseString(sb.toString()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LOG.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        // Repeated slashes inside the path count as one (the JDK server itself refuses a leading "//").
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Map<String, String> headers = new TreeMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));

        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        byte[] out;
        synchronized (BackendServer.class) {
            rawBody = raw;
            LOG.add(new Recorded(ex.getRequestMethod(), path, params, headers, body));
            String html = path.startsWith("/h5/") ? detailPage(path) : appPage(path);
            if (path.equals("/app-h5/inject.js")) {
                contentType = "application/javascript;charset=UTF-8";
                out = INJECT_JS.getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/files/") && path.matches(".*\\.(png|jpg)")) {
                contentType = "image/png";
                out = PNG;
            } else if (path.startsWith("/nfc/")) {
                out = NfcEndpoints.answer(db, path, params, body).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/eid/")) {
                out = EidEndpoints.answer(db, path, body).toString().getBytes(StandardCharsets.UTF_8);
            } else if (html != null) {
                contentType = "text/html;charset=UTF-8";
                out = html.getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject env = new JsonObject();
                int code = 200;
                String msg = "操作成功";
                JsonElement data = JsonNull.INSTANCE;
                try {
                    data = answer(path, params, headers, body);
                    if (data == null) data = PointsEndpoints.answer(db, path, params, headers);
                    if (data == null) data = MfaEndpoints.answer(db, path, params, headers);
                    if (data == null) data = WorkbenchEndpoints.answer(path, params, headers);
                    if (data == null) data = WalletEndpoints.answer(db, path, params, headers, body);
                    if (data == null) {
                        status = code = 404;
                        msg = "接口不存在: " + path;
                        data = JsonNull.INSTANCE;
                    }
                } catch (Refused e) {
                    code = 500;
                    msg = e.getMessage();
                }
                env.addProperty("code", code);
                env.addProperty("success", code == 200);
                env.addProperty("msg", msg);
                env.add("data", data);
                out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A request the backend turns down; answered with code 500 and the message. */
    static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    /** The data of an answer; null for an unknown path. */
    private static JsonElement answer(String path, Map<String, String> p, Map<String, String> headers, String body) {
        switch (path) {
            case "/api/newIndex":
                return homeIndex();
            // stand-ins of the UMeng push and analytics services: the request log keeps what they get
            case "/umeng/push/alias":
            case "/umeng/analytics/event":
            case "/umeng/analytics/page":
                return new JsonPrimitive(true);
            case "/api/service/selService":
                return serviceList();
            case "/api/governmentSer/selByList":
                return paged(rows("governmentServices", r -> true, null), p);
            case "/api/selIsUserMsg":
                UserEndpoints.current(headers);
                return unreadCounts();
            case "/api/updIsUserMsg":
                UserEndpoints.current(headers);
                return markRead(num(p, "type", 0));
            case "/api/message/selectMessageList": {
                UserEndpoints.current(headers);
                int type = num(p, "type", 0);
                return paged(rows("messages", r -> type == 0 || r.get("type").getAsInt() == type, "addTimeStr"), p);
            }
            case "/api/article/selArticleLabelList":
                return articleLabelTree();
            case "/api/article/selByList":
                return paged(rows("articles", articleFilter(num(p, "label", 0), num(p, "subLabel", 0)), "publishTimeStr"), p);
            case "/api/announcement/selLabelList":
                return labels("announcementLabels", "announcementIcon");
            case "/api/announcement/selAnnouncementByList":
                return paged(rows("announcements", labelFilter(p.get("labelId")), "publishTimeStr"), p);
            case "/api/technologycityplcy/selLabelList":
                return labels("policyLabels", "policyIcon");
            case "/api/technologycityplcy/selByList":
                return paged(rows("policies", labelFilter(p.get("labelId")), "publishTimeStr"), p);
            case "/api/search":
                return search(p);
            case "/api/selIcom":
                return db.get("homeIcons");
            case "/yazhou/user/workbench/jump/app": {
                // Workbench entry only for a signed-in user.
                String token = headers.get("auth-token");
                return new JsonPrimitive(token != null && !token.isEmpty());
            }
            case "/api/feedback/add":
                return addFeedback(p, body);
            case "/api/getVersion":
                return db.get("version");
            case "/api/getAdImg":
                return db.get("ad");
            case "/txcloud/image/detectProduct":
                return detectProduct(headers.getOrDefault("content-type", ""));
            case "/api/ride/getRideCode":
                return rideCode(UserEndpoints.current(headers));
            case "/api/activity/selActivityDate":
                return activityDates(p.getOrDefault("date", ""));
            case "/api/activity/selActivityList":
                return activitiesOn(p.getOrDefault("date", ""));
            default:
                return UserEndpoints.answer(path, p, headers, body);
        }
    }

    private static JsonObject homeIndex() {
        JsonObject o = db.getAsJsonObject("index").deepCopy();
        JsonArray banners = rows("banners", r -> true, null);
        List<JsonElement> sorted = new ArrayList<>();
        banners.forEach(sorted::add);
        sorted.sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("sort").getAsInt()));
        JsonArray carousel = new JsonArray();
        sorted.forEach(carousel::add);
        o.add("bayCarouselList", carousel);
        o.add("bayServiceLiset1", rows("services", r -> r.get("home").getAsInt() == 1, null));
        o.add("bayServiceLiset2", rows("services", r -> r.get("home").getAsInt() == 2, null));
        JsonArray notices = rows("announcements", r -> true, "publishTimeStr");
        if (notices.size() > 0) {
            // The newest announcement, with the row's three icons.
            JsonObject latest = notices.get(0).getAsJsonObject().deepCopy();
            for (String k : new String[]{"icon1", "icon2", "icon3"}) {
                latest.add(k, o.remove(k));
            }
            o.add("bayAnnouncement", latest);
        }
        JsonArray articles = rows("articles", r -> true, "publishTimeStr");
        JsonArray newest = new JsonArray();
        for (int i = 0; i < Math.min(4, articles.size()); i++) {
            newest.add(articles.get(i));
        }
        o.add("bayArticleList", newest);
        o.add("bayVedioList", db.get("videos"));
        o.add("bayOrderRes", db.get("orders"));
        return o;
    }

    private static JsonObject serviceList() {
        JsonObject o = new JsonObject();
        o.add("appBackgroundColor", db.get("serviceColors"));
        o.add("newlist", rows("services", r -> r.get("recent").getAsBoolean(), null));
        o.add("companylist", rows("services", r -> "company".equals(r.get("group").getAsString()), null));
        o.add("personlist", rows("services", r -> "person".equals(r.get("group").getAsString()), null));
        return o;
    }

    private static JsonObject unreadCounts() {
        int[] unread = new int[UNREAD_KEYS.length];
        for (JsonElement e : db.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            int type = m.get("type").getAsInt();
            if (!m.get("read").getAsBoolean() && type >= 1 && type <= unread.length) {
                unread[type - 1]++;
            }
        }
        JsonObject o = new JsonObject();
        int sum = 0;
        for (int i = 0; i < unread.length; i++) {
            o.addProperty(UNREAD_KEYS[i], unread[i]);
            sum += unread[i];
        }
        o.addProperty("sumMsg", sum);
        return o;
    }

    /** Marks the messages of one category (0 = all) read; answers how many changed. */
    private static JsonElement markRead(int type) {
        int changed = 0;
        for (JsonElement e : db.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if ((type == 0 || m.get("type").getAsInt() == type) && !m.get("read").getAsBoolean()) {
                m.addProperty("read", true);
                changed++;
            }
        }
        return new JsonPrimitive(changed);
    }

    /** Flat labels (pId 0 = top level) as a tree; each node's children under "list". */
    private static JsonArray articleLabelTree() {
        JsonArray tree = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("articleLabels")) {
            JsonObject top = e.getAsJsonObject();
            if (top.get("pId").getAsInt() != 0) {
                continue;
            }
            JsonObject node = top.deepCopy();
            node.add("list", rows("articleLabels", r -> r.get("pId").getAsInt() == top.get("id").getAsInt(), null));
            tree.add(node);
        }
        return tree;
    }

    /** label 0 = all; subLabel 0 = the whole label. */
    private static Predicate<JsonObject> articleFilter(int label, int subLabel) {
        return r -> (label == 0 || r.get("label").getAsInt() == label)
                && (subLabel == 0 || r.get("subLabel").getAsInt() == subLabel);
    }

    /** No filter for a missing, empty, "null" or "0" label id (the app sends String.valueOf(null)). */
    private static Predicate<JsonObject> labelFilter(String labelId) {
        if (labelId == null || labelId.isEmpty() || "null".equals(labelId) || "0".equals(labelId)) {
            return r -> true;
        }
        return r -> labelId.equals(r.get("labelId").getAsString());
    }

    private static JsonObject labels(String table, String iconKey) {
        JsonObject o = new JsonObject();
        o.add("icon", db.get(iconKey));
        o.add("topList", rows(table, r -> r.get("isTop").getAsInt() == 1, null));
        o.add("notTopList", rows(table, r -> r.get("isTop").getAsInt() != 1, null));
        return o;
    }

    /** type 1 articles, 2 announcements, 3 policies, matched on title; services matched on name. */
    private static JsonObject search(Map<String, String> p) {
        String key = p.getOrDefault("title", "").trim();
        String text = "null".equals(key) ? "" : key.toLowerCase(Locale.ROOT);
        String[] tables = {null, "articles", "announcements", "policies"};
        int type = num(p, "type", 0);
        String table = type >= 1 && type <= 3 ? tables[type] : null;
        JsonObject o = paged(table == null ? new JsonArray()
                : rows(table, r -> contains(r, "title", text), "publishTimeStr"), p);
        o.add("searchArticleList", o.remove("list"));
        o.add("serviceList", rows("services", r -> contains(r, "name", text), null));
        return o;
    }

    private static JsonElement addFeedback(Map<String, String> p, String body) {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new Refused("请填写反馈内容");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", db.getAsJsonArray("feedback").size() + 1);
        f.addProperty("content", content);
        f.addProperty("type", p.getOrDefault("type", ""));
        JsonArray files = new JsonArray();
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
        while (m.find()) {
            files.add(m.group(1));
        }
        f.add("files", files);
        db.getAsJsonArray("feedback").add(f);
        return JsonNull.INSTANCE;
    }

    /**
     * Script the app injects into its web pages (AppConfig2.injectScriptUrl): the app answers a
     * bridge call with __yzbapp_js_bridge_callback(functionName, data), which calls the page's
     * function of that name with the data parsed as JSON where it is JSON.
     */
    private static final String INJECT_JS = "window.__yzbapp_js_bridge_callback = function (name, data) {\n"
            + "  var value = data; try { value = JSON.parse(data); } catch (e) {}\n"
            + "  if (typeof window[name] === 'function') window[name](value);\n};\n";

    /**
     * The app's web pages under /app-h5/: bridge.html asks the app (JS interface __android_yzbapp)
     * whether the user is signed in and shows the answer; any other .html is a titled blank page.
     */
    private static String appPage(String path) {
        if (!path.startsWith("/app-h5/") || !path.endsWith(".html")) {
            return null;
        }
        String name = path.substring("/app-h5/".length(), path.length() - ".html".length());
        String body = "<h1>" + esc(name) + "</h1>";
        if (name.equals("bridge")) {
            body += "<p id=\"state\"></p><script>\n"
                    + "function onLogin(r) { document.getElementById('state').textContent = r.isLogin ? 'signed in: ' + r.authUuid : 'signed out'; }\n"
                    + "window.__android_yzbapp.checkLogin(JSON.stringify({__yzbapp_js_success_name: 'onLogin', __yzbapp_js_fail_name: 'onLogin'}));\n"
                    + "</script>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(name) + "</title><script src=\"/app-h5/inject.js\"></script></head><body>"
                + body + "</body></html>";
    }

    /**
     * Product recognition: the product whose colour is nearest the uploaded picture's average
     * colour; none (empty name and lemmas) when no product is near.
     */
    private static JsonObject detectProduct(String contentType) {
        BufferedImage img = null;
        int at = contentType.indexOf("boundary=");
        if (at >= 0) {
            String text = new String(rawBody, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
            int end = text.indexOf("\r\n--" + contentType.substring(at + 9), start);
            try {
                img = ImageIO.read(new ByteArrayInputStream(rawBody, start, end - start));
            } catch (IOException | RuntimeException e) {
                img = null;
            }
        }
        if (img == null) {
            throw new Refused("图片无法识别");
        }
        long r = 0, g = 0, b = 0;
        int n = img.getWidth() * img.getHeight();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int c = img.getRGB(x, y);
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
        }
        JsonObject best = null;
        double bestDistance = 120;
        for (JsonElement e : db.getAsJsonArray("products")) {
            int c = Integer.parseInt(e.getAsJsonObject().get("rgb").getAsString(), 16);
            double d = Math.sqrt(Math.pow(r / n - ((c >> 16) & 0xFF), 2) + Math.pow(g / n - ((c >> 8) & 0xFF), 2) + Math.pow(b / n - (c & 0xFF), 2));
            if (d < bestDistance) {
                bestDistance = d;
                best = e.getAsJsonObject();
            }
        }
        JsonObject info = new JsonObject();
        JsonArray lemmas = new JsonArray();
        info.addProperty("name", best == null ? "" : best.get("name").getAsString());
        info.addProperty("image", best == null ? "" : best.get("image").getAsString());
        info.addProperty("productCategory", best == null ? "" : best.get("productCategory").getAsString());
        info.addProperty("findSKU", best == null ? 0 : 1);
        if (best != null) {
            JsonObject lemma = new JsonObject();
            lemma.addProperty("lemmaTitle", best.get("name").getAsString());
            lemma.addProperty("tag", best.get("tag").getAsString());
            lemma.addProperty("lemmaAbstract", best.get("lemmaAbstract").getAsString());
            lemmas.add(lemma);
        }
        info.add("lemmaInfoList", lemmas);
        JsonObject o = new JsonObject();
        o.add("productInfo", info);
        o.addProperty("requestId", "req-" + LOG.size());
        return o;
    }

    /** The user's ride account with a code that changes every 30 s, or exist=false with the phone. */
    private static JsonObject rideCode(JsonObject user) {
        String id = user.get("id").getAsString();
        JsonArray accounts = rows("rideAccounts", r -> id.equals(r.get("userId").getAsString()), null);
        JsonObject o = new JsonObject();
        o.addProperty("phone", user.get("phone").getAsString());
        o.addProperty("exist", accounts.size() > 0);
        if (accounts.size() > 0) {
            JsonObject a = accounts.get(0).getAsJsonObject();
            o.addProperty("uno", a.get("uno").getAsString());
            o.addProperty("balance", a.get("balance").getAsString());
            o.addProperty("qrCode", "RIDE|" + a.get("uno").getAsString() + "|" + System.currentTimeMillis() / 30000);
        }
        return o;
    }

    /** Start days of the activities in the month of date (yyyy-MM-dd); recommended ones also apart. */
    private static JsonObject activityDates(String date) {
        String month = date.length() >= 7 ? date.substring(0, 7) : "";
        JsonArray all = new JsonArray();
        JsonArray recommended = new JsonArray();
        for (JsonElement e : rows("activities", r -> r.get("startTime").getAsString().startsWith(month), null)) {
            JsonPrimitive day = new JsonPrimitive(e.getAsJsonObject().get("startTime").getAsString().substring(0, 10));
            if (!all.contains(day)) all.add(day);
            if ("1".equals(e.getAsJsonObject().get("isRecommend").getAsString()) && !recommended.contains(day)) recommended.add(day);
        }
        JsonObject o = new JsonObject();
        o.add("activityDate", all);
        o.add("recommendList", recommended);
        return o;
    }

    /** Activities running on date, recommended and by sort first; status 0 not started, 1 running, 2 over. */
    private static JsonArray activitiesOn(String date) {
        String today = LocalDate.now().toString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows("activities", r -> r.get("startTime").getAsString().substring(0, 10).compareTo(date) <= 0
                && r.get("endTime").getAsString().substring(0, 10).compareTo(date) >= 0, null)) {
            JsonObject r = e.getAsJsonObject();
            String start = r.get("startTime").getAsString().substring(0, 10);
            String end = r.get("endTime").getAsString().substring(0, 10);
            r.addProperty("activityStatus", start.compareTo(today) > 0 ? "0" : end.compareTo(today) < 0 ? "2" : "1");
            list.add(r);
        }
        list.sort(Comparator.comparing((JsonObject r) -> r.get("isRecommend").getAsString()).reversed()
                .thenComparingInt(r -> r.get("sort").getAsInt()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** Simple detail page for /h5/{table}/{id}; null when there is no such row. */
    private static String detailPage(String path) {
        String[] parts = path.split("/");
        if (parts.length != 4 || !db.has(parts[2]) || !db.get(parts[2]).isJsonArray()) {
            return null;
        }
        JsonArray found = rows(parts[2], r -> r.has("id") && parts[3].equals(r.get("id").getAsString()), null);
        if (found.size() == 0) {
            return null;
        }
        JsonObject r = found.get(0).getAsJsonObject();
        String title = (r.has("title") ? r.get("title") : r.get("name")).getAsString();
        String text = r.has("content") ? r.get("content").getAsString()
                : r.has("publishTimeStr") ? r.get("publishTimeStr").getAsString() : "";
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    /** Copies of the table's rows that pass the filter, newest first by sortKey when given. */
    private static JsonArray rows(String table, Predicate<JsonObject> filter, String sortKey) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject().deepCopy());
            }
        }
        if (sortKey != null) {
            list.sort(Comparator.comparing((JsonObject r) -> r.get(sortKey).getAsString()).reversed());
        }
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** One page (page from 1, values below 1 count as 1; size default 10) with its paging fields. */
    private static JsonObject paged(JsonArray all, Map<String, String> p) {
        int page = Math.max(1, num(p, "page", 1));
        int size = num(p, "size", 10);
        if (size < 1) {
            size = 10;
        }
        int total = all.size();
        int pages = (total + size - 1) / size;
        int from = (int) Math.min(total, (long) (page - 1) * size);
        int to = Math.min(total, from + size);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("pageNum", page);
        o.addProperty("pageSize", size);
        o.addProperty("size", to - from);
        o.addProperty("total", total);
        o.addProperty("pages", pages);
        o.addProperty("isFirstPage", page == 1);
        o.addProperty("isLastPage", page >= pages);
        o.addProperty("hasPreviousPage", page > 1);
        o.addProperty("hasNextPage", page < pages);
        o.add("list", list);
        return o;
    }

    private static boolean contains(JsonObject r, String field, String lowerText) {
        return r.get(field).getAsString().toLowerCase(Locale.ROOT).contains(lowerText);
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
