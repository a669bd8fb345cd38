package com.tortetra.android.workbench.view.orgstructure;

import com.tortetra.android.workbench.bean.WorkDeptInfoBean;
import com.tortetra.android.workbench.bean.WorkDeptMemberBean;

import java.util.List;

public interface DepartmentView {
    /**
     * The first argument is an operation code: 2 delete, 3 remove member, 4 create, 5 rename.
     */
    void showOperateResult(int operatre, String names, boolean result, String err);

    void showDeptInfo(boolean result, String currentId, String currentName, List<WorkDeptInfoBean> depts, String err);

    void showMembers(boolean result, List<WorkDeptMemberBean> members, String err);
}
