/*
 * Browses an organization's department tree one level at a time and lets the main admin add,
 * rename and delete sub departments. deptStack holds the path from the organization root to the
 * department on screen: entering a sub department pushes onto it and back pops it. goBack reloads
 * the top entry through DepartmentPresenter, which answers in showDeptInfo. The adapter shares
 * deptList with this activity and reports row actions through the DepartmentActionListener
 * methods, which are forwarded to the presenter; their outcomes come back as operation codes in
 * showOperateResult. Adding goes through WBAddDeptActivity for a result, and tapping a
 * department's name opens WBDeptMemberActivity for it.
 */
package com.tortetra.android.workbench.view.orgstructure;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.d.a.n;
import com.welvilio.sdk.agent.d.a.x;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkDeptInfoBean;
import com.tortetra.android.workbench.bean.WorkDeptMemberBean;
import com.tortetra.android.workbench.session.UserRoleHolder;
import com.tortetra.android.workbench.view.ManagementAdminListActivity;
import com.tortetra.android.workbench.view.deptmember.WBDeptMemberActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class WBOrgniStructureActivity extends BaseActivity implements DepartmentView, DepartmentAdapter.DepartmentActionListener, View.OnClickListener {
    //RecycleView相关组件
    private RecyclerView deptRecycler;
    private TextView editButton;
    private TextView titleView;
    private View closeView;
    private View departInfoView;
    private String orgId;
    private boolean editMode = false;

    //数据
    private List<WorkDeptInfoBean> deptList;

    private DepartmentAdapter deptAdapter;
    private DepartmentPresenter presenter;
    /**
     * The bottom entry is the organization itself, pushed in initView, and the top entry is the
     * department currently shown.
     */
    private Stack<WorkDeptInfoBean> deptStack;

    //对话框

    AlertDialog dialog;

    public static void start(Activity activity, String id,String prepareDeptName) {
        Intent starter = new Intent(activity, WBOrgniStructureActivity.class);
        starter.putExtra("orgid", id);
        starter.putExtra("orgname",prepareDeptName);
        activity.startActivity(starter);
    }

    /**
     * goUp true pops the current department first; false just reloads the current top, which
     * onEnterSubDept relies on after pushing. Popping the last entry, or finding the stack already
     * empty, finishes the activity. Trace with [org, A, B]: back pops B and loads A with close
     * shown; back again leaves [org], loads the root and hides close; a third back empties the
     * stack and finishes.
     */
    private void goBack(boolean goUp) {
        if (goUp) {
            if (deptStack.isEmpty()) {
                finish();
                return;
            }
            deptStack.pop();
            if (deptStack.isEmpty()) {
                finish();
                return;
            }
            // The adapter is cleared before each load, because showDeptInfo appends its results to
            // deptList rather than replacing them.
            deptAdapter.clearDepts();
            WorkDeptInfoBean preDept = deptStack.peek();
            titleView.setText(preDept.getName());
            // The organization entry is loaded with loadRootDept instead of loadDept, because its
            // id is the org id.
            if (preDept.getId().equals(orgId)) {
                presenter.loadRootDept();
            } else {
                presenter.loadDept(preDept.getId());
            }
        } else {
            deptAdapter.clearDepts();
            WorkDeptInfoBean preDept = deptStack.peek();
            titleView.setText(preDept.getName());

            if (preDept.getId().equals(orgId)) {
                presenter.loadRootDept();
            } else {
                presenter.loadDept(preDept.getId());
            }
        }
        // Close is shown only when at least one sub department sits above the root, so the user
        // can leave the screen in one step.
        if (deptStack.size() > 1) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showOperateResult(int operCode, String value1, boolean success, String errorMsg) {
        // Code 1 adds a department whose id is value1 and whose name, here, travels in errorMsg.
        // Code 2 removes department value1, and code 3 renames value1 to the name in errorMsg.
        // Other codes are ignored, and a failure only shows a non-empty message.
        if (success) {
            if (operCode == 1) {
                WorkDeptInfoBean workDeptInfoBean = new WorkDeptInfoBean(value1, errorMsg, false, new ArrayList<>());
                deptAdapter.addDept(workDeptInfoBean);
            } else if (operCode == 2) {
                deptAdapter.removeDept(value1);
            } else if (operCode == 3) {
                deptAdapter.renameDept(value1, errorMsg);

            }
        } else if (!TextUtils.isEmpty(errorMsg)) {
            ToastHelper.showToast(errorMsg);
        }
    }

    @Override
    public void onEnterSubDept(String parentDeptId, String deptName) {
        // The pushed bean carries only the id and name; goBack(false) then clears the list and
        // loads this department.
        WorkDeptInfoBean subDept = new WorkDeptInfoBean(parentDeptId, deptName, false, new ArrayList<>());
        deptStack.push(subDept);
        goBack(false);

    }

    @Override
    public void showDeptInfo(boolean success, String parentDeptId, String parentDeptName, List<WorkDeptInfoBean> deptInfos, String errorMsg) {
        if (success) {
            if (!TextUtils.isEmpty(parentDeptName)) {
                titleView.setText(parentDeptName);
            }
            // Virtual departments are filtered out before the rows are appended to the shared
            // deptList. The title is overwritten only by a non-empty parentDeptName; otherwise the
            // name goBack set stays.
            List<WorkDeptInfoBean> trueDeptList=new ArrayList<>();
            for(WorkDeptInfoBean subDept:deptInfos){
                if(!subDept.isVirtual()){
                    trueDeptList.add(subDept);
                }
            }
            deptList.addAll(trueDeptList);
            deptAdapter.notifyDataSetChanged();
        } else if (!TextUtils.isEmpty(errorMsg)) {
            ToastHelper.showToast(errorMsg);
        }
    }

    /**
     * Builds a fresh dialog each time and stores it in the dialog field, so both button handlers
     * can dismiss it.
     */
    @Override
    public void onEditDept(String deptid, String deptName) {
        //弹出编辑对话框
        LayoutInflater inflater = LayoutInflater.from(WBOrgniStructureActivity.this);
        int layoutId = R.layout.layout_wb_edit_dialog;
        View dialogView;
        if (!(inflater instanceof LayoutInflater)) {
            dialogView = inflater.inflate(layoutId, null);
        } else {
            dialogView = x.h(inflater, layoutId, null);
        }
        EditText deptNameEditText = dialogView.findViewById(R.id.wb_edit_dialog_editor);
        TextView titleView=dialogView.findViewById(R.id.wb_edit_dialog_title);
        titleView.setText("部门名称修改");
        deptNameEditText.setText(deptName);
        View confirmBtn = dialogView.findViewById(R.id.wb_edit_dialog_confirm);
        View cancelBtn = dialogView.findViewById(R.id.wb_edit_dialog_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                n.h(v, WBOrgniStructureActivity.class);
                dialog.dismiss();
                n.g();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                n.h(v, WBOrgniStructureActivity.class);
                //进行部门名称的修改
                String newDeptName = deptNameEditText.getText().toString();
                // An empty or unchanged name keeps the dialog open with a toast, and only a real
                // change is sent. The list row is renamed later, when showOperateResult receives
                // code 3.
                if (TextUtils.isEmpty(newDeptName)) {
                    ToastHelper.showToast("部门名字不能为空");
                    n.g();
                    return;
                }
                if (newDeptName.equals(deptName)) {
                    //部门名字没有修改
                    ToastHelper.showToast("部门名字未修改");
                    n.g();
                    return;
                }
                //更新部门
                presenter.renameDept(deptid, newDeptName);
                dialog.dismiss();
                n.g();

            }
        });

        dialog = new AlertDialog.Builder(WBOrgniStructureActivity.this).setView(dialogView).create();
        dialog.show();
        //让输入框获取焦点
        deptNameEditText.requestFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wb_orgstructure;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        setCommonTitle("组织架构");
        orgId = getIntent().getStringExtra("orgid");
        // orgName becomes the root entry's name, which goBack puts in the title when navigation
        // returns to the root.
        String orgName=getIntent().getStringExtra("orgname");
        //初始化相关变量
        deptList = new ArrayList<>();
        deptStack = new Stack<>();

        //初始化presenter
        presenter = new DepartmentPresenter(this);

        presenter.setParentId(orgId);
        //初始化相关组件

        deptRecycler = findViewById(R.id.wb_orgstructure_listview);
        editButton = findViewById(R.id.wb_orgstructure_edit_btn);
        titleView = findViewById(R.id.work_item_depart_title);
        // The title starts blank; showDeptInfo fills it when a load returns a non-empty name.
        titleView.setText("");
        closeView = findViewById(R.id.cmn_head_close);
        closeView.setOnClickListener(this);
        closeView.setVisibility(View.GONE);
        findViewById(R.id.cmn_head_back).setOnClickListener(this);
        editButton.setOnClickListener(this);
        departInfoView = findViewById(R.id.wb_orgstructure_departinfo);
        departInfoView.setOnClickListener(this);
        deptAdapter = new DepartmentAdapter(deptList, this,this);
        deptRecycler.setLayoutManager(new LinearLayoutManager(this));
        deptRecycler.setAdapter(deptAdapter);
        editButton.setText("管理");
        // Only the main admin sees the manage button, so adding sub departments is reachable only
        // for that role.
        if (UserRoleHolder.getInstance().isMainAdmin()) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        // The organization is pushed as the root entry before the first load, so deptStack stays
        // non-empty until back pops that root.
        WorkDeptInfoBean parentDept = new WorkDeptInfoBean(orgId, orgName, false, new ArrayList<>());
        deptStack.push(parentDept);
        //加载部门和子部门
        presenter.loadRootDept();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 matches the request code given to WBAddDeptActivity.start. The returned dept is
        // added to the list directly instead of reloading, and edit mode is left.
        if (resultCode == RESULT_OK && requestCode == 10001) {

            WorkDeptInfoBean workDeptInfoBean = data.getParcelableExtra("dept");
            if (workDeptInfoBean != null) {
                deptAdapter.addDept(workDeptInfoBean);
                editMode = false;
                editButton.setText("管理");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        n.h(v, WBOrgniStructureActivity.class);
        if (v.getId() == R.id.cmn_head_back) {
            goBack(true);
        } else if (v.getId() == R.id.cmn_head_close) {
            finish();
        } else if (v.getId() == R.id.wb_orgstructure_edit_btn) {
            // The first click only switches to edit mode. The second opens WBAddDeptActivity with
            // the department on top of deptStack as the parent.
            if (editMode) {
                WorkDeptInfoBean parentDept = deptStack.peek();
                if (parentDept == null) {
                    n.g();
                    return;
                }
                WBAddDeptActivity.start(this, orgId, parentDept.getId(), parentDept.getName(), 10001);
            } else {
                editMode = true;
                editButton.setText("添加子部门");

            }
        } else if (v.getId() == R.id.wb_orgstructure_departinfo) {
            // The info row opens the employee list only while the organization root is on top; in
            // a sub department it does nothing.
            WorkDeptInfoBean peekDept = deptStack.peek();
            if (orgId.equals(peekDept.getId())) {
                ManagementAdminListActivity.start(this, orgId, 3, "企业员工");
            }
        }
        n.g();
    }

    @Override
    public void showMembers(boolean success, List<WorkDeptMemberBean> members, String errorMsg) {

    }

    @Override
    public void onDeleteDept(String deptId) {
        // The row is removed only when showOperateResult receives code 2 with this id.
        presenter.deleteDept(deptId);
    }

    @Override
    public void onDeptNameClick(String deptId, String deptName, boolean hasSubDept) {
        // hasSubDept is passed on, so the member screen hides the add button and locks swiping for
        // departments that have sub departments.
        WBDeptMemberActivity.start(this, orgId, deptId, deptName, hasSubDept);
    }
}
