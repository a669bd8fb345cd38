package com.tortetra.android.workbench;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.workbench.session.UserRoleHolder;

import java.util.function.Predicate;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The workbench, opened from the mine tab or by a message key through WorkBenchRouter. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {

    @Before
    public void setUp() {
        startApp();
    }

    /** Signs in and lets the router refresh the held role, as screens of the workbench read it. */
    private static void signInAs(String user, String password) {
        signIn(user, password);
        UserRoleHolder.getInstance().setRole(null);
        AppContext.getInstance().getWorkbenchService().refreshUserRole();
        waitFor(() -> UserRoleHolder.getInstance().getRole() != null);
    }

    /** The screen the last tap or router call started, opened with its intent. */
    private static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(i);
    }

    private static Activity open(Intent i) {
        try {
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                    .setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity byKey(String key, String params) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.getInstance().getWorkbenchService().openPage(from, key, params);
        return next(from);
    }

    private static void waitShown(Activity a, String text) {
        waitFor(() -> findText(a.getWindow().getDecorView(), text) != null);
    }

    private static void tapRow(Activity a, String text) {
        waitShown(a, text);
        click(rowShowing(a.getWindow().getDecorView(), text));
    }

    private static JsonObject row(String table, Predicate<JsonObject> which) {
        for (JsonElement e : BackendServer.table(table)) {
            if (which.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject row(String table, String field, String value) {
        return row(table, r -> value.equals(r.get(field).getAsString()));
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void adminOpensWorkbenchFromMineTabAndItsEntries() {
        signInAs("qianqi", "Qq123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup column = (ViewGroup) main.findViewById(com.pelvevo.homemoudle.R.id.vp_main).getParent();
        ((TabLayout) column.getChildAt(column.getChildCount() - 1)).getTabAt(3).select();
        // the entry opens the workbench once the backend has granted it (before, the web page)
        Intent[] started = new Intent[1];
        waitFor(() -> {
            main.findViewById(com.pelvevo.homemoudle.R.id.home_me_tv_works).performClick();
            started[0] = shadowOf(main).getNextStartedActivity();
            return started[0] != null && started[0].getComponent().getClassName().equals(WorkBenchMainActivity.class.getName());
        });
        Activity bench = open(started[0]);
        waitShown(bench, "示例科技有限公司");
        waitFor(() -> shown(bench, R.id.work_re_address));
        assertFalse(shown(bench, R.id.work_park_re) || shown(bench, R.id.work_authen_re));

        int[] entries = {R.id.work_re_admin, R.id.work_re_limits, R.id.work_re_employees, R.id.work_re_address, R.id.re_work_organ_structure};
        String[] screens = {"WorkCompanyAdminActivity", "WorkAdminPermissActivity", "WorkEmployeeAuthActivity", "WorkProveAddressActivity", "WBOrgniStructureActivity"};
        for (int i = 0; i < entries.length; i++) {
            click(bench.findViewById(entries[i]));
            assertEquals(screens[i], nextStarted(bench));
        }
    }

    @Test
    public void roleWithoutRightsSeesEntriesHidden() {
        signInAs("zhaoliu", "Zl123456");
        Activity staff = Robolectric.buildActivity(WorkBenchMainActivity.class).setup().visible().get();
        waitShown(staff, "示例科技有限公司");
        assertFalse(shown(staff, R.id.work_re_admin) || shown(staff, R.id.work_re_employees) || shown(staff, R.id.work_authen_re));
        assertTrue(shown(staff, R.id.re_work_organ_structure));

        signInAs("zhangsan", "Zs123456");
        Activity none = Robolectric.buildActivity(WorkBenchMainActivity.class).setup().visible().get();
        waitShown(none, "您还没有进行认证，如需操作，请先去认证");
        assertTrue(shown(none, R.id.work_to_authen) && !shown(none, R.id.work_re_limits));
    }

    private static Activity orgStructure() {
        return open(new Intent(RuntimeEnvironment.getApplication(), com.tortetra.android.workbench.view.orgstructure.WBOrgniStructureActivity.class)
                .putExtra("orgid", "org-1").putExtra("orgname", "示例科技有限公司"));
    }

    @Test
    public void departmentsAddRenameDelete() {
        signInAs("qianqi", "Qq123456");
        Activity org = orgStructure();
        waitShown(org, "行政部");
        click(org.findViewById(R.id.wb_orgstructure_edit_btn));
        click(org.findViewById(R.id.wb_orgstructure_edit_btn));
        Intent addIntent = shadowOf(org).getNextStartedActivityForResult().intent;
        Activity add = open(addIntent);
        ((EditText) add.findViewById(R.id.wb_add_dept_et)).setText("市场部");
        click(add.findViewById(R.id.wb_add_dept_commitbtn));
        waitFor(add::isFinishing);
        assertEquals("", row("depts", "name", "市场部").get("parentId").getAsString());
        shadowOf(org).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitShown(org, "市场部");

        click(rowShowing(org.getWindow().getDecorView(), "市场部").findViewById(R.id.work_item_depart_edit_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wb_edit_dialog_editor)).setText("市场营销部");
        click(dialog.findViewById(R.id.wb_edit_dialog_confirm));
        waitShown(org, "市场营销部");
        assertNotNull(row("depts", "name", "市场营销部"));

        click(rowShowing(org.getWindow().getDecorView(), "市场营销部").findViewById(R.id.work_item_depart_del_btn));
        waitFor(() -> findText(org.getWindow().getDecorView(), "市场营销部") == null);
        assertNull(row("depts", "name", "市场营销部"));

    }

    @Test
    public void departmentMembersAddPickedStaffAndRemove() {
        signInAs("qianqi", "Qq123456");
        Activity org = orgStructure();
        waitShown(org, "行政部");
        click(findText(org.getWindow().getDecorView(), "行政部"));
        Activity members = next(org);
        waitShown(members, "赵六");

        click(members.findViewById(R.id.wb_dept_member_edit_btn));
        click(members.findViewById(R.id.wb_dept_member_edit_btn));
        Intent pickIntent = shadowOf(members).getNextStartedActivityForResult().intent;
        Activity pick = open(pickIntent);
        tapRow(pick, "周一");
        click(pick.findViewById(R.id.work_search_add_memberbtn));
        shadowOf(members).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        waitShown(members, "周一");
        assertEquals("u-2001", lastParams("/yazhou/user/certification/v2/dept/user/add").get("userId"));

        click(rowShowing(members.getWindow().getDecorView(), "周一").findViewById(R.id.work_item_dept_member_del_btn));
        waitFor(() -> findText(members.getWindow().getDecorView(), "周一") == null);
        assertNull(row("staffAuths", r -> r.get("userId").getAsString().equals("u-2001") && r.get("deptId").getAsString().equals("d-3")));
    }

    @Test
    public void childAdminAddedFromTheStaffList() {
        signInAs("qianqi", "Qq123456");
        Activity perm = open(new Intent(RuntimeEnvironment.getApplication(), com.tortetra.android.workbench.view.WorkAdminPermissActivity.class)
                .putExtra("param", "org-1"));
        waitShown(perm, "钱七");
        waitShown(perm, "周一");
        click(perm.findViewById(R.id.work_re_add_child));
        Activity list = next(perm);
        tapRow(list, "赵六");
        Activity detail = next(list);
        waitShown(detail, "设置为子管理员");
        click(detail.findViewById(R.id.work_change_tv_has_admin));
        waitFor(detail::isFinishing);
        assertFalse(row("orgAdmins", "userId", "u-1004").get("main").getAsBoolean());
        waitShown(perm, "赵六");
    }

    private static Activity member(int tagIdType, String user) {
        return open(new Intent(RuntimeEnvironment.getApplication(), com.tortetra.android.workbench.view.ChangeAdminChildActivity.class)
                .putExtra("orgId", "org-1").putExtra("tagIdType", tagIdType).putExtra("thirdUuid", user));
    }

    @Test
    public void memberDetailActionsFollowTheRole() {
        signInAs("qianqi", "Qq123456");
        Activity self = member(1, "u-1005");
        waitShown(self, "主管理员");
        assertFalse(shown(self, R.id.work_change_tv_has_admin));
        Activity other = member(1, "u-2001");
        waitShown(other, "设置为主管理员");
        click(other.findViewById(R.id.work_change_tv_has_admin));
        waitFor(other::isFinishing);
        assertTrue(row("orgAdmins", "userId", "u-2001").get("main").getAsBoolean());
        assertNull(row("orgAdmins", "userId", "u-1005"));

        signInAs("zhaoliu", "Zl123456");
        Activity asStaff = member(3, "u-2001");
        waitShown(asStaff, "周一");
        assertFalse(shown(asStaff, R.id.work_change_tv_has_admin));
    }

    @Test
    public void employeeReviewApproveAndRejectWithReason() {
        signInAs("qianqi", "Qq123456");
        Activity list = byKey("staff_certification", "{\"orgId\":\"org-1\"}");
        tapRow(list, "吴二");
        Activity detail = next(list);
        waitFor(() -> shown(detail, R.id.work_staff_linear));
        click(detail.findViewById(R.id.work_employee_tv_pass));
        waitFor(detail::isFinishing);
        assertEquals(1, row("staffAuths", "id", "4").get("status").getAsInt());
        waitFor(() -> listShowing(list.getWindow().getDecorView(), "冯四").getAdapter().getItemCount() == 1);

        tapRow(list, "冯四");
        Activity pending = next(list);
        waitFor(() -> shown(pending, R.id.work_staff_linear));
        click(pending.findViewById(R.id.work_employee_tv_no_pass));
        Activity reject = next(pending);
        click(reject.findViewById(R.id.work_no_pass_submit));
        assertEquals("请输入不通过的原因", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("/yazhou/user/certification/v2/authention/no/pass"));
        ((EditText) reject.findViewById(R.id.work_no_pass_reason)).setText("岗位信息不符");
        click(reject.findViewById(R.id.work_no_pass_submit));
        waitFor(() -> reject.isFinishing() && pending.isFinishing());
        JsonObject row = row("staffAuths", "id", "5");
        assertEquals(2, row.get("status").getAsInt());
        assertEquals("岗位信息不符", row.get("reason").getAsString());
    }

    @Test
    public void offlineReviewListShowsNetworkError() {
        signInAs("qianqi", "Qq123456");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity list = byKey("staff_certification", "{\"orgId\":\"org-1\"}");
        waitShown(list, "网络不给力，请检查网络后重试");
        assertFalse(requested("/yazhou/user/user/certifications"));
    }

    @Test
    public void parkApprovesEnterpriseAndShowsRejectReason() {
        signInAs("sunba", "Sb123456");
        Activity list = byKey("org_certification", "{}");
        tapRow(list, "星河数据有限公司");
        Activity detail = next(list);
        waitShown(detail, "统一社会信用代码：91110108MA02BBBB2Y");
        click(detail.findViewById(R.id.work_park_detail_pass));
        waitFor(detail::isFinishing);
        assertEquals(1, row("companyAuths", "id", "2").get("status").getAsInt());

        tapRow(list, "远山设计工作室");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "营业执照照片不清晰") != null);
    }

    @Test
    public void companyCertificationResubmittedThenRevoked() {
        signInAs("qianqi", "Qq123456");
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), com.tortetra.android.workbench.view.WorkCompanyAdminActivity.class)
                .putExtra("orgId", "");
        Activity company = open(launch);
        TextView phone = company.findViewById(R.id.work_ed_business_head_phone_name);
        waitFor(() -> "13800000005".contentEquals(phone.getText()));
        assertFalse(phone.isEnabled());
        click(company.findViewById(R.id.work_manage_edit));
        phone.setText("13900009999");
        click(company.findViewById(R.id.work_manage_edit));
        waitFor(company::isFinishing);
        assertEquals(4, row("companyAuths", "id", "1").get("status").getAsInt());

        Activity again = open(launch);
        waitFor(() -> shown(again, R.id.work_company_tv_cancel));
        click(again.findViewById(R.id.work_company_tv_cancel));
        waitFor(again::isFinishing);
        JsonObject row = row("companyAuths", "id", "1");
        assertEquals(1, row.get("status").getAsInt());
        assertEquals("13800000005", row.get("enterprisePrincipalMobile").getAsString());
    }

    @Test
    public void addressProofRevokedThenSubmitted() {
        signInAs("qianqi", "Qq123456");
        Activity proof = byKey("org_address_certification_audit", "{\"orgId\":\"org-1\"}");
        waitShown(proof, "审核中");
        click(proof.findViewById(R.id.work_prove_revoke));
        waitShown(proof, "未提交认证");
        assertEquals(0, BackendServer.table("addressProofs").size());

        EditText address = proof.findViewById(R.id.work_prove_address);
        address.setText("");
        click(proof.findViewById(R.id.work_prove_submit));
        assertEquals("请输入门牌地址", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("/yazhou/user/certification/v2/org/address/add"));
        address.setText("示例市高新区科技路99号");
        click(proof.findViewById(R.id.work_prove_submit));
        waitShown(proof, "审核中");
        assertEquals("u-1005", row("addressProofs", "address", "示例市高新区科技路99号").get("applyUser").getAsString());
    }
}
