package com.tortetra.android.usermoudle;

import static com.tortetra.android.usermoudle.UserTests.await;
import static com.tortetra.android.usermoudle.UserTests.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.usermoudle.ui.enterprise.ActivityApplyAdd;
import com.tortetra.android.usermoudle.ui.enterprise.ActivityEnterpiseList;
import com.tortetra.android.usermoudle.ui.enterprise.Tips;
import com.tortetra.android.usermoudle.ui.userverify.ActivityAddStaffAuthentication;
import com.tortetra.android.usermoudle.ui.userverify.ActivityUserDefined;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Enterprise and employee certification, applicant side. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @Before
    public void setUp() throws Exception {
        UserTests.startApp();
        UserTests.signIn("zhangsan", "Zs123456");
    }

    /** Taps a row of the list in the screen's topmost page (fragment). */
    private static void tapRow(ActivityAddStaffAuthentication activity, int position) {
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
            View top = pages.isEmpty() ? null : pages.get(pages.size() - 1).getView();
            list[0] = top == null ? null : top.findViewById(R.id.item_user_order_recycle);
            return list[0] != null && list[0].findViewHolderForAdapterPosition(position) != null;
        });
        list[0].findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void employeeCertificationForAChosenDepartmentIsSentForReview() throws Exception {
        UserTests.signIn("zhaoliu", "Zl123456");
        ActivityUserDefined defined = Robolectric.setupActivity(ActivityUserDefined.class);
        AppContext.getInstance().getUserModule().openAccount(defined, 3, false);
        assertEquals(ActivityUserDefined.class.getName(), shadowOf(defined).getNextStartedActivity().getComponent().getClassName());
        defined.findViewById(R.id.user_defined_btn).performClick();
        Intent add = shadowOf(defined).getNextStartedActivity();
        ActivityAddStaffAuthentication staff = Robolectric.buildActivity(ActivityAddStaffAuthentication.class, add).setup().visible().get();

        staff.findViewById(R.id.work_ed_staff_info_name).performClick();
        tapRow(staff, 1);
        await(() -> "示例物业管理有限公司".contentEquals(((TextView) staff.findViewById(R.id.work_ed_staff_info_name)).getText()));
        staff.findViewById(R.id.work_ed_staff_dep_name).performClick();
        tapRow(staff, 0);
        staff.findViewById(R.id.cmn_head_right_oper_tv).performClick();
        ((EditText) staff.findViewById(R.id.work_ed_staff_jobs_name)).setText("测试工程师");
        staff.findViewById(R.id.addStaff_authentication_btn2).performClick();
        await(staff::isFinishing);

        JsonArray rows = BackendServer.table("staffAuths");
        JsonObject row = rows.get(rows.size() - 1).getAsJsonObject();
        assertEquals("u-1004", row.get("userId").getAsString());
        assertEquals("d-4", row.get("deptId").getAsString());
        assertEquals("赵六", row.get("realName").getAsString());
        assertEquals(0, row.get("status").getAsInt());
    }

    @Test
    public void certificationWithoutADepartmentIsNotSent() {
        ActivityAddStaffAuthentication staff = Robolectric.buildActivity(ActivityAddStaffAuthentication.class).setup().visible().get();
        staff.findViewById(R.id.work_ed_staff_info_name).performClick();
        tapRow(staff, 0);
        staff.findViewById(R.id.addStaff_authentication_btn2).performClick();

        assertTrue(ShadowToast.showedToast("请选择部门名称"));
        assertEquals(0, requests("/yazhou/user/certification/v2/staffAddOrUpdAuthention"));
    }

    @Test
    public void enterpriseWithoutApplicationIsAskedToApply() throws Exception {
        Tips tips = Robolectric.setupActivity(Tips.class);
        tips.findViewById(R.id.work_staff_reason_btn).performClick();
        ActivityEnterpiseList list = Robolectric.buildActivity(ActivityEnterpiseList.class,
                shadowOf(tips).getNextStartedActivity()).setup().get();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        ActivityApplyAdd apply = Robolectric.buildActivity(ActivityApplyAdd.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        ((EditText) apply.findViewById(R.id.usr_apply_name)).setText("新开公司");
        ((EditText) apply.findViewById(R.id.usr_apply_credit_code)).setText("91110000MA00000001");
        shadowOf(apply.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        apply.findViewById(R.id.usr_apply_license).performClick();
        LocalMedia license = new LocalMedia();
        license.setPath(File.createTempFile("license", ".jpg").getPath());
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(license))));
        // sent once the uploaded licence's address has come back
        await(() -> {
            apply.findViewById(R.id.usr_apply_commit).performClick();
            return requests("/yazhou/user/certification/v2/internal/companyAddOrUpdAuthention") > 0;
        });
        await(apply::isFinishing);

        JsonArray rows = BackendServer.table("companyAuths");
        JsonObject row = rows.get(rows.size() - 1).getAsJsonObject();
        assertEquals("新开公司", row.get("enterpriseName").getAsString());
        assertTrue(row.get("businessLicense").getAsString().contains("license"));
    }

    @Test
    public void malformedCreditCodeIsNotSent() {
        ActivityApplyAdd apply = Robolectric.setupActivity(ActivityApplyAdd.class);
        ((EditText) apply.findViewById(R.id.usr_apply_name)).setText("新开公司");
        ((EditText) apply.findViewById(R.id.usr_apply_credit_code)).setText("12345");
        apply.findViewById(R.id.usr_apply_commit).performClick();

        assertTrue(ShadowToast.showedToast("请输入18位统一社会信用代码"));
        assertFalse(apply.isFinishing());
    }
}
