/*
 * Keeps the current user's role in a process-wide singleton, backed by SharedPrefs under the key
 * user_role. getRole restores the role from the stored JSON on first use, setRole updates memory
 * and storage together, and isMainAdmin reads the organisation role flag.
 */
package com.tortetra.android.workbench.session;

import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.SharedPrefs;
import com.tortetra.android.workbench.bean.WorkUserRoleBean;

/**
 * 内存中持有用户角色信息
 */
public class UserRoleHolder {

    private static UserRoleHolder instance;

    private WorkUserRoleBean role;

    private UserRoleHolder() {
    }

    public static synchronized UserRoleHolder getInstance() {
        if (instance == null) {
            instance = new UserRoleHolder();
        }
        return instance;
    }

    public WorkUserRoleBean getRole() {
        if (role == null) {
            String roleStr = SharedPrefs.getInstance(BaseApp.appContext).getString("user_role", "");
            // While role stays null, each call reads the preferences again, so a failed restore is
            // retried on the next call.
            if (roleStr != null) {
                role = JsonUtils.fromJsonOrNull(roleStr, WorkUserRoleBean.class);
            }
        }
        return role;
    }

    public boolean isMainAdmin() {
        if (role == null) {
            getRole();
        }
        return role != null && role.getOrgRole() != null && role.getOrgRole().getIsMainAdmin() == 1;
    }

    public void setRole(WorkUserRoleBean role) {
        this.role = role;
        // A null role is stored as an empty string rather than removing the key.
        String roleStr = role == null ? "" : JsonUtils.toJson(role);
        SharedPrefs.getInstance(BaseApp.appContext).putString("user_role", roleStr);
    }
}
