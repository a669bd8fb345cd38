package com.tortetra.android.usermoudle;

import static com.tortetra.android.usermoudle.UserTests.await;
import static com.tortetra.android.usermoudle.UserTests.lastToast;
import static com.tortetra.android.usermoudle.UserTests.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.usermoudle.ui.updatephoto.UpdatePhotoActivity;
import com.tortetra.android.usermoudle.ui.useridcs.UserIdChooseActivity;
import com.tortetra.android.usermoudle.ui.userinfo.ActivityFillUserInfo;
import com.tortetra.android.usermoudle.ui.userinfo.UserEditActivity;
import com.tortetra.android.usermoudle.ui.userinfo.UserEditItemActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The profile screens of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        UserTests.startApp();
    }

    @Test
    public void nicknameEditedFromThePersonalInfoScreenIsSaved() throws Exception {
        UserTests.signIn("zhangsan", "Zs123456");
        UserEditActivity edit = Robolectric.setupActivity(UserEditActivity.class);
        assertEquals("小张", ((TextView) edit.findViewById(R.id.usr_edit_nickname)).getText().toString());
        edit.findViewById(R.id.usr_edit_nickname_lo).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        UserEditItemActivity item = Robolectric.buildActivity(UserEditItemActivity.class, next).setup().get();
        ((EditText) item.findViewById(R.id.usr_item_edit)).setText("张小三");
        item.findViewById(R.id.usr_edit_item_commit).performClick();
        await(item::isFinishing);

        assertEquals("张小三", UserTests.user("u-1001").get("nickname").getAsString());
        assertEquals("张小三", UserLocalStore.getInstance().getUserInfo().getUser().getNickname());
    }

    @Test
    public void malformedEmailIsRefusedAndNothingIsStored() throws Exception {
        UserTests.signIn("zhangsan", "Zs123456");
        String before = UserTests.user("u-1001").get("email").getAsString();
        UserEditActivity edit = Robolectric.setupActivity(UserEditActivity.class);
        edit.findViewById(R.id.usr_edit_email_lo).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        UserEditItemActivity item = Robolectric.buildActivity(UserEditItemActivity.class, next).setup().get();
        ((EditText) item.findViewById(R.id.usr_item_edit)).setText("not-an-email");
        item.findViewById(R.id.usr_edit_item_commit).performClick();
        await(() -> "邮箱格式不正确".equals(lastToast()));

        assertFalse(item.isFinishing());
        assertEquals(before, UserTests.user("u-1001").get("email").getAsString());
        assertEquals(before, UserLocalStore.getInstance().getUserInfo().getUser().getEmail());
    }

    @Test
    public void chosenIdentityTypeIsSavedAndLeadsToCompletingTheProfile() throws Exception {
        UserTests.signIn("zhangsan", "Zs123456");
        UserIdChooseActivity choose = Robolectric.setupActivity(UserIdChooseActivity.class);
        choose.findViewById(R.id.usr_idcs_tech_bg).performClick();
        choose.findViewById(R.id.usr_idcs_commit_btn).performClick();
        await(choose::isFinishing);

        assertEquals(4, UserTests.user("u-1001").get("identityType").getAsInt());
        assertEquals(ActivityFillUserInfo.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileWithoutGenderIsNotSent() throws Exception {
        UserInfo user = UserTests.signIn("zhaoliu", "Zl123456");
        user.getUser().setGender("");
        UserLocalStore.getInstance().setUserInfo(user);
        ActivityFillUserInfo fill = Robolectric.setupActivity(ActivityFillUserInfo.class);
        ((EditText) fill.findViewById(R.id.usr_info_nickname)).setText("赵小六");
        fill.findViewById(R.id.usr_info_commit_btn).performClick();

        assertTrue(ShadowToast.showedToast("请选择性别"));
        assertEquals(0, requests("/yazhou/user/user/info/completion"));
    }

    @Test
    public void personalInfoScreenOpensAndShowsUnknownGenderWhenTheProfileHasNoGender() throws Exception {
        UserInfo user = UserTests.signIn("zhangsan", "Zs123456");
        user.getUser().setGender(null);
        UserLocalStore.getInstance().setUserInfo(user);
        UserEditActivity edit = Robolectric.setupActivity(UserEditActivity.class);

        assertEquals("未知", ((TextView) edit.findViewById(R.id.usr_edit_gender)).getText().toString());
        assertEquals("小张", ((TextView) edit.findViewById(R.id.usr_edit_nickname)).getText().toString());
    }

    /** Taps the photo and picks a picture holding the text in the picture selector. */
    private void pick(Activity activity, String pictureText) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the picture selector ignores a second opening within its double-click window (wall clock)
        Thread.sleep(800);
        activity.findViewById(R.id.home_update_photo).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("face", ".jpg");
        Files.write(picture.toPath(), pictureText.getBytes(StandardCharsets.UTF_8));
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    @Test
    public void matchingPhotoIsComparedThenSubmittedForReview() throws Exception {
        UserTests.signIn("zhaoliu", "Zl123456");
        UpdatePhotoActivity update = Robolectric.setupActivity(UpdatePhotoActivity.class);
        await(() -> requests("/yazhou/user/certification/photo/info") == 1);
        TextView submit = update.findViewById(R.id.home_update_photo_btn);
        // the answer disables the submit until a photo matches (the layout starts it enabled)
        await(() -> !submit.isEnabled());

        pick(update, "face-sample-zhaoliu");
        await(submit::isEnabled);
        assertEquals("匹配度：92.87%", ((TextView) update.findViewById(R.id.home_update_photo_score)).getText().toString());
        submit.performClick();
        await(() -> requests("/yazhou/user/certification/photo/info") == 2);

        assertEquals("1", UserTests.user("u-1004").getAsJsonObject("certPhoto").get("verifyStatus").getAsString());
    }

    @Test
    public void photoOfSomeoneElseIsDiscarded() throws Exception {
        UserTests.signIn("zhaoliu", "Zl123456");
        UpdatePhotoActivity update = Robolectric.setupActivity(UpdatePhotoActivity.class);
        await(() -> requests("/yazhou/user/certification/photo/info") == 1);
        await(() -> !update.findViewById(R.id.home_update_photo_btn).isEnabled());
        pick(update, "someone else");
        await(() -> "对比结果不是同一人,请更换照片".equals(lastToast()));

        assertFalse(update.findViewById(R.id.home_update_photo_btn).isEnabled());
        assertTrue(requests("/yazhou/user/certification/photo/update") == 0);
    }
}
