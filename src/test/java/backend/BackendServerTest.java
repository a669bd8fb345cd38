package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

public class BackendServerTest {

    private int status;
    private String token = "t-1";

    @Before
    public void setUp() {
        BackendServer.start(0);
    }

    /** Message endpoints answer a signed-in user only. */
    private void signIn() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + "authing/login/username").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write("{\"username\":\"zhangsan\",\"password\":\"Zs123456\"}".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            token = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("token").getAsString();
        }
    }

    @AfterClass
    public static void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void lastPageHoldsTheRestAndHasNoNextPage() throws IOException {
        JsonObject first = data("api/article/selByList?page=1&size=4&label=0&subLabel=0");
        int total = first.get("total").getAsInt();
        int pages = first.get("pages").getAsInt();
        assertTrue(first.get("hasNextPage").getAsBoolean());

        JsonObject last = data("api/article/selByList?page=" + pages + "&size=4&label=0&subLabel=0");
        assertEquals(total - (pages - 1) * 4, last.getAsJsonArray("list").size());
        assertFalse(last.get("hasNextPage").getAsBoolean());
    }

    @Test
    public void labelFilterKeepsOnlyThatLabel() throws IOException {
        int all = data("api/announcement/selAnnouncementByList?labelId=null&page=1&size=100").get("total").getAsInt();
        JsonObject one = data("api/announcement/selAnnouncementByList?labelId=5&page=1&size=100");
        assertTrue(one.get("total").getAsInt() > 0 && one.get("total").getAsInt() < all);
        for (JsonElement e : one.getAsJsonArray("list")) {
            assertEquals(5, e.getAsJsonObject().get("labelId").getAsInt());
        }
    }

    @Test
    public void searchMatchesTitleText() throws IOException {
        JsonObject r = data("api/search?type=1&title=%E4%BA%BA%E6%89%8D&page=1&size=10"); // 人才
        assertTrue(r.getAsJsonArray("searchArticleList").size() > 0);
        for (JsonElement e : r.getAsJsonArray("searchArticleList")) {
            assertTrue(e.getAsJsonObject().get("title").getAsString().contains("人才"));
        }
        assertEquals("人才公寓申请", r.getAsJsonArray("serviceList").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void unreadCountFallsAfterMarkingRead() throws IOException {
        assertEquals(500, post("api/selIsUserMsg").get("code").getAsInt());
        signIn();
        JsonObject before = data("api/selIsUserMsg");
        int system = before.get("systemMsg").getAsInt();
        assertTrue(system > 0);

        data("api/updIsUserMsg?type=1");

        JsonObject after = data("api/selIsUserMsg");
        assertEquals(0, after.get("systemMsg").getAsInt());
        assertEquals(before.get("sumMsg").getAsInt() - system, after.get("sumMsg").getAsInt());
    }

    @Test
    public void unknownPathIs404AndIsRecorded() throws IOException {
        JsonObject env = post("api/nothing/here?x=1");
        assertEquals(404, status);
        assertFalse(env.get("success").getAsBoolean());

        List<BackendServer.Recorded> log = BackendServer.requests();
        BackendServer.Recorded r = log.get(log.size() - 1);
        assertEquals("POST", r.method);
        assertEquals("/api/nothing/here", r.path);
        assertEquals("1", r.params.get("x"));
        assertEquals("t-1", r.headers.get("auth-token"));
    }

    private JsonObject data(String pathAndQuery) throws IOException {
        JsonObject env = post(pathAndQuery);
        assertEquals(200, env.get("code").getAsInt());
        return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : new JsonObject();
    }

    private JsonObject post(String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("auth-token", token);
        status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
