package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.pelvevo.homemoudle.activity.setting.AboutAppActivity;
import com.pelvevo.homemoudle.activity.setting.ChangeMobileActivity;
import com.pelvevo.homemoudle.activity.setting.FeedbackActivity;
import com.pelvevo.homemoudle.activity.setting.MoreSettingActivity;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.utils.CacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's login gate and profile card, feedback, more settings, about and change mobile. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    @Before
    public void setUp() {
        startApp();
    }

    private MainActivity mineTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup column = (ViewGroup) main.findViewById(R.id.vp_main).getParent();
        ((TabLayout) column.getChildAt(column.getChildCount() - 1)).getTabAt(3).select();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutEntriesOpenLogin() {
        MainActivity main = mineTab();
        waitFor(() -> "登录/注册".equals(text(main, R.id.home_me_tv_user_name)));
        main.findViewById(R.id.home_me_feedback_lo).performClick();
        assertEquals("LoginActivity", nextStarted(main));
    }

    @Test
    public void signedInCardAndFeedbackWithPicture() throws Exception {
        signIn();
        MainActivity main = mineTab();
        waitFor(() -> "小张".equals(text(main, R.id.home_me_tv_user_name)));
        assertEquals("未认证", text(main, R.id.home_me_tv_authentic));
        // the card signs in for today as the tab shows; its pop-ups open before the tap below
        waitFor(() -> "我的积分 10".equals(text(main, R.id.sign_my_jf)));
        main.findViewById(R.id.home_me_feedback_lo).performClick();
        // the tap is recorded with the analytics service
        waitFor(() -> backend.BackendServer.requests().stream().anyMatch(r -> r.path.equals("/umeng/analytics/event") && "my_feedback".equals(r.params.get("event"))));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        feedback.findViewById(R.id.home_feedback_add).performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivity();
        File picture = new File(feedback.getCacheDir(), "shot.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        ((EditText) feedback.findViewById(R.id.home_feedback_content)).setText("停车场指示牌不清楚");
        feedback.findViewById(R.id.home_feedback_type_2).performClick();
        feedback.findViewById(R.id.home_feedback_submit).performClick();
        waitFor(feedback::isFinishing);
        JsonObject sent = backend.BackendServer.table("feedback").get(0).getAsJsonObject();
        assertEquals("停车场指示牌不清楚", sent.get("content").getAsString());
        assertEquals("2", sent.get("type").getAsString());
        assertEquals(picture.getPath(), sent.getAsJsonArray("files").get(0).getAsString());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        feedback.findViewById(R.id.home_feedback_submit).performClick();
        waitFor(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertEquals(0, backend.BackendServer.table("feedback").size());
    }

    @Test
    public void signOutFromMoreSettings() {
        signIn();
        MoreSettingActivity more = Robolectric.setupActivity(MoreSettingActivity.class);
        more.findViewById(R.id.home_setting_about).performClick();
        assertEquals("AboutAppActivity", nextStarted(more));
        more.findViewById(R.id.home_setting_logout).performClick();
        assertTrue(more.isFinishing());
        assertFalse(AppContext.getInstance().getUserModule().isLoggedIn());
    }

    @Test
    public void measuringThePictureCacheLeavesNoFileOpen() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        for (int i = 0; i < 3; i++) {
            java.nio.file.Files.write(new File(cache, "picture" + i).toPath(), new byte[]{1, 2, 3});
        }
        // as the more-settings screen measures it
        CacheUtils.getCacheSize(cache.getPath(), 3);
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (java.nio.file.Files.readSymbolicLink(fd.toPath()).toString().startsWith(cache.getCanonicalPath())) open++;
            } catch (java.io.IOException gone) {
                // closed while listing
            }
        }
        assertEquals(0, open);
    }

    @Test
    public void measuringAMissingPictureCacheCreatesNothing() {
        File cache = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "no_such_cache");
        assertEquals(0.0, CacheUtils.getCacheSize(cache.getPath(), 3), 0);
        assertFalse(cache.exists());
    }

    @Test
    public void measuringThePictureCacheWorksWithADecimalComma() {
        File cache = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            assertEquals(0.0, CacheUtils.getCacheSize(cache.getPath(), 3), 0);
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void fiveTapsAndPasswordOpenDebugScreen() {
        AboutAppActivity about = Robolectric.setupActivity(AboutAppActivity.class);
        for (int i = 0; i < 5; i++) about.findViewById(R.id.tmp_iv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText password = (EditText) shadowOf(dialog).getView();
        password.setText("yzb");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("DebugActivity", nextStarted(about));
    }

    @Test
    public void changeMobileWithSmsCode() {
        signIn();
        ChangeMobileActivity change = Robolectric.setupActivity(ChangeMobileActivity.class);
        assertEquals("138******01", text(change, R.id.usr_item_phone_edit));
        ((EditText) change.findViewById(R.id.usr_login_phone)).setText("13900000009");
        change.findViewById(R.id.checkMobile_btn).performClick();
        waitFor(() -> "未注册".equals(text(change, R.id.checkMobile_btn)));
        change.findViewById(R.id.usr_tv_verification).performClick();
        waitFor(() -> change.findViewById(R.id.change_pwd_btn).isEnabled());
        String code = backend.BackendServer.table("smsCodes").get(0).getAsJsonObject().get("code").getAsString();
        ((EditText) change.findViewById(R.id.usr_login_verification)).setText(code);
        change.findViewById(R.id.change_pwd_btn).performClick();
        waitFor(change::isFinishing);
        assertFalse(AppContext.getInstance().getUserModule().isLoggedIn());
        assertEquals("LoginActivity", nextStarted(change));
    }
}
