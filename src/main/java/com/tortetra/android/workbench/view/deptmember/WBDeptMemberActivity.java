/*
 * Shows the members of one department, lets the main admin add employees to it, and forwards
 * member deletions to DepartmentPresenter. initView reads the extras written by start, builds the
 * adapter over the activity's own members list and asks the presenter for the members. Results
 * come back through showMembers and showOperateResult, which refill or trim that shared list.
 * Adding is a two-click flow on the edit button that ends in a picker returning ids through
 * onActivityResult. Removals can also arrive as EventBus strings in onEvent, so the activity
 * registers in initView and unregisters in onDestroy.
 */
package com.tortetra.android.workbench.view.deptmember;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkDeptInfoBean;
import com.tortetra.android.workbench.bean.WorkDeptMemberBean;
import com.tortetra.android.workbench.bean.WorkManageListBean;
import com.tortetra.android.workbench.session.UserRoleHolder;
import com.tortetra.android.workbench.view.ManagementAdminListActivity;
import com.tortetra.android.workbench.view.orgstructure.DepartmentPresenter;
import com.tortetra.android.workbench.view.orgstructure.DepartmentView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用途：显示部门成员，可以删除成员或者给部门添加员工
 */
public class WBDeptMemberActivity extends BaseActivity implements View.OnClickListener, DepartmentView, DeptMemberAdapter.DeptMemberListener {
    //RecycleView相关组件
    private RecyclerView memberListView;
    private String orgId;
    private String deptId;
    private String deptName;
    private boolean editMode = false;
    private TextView editButton;
    //数据
    private List<WorkDeptMemberBean> members;
    private List<WorkDeptMemberBean> selectedMembers = new ArrayList<>();

    //辅助类
    private DeptMemberAdapter memberAdapter;
    private DepartmentPresenter memberPresenter;

    /**
     * The four extras are read back in initView under the same keys. hasSubDept decides both
     * whether the add button shows and whether rows can be swiped.
     */
    public static void start(Context context, String orgid, String deptId, String deptName, boolean hasSubDept) {
        Intent starter = new Intent(context, WBDeptMemberActivity.class);
        starter.putExtra("orgid", orgid);
        starter.putExtra("deptid", deptId);
        starter.putExtra("deptname", deptName);
        starter.putExtra("hasSubDept", hasSubDept);
        context.startActivity(starter);
    }

    /**
     * Code 5 means a member was removed and value1 is that member's id, so only that row is
     * dropped. Code 4 reloads the whole list from the presenter. On failure, only a non-empty
     * message is shown.
     */
    @Override
    public void showOperateResult(int operCode, String value1, boolean success, String errorMsg) {
        if (success) {
            if (operCode == 5) {
                memberAdapter.removeMember(value1);
            } else if (operCode == 4) {
                memberPresenter.loadMembers(deptId, "");
            }


        } else if (!TextUtils.isEmpty(errorMsg)) {
            ToastHelper.showToast(errorMsg);
        }
    }

    @Override
    public void showDeptInfo(boolean success, String deptId, String deptName, List<WorkDeptInfoBean> deptInfos, String errorMsg) {

    }

    /**
     * Replaces the contents of the list the adapter shares instead of assigning a new list,
     * because the adapter keeps its reference to this same object. A failed load keeps the old
     * rows.
     */
    @Override
    public void showMembers(boolean success, List<WorkDeptMemberBean> members, String errorMsg) {
        if (success) {
            this.members.clear();
            memberAdapter.notifyDataSetChanged();
            this.members.addAll(members);
            memberAdapter.notifyDataSetChanged();
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastHelper.showToast(errorMsg);
            }
        }
    }

    @Override
    public void onDeleteClick(WorkDeptMemberBean member) {
        // The row stays on screen until the presenter reports success with operation code 5 in
        // showOperateResult, or an EventBus removal string arrives.
        memberPresenter.removeMember(deptId, member.getId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wb_dept_members;
    }

    @Override
    protected void initView() {
        super.initView();
        orgId = getIntent().getStringExtra("orgid");
        deptId = getIntent().getStringExtra("deptid");
        deptName = getIntent().getStringExtra("deptname");
        // Defaults to false when the starter omitted the extra.
        boolean hasSubDept = getIntent().getBooleanExtra("hasSubDept",false);
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle(deptName);
        //初始化相关变量
        members = new ArrayList<>();
        //初始化相关组件
        memberListView = findViewById(R.id.wb_dept_member_listview);
        editButton = findViewById(R.id.wb_dept_member_edit_btn);
        editButton.setText("人员管理");
        // Only the main admin viewing a department without sub departments sees the add button.
        // The same hasSubDept value is passed to the adapter as its dragLocked flag.
        editButton.setVisibility(UserRoleHolder.getInstance().isMainAdmin() && !hasSubDept ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(this);
        memberAdapter = new DeptMemberAdapter(members,this,this,hasSubDept,deptId);
        memberListView.setLayoutManager(new LinearLayoutManager(this));
        memberListView.setAdapter(memberAdapter);
        memberPresenter = new DepartmentPresenter(this);
        // The same empty second argument is used here and when code 4 triggers a reload.
        memberPresenter.loadMembers(deptId, "");
        //注册事件接收，用于人员删除后的处理
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 10001 is the request code onClick uses when it opens the employee picker.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            selectedMembers.clear();
            try {

                // The picked employees arrive as a parcelable list under members, and their ids
                // are joined with commas. For example, ids u1 and u2 give u1,u2 once deleteCharAt
                // drops the trailing comma. An empty list makes deleteCharAt(-1) throw, as does a
                // null intent or list; the catch then only logs, so no add request is sent.
                List<WorkManageListBean> newOrgniList = data.getParcelableArrayListExtra("members");
                StringBuilder memberIdsSB = new StringBuilder();
                for (WorkManageListBean org : newOrgniList) {
                    memberIdsSB.append(org.getId()).append(",");
                }
                memberIdsSB.deleteCharAt(memberIdsSB.length()-1);
                memberPresenter.addMembers(deptId,memberIdsSB.toString());
                // Edit mode ends after a pick, so the next click on the button only switches the
                // label again instead of reopening the picker.
                editMode = false;
                editButton.setText("人员管理");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        n.h(v, WBDeptMemberActivity.class);
        // The first click only switches to edit mode and relabels the button. The second click
        // opens ManagementAdminListActivity for the org with request code 10001, whose result is
        // handled in onActivityResult.
        if (v.getId() == R.id.wb_dept_member_edit_btn) {

            if (editMode) {
                Intent intent = new Intent(this, ManagementAdminListActivity.class);
                intent.putExtra("orgId", orgId);
                intent.putExtra("tagIdType",0);
                intent.putExtra("is_to_fetch", true);
                intent.putExtra("title","添加员工");
                startActivityForResult(intent, 10001);
            } else {
                editMode = true;
                editButton.setText("添加员工");


            }
        }
        n.g();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 结果格式为：操作码：人员id
     *
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String result) {
        // The expected format is the prefix, a colon and the member id. For example,
        // wb_del_user:42 splits into [wb_del_user, 42], so removeMember is called with 42. A
        // string with the prefix but no colon makes kv[1] throw, which the catch only logs.
        if (result != null && result.startsWith("wb_del_user")) {
            String[] kv = null;
            try {
                kv = result.split(":");

                //操作成功后界面更新
                if (memberAdapter != null) {
                    memberAdapter.removeMember(kv[1]);

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }
}
