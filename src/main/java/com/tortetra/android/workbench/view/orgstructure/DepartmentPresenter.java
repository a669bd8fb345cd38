/*
 * Turns view actions on departments into WorkDeptRequest calls and hands each outcome back to a
 * DepartmentView. Each request wraps an anonymous RequestCallback in an ApiCallback. Both branches
 * check that the presenter's view is still non-null, so a result that arrives after the view is
 * gone is dropped. Add, delete, rename and remove-member operations report through
 * showOperateResult with an operation code, while the three loaders parse the response text with
 * JsonUtils and report through showDeptInfo or showMembers. The parentId field is the only shared
 * state; deleteDept and loadRootDept read it, so setParentId must come first.
 */
package com.tortetra.android.workbench.view.orgstructure;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.workbench.request.WorkDeptRequest;
import com.tortetra.android.workbench.bean.WorkDeptInfoBean;
import com.tortetra.android.workbench.bean.WorkDeptMemberBean;
import com.tortetra.android.workbench.bean.WorkOrgQueryResponse;

import java.util.List;

public class DepartmentPresenter extends BasePresenter<DepartmentView> {

    /**
     * Created once in the constructor and used for every request this presenter makes.
     */
    private WorkDeptRequest repository;
    /**
     * Null until setParentId is called.
     */
    private String parentId;

    public DepartmentPresenter(DepartmentView view) {
        super(view);

        repository = new WorkDeptRequest();
    }

    /**
     * Operation code 4 is reported with the department id whether the call succeeds or fails.
     */
    public void addMembers(final String deptId, final String userIds) {
        // deptId and userIds go to the repository unchanged; several users travel in the one
        // userIds string.
        repository.addDeptUser(deptId, userIds, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                if (DepartmentPresenter.this.view != null) {
                    DepartmentPresenter.this.view.showOperateResult(4, deptId, true, "");
                }
            }

            @Override
            public void onError(String errmsg) {
                if (DepartmentPresenter.this.view != null) {
                    DepartmentPresenter.this.view.showOperateResult(4, deptId, false, errmsg);
                }
            }
        }));
    }

    public void deleteDept(final String deptId) {
        // The department is deleted under the stored parentId, and both outcomes report code 2
        // with the deleted department's id.
        repository.deleteDept(this.parentId, deptId, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                if (DepartmentPresenter.this.view != null) {
                    DepartmentPresenter.this.view.showOperateResult(2, deptId, true, "");
                }
            }

            @Override
            public void onError(String errmsg) {
                if (DepartmentPresenter.this.view != null) {
                    DepartmentPresenter.this.view.showOperateResult(2, deptId, false, errmsg);
                }
            }
        }));
    }

    /**
     * Success reports code 5 with the member id, so the view can drop that row, while failure
     * reports the department id.
     */
    public void removeMember(final String deptId, final String userId) {
        repository.removeDeptUser(deptId, userId, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                if (DepartmentPresenter.this.view != null) {
                    DepartmentPresenter.this.view.showOperateResult(5, userId, true, "");
                }
            }

            @Override
            public void onError(String errmsg) {
                if (DepartmentPresenter.this.view != null) {
                    DepartmentPresenter.this.view.showOperateResult(5, deptId, false, errmsg);
                }
            }
        }));
    }

    /**
     * On success the last argument carries the new name rather than an error text; code 3 is used
     * in both outcomes.
     */
    public void renameDept(final String deptId, final String newName) {
        repository.renameDept(deptId, newName, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                if (DepartmentPresenter.this.view != null) {
                    DepartmentPresenter.this.view.showOperateResult(3, deptId, true, newName);
                }
            }

            @Override
            public void onError(String errmsg) {
                if (DepartmentPresenter.this.view != null) {
                    DepartmentPresenter.this.view.showOperateResult(3, deptId, false, errmsg);
                }
            }
        }));
    }

    public void loadMembers(String parentDept, String child) {
        repository.searchDeptStaff(parentDept, child, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                List<WorkDeptMemberBean> data = null;
                try {
                    // The view is checked before parsing, so a detached view skips the parse
                    // entirely. A parse exception is logged and turned into onError with an empty
                    // message, so the view sees a failure instead of the app crashing.
                    if (DepartmentPresenter.this.view != null) {
                        data = JsonUtils.fromDataArray(message, WorkDeptMemberBean.class);
                        DepartmentPresenter.this.view.showMembers(true, data, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError("");
                }
            }

            @Override
            public void onError(String errmsg) {
                if (DepartmentPresenter.this.view != null) {
                    DepartmentPresenter.this.view.showMembers(false, null, errmsg);
                }
            }
        }));
    }

    public void loadDept(final String department) {
        repository.getSubDeptTree(department, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                List<WorkDeptInfoBean> data = null;
                try {
                    if (DepartmentPresenter.this.view != null) {
                        data = JsonUtils.fromDataArray(message, WorkDeptInfoBean.class);
                        // The requested department id is echoed back as the current id with an
                        // empty name, since this response carries only the child list.
                        DepartmentPresenter.this.view.showDeptInfo(true, department, "", data, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError("");
                }
            }

            @Override
            public void onError(String errmsg) {
                if (DepartmentPresenter.this.view != null) {
                    // Failure passes a null id, name and list, so the view must not read them when
                    // result is false.
                    DepartmentPresenter.this.view.showDeptInfo(false, null, null, null, errmsg);
                }
            }
        }));
    }

    public void loadRootDept() {
        // Loads the tree under the stored parentId; here the response's data field is a single
        // object, unlike the array responses in the other loaders.
        repository.getDeptTree(this.parentId, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                WorkOrgQueryResponse data = null;
                try {
                    // Parsing happens before the view check. If the view is present and parsing
                    // yields null, the getter calls below throw, and that exception, like a parse
                    // error, is caught and reported through onError with an empty message.
                    data = JsonUtils.fromDataField(message, WorkOrgQueryResponse.class);
                    if (DepartmentPresenter.this.view != null) {
                        DepartmentPresenter.this.view.showDeptInfo(true, data.getOrgId(), data.getOrgName(), data.getChildren(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError("");
                }
            }

            @Override
            public void onError(String errmsg) {
                if (DepartmentPresenter.this.view != null) {
                    DepartmentPresenter.this.view.showDeptInfo(false, null, null, null, errmsg);
                }
            }
        }));
    }

    public void setParentId(String parentId) {
        // Only stores the id for later requests; nothing is reloaded here.
        this.parentId = parentId;
    }
}
