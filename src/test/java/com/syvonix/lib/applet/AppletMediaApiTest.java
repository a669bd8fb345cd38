package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.models.album.entity.Photo;
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui.EasyCameraActivity;
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity;
import com.syvonix.lib.applet.utils.CacheKeyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** A started mini-program's image and media calls through the SDK's dispatch, on files of the applet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppletMediaApiTest extends AppletServiceTest {

    private AppConfig config;

    @Before
    @Override
    public void start() {
        super.start();
        config = activity.finAppletContainer.getAppConfig();
    }

    /** An image of random pixels written into the applet's package folder. */
    private File image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        int[] pixels = new int[width * height];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        File file = new File(config.getMiniAppSourcePath(activity), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        return file;
    }

    @Test
    public void imagesOfTheAppletAreReadAndCompressed() throws Exception {
        image("img/a.png", 40, 30, Bitmap.CompressFormat.PNG);
        JSONObject info = call("getImageInfo", "{\"src\":\"img/a.png\"}");
        assertEquals(40, info.getInt("width"));
        assertEquals(30, info.getInt("height"));
        assertEquals("png", info.getString("type"));
        assertEquals("previewImage:ok", call("previewImage", "{\"urls\":[\"img/a.png\"]}").getString("errMsg"));
        assertEquals(MediaViewerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File jpg = image("img/b.jpg", 200, 200, Bitmap.CompressFormat.JPEG);
        JSONObject compressed = call("compressImage", "{\"src\":\"img/b.jpg\",\"quality\":10}");
        File out = new File(config.getFinFileAbsolutePath(activity, compressed.getString("tempFilePath")));
        assertTrue(out.length() > 0 && out.length() < jpg.length());
        // files that are not there
        assertEquals("getImageInfo:fail file not found", call("getImageInfo", "{\"src\":\"img/none.png\"}").getString("errMsg"));
        assertEquals("compressImage:fail:file doesn't exist", call("compressImage", "{\"src\":\"img/none.jpg\"}").getString("errMsg"));
    }

    @Test
    public void aJpgCompressedWithoutAQualityIsCompressedAtQuality80() throws Exception {
        image("img/d.jpg", 200, 200, Bitmap.CompressFormat.JPEG);
        image("img/e.jpg", 200, 200, Bitmap.CompressFormat.JPEG); // the same pixels
        String plain = call("compressImage", "{\"src\":\"img/d.jpg\"}").getString("tempFilePath");
        String at80 = call("compressImage", "{\"src\":\"img/e.jpg\",\"quality\":80}").getString("tempFilePath");
        assertEquals(new File(config.getFinFileAbsolutePath(activity, at80)).length(),
                new File(config.getFinFileAbsolutePath(activity, plain)).length());
    }

    @Test
    public void chooseImageAnswersWithTheFileThePickerGives() throws Exception {
        int refused = send("chooseImage", "{\"sourceType\":[\"album\"]}");
        answerPermissions(false); // the storage permission is not given
        assertTrue(answer(refused).getString("errMsg").startsWith("chooseImage:fail unauthorized"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int choose = send("chooseImage", "{\"count\":1,\"sourceType\":[\"album\"],\"sizeType\":[\"original\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker;
        do picker = shadowOf(activity).getNextStartedActivityForResult().intent; // after the permission requests
        while (!Intent.ACTION_GET_CONTENT.equals(picker.getAction()));
        File chosen = image("img/c.png", 8, 8, Bitmap.CompressFormat.PNG);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        JSONObject answer = answer(choose);
        assertEquals("chooseImage:ok", answer.getString("errMsg"));
        String path = answer.getJSONArray("tempFilePaths").getString(0);
        assertEquals(chosen.length(), new File(config.getFinFileAbsolutePath(activity, path)).length());
        // the camera: the SDK's camera screen asks the device's camera app for a photo
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int shot = send("chooseImage", "{\"sourceType\":[\"camera\"],\"sizeType\":[\"original\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(EasyCameraActivity.class, camera).setup().get();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra(EasyCameraActivity.RESULT_PHOTO, new Photo(chosen.getPath())));
        assertEquals("chooseImage:ok", answer(shot).getString("errMsg"));
    }

    @Test
    public void chooseImageFromTheFrontCameraAsksTheCameraAppForIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        send("chooseImage", "{\"sourceType\":[\"camera\"],\"camera\":\"front\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(EasyCameraActivity.class, camera).setup().get();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT,
                capture.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
    }

    @Test
    public void chooseMediaFromTheCameraAsksTheCameraAppForTheCameraChosen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        int[] facings = {android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK, android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT};
        String[] cameras = {"back", "front"};
        for (int i = 0; i < cameras.length; i++) {
            send("chooseMedia", "{\"mediaType\":[\"image\"],\"sourceType\":[\"camera\"],\"camera\":\"" + cameras[i] + "\"}");
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) { // the album scope, asked once
                ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            Activity screen = Robolectric.buildActivity(EasyCameraActivity.class, camera).setup().get();
            assertEquals(cameras[i], facings[i], shadowOf(screen).getNextStartedActivity().getIntExtra("android.intent.extras.CAMERA_FACING", -1));
        }
    }

    @Test
    public void chooseMediaAnswersWithTheVideosInfo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int choose = send("chooseMedia", "{\"count\":1,\"mediaType\":[\"video\"],\"sourceType\":[\"album\"],\"sizeType\":[\"original\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the album scope
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", picker.getType());
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        // the platform's retriever reads the copy the SDK makes in the applet's temp folder
        DataSource copy = DataSource.toDataSource(config.getMiniAppTempPathWithUserId(activity)
                + "tmp_" + CacheKeyUtil.digest("chooseVideo_clip.mp4") + ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        ShadowMediaMetadataRetriever.addFrame(copy, -1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        JSONObject answer = answer(choose);
        assertEquals("chooseMedia:ok", answer.getString("errMsg"));
        JSONObject video = answer.getJSONArray("tempFiles").getJSONObject(0);
        assertEquals(12, video.getInt("duration"));
        assertEquals(320, video.getInt("width"));
        assertEquals(2048, video.getLong("size"));
    }
}
