package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.pelvevo.homemoudle.HomeTestSupport;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.debug.DebugSwitchStore;
import com.syvonix.lib.applet.utils.StorageUtil;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file system, screen and host-fact APIs of a started mini-program, called as its service calls them. */
@RunWith(RobolectricTestRunner.class)
public class AppletFileApiTest extends AppletServiceTest {

    private String msg(String api, String params) throws Exception {
        return call(api, params).getString("errMsg");
    }

    @Test
    public void filesThePageWritesAreKeptInTheAppletsFolder() throws Exception {
        start();
        assertEquals("writeFile:ok", msg("writeFile", "{\"filePath\":\"finfile://usr/notes/a.txt\",\"data\":\"你好\"}"));
        assertEquals("appendFileSync:ok", callSync("appendFileSync", "{\"filePath\":\"finfile://usr/notes/a.txt\",\"data\":\"!\"}").getString("errMsg"));
        assertEquals("你好!", call("readFile", "{\"filePath\":\"finfile://usr/notes/a.txt\",\"encoding\":\"utf8\"}").getString("data"));
        assertEquals(7, callSync("statSync", "{\"path\":\"finfile://usr/notes/a.txt\"}").getJSONObject("data").getInt("size"));
        assertEquals("mkdir:ok", msg("mkdir", "{\"dirPath\":\"finfile://usr/d\"}"));
        assertEquals("rename:ok", msg("rename", "{\"oldPath\":\"finfile://usr/notes/a.txt\",\"newPath\":\"finfile://usr/d/b.txt\"}"));
        assertEquals("[\"b.txt\"]", call("readdir", "{\"dirPath\":\"finfile://usr/d\"}").getJSONArray("data").toString());
        File folder = new File(activity.finAppletContainer.getAppConfig().getMiniAppUserDataPath(activity));
        assertEquals("你好!", new String(Files.readAllBytes(new File(folder, "d/b.txt").toPath()), "UTF-8"));
        assertEquals("copyFile:ok", msg("copyFile", "{\"srcPath\":\"finfile://usr/d/b.txt\",\"destPath\":\"finfile://usr/c.txt\"}"));
        assertEquals("unlink:ok", msg("unlink", "{\"filePath\":\"finfile://usr/d/b.txt\"}"));
        assertEquals("rmdir:ok", msg("rmdir", "{\"dirPath\":\"finfile://usr/d\"}"));
        assertFalse(new File(folder, "d").exists());
        assertTrue(new File(folder, "c.txt").exists());
    }

    @Test
    public void aTempFileIsSavedIntoTheStore() throws Exception {
        start();
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
        String temp = call("base64ToTempFilePath", "{\"base64Data\":\"" + png + "\"}").getString("tempFilePath");
        JSONObject saved = call("saveFile", "{\"tempFilePath\":\"" + temp + "\"}");
        String path = saved.getString("savedFilePath");
        assertTrue(path, path.startsWith("finfile://store_") && path.endsWith(".png"));
        JSONObject list = call("getSavedFileList", "{}").getJSONArray("fileList").getJSONObject(0);
        assertEquals(path, list.getString("filePath"));
        File stored = new File(activity.finAppletContainer.getAppConfig().getMiniAppStorePath(activity), path.substring(10));
        assertEquals(stored.length(), call("getFileInfo", "{\"filePath\":\"" + path + "\"}").getLong("size"));
        String data = call("fileToBase64", "{\"url\":\"" + path + "\"}").getString("data");
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(stored.toPath()), java.util.Base64.getDecoder().decode(data)));
        assertEquals("removeSavedFile:ok", msg("removeSavedFile", "{\"filePath\":\"" + path + "\"}"));
        assertEquals("saveFile:fail tempFilePath file not exist", msg("saveFile", "{\"tempFilePath\":\"" + temp + "\"}"));
    }

    @Test
    public void aFileChosenInThePickerBecomesATempFile() throws Exception {
        start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File doc = new File(activity.getCacheDir(), "合同.pdf");
        Files.write(doc.toPath(), "%PDF".getBytes());
        int call = send("chooseMessageFile", "{\"count\":1,\"type\":\"file\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        JSONObject chosen = answer(call).getJSONArray("tempFiles").getJSONObject(0);
        assertEquals("合同.pdf", chosen.getString("name"));
        assertEquals(4, chosen.getInt("size"));
        assertTrue(chosen.getString("path").startsWith("finfile://tmp_"));
    }

    @Test
    public void theFileApisAnswerFailOutsideWhatThePageMayUse() throws Exception {
        start();
        assertEquals("readFile:fail no such file or directory, open finfile://usr/none.txt",
                msg("readFile", "{\"filePath\":\"finfile://usr/none.txt\"}"));
        assertEquals("readFile:fail permission denied, open /etc/hosts", msg("readFile", "{\"filePath\":\"/etc/hosts\"}"));
        // only the user folder is written; a path may not climb out of it
        assertEquals("writeFile:fail permission denied, open finfile://store/x.txt",
                msg("writeFile", "{\"filePath\":\"finfile://store/x.txt\",\"data\":\"x\"}"));
        assertEquals("writeFileSync:fail permission denied, open finfile://usr/../../x.txt",
                callSync("writeFileSync", "{\"filePath\":\"finfile://usr/../../x.txt\",\"data\":\"x\"}").getString("errMsg"));
        assertEquals("mkdirSync:ok", callSync("mkdirSync", "{\"dirPath\":\"finfile://usr/a/b\",\"recursive\":true}").getString("errMsg"));
        assertEquals("rmdir:fail directory not empty", msg("rmdir", "{\"dirPath\":\"finfile://usr/a\"}"));
        assertEquals("writeFile:fail invalid coding gbk",
                msg("writeFile", "{\"filePath\":\"finfile://usr/g.txt\",\"data\":\"x\",\"encoding\":\"gbk\"}"));
    }

    @Test
    public void aPathOnTheDeviceIsTakenOnlyInsideTheAppletsFolders() throws Exception {
        start();
        AppConfig config = activity.finAppletContainer.getAppConfig();
        File own = new File(config.getMiniAppUserDataPath(activity), "photo.png");
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), "png".getBytes());
        assertEquals(own.getPath(), config.getLocalFileAbsolutePath(activity, own.getPath()));
        // a file of the host app, beside the applets' folders
        File host = new File(activity.getFilesDir(), "photo.png");
        Files.write(host.toPath(), "png".getBytes());
        assertEquals("", config.getLocalFileAbsolutePath(activity, host.getPath()));
    }

    @Test
    public void aPermissionTheUserGrantsLetsTheCallGoOn() throws Exception {
        start();
        int asked = send("enableUserCaptureScreenListener", "{\"enable\":true}");
        answerPermissions(true);
        assertEquals("enableUserCaptureScreenListener:ok", answer(asked).getString("errMsg"));
    }

    @Test
    public void screenApisSetTheWindow() throws Exception {
        start();
        assertEquals("setScreenBrightness:ok", msg("setScreenBrightness", "{\"value\":1.7}"));
        assertEquals(1.0, call("getScreenBrightness", "{}").getDouble("value"), 0.001);
        assertEquals("setKeepScreenOn:ok", msg("setKeepScreenOn", "{\"keepScreenOn\":true}"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        int refused = send("enableUserCaptureScreenListener", "{\"enable\":true}");
        answerPermissions(false);
        assertEquals("enableUserCaptureScreenListener:fail unauthorized, permissions not granted: "
                + Manifest.permission.READ_EXTERNAL_STORAGE, answer(refused).getString("errMsg"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("enableUserCaptureScreenListener:ok", msg("enableUserCaptureScreenListener", "{\"enable\":true}"));
        // a screenshot lands in the device's image store: the page hears of it
        Robolectric.setupContentProvider(Screenshots.class, "media");
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        HomeTestSupport.waitFor(() -> shadowOf(service).getLastEvaluatedJavascript().contains("onUserCaptureScreen"));
    }

    /** The device's image store, holding a screenshot taken now. */
    public static class Screenshots extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {"/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis() / 1000});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void storeSuperviseInfoAndConsoleAnswerFromTheHost() throws Exception {
        start();
        JSONObject store = call("getFinstoreConfig", "{}");
        assertEquals("applet-store", store.getString("storeName"));
        assertFalse(store.has("sdkSecret"));
        JSONObject info = call("getSuperviseInfo", "{}");
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.getString("packageName"));
        assertTrue(info.getString("androidSystemVersion").startsWith("Android "));
        // the console needs the applet's debug switch and the framework's console page
        assertEquals("initVConsole:fail", msg("initVConsole", "{}"));
        new DebugSwitchStore(activity, "fin-demo").setEnabled(true);
        FinAppInfo app = activity.finAppletContainer.getFinAppInfo();
        File framework = StorageUtil.getFrameworkDir(activity, "applet-store", app.getFrameworkVersion());
        assertTrue(new File(framework, "console.js").createNewFile());
        assertEquals("initVConsole:ok", msg("initVConsole", "{}"));
        assertEquals(View.VISIBLE, activity.finAppletContainer.getVConsoleManager().getView().getVisibility());
    }
}
