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

import com.pelvevo.homemoudle.HomeTestSupport;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui.EasyCameraActivity;
import com.syvonix.lib.applet.media.encode.AVEncoderManager;
import com.syvonix.lib.applet.utils.CacheKeyUtil;

import java.io.File;
import java.nio.file.Files;

import kotlin.Unit;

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

/** A started mini-program's video and camera context calls through the SDK's dispatch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppletCameraVideoApiTest extends AppletServiceTest {

    private AppConfig config;

    @Before
    @Override
    public void start() {
        super.start();
        config = activity.finAppletContainer.getAppConfig();
    }

    @Test
    public void chooseVideoAnswersWithTheCopiedVideosInfo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int choose = send("chooseVideo", "{\"sourceType\":[\"album\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the album scope
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        String copy = "tmp_" + CacheKeyUtil.digest("chooseVideo_clip.mp4") + ".mp4";
        DataSource copied = DataSource.toDataSource(config.getMiniAppTempPathWithUserId(activity) + copy);
        ShadowMediaMetadataRetriever.addMetadata(copied, MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        ShadowMediaMetadataRetriever.addFrame(copied, -1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        JSONObject video = answer(choose);
        assertEquals("finfile://" + copy, video.getString("tempFilePath"));
        assertEquals(12500, video.getInt("duration"));
        assertEquals(320, video.getInt("width"));
        assertEquals(2048, video.getLong("size"));
        File cover = new File(config.getFinFileAbsolutePath(activity, video.getString("coverImagePath")));
        assertTrue(cover.length() > 0);
        // a video asked for with no quality and no values is answered as it is, its size in kB
        JSONObject same = call("compressVideo", "{\"src\":\"finfile://" + copy + "\"}");
        assertEquals("finfile://" + copy, same.getString("tempFilePath"));
        assertEquals(2, same.getInt("size"));
    }

    @Test
    public void chooseVideoFromTheFrontCameraAsksTheCameraAppForIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        send("chooseVideo", "{\"sourceType\":[\"camera\"],\"camera\":\"front\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the camera scope
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(EasyCameraActivity.class, camera).setup().get();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        assertEquals(android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT, capture.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
    }

    @Test
    public void videoAndCameraCallsSayWhatTheyCannotDo() throws Exception {
        assertEquals("compressVideo:fail src path not be supported",
                call("compressVideo", "{\"src\":\"https://a.example/v.mp4\"}").getString("errMsg"));
        File clip = new File(config.getMiniAppTempPathWithUserId(activity), "tmp_noise.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[2048]);
        assertEquals("compressVideo:fail Invalid data",
                call("compressVideo", "{\"src\":\"finfile://tmp_noise.mp4\",\"fps\":0}").getString("errMsg"));
        // bytes that are no video: the device's codecs find no video track in them
        assertTrue(call("compressVideo", "{\"src\":\"finfile://tmp_noise.mp4\",\"quality\":\"low\"}")
                .getString("errMsg").startsWith("compressVideo:fail"));
        JSONObject pip = call("exitPictureInPicture", "{}");
        assertEquals("exitPictureInPicture:fail:not in picture in picture mode now", pip.getString("errMsg"));
        assertEquals(1107007, pip.getInt("errno"));
        // a page that has inserted no camera has none to remove
        assertEquals("cameraContextInvoke:fail removeCamera:fail",
                call("cameraContextInvoke", "{\"cname\":\"removeCamera\",\"webviewId\":987654}").getString("errMsg"));
    }

    @Test
    public void aRecordingStoppedRightAfterItsStartEndsItsMicrophoneAndEncoders() {
        AVEncoderManager recording = new AVEncoderManager(activity);
        recording.start(new File(activity.getCacheDir(), "early.mp4").getAbsolutePath(), 320, 240);
        recording.stop(path -> Unit.INSTANCE, error -> Unit.INSTANCE); // before both tracks are added
        HomeTestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("video-encoder") || t.getName().equals("audio-recorder")));
    }
}
