/*
 * A fragment that lists departments and marks one as selected. The list comes from its
 * constructor, or is loaded through DepartmentPresenter when keyword is set. Tapping a row that
 * has a department id records that id and rebuilds the adapter so the mark moves, and every tap is
 * then forwarded to the listener given to setSelectListener. The search bar is hidden.
 */
package com.tortetra.android.usermoudle.ui.userverify;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.bean.UserAuthentionBean;
import com.tortetra.android.usermoudle.c.WorkDeptAdapter;
import com.tortetra.android.usermoudle.f.UserAuthentionCallback;
import com.tortetra.android.workbench.bean.WorkDeptInfoBean;
import com.tortetra.android.workbench.bean.WorkDeptMemberBean;
import com.tortetra.android.workbench.view.orgstructure.DepartmentPresenter;
import com.tortetra.android.workbench.view.orgstructure.DepartmentView;

import java.util.List;

public class DepartmentUserFragment extends BaseFragment implements DepartmentView {
    private String keyword;

    private DepartmentPresenter departmentPresenter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private UserAuthentionCallback selectListener;
    /**
     * Passed to every new adapter, which draws the selection mark from it.
     */
    private String deptId;//当前选中部门

    private List<WorkDeptInfoBean> departments;

    /**
     * Leaves both departments and deptId null, and the system uses this constructor when it
     * recreates a fragment, so values given to the other constructor are not kept across a
     * recreation.
     */
    public DepartmentUserFragment() {
    }

    /**
     * A null argument leaves the matching field at null.
     */
    public DepartmentUserFragment(List<WorkDeptInfoBean> departments, String deptId) {
        if (departments != null) {
            this.departments = departments;
        }
        if (deptId != null) {
            this.deptId = deptId;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_management_ueser_list;
    }

    @Override
    protected void initView() {
        super.initView();
        rootView.findViewById(R.id.item_user_order_search).setVisibility(View.GONE);
        EditText workEditText = rootView.findViewById(R.id.work_editText);

        recyclerView = rootView.findViewById(R.id.item_user_order_recycle);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // A list given through the constructor is shown at once, and with none, the list stays
        // empty until showDeptInfo delivers one.
        if (departments != null) {
            showDepartments(departments);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // A non-null keyword becomes the presenter's parent id for loading the root departments,
        // and when keyword is null no load happens.
        if (this.keyword != null) {
            departmentPresenter = new DepartmentPresenter(this);
            departmentPresenter.setParentId(this.keyword);
            departmentPresenter.loadRootDept();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void showMembers(boolean isSuccess, List<WorkDeptMemberBean> members, String errMsg) {
    }

    @Override
    public void showDeptInfo(boolean isSuccess, String deptNo, String parentNo, List<WorkDeptInfoBean> departmentList, String errMsg) {
        // Replaces the held list and rebuilds the adapter, and none of the other arguments are
        // read.
        this.departments = departmentList;
        showDepartments(departments);
    }

    @Override
    public void showOperateResult(int code, String errMsg, boolean isSuccess, String errInfo) {
    }

    // 显示部门列表，点击部门时更新选中部门
    public void showDepartments(List<WorkDeptInfoBean> departmentList) {
        // Every call builds a new adapter with the current deptId instead of updating the existing
        // one.
        recyclerView.setAdapter(new WorkDeptAdapter(departmentList, new UserAuthentionCallback() {
            @Override
            public void onUserAuthentication(UserAuthentionBean userAuthentionBean) {
                // A bean with a null department id leaves the selection and the list unchanged,
                // but it is still passed on to the listener.
                if (userAuthentionBean.getDeptId() != null) {
                    deptId = userAuthentionBean.getDeptId();
                    // Rebuilds from the held departments field, so the latest list from the
                    // constructor or showDeptInfo is reused with the new selection.
                    showDepartments(departments);
                }

                if (selectListener != null) {
                    selectListener.onUserAuthentication(userAuthentionBean);
                }
            }
        }, deptId));
    }

    public void setSelectListener(UserAuthentionCallback selectListener) {
        this.selectListener = selectListener;
    }
}
