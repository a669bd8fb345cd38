/*
 * Stand-in for the applet store, the outside server the applet SDK (com.syvonix) loads
 * mini-programs from. It is served by the backend stand-in under /applet-store/ (the setting
 * app.applet.store.url points the app here) from backend/applet-store.json: the framework (base
 * library) and the applets, each with the text of its files. Packages are zipped when asked for,
 * and their md5 is taken over the bytes served. An applet marked "damaged" is served cut short, so
 * it does not unzip. Store answers use the store's envelope {"data", "hashcode", "errcode",
 * "error"}; an unknown applet id is answered 404. The applets a user manages (and their versions) are
 * those whose developer is that user. An applet's runtime domains (the hosts its request, download,
 * upload, socket and web-view calls may reach; "{base}" is this backend) come with its info.
 * Requests are recorded in the backend's log.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AppletStoreEndpoints {

    private static final String API = "/applet-store/api/v1/mop/runtime/";
    private static final String FILES = "/applet-store/files/";
    private static JsonObject store;
    /** The backend data the store was loaded with; a reseeded backend reloads the store too. */
    private static JsonObject loadedWith;

    private AppletStoreEndpoints() {
    }

    /** A new version of the applet is out: its version and sequence go up by one. */
    public static synchronized void publishUpdate(String appId) {
        JsonObject applet = data().getAsJsonObject("applets").getAsJsonObject(appId);
        int sequence = applet.get("sequence").getAsInt() + 1;
        applet.addProperty("sequence", sequence);
        applet.addProperty("version", "1.0." + sequence);
    }

    static void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        Map<String, String> headers = new TreeMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        String base = BackendServer.baseUrl();
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        synchronized (BackendServer.class) {
            BackendServer.LOG.add(new BackendServer.Recorded(ex.getRequestMethod(), path, new LinkedHashMap<>(), headers, body));
            synchronized (AppletStoreEndpoints.class) {
                JsonObject applets = data().getAsJsonObject("applets");
                JsonObject framework = data().getAsJsonObject("framework");
                if (path.startsWith(FILES)) {
                    String name = path.substring(FILES.length()).replace(".zip", "");
                    JsonObject pack = name.equals("framework") ? framework : applets.getAsJsonObject(name);
                    type = "application/zip";
                    out = pack == null ? new byte[0] : pack(pack);
                    if (pack == null) status = 404;
                } else if (path.equals(API + "gray-release/app")) {
                    String appId = JsonParser.parseString(body).getAsJsonObject().get("appId").getAsString();
                    JsonObject applet = applets.getAsJsonObject(appId);
                    if (applet == null) {
                        status = 404;
                        out = error("FS404", "小程序不存在: " + appId);
                    } else {
                        out = answer(info(appId, applet, framework, base));
                    }
                } else if (path.equals(API + "latest-basic-pack")) {
                    JsonObject info = new JsonObject();
                    info.add("version", framework.get("version"));
                    info.add("sequence", framework.get("sequence"));
                    info.addProperty("downUrl", base + "applet-store/files/framework.zip");
                    info.addProperty("downMd5", md5(pack(framework)));
                    out = answer(info);
                } else if (path.startsWith(API + "privacy/setting/get/")) {
                    JsonObject setting = new JsonObject();
                    setting.addProperty("appId", path.substring(path.lastIndexOf('/') + 1));
                    setting.addProperty("settingType", 0);
                    out = answer(setting);
                } else if (path.equals(API + "manage/app-list") || path.equals(API + "manage/ver-list")) {
                    out = answer(managed(JsonParser.parseString(body).getAsJsonObject(), applets, path.endsWith("ver-list")));
                } else {
                    status = 404;
                    out = error("FS404", "接口不存在: " + path);
                }
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject data() {
        if (store == null || loadedWith != BackendServer.db) {
            loadedWith = BackendServer.db;
            try (InputStream in = AppletStoreEndpoints.class.getResourceAsStream("applet-store.json")) {
                store = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return store;
    }

    /** The applets whose developer is the user of the request's ext (versions: only its appId). */
    private static JsonObject managed(JsonObject req, JsonObject applets, boolean versions) {
        String user = "";
        for (com.google.gson.JsonElement ext : req.getAsJsonArray("ext")) {
            if ("userId".equals(ext.getAsJsonObject().get("key").getAsString())) user = ext.getAsJsonObject().get("value").getAsString();
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (String appId : applets.keySet()) {
            JsonObject applet = applets.getAsJsonObject(appId);
            if (user.equals(applet.get("developer").getAsString()) && (!versions || appId.equals(req.get("appId").getAsString()))) {
                JsonObject item = new JsonObject();
                item.addProperty("appId", appId);
                for (String key : new String[]{"name", "version", "sequence"}) item.add(key, applet.get(key));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static JsonObject info(String appId, JsonObject applet, JsonObject framework, String base) {
        JsonObject info = new JsonObject();
        info.addProperty("appId", appId);
        for (String key : new String[]{"name", "description", "version", "sequence", "groupId", "groupName", "developer"}) {
            info.add(key, applet.get(key));
        }
        info.add("frameworkVersion", framework.get("version"));
        info.addProperty("url", base + "applet-store/files/" + appId + ".zip");
        info.addProperty("fileMd5", md5(pack(applet)));
        info.addProperty("needCrt", false);
        if (applet.has("appRuntimeDomain")) {
            info.add("appRuntimeDomain", JsonParser.parseString(applet.get("appRuntimeDomain").toString().replace("{base}", base)));
        }
        return info;
    }

    /** The files of a package zipped (fixed times, so the same files give the same bytes). */
    private static byte[] pack(JsonObject pack) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, com.google.gson.JsonElement> file : pack.getAsJsonObject("files").entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(0L);
                zip.putNextEntry(entry);
                zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] zipped = bytes.toByteArray();
        return pack.has("damaged") ? Arrays.copyOf(zipped, zipped.length / 2) : zipped;
    }

    private static byte[] answer(JsonObject data) {
        JsonObject env = new JsonObject();
        env.add("data", data);
        env.addProperty("hashcode", md5(data.toString().getBytes(StandardCharsets.UTF_8)));
        env.addProperty("errcode", "OK");
        env.addProperty("error", "");
        return new Gson().toJson(env).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(String code, String message) {
        JsonObject env = new JsonObject();
        env.addProperty("errcode", code);
        env.addProperty("error", message);
        return env.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
