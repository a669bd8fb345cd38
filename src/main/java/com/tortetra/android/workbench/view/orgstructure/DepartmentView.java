package com.tortetra.android.workbench.view.orgstructure;

import com.tortetra.android.workbench.bean.WorkDeptInfoBean;
import com.tortetra.android.workbench.bean.WorkDeptMemberBean;

import java.util.List;

public interface DepartmentView {
    /**
     * The first argument is an operation code: 2 department deleted, 3 department renamed,
     * 4 members added, 5 member removed.
     */
    void showOperateResult(int operation, String names, boolean result, String err);

    void showDeptInfo(boolean result, String currentId, String currentName, List<WorkDeptInfoBean> depts, String err);

    void showMembers(boolean result, List<WorkDeptMemberBean> members, String err);
}
