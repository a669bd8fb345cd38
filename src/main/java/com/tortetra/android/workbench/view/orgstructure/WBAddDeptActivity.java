/*
 * Collects a name for a new sub department, creates it through WorkDeptRequest and returns the
 * result to the caller. start launches it for a result with the org id, the parent department id
 * and the parent's name, which is shown for context. On success the activity finishes with
 * RESULT_OK and a WorkDeptInfoBean under the dept extra, built from the returned id and the typed
 * name. Errors stay on this screen as toasts, so the user can try again.
 */
package com.tortetra.android.workbench.view.orgstructure;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.StringUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkDeptInfoBean;
import com.tortetra.android.workbench.request.WorkDeptRequest;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class WBAddDeptActivity extends BaseActivity {
    private String orgId;
    private String deptId;
    private String preDeptName;
    private EditText deptNameInput;
    private TextView preDeptNameView;
    private View commitButton;
    /**
     * The caller's requestCode comes back to its onActivityResult; WBOrgniStructureActivity uses
     * 10001 and reads the dept extra.
     */
    public static void start(Activity activity, String orgId, String deptId, String preDeptName, int requestCode) {
        Intent starter = new Intent(activity, WBAddDeptActivity.class);
        starter.putExtra("orgid", orgId);
        starter.putExtra("deptid", deptId);
        starter.putExtra("deptname", preDeptName);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wb_add_dept;
    }

    @Override
    protected void initView() {
        super.initView();
        orgId = getIntent().getStringExtra("orgid");
        deptId = getIntent().getStringExtra("deptid");
        preDeptName = getIntent().getStringExtra("deptname");
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("添加子部门");
        deptNameInput = findViewById(R.id.wb_add_dept_et);
        preDeptNameView = findViewById(R.id.wb_add_dept_pre_deptname);
        commitButton = findViewById(R.id.wb_add_dept_commitbtn);
        preDeptNameView.setText(preDeptName);
        commitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(@NotNull View v) {
                WorkDeptRequest presenter = new WorkDeptRequest();
                String deptName = deptNameInput.getText().toString();
                // An empty name stops here with a toast, and no request is sent.
                if (StringUtils.isEmpty(deptName)) {
                    ToastHelper.showToast("请输入部门名称");
                    return;
                }
                // When the parent is the organization itself (deptId equals orgId), null is sent
                // as the parent id instead of repeating the org id; otherwise deptId is sent as
                // the parent.
                presenter.addDept(orgId, orgId.equals(deptId) ? null : deptId, deptName, new ApiCallback(new RequestCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        ToastHelper.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(String data) {

                        try {
                            // The new department's id is taken from the response's data field. The
                            // bean is built with the typed name, false and an empty child list,
                            // matching how the org screen builds its own beans.
                            String newDeptId = JsonUtils.getDataField(data);
                            WorkDeptInfoBean dept = new WorkDeptInfoBean(newDeptId, deptName,false,new ArrayList<>());
                            Intent intent = new Intent();
                            intent.putExtra("dept", dept);
                            setResult(RESULT_OK,intent);
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // If reading the id or building the result fails, the screen stays
                            // open and a generic failure toast is shown through onError.
                            onError("添加失败");
                        }


                    }
                }));
            }
        });


    }
}
