/*
 * Stand-in for the APM collector, the server the APM SDK (com.welvilio.sdk) reports to, which
 * cannot be had. Under the backend stand-in's /apm/ it answers the agent's config request with
 * the app's settings from seed.json ("apmCollector": server time, switches, session replay
 * settings, the online instructions not yet answered), checks the form of the agent's uploads
 * (event batches, session replay packages, files an instruction asked for) and records every
 * request in the backend's request log. POST /apm/instructions queues an online instruction, as
 * the collector's operator would. report() sums up what it received.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class ApmCollector {

    private ApmCollector() {
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : ex.getRequestURI().getQuery() == null ? new String[0] : ex.getRequestURI().getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        Map<String, String> headers = new TreeMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        JsonObject answer;
        synchronized (BackendServer.class) {
            BackendServer.LOG.add(new BackendServer.Recorded(ex.getRequestMethod(), path, params, headers, body));
            JsonObject data = BackendServer.db.getAsJsonObject("apmCollector");
            String problem = data.get("appKey").getAsString().equals(params.get("k")) ? null : "unknown app key";
            if (problem == null) {
                try {
                    answer = answer(data, path, body, headers.get("content-type"));
                } catch (RuntimeException e) {
                    answer = refused(path + ": " + e.getMessage());
                }
            } else {
                answer = refused(problem);
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject answer(JsonObject data, String path, String body, String contentType) {
        switch (path) {
            case "/apm/config": {
                need(JsonParser.parseString(body).getAsJsonObject(), "v", "di");
                JsonObject config = data.getAsJsonObject("config").deepCopy();
                config.addProperty("st", System.currentTimeMillis());
                JsonArray pending = new JsonArray();
                for (JsonElement i : data.getAsJsonArray("instructions")) {
                    if (!i.getAsJsonObject().has("result")) {
                        pending.add(i);
                    }
                }
                config.add("ins", pending);
                JsonObject answer = accepted();
                answer.add("d", config);
                return answer;
            }
            case "/apm/upload": {
                JsonObject upload = JsonParser.parseString(body).getAsJsonObject();
                need(upload, "v", "s", "di", "ai", "e");
                for (JsonElement e : upload.getAsJsonArray("e")) {
                    checkEvent(data, e.getAsJsonObject());
                }
                return accepted();
            }
            case "/apm/replay":
                if (contentType == null || !contentType.contains("boundary=session_replay_data")) {
                    throw new IllegalArgumentException("not a session replay package");
                }
                for (String part : new String[]{"s", "v", "di", "ai", "st", "image"}) {
                    if (!body.contains("name=\"" + part + "\"")) {
                        throw new IllegalArgumentException("no part " + part);
                    }
                }
                return accepted();
            case "/apm/file":
                return accepted();
            case "/apm/instructions": {
                JsonObject instruction = JsonParser.parseString(body).getAsJsonObject();
                need(instruction, "tki", "t", "c");
                data.getAsJsonArray("instructions").add(instruction);
                return accepted();
            }
            default:
                throw new IllegalArgumentException("unknown path");
        }
    }

    /** An event has a kind, an id and its data; an instruction's result is kept with it. */
    private static void checkEvent(JsonObject data, JsonObject event) {
        need(event, "k", "uuid", "v");
        if (event.has("ch")) {
            for (JsonElement child : event.getAsJsonArray("ch")) {
                checkEvent(data, child.getAsJsonObject());
            }
        }
        if ("instruction".equals(event.get("k").getAsString())) {
            JsonObject result = event.getAsJsonObject("v");
            for (JsonElement i : data.getAsJsonArray("instructions")) {
                if (i.getAsJsonObject().get("tki").equals(result.get("tki"))) {
                    i.getAsJsonObject().add("result", result);
                }
            }
        }
    }

    private static void need(JsonObject object, String... keys) {
        for (String key : keys) {
            if (!object.has(key)) {
                throw new IllegalArgumentException("no \"" + key + "\"");
            }
        }
    }

    private static JsonObject accepted() {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", 10000);
        return answer;
    }

    private static JsonObject refused(String problem) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", 30001);
        answer.addProperty("msg", problem);
        return answer;
    }

    /** What the collector received: requests by kind, events by kind, the users and sessions. */
    public static synchronized String report() {
        Map<String, Integer> requests = new TreeMap<>();
        Map<String, Integer> events = new TreeMap<>();
        TreeSet<String> users = new TreeSet<>();
        TreeSet<String> sessions = new TreeSet<>();
        for (BackendServer.Recorded r : BackendServer.requests()) {
            if (!r.path.startsWith("/apm/")) {
                continue;
            }
            requests.merge(r.path, 1, Integer::sum);
            if (r.path.equals("/apm/upload")) {
                JsonObject upload = JsonParser.parseString(r.body).getAsJsonObject();
                sessions.add(upload.get("s").getAsString());
                JsonObject user = upload.getAsJsonObject("ui");
                if (user != null && user.has("ui")) {
                    users.add(user.get("ui").getAsString());
                }
                count(upload.getAsJsonArray("e"), events);
            }
        }
        return "APM collector stand-in received: requests " + requests + ", events " + events + ", users " + users
                + ", sessions " + sessions.size();
    }

    private static void count(JsonArray list, Map<String, Integer> events) {
        for (JsonElement e : list) {
            events.merge(e.getAsJsonObject().get("k").getAsString(), 1, Integer::sum);
            if (e.getAsJsonObject().has("ch")) {
                count(e.getAsJsonObject().getAsJsonArray("ch"), events);
            }
        }
    }
}
