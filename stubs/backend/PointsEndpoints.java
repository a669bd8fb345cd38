/*
 * Points (member) endpoints of the backend stand-in, for the sign-in card and the task screen:
 * daily sign-in with a 7-day reward cycle, task progress and rewards, growth value and grade. The
 * member is the signed-in user of the request (header auth-uuid): the "users" row of that id where
 * the stand-in has one, else a "members" row made at 0 points on first use. Data: seed.json
 * "memberTasks", "signRewards".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

final class PointsEndpoints {
    /** Growth value per grade: grade = 1 + growthValue / GRADE_STEP. */
    private static final int GRADE_STEP = 100;
    private static final int SIGN_GROWTH = 5;
    private static final int SIGN_TASK = 1;

    private PointsEndpoints() {
    }

    /** The data of an answer; null when the path is not a points endpoint. */
    static JsonElement answer(JsonObject db, String path, Map<String, String> p, Map<String, String> headers) {
        switch (path) {
            case "/yazhou/user/user/sign":
                return sign(db, member(db, headers));
            case "/yazhou/user/user/sign/info":
                return signInfo(db, member(db, headers));
            case "/1.0/member/task/list":
                return taskList(db, member(db, headers));
            case "/1.0/member/task/reach": {
                JsonObject m = member(db, headers);
                JsonObject task = task(db, p.get("taskId"));
                JsonObject toast = reach(m, task);
                if (toast == null && finished(m, task)) {
                    throw new BackendServer.Refused("任务已完成");
                }
                return toast == null ? new JsonObject() : toast;
            }
            default:
                return null;
        }
    }

    private static JsonObject member(JsonObject db, Map<String, String> headers) {
        String uuid = headers.getOrDefault("auth-uuid", "");
        if (uuid.isEmpty()) {
            throw new BackendServer.Refused("请先登录");
        }
        for (String table : new String[]{"users", "members"}) {
            for (JsonElement e : db.has(table) ? db.getAsJsonArray(table) : new JsonArray()) {
                JsonElement id = e.getAsJsonObject().get(table.equals("users") ? "id" : "userUuid");
                if (id != null && uuid.equals(id.getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        if (!db.has("members")) {
            db.add("members", new JsonArray());
        }
        JsonObject m = new JsonObject();
        m.addProperty("userUuid", uuid);
        db.getAsJsonArray("members").add(m);
        return m;
    }

    /** A member field; 0 or "" while never set. */
    private static int num(JsonObject m, String key) {
        return m.has(key) ? m.get(key).getAsInt() : 0;
    }

    private static String uuid(JsonObject m) {
        return m.has("userUuid") ? str(m, "userUuid") : str(m, "id");
    }

    private static String str(JsonObject m, String key) {
        return m.has(key) ? m.get(key).getAsString() : "";
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** The streak the card shows: kept through today and yesterday, 0 once broken or after a full cycle. */
    private static int shownStreak(JsonObject m, int cycle) {
        String last = str(m, "lastSignDate");
        int streak = num(m, "continuitySignDay");
        if (last.equals(today())) {
            return streak;
        }
        return last.equals(LocalDate.now().minusDays(1).toString()) && streak < cycle ? streak : 0;
    }

    private static JsonObject sign(JsonObject db, JsonObject m) {
        if (str(m, "lastSignDate").equals(today())) {
            throw new BackendServer.Refused("今日已签到");
        }
        JsonArray rewards = db.getAsJsonArray("signRewards");
        int streak = shownStreak(m, rewards.size()) + 1;
        int signScore = rewards.get(streak - 1).getAsInt();
        m.addProperty("continuitySignDay", streak);
        m.addProperty("lastSignDate", today());
        award(m, signScore, SIGN_GROWTH);
        reach(m, task(db, String.valueOf(SIGN_TASK)));

        JsonObject o = new JsonObject();
        o.addProperty("alreadySign", false);
        o.addProperty("continuitySignDay", streak);
        o.addProperty("grade", num(m, "grade"));
        o.addProperty("growthValue", num(m, "growthValue"));
        o.addProperty("signGrowthValue", SIGN_GROWTH);
        o.addProperty("lastSignDate", today());
        o.addProperty("score", num(m, "score"));
        o.addProperty("userUuid", uuid(m));
        o.addProperty("signScore", signScore);
        return o;
    }

    private static JsonObject signInfo(JsonObject db, JsonObject m) {
        JsonArray rewards = db.getAsJsonArray("signRewards");
        int shown = shownStreak(m, rewards.size());
        JsonArray mapping = new JsonArray();
        for (int day = 1; day <= rewards.size(); day++) {
            JsonObject d = new JsonObject();
            d.addProperty("day", day);
            d.addProperty("score", rewards.get(day - 1).getAsInt());
            d.addProperty("signed", day <= shown);
            mapping.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("continuitySignDay", shown);
        o.add("mapping", mapping);
        return o;
    }

    private static JsonObject taskList(JsonObject db, JsonObject m) {
        JsonArray infos = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("memberTasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("reachCount", count(m, t));
            t.addProperty("finish", finished(m, t));
            t.addProperty("userUuid", uuid(m));
            t.remove("daily");
            infos.add(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("growthValue", num(m, "growthValue"));
        o.addProperty("score", num(m, "score"));
        o.add("taskInfos", infos);
        return o;
    }

    private static JsonObject task(JsonObject db, String taskId) {
        for (JsonElement e : db.getAsJsonArray("memberTasks")) {
            if (e.getAsJsonObject().get("taskId").getAsString().equals(taskId)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.Refused("任务不存在");
    }

    /** Today's count for a daily task, the all-time count otherwise. */
    private static int count(JsonObject m, JsonObject task) {
        JsonObject entry = progress(m).getAsJsonObject(task.get("taskId").getAsString());
        if (entry == null || task.get("daily").getAsBoolean() && !today().equals(entry.get("date").getAsString())) {
            return 0;
        }
        return entry.get("count").getAsInt();
    }

    private static boolean finished(JsonObject m, JsonObject task) {
        return count(m, task) >= task.get("finishCondition").getAsInt();
    }

    /** One step of progress; the reward (and its toast text) when this step finishes the task, else null. */
    private static JsonObject reach(JsonObject m, JsonObject task) {
        if (finished(m, task)) {
            return null;
        }
        int count = count(m, task) + 1;
        JsonObject entry = new JsonObject();
        entry.addProperty("count", count);
        entry.addProperty("date", today());
        progress(m).add(task.get("taskId").getAsString(), entry);
        if (count < task.get("finishCondition").getAsInt()) {
            return null;
        }
        int score = task.get("score").getAsInt();
        award(m, score, task.get("growthValue").getAsInt());
        JsonObject toast = new JsonObject();
        toast.addProperty("content", "完成任务「" + task.get("name").getAsString() + "」，");
        toast.addProperty("highlightContent", "+" + score + "积分");
        return toast;
    }

    private static JsonObject progress(JsonObject m) {
        if (!m.has("progress")) {
            m.add("progress", new JsonObject());
        }
        return m.getAsJsonObject("progress");
    }

    private static void award(JsonObject m, int score, int growth) {
        m.addProperty("score", num(m, "score") + score);
        int growthValue = num(m, "growthValue") + growth;
        m.addProperty("growthValue", growthValue);
        m.addProperty("grade", 1 + growthValue / GRADE_STEP);
    }
}
